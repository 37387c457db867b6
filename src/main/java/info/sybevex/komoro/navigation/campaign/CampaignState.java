package info.sybevex.komoro.navigation.campaign;

import java.util.Date;

/**
 * Plain holder for a campaign's sequence, kind, UTC strings and date.
 */
public final class CampaignState
{
    private long sequence = 0L;
    private int kind = 0;

    private String statusUtc = "";
    private String campUtc = "";

    private Date date = null;
    /**
     * Millisecond value of date, set together with it in setDate.
     */
    private Long dateMillis = 0L;

    public CampaignState()
    {
    }

    public final long getSequence()
    {
        return sequence;
    }

    public final void setKind(int i)
    {
        kind = i;
    }

    public final void setSequence(long l)
    {
        sequence = l;
    }

    public final void setStatusUtc(String s)
    {
        statusUtc = s;
    }

    /**
     * A null date throws NullPointerException when its time is read.
     */
    public final void setDate(Date date1)
    {
        date = date1;
        dateMillis = Long.valueOf(date.getTime());
    }

    public final int getKind()
    {
        return kind;
    }

    public final void setCampUtc(String s)
    {
        campUtc = s;
    }

    public final String getStatusUtc()
    {
        return statusUtc;
    }

    public final String getCampUtc()
    {
        return campUtc;
    }

    public final Date getDate()
    {
        return date;
    }
}
