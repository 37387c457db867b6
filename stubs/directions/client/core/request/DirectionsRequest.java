package directions.client.core.request;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

import com.google.android.maps.GeoPoint;

import a.a.a.c;
import a.a.a.e;

import directions.client.core.TravelMode;

/**
 * Stand-in for the outside directions client's request. It asks the server at
 * the URL it is given for a route, on a thread of its own, and answers on the
 * main looper.
 * <p>
 * Request: HTTP GET
 * {@code <url>?origin=<lat>,<lng>&destination=<lat>,<lng>&mode=<mode>}, with
 * the first and last of the given points in decimal degrees (six places,
 * '.' as decimal point) and the travel mode in lower case, e.g.
 * {@code ?origin=36.327000,138.425900&destination=36.331200,138.431000&mode=walking}.
 * <p>
 * Reply: status 200, a UTF-8 text body with one point of the route per line,
 * "latitude,longitude" in decimal degrees, from the origin to the destination,
 * e.g.
 * 
 * <pre>
 * 36.327000,138.425900
 * 36.329100,138.428300
 * 36.331200,138.431000
 * </pre>
 * 
 * Blank lines and lines starting with '#' are skipped. Any other status, a
 * line that is not two numbers, or fewer than two points counts as no route:
 * the callback's {@code a()} is called.
 */
public class DirectionsRequest
{
	private static final int TIMEOUT = 15000;

	private final String url;

	/**
	 * Instantiates a new request.
	 * 
	 * @param url
	 *            URL of the directions server, without parameters
	 */
	public DirectionsRequest(String url)
	{
		this.url = url;
	}

	/**
	 * Asks for a route and answers through the callback on the main looper.
	 * 
	 * @param points
	 *            GeoPoints; the first is the origin, the last the destination
	 * @param mode
	 *            Travel mode
	 * @param callback
	 *            Receives the route, or a() when there is none
	 */
	public void execute(final List<GeoPoint> points, final TravelMode mode, final c callback)
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			public void run()
			{
				List<GeoPoint> route = null;
				try
				{
					route = load(points.get(0), points.get(points.size() - 1), mode);
				}
				catch (Exception ex)
				{
					route = null;
				}
				final List<GeoPoint> result = route;
				handler.post(new Runnable()
				{
					public void run()
					{
						if (result == null)
							callback.a();
						else
							callback.a(new e(result));
					}
				});
			}
		}, "DirectionsRequest").start();
	}

	/**
	 * Sends the request and reads the reply.
	 * 
	 * @return The route's points, or null when there is no route
	 */
	private List<GeoPoint> load(GeoPoint origin, GeoPoint destination, TravelMode mode) throws Exception
	{
		String query = "?origin=" + format(origin) + "&destination=" + format(destination)
				+ "&mode=" + mode.name().toLowerCase(Locale.US);
		HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
		try
		{
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			List<GeoPoint> route = new ArrayList<GeoPoint>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					String[] parts = line.split(",");
					if (parts.length != 2)
						return null;
					double latitude = Double.parseDouble(parts[0].trim());
					double longitude = Double.parseDouble(parts[1].trim());
					route.add(new GeoPoint((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6)));
				}
			}
			finally
			{
				reader.close();
			}
			return route.size() < 2 ? null : route;
		}
		finally
		{
			connection.disconnect();
		}
	}

	private static String format(GeoPoint point)
	{
		return String.format(Locale.US, "%.6f,%.6f", point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
	}
}
