/*
 * Mutable bean whose setters and getters store and return fields directly. The exception is
 * setDate, which also records the date's epoch milliseconds next to it.
 */
package info.sybevex.komoro.navigation.campaign;

import java.util.Date;

/**
 * Plain holder for a campaign's sequence, sort index, title, text and date.
 */
public final class CampaignState
{
    private long sequence = 0L;
    private int sortIndex = 0;

    private String title = "";
    private String text = "";

    private Date date = null;
    private Long dateMillis = 0L;

    public CampaignState()
    {
    }

    public final long getSequence()
    {
        return sequence;
    }

    public final void setSortIndex(int i)
    {
        sortIndex = i;
    }

    public final void setSequence(long l)
    {
        sequence = l;
    }

    public final void setTitle(String s)
    {
        title = s;
    }

    /**
     * A null argument throws NullPointerException at getTime(), after date has already been
     * replaced by null.
     */
    public final void setDate(Date date1)
    {
        date = date1;
        dateMillis = Long.valueOf(date.getTime());
    }

    public final int getSortIndex()
    {
        return sortIndex;
    }

    public final void setText(String s)
    {
        text = s;
    }

    public final String getTitle()
    {
        return title;
    }

    public final String getText()
    {
        return text;
    }

    public final Date getDate()
    {
        return date;
    }
}
