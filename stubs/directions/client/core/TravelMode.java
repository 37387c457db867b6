package directions.client.core;

/**
 * Stand-in for the outside directions client's travel mode. Its lower-case
 * name is sent as the request's "mode" parameter.
 */
public enum TravelMode
{
	/** On foot. */
	WALKING
}
