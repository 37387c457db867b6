package info.sybevex.komoro.navigation.location;

/**
 *  Enum describing possible turn types
 */
public enum TurnType
{
    /** The route just continues from here, without turning */
    Normal,
    /** The route continues to a right turn now */
    RightTurn,
    /** The route continues to a left turn now */
    LeftTurn
}
