package a.a.a;

/**
 * Stand-in for the outside directions client's callback. Both methods are
 * called on the main looper.
 */
public interface c
{
	/**
	 * Called when no route could be had (no answer, an error status, a
	 * malformed reply or fewer than two points).
	 */
	void a();

	/**
	 * Called with the route found.
	 * 
	 * @param route
	 *            The route
	 */
	void a(e route);
}
