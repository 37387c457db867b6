package info.sybevex.komoro.navigation.location;

/**
 *  Enum to keep track of passing status
 *  of a position in the route
 */
public enum PassStatus
{
    /** Not passed yet */
    Unpassed,
    /** Just passed */
    Passed,
    /** Already passed long ago */
    PassedOld
}
