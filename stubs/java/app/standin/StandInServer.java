// Stand-in for the app's own web services (WebService.asmx, servicedogsound.asmx) and media host,
// for tests and local runs. Binds 127.0.0.1 only and is reached as an HTTP proxy: set
// http.proxyHost=127.0.0.1 and http.proxyPort=<port()>, and every request for the app's host names
// arrives here with an absolute URI; contexts are matched by the URI's path.
package app.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * In-memory stand-in server. SOAP methods (both service paths): UserNameUpdate(DeviceID, Name),
 * getTopUser(), ReferralUpdate(DeviceID, ReferralID, Referrer). GET /dogsound/&lt;file&gt; serves
 * files from stubs/media/ (or the folder named by the system property standin.media).
 */
public final class StandInServer {
    public static final String SUCCESS = "{\"Message\":\"Result Success!\"}";
    public static final String ERROR = "[{'Error':'Error'}]";
    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SERVICE_NS = "http://tempuri.org/";
    private static final int MAX_BODY_BYTES = 1024 * 1024;

    private static final class User {
        String name;
        int points;

        User(String name) {
            this.name = name;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path mediaDir;
    // guarded by this
    private final Map<String, User> users = new HashMap<>();
    // devices already credited to a referrer; a device counts once, for the first referrer
    private final Set<String> referredDevices = new HashSet<>();

    private StandInServer(int port) throws IOException {
        String media = System.getProperty("standin.media", "stubs/media");
        this.mediaDir = Paths.get(media).toAbsolutePath().normalize();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/WebService.asmx", this::handleSoap);
        server.createContext("/servicedogsound.asmx", this::handleSoap);
        server.createContext("/dogsound/", this::handleMedia);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stand-in server on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Seeds (or overwrites) a user. */
    public synchronized void putUser(String deviceId, String name, int points) {
        User u = users.computeIfAbsent(deviceId, id -> new User(name));
        u.name = name;
        u.points = points;
    }

    /** The user's points, or -1 when unknown. */
    public synchronized int points(String deviceId) {
        User u = users.get(deviceId);
        return u == null ? -1 : u.points;
    }

    /** The user's name, or null when unknown. */
    public synchronized String name(String deviceId) {
        User u = users.get(deviceId);
        return u == null ? null : u.name;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StandInServer s = start(port);
        System.out.println("StandInServer listening on 127.0.0.1:" + s.port()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- SOAP

    private void handleSoap(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8",
                        "SOAP endpoint: POST a SOAP 1.1 envelope\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String result;
            String method = "Error";
            try {
                Element call = parseCall(readBody(ex.getRequestBody()));
                method = localName(call);
                result = dispatch(method, params(call));
            } catch (Exception e) {
                result = ERROR;
            }
            if (!method.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                method = "Error";
            }
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"" + ENV_NS + "\"><soap:Body>"
                    + "<" + method + "Response xmlns=\"" + SERVICE_NS + "\">"
                    + "<" + method + "Result>" + escape(result) + "</" + method + "Result>"
                    + "</" + method + "Response></soap:Body></soap:Envelope>";
            send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String dispatch(String method, Map<String, String> p) {
        switch (method) {
            case "UserNameUpdate":
                return userNameUpdate(p.get("DeviceID"), p.get("Name"));
            case "getTopUser":
                return topUsers();
            case "ReferralUpdate":
                return referralUpdate(p.get("DeviceID"), p.get("ReferralID"));
            default:
                return ERROR;
        }
    }

    private synchronized String userNameUpdate(String deviceId, String name) {
        if (isBlank(deviceId) || isBlank(name)) {
            return ERROR;
        }
        User u = users.computeIfAbsent(deviceId, id -> new User(name));
        u.name = name;
        return SUCCESS;
    }

    private synchronized String referralUpdate(String deviceId, String referralId) {
        if (isBlank(deviceId) || isBlank(referralId)) {
            return ERROR;
        }
        // self-referral and an already credited device add nothing
        if (!deviceId.equals(referralId) && referredDevices.add(deviceId)) {
            users.computeIfAbsent(referralId, id -> new User("User")).points++;
        }
        return SUCCESS;
    }

    private synchronized String topUsers() {
        List<User> list = new ArrayList<>(users.values());
        list.sort((a, b) -> a.points != b.points ? Integer.compare(b.points, a.points)
                : String.valueOf(a.name).compareTo(String.valueOf(b.name)));
        StringBuilder sb = new StringBuilder("{\"Message\":\"Result Success!\",\"Data\":[");
        for (int i = 0; i < list.size(); i++) {
            User u = list.get(i);
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"NAME\":").append(jsonString(u.name == null ? "User" : u.name))
                    .append(",\"PointAchievement\":\"").append(u.points).append("\"}");
        }
        return sb.append("]}").toString();
    }

    private static Element parseCall(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(null);
        b.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document doc = b.parse(new ByteArrayInputStream(body));
        Element env = doc.getDocumentElement();
        if (!"Envelope".equals(localName(env))) {
            throw new IllegalArgumentException("not a SOAP envelope");
        }
        for (Element c : children(env)) {
            if ("Body".equals(localName(c))) {
                List<Element> calls = children(c);
                if (calls.isEmpty()) {
                    throw new IllegalArgumentException("empty Body");
                }
                return calls.get(0);
            }
        }
        throw new IllegalArgumentException("no Body");
    }

    private static Map<String, String> params(Element call) {
        Map<String, String> p = new LinkedHashMap<>();
        for (Element c : children(call)) {
            p.putIfAbsent(localName(c), c.getTextContent());
        }
        return p;
    }

    // ---------------------------------------------------------------- media

    private void handleMedia(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            boolean head = "HEAD".equalsIgnoreCase(method);
            if (!head && !"GET".equalsIgnoreCase(method)) {
                send(ex, 405, "text/plain; charset=utf-8", "GET only\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            URI uri = ex.getRequestURI();
            String path = uri.getPath(); // decoded
            String name = path != null && path.startsWith("/dogsound/") ? path.substring("/dogsound/".length()) : "";
            Path file = null;
            if (!name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.contains("\0")
                    && !name.equals(".") && !name.equals("..")) {
                Path candidate = mediaDir.resolve(name).normalize();
                if (candidate.getParent() != null && candidate.getParent().equals(mediaDir)
                        && Files.isRegularFile(candidate, LinkOption.NOFOLLOW_LINKS)) {
                    file = candidate;
                }
            }
            if (file == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] data = Files.readAllBytes(file);
            if (head) {
                ex.getResponseHeaders().set("Content-Type", contentType(name));
                ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
                ex.sendResponseHeaders(200, -1);
            } else {
                send(ex, 200, contentType(name), data);
            }
        } finally {
            ex.close();
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- helpers

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            if (buf.size() + n > MAX_BODY_BYTES) {
                throw new IOException("request body too large");
            }
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private static List<Element> children(Element parent) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                out.add((Element) n);
            }
        }
        return out;
    }

    private static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String jsonString(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
