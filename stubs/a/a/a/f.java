package a.a.a;

/**
 * Stand-in for the outside directions client's level of route detail. The
 * stand-in's replies carry one list of points, so there is one level: every
 * point of the reply.
 */
public enum f
{
	/** Every point of the route. */
	FINE
}
