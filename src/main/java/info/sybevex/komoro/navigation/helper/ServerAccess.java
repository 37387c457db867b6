/*
 * Gets content from a local cache file or over HTTP, and the config value Generic/AccessServer
 * picks the source for bitmaps. openServerStream posts the fields of a map, up to three times, and
 * returns the body stream of the first attempt that gets any HTTP response. Each attempt's outcome
 * goes into one static field shared by all callers: the HTTP status, 1 for other errors, 2 for
 * socket errors, or 3 for an unknown host or unreachable network.
 */
package info.sybevex.komoro.navigation.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import info.sybevex.komoro.navigation.NavigationSettings;
import info.sybevex.komoro.navigation.logging.AppLogger;
import info.sybevex.komoro.navigation.settings.ConfigReader;

import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class ServerAccess {

    private static int lastStatusCode = 0;

    /**
     * Returns the result of the last server request: the HTTP status code, or 1 to 3 on failure.
     */
    public static int getLastStatusCode() {
        return lastStatusCode;
    }

    /**
     * Decodes the specified Bitmap from the local file or, when server access is set, from the server.
     *
     * @param serverUrl
     * @param options
     * @return the bitmap, or null on failure
     */
    public static Bitmap decodeBitmap(String serverUrl, BitmapFactory.Options options) {
        Bitmap bitmap = null;

        NavigationSettings.getSettingsStore();
        // A value of 0, which is also the default when the key is missing, reads the cached file;
        // any other value fetches from the server.
        int accessServer = ConfigReader.getInt("Generic/AccessServer", 0);

        // Any exception in either branch is swallowed and leaves bitmap null.
        try {
            if (accessServer == 0) {
                if (options == null) {
                    bitmap = BitmapFactory.decodeFile(AppUtils.getCachePath(serverUrl));
                } else {
                    bitmap = BitmapFactory.decodeFile(AppUtils.getCachePath(serverUrl), options);
                }
            } else {
                // The server branch sends an empty form and uses the contents key and hash salt as
                // HTTP credentials.
                InputStream in = ServerAccess.openServerStream(serverUrl, null, AppUtils.getContentsKey(), AppUtils.getHashSalt());
                if (in != null) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                }
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Posts the given form data to the URL, trying up to three times, and returns the response body.
     *
     * @param url           request url
     * @param postData      request body
     * @param username      user name for HTTP authentication
     * @param password      password for HTTP authentication
     * @return input stream from specified URL, or null on failure
     */
    public static InputStream openServerStream(String url, HashMap postData, String username, String password) {
        URL urlObj = null;
        try {
            // A malformed URL is logged and returns null before any attempt, and lastStatusCode is
            // left unchanged.
            urlObj = new URL(url);
        } catch (Exception e) {
            AppLogger.getInstance();
            AppLogger.logException("ServerActivity.getServerInputStream:", e);
            return null;
        }
        HttpPost httpPost = null;
        List<NameValuePair> postNameValue = new ArrayList<NameValuePair>();
        // A null map gives an empty form body. Keys and values are cast to String, and a
        // ClassCastException here is outside the try blocks.
        if (postData != null) {
            Set keys = postData.keySet();
            for (Iterator i = keys.iterator(); i.hasNext(); ) {
                String key = (String) i.next();
                postNameValue.add(new BasicNameValuePair(key, (String) postData.get(key)));
            }
        }
        for (int i = 0; i < 3; i++) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                if (username != null && password != null) {
                    // Credentials are scoped to the URL's host, on port 443 for an https prefix in
                    // any letter case and on 80 otherwise.
                    boolean isHttps = (url != null && url.toLowerCase().indexOf("https://") == 0) ? true : false;
                    UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(username, password);
                    AuthScope authScope = new AuthScope(urlObj.getHost(), isHttps ? 443 : 80);
                    httpClient.getCredentialsProvider().setCredentials(authScope, usernamePasswordCredentials);
                }

                httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(postNameValue));

                HttpResponse response = httpClient.execute(httpPost);

                // Any response ends the retries, so a 404 or 500 body is returned too. Callers use
                // getLastStatusCode to tell these apart.
                ServerAccess.lastStatusCode = response.getStatusLine().getStatusCode();
                // return stream from server
                return response.getEntity().getContent();
            } catch (SocketException e) {
                ServerAccess.lastStatusCode = 2;
                // A socket error with exactly this message is reported as 3, the same code as an
                // unknown host.
                if (e.getMessage() != null && e.getMessage().equals("Network unreachable")) {
                    ServerAccess.lastStatusCode = 3;
                }
                AppLogger.getInstance();
                AppLogger.logException("ServerAccess.getServerInputStream:", e);
            } catch (UnknownHostException e) {
                ServerAccess.lastStatusCode = 3;
                AppLogger.getInstance();
                AppLogger.logException("ServerAccess.getServerInputStream:", e);
            } catch (Exception e) {
                ServerAccess.lastStatusCode = 1;
                AppLogger.getInstance();
                AppLogger.logException("ServerAccess.getServerInputStream:", e);
            }
        }
        // All three attempts failed, and lastStatusCode keeps the code of the last one.
        return null;
    }
}
