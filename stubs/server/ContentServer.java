/*
 * Stand-in for the app's content server (navi.example and the per-area CGI, image, sound and movie hosts) and for the
 * directions servers (maps.google.com, route-server.example). A small HTTP server on the JDK's com.sun.net.httpserver,
 * listening on port 80 of the loopback address that stubs/hosts gives those host names. It answers each endpoint the app
 * calls from the sample data in stubs/server/data/, chosen by the request's parameters, records what the app posts, and
 * answers a directions request with a plain route from the origin to the destination it was sent.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

    /** One request the app made: the endpoint (last path segment) and its query and form fields. */
    public static class Request {
        public final String endpoint;
        public final Map<String, String> params;

        Request(String endpoint, Map<String, String> params) {
            this.endpoint = endpoint;
            this.params = params;
        }
    }

    private static final Pattern UTC_MINUS = Pattern.compile("\\$\\{utc-(\\d+)\\}");

    private final File dataDir;
    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Object[]> answers = Collections.synchronizedMap(new HashMap<String, Object[]>());

    public ContentServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        // It listens where the hosts file puts the app's host: this machine's loopback.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("navi.example"), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on port 80 with the sample data under stubs/server/data. */
    public static ContentServer start() throws IOException {
        ContentServer s = new ContentServer(new File(System.getProperty("stubs.data", "stubs/server/data")), 80);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers the endpoint with this status and body instead of the sample data (a test's own variant). */
    public void answer(String endpoint, int status, String body) {
        answers.put(endpoint, new Object[] {status, body});
    }

    /** The requests the app made to the endpoint, oldest first. */
    public List<Request> requests(String endpoint) {
        List<Request> found = new ArrayList<Request>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.endpoint.equals(endpoint)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1), params);
        requests.add(new Request(endpoint, params));

        int status = 200;
        byte[] body;
        String type = "text/xml; charset=UTF-8";
        Object[] given = answers.get(endpoint);
        if (given != null) {
            status = (Integer) given[0];
            body = ((String) given[1]).getBytes(StandardCharsets.UTF_8);
        } else if (endpoint.equals("get_app_info.php")) {
            body = data("app_info.txt", "");
            type = "text/plain";
        } else if (endpoint.equals("set_mobile.php") || endpoint.equals("set_userlog.php")) {
            body = "OK".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else if (endpoint.equals("get_area.php")) {
            body = data("Possessions.xml", "<Possession>\n</Possession>\n");
        } else if (endpoint.equals("get_route.php")) {
            body = data("Routes_" + params.get("l_area") + "_" + params.get("c_lang") + ".xml", "<Routes>\n</Routes>\n");
        } else if (endpoint.equals("get_content.php")) {
            body = data("Contents_" + params.get("l_area") + "_" + params.get("c_lang") + ".xml", "<Contents>\n</Contents>\n");
        } else if (endpoint.equals("get_categories.php")) {
            body = data("Categories_" + params.get("c_lang") + ".xml", "<Categories>\n</Categories>\n");
        } else if (endpoint.equals("get_contents_data.php")) {
            body = campaigns(params);
        } else if (endpoint.equals("xml") || endpoint.equals("route_getter.php")) {
            body = directions(params);
            type = "text/plain";
        } else {
            // Images (path ends in the file name), sound and movie (the file name in "file").
            String name = params.containsKey("file") ? params.get("file") : endpoint;
            File file = new File(new File(dataDir, "files"), new File(name).getName());
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                type = contentType(name);
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The campaign status of the area in the language, with ${utc-N} read as the UTC time N minutes ago, keeping only
     * the Camps newer than the camp_utc the app sent.
     */
    private byte[] campaigns(Map<String, String> params) throws IOException {
        String xml = new String(data("Campaigns_" + params.get("l_area") + "_" + params.get("c_lang") + ".xml",
                "<Contents>\n</Contents>\n"), StandardCharsets.UTF_8);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Matcher m = UTC_MINUS.matcher(xml);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long minutes = Long.parseLong(m.group(1));
            m.appendReplacement(sb, format.format(new Date(System.currentTimeMillis() - minutes * 60000L)));
        }
        m.appendTail(sb);
        xml = sb.toString();
        String since = params.get("camp_utc");
        if (since != null) {
            // The app encodes its times twice; the form decoding took off the first layer.
            since = URLDecoder.decode(since, StandardCharsets.UTF_8);
            Matcher camp = Pattern.compile("(?s)\\s*<Camp>.*?<CampUtc>(.*?)</CampUtc>.*?</Camp>").matcher(xml);
            StringBuffer kept = new StringBuffer();
            while (camp.find()) {
                camp.appendReplacement(kept, camp.group(1).compareTo(since) > 0 ? Matcher.quoteReplacement(camp.group()) : "");
            }
            camp.appendTail(kept);
            xml = kept.toString();
        }
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    /** A plain walking route: the origin, a corner point, and the destination, one "lat,lng" line each. */
    private byte[] directions(Map<String, String> params) {
        String origin = params.get("origin");
        String destination = params.get("destination");
        if (origin == null || destination == null) {
            return new byte[0];
        }
        String[] o = origin.split(",");
        String[] d = destination.split(",");
        String corner = d[0].trim() + "," + o[1].trim();
        return (origin + "\n" + corner + "\n" + destination + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] data(String name, String otherwise) throws IOException {
        File file = new File(dataDir, name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : otherwise.getBytes(StandardCharsets.UTF_8);
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".wav")) {
            return "audio/wav";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.ISO_8859_1), URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server until the process is ended. */
    public static void main(String[] args) throws IOException {
        System.out.println("content server on " + start().server.getAddress());
    }
}
