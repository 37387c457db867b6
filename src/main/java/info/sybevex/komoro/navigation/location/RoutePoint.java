package info.sybevex.komoro.navigation.location;

/**
 *  Defines a location point on the route.
 *  Keeping track of additional crossing data.
 */
public final class RoutePoint
{
    /**
     * Defaults: coordinates 0, times 0, turn Normal and status Unpassed until set.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * The point's own timestamp, kept apart from passedAt, which records when it was passed.
     */
    private long time = 0;
    private TurnType turn = TurnType.Normal;
    /**
     * Stored as supplied by the caller. The setters do not check or convert units.
     */
    private long passedAt = 0;
    private PassStatus status = PassStatus.Unpassed;
    /**
     * Distance in whole metres from the position of the last pass judging.
     */
    private long distance = 0;

    /**
     *  Retrieve this point's latitude value
     *
     *  @return this point's latitude value
     */
    public final double getLatitude()
    {
        return latitude;
    }

    /**
     *  Set this point's latitude value
     *
     *  @param lat the new value
     */
    public final void setLatitude(double lat)
    {
        // Stored as given, with no range check on the coordinate.
        latitude = lat;
    }

    /**
     *  Retrieve this point's longitude value
     *
     *  @return this point's longitude value
     */
    public final double getLongitude()
    {
        return longitude;
    }

    /**
     *  Set this point's longitude value
     *
     *  @param lng the new value
     */
    public final void setLongitude(double lng)
    {
        longitude = lng;
    }

    /**
     *  Define the timestamp when this position was crossed/passed
     *
     *  @param minute the time when this position was passed
     */
    public final void setPassedAt(long minute)
    {
        // Independent of status. Setting one does not change the other.
        passedAt = minute;
    }

    /**
     *  Retrieve the timestamp of this position
     *
     *  @return the time of this position
     */
    public final long getTime()
    {
        return time;
    }

    /**
     *  Set the timestamp of this position
     *
     *  @param minute  the new time of this position
     */
    public final void setTime(long minute)
    {
        time = minute;
    }

    /**
     *  Return the turn type for this position
     *
     *  @return the turn type
     */
    public final TurnType getTurn()
    {
        return turn;
    }

    /**
     *  Define the turn type for this position
     *
     *  @param newTurn the new turn type
     */
    public final void setTurn(TurnType newTurn)
    {
        turn = newTurn;
    }

    /**
     *  Retrieve the timestamp of when a point was ticked off
     *
     *  @return the passed timestamp
     */
    public final long getPassedAt()
    {
        return passedAt;
    }

    /**
     *  Set the pass status for this position
     *
     *  @param newStatus the new status
     */
    public final void setStatus(PassStatus newStatus)
    {
        // Independent of passedAt. Setting one does not change the other.
        status = newStatus;
    }

    /**
     *  Retrieve the pass status for this position
     *
     *  @return the pass status
     */
    public final PassStatus getStatus()
    {
        return status;
    }

    /**
     *  Retrieve the distance from the current position
     *
     *  @return the distance in metres
     */
    public final long getDistance()
    {
        return distance;
    }

    /**
     *  Set the distance from the current position
     *
     *  @param newDistance the new distance in metres
     */
    public final void setDistance(long newDistance)
    {
        distance = newDistance;
    }

}
