// Stand-in for the app's own web services (WebService.asmx, servicedogsound.asmx) and its media
// host, for the tests and the start command, on 127.0.0.1 only. The app's host names stay as
// written: with http.proxyHost=127.0.0.1 and http.proxyPort=<port> every request reaches this
// server, which matches it by path.
package app.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Users by device id with a name and points. SOAP methods: UserNameUpdate(DeviceID, Name),
 * getTopUser(), ReferralUpdate(DeviceID, ReferralID, Referrer). GET /dogsound/[file] serves
 * stubs/media/[file].
 */
public class StandInServer {
    public static final String SUCCESS = "{\"Message\":\"Result Success!\"}";
    public static final String ERROR = "[{'Error':'Error'}]";

    public final HttpServer server;
    public final Map<String, String> names = new HashMap<>();
    public final Map<String, Integer> points = new HashMap<>();
    // devices already counted for a referrer
    public final Set<String> referred = new HashSet<>();

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/WebService.asmx", this::soap);
        server.createContext("/servicedogsound.asmx", this::soap);
        server.createContext("/dogsound/", this::media);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer standIn = new StandInServer(port);
            standIn.server.start();
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void putUser(String deviceId, String name, int score) {
        names.put(deviceId, name);
        points.put(deviceId, score);
    }

    /**
     * The user's points, -1 when unknown.
     */
    public synchronized int points(String deviceId) {
        return points.getOrDefault(deviceId, -1);
    }

    public synchronized String name(String deviceId) {
        return names.get(deviceId);
    }

    public synchronized String call(String method, Map<String, String> params) {
        String deviceId = params.getOrDefault("DeviceID", "");
        if (method.equals("getTopUser")) {
            List<String> ranked = new ArrayList<>(names.keySet());
            ranked.sort((a, b) -> points.get(b) - points.get(a));
            StringBuilder json = new StringBuilder("{\"Message\":\"Result Success!\",\"Data\":[");
            for (String id : ranked) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"NAME\":\"")
                        .append(names.get(id).replace("\\", "\\\\").replace("\"", "\\\""))
                        .append("\",\"PointAchievement\":").append(points.get(id)).append('}');
            }
            return json.append("]}").toString();
        }
        if (deviceId.isEmpty()) {
            return ERROR;
        }
        if (method.equals("UserNameUpdate") && !params.getOrDefault("Name", "").trim().isEmpty()) {
            names.put(deviceId, params.get("Name"));
            points.putIfAbsent(deviceId, 0);
            return SUCCESS;
        }
        String referrer = params.getOrDefault("ReferralID", "");
        if (method.equals("ReferralUpdate") && !referrer.isEmpty()) {
            // one point for each device the referring user brought
            if (!referrer.equals(deviceId) && referred.add(deviceId)) {
                names.putIfAbsent(referrer, "User");
                points.put(referrer, points.getOrDefault(referrer, 0) + 1);
            }
            return SUCCESS;
        }
        return ERROR;
    }

    public void soap(HttpExchange exchange) throws IOException {
        String method = "Error";
        String result = ERROR;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element call = firstChild(firstChild(envelope));
            Map<String, String> params = new HashMap<>();
            for (Element param = firstChild(call); param != null; param = next(param)) {
                params.put(param.getLocalName(), param.getTextContent());
            }
            method = call.getLocalName();
            result = call(method, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(exchange, 200, ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                + result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    public void media(HttpExchange exchange) throws IOException {
        // Only the last path segment names a file, so nothing outside the folder is served.
        File file = new File(System.getProperty("standin.media", "stubs/media"), new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static Element firstChild(Node node) {
        Node child = node.getFirstChild();
        while (child != null && !(child instanceof Element)) {
            child = child.getNextSibling();
        }
        return (Element) child;
    }

    public static Element next(Node node) {
        Node sibling = node.getNextSibling();
        while (sibling != null && !(sibling instanceof Element)) {
            sibling = sibling.getNextSibling();
        }
        return (Element) sibling;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Stand-in server on 127.0.0.1:" + port);
    }
}
