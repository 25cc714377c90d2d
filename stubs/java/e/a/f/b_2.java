// Stand-in for the SOAP client's HTTP transport: POSTs a SOAP 1.1 envelope with
// java.net.HttpURLConnection and puts the parsed result into the envelope. Written from the callers
// in app.ads.AppHelper. Network failures (java.net.UnknownHostException, java.net.SocketException
// and its subclasses such as ConnectException) propagate unwrapped; a SOAP Fault, a non-2xx status
// or an unreadable reply throws an IOException.
package e.a.f;

import e.a.e.j;
import e.a.e.k;
import e.a.e.l;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class b_2 {
    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final int CONNECT_TIMEOUT_MS = 20000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int MAX_REPLY_BYTES = 4 * 1024 * 1024;

    private final String url;

    /** XML declaration written before the envelope (null = none). */
    public String d;

    public b_2(String url) {
        this.url = url;
    }

    /**
     * Sends the envelope's body (a {@link j}) as a SOAP 1.1 request and sets the envelope's
     * response to a {@link k} holding the text of the first child of the method's Response
     * element.
     */
    public void a(String soapAction, l envelope) throws IOException {
        if (envelope == null || !(envelope.b instanceof j)) {
            throw new IllegalArgumentException("envelope body must be a SOAP request object");
        }
        if (envelope.version != l.VER11) {
            throw new IllegalArgumentException("only SOAP 1.1 (version 100) is supported, got " + envelope.version);
        }
        j request = (j) envelope.b;
        byte[] payload = buildRequest(request, envelope.l).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            conn.setRequestProperty("Accept", "text/xml");
            conn.setFixedLengthStreamingMode(payload.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(payload);
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] reply = in == null ? new byte[0] : readAll(in);

            Element body = null;
            IOException parseError = null;
            if (reply.length > 0) {
                try {
                    body = findBody(parse(reply));
                } catch (IOException e) {
                    parseError = e;
                }
            }
            // A fault is reported as such whatever the status (.NET sends faults with 500).
            Element first = body == null ? null : firstChildElement(body);
            if (first != null && "Fault".equals(localName(first)) && ENV_NS.equals(first.getNamespaceURI())) {
                throw new IOException("SOAP Fault: " + faultString(first) + " (HTTP " + status + ")");
            }
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " " + conn.getResponseMessage() + " from " + url);
            }
            if (parseError != null) {
                throw parseError;
            }
            if (body == null) {
                throw new IOException("reply has no SOAP Body");
            }
            if (first == null) {
                throw new IOException("SOAP Body of the reply is empty");
            }
            String expected = request.getName() + "Response";
            if (!expected.equals(localName(first))) {
                throw new IOException("expected <" + expected + "> in the reply, got <" + localName(first) + ">");
            }
            Element result = firstChildElement(first);
            envelope.setResponse(new k(result == null ? "" : result.getTextContent()));
        } finally {
            conn.disconnect();
        }
    }

    private String buildRequest(j request, boolean dotNet) {
        StringBuilder sb = new StringBuilder(256);
        if (d != null) {
            sb.append(d);
        }
        String ns = request.getNamespace() == null ? "" : request.getNamespace();
        String method = request.getName();
        sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:soap=\"").append(ENV_NS).append("\">")
                .append("<soap:Body>");
        if (dotNet) {
            // .NET style: the parameters inherit the method's default namespace.
            sb.append('<').append(method).append(" xmlns=\"").append(escape(ns)).append("\">");
        } else {
            // Parameters unqualified; only the method element is in the namespace.
            sb.append("<n0:").append(method).append(" xmlns:n0=\"").append(escape(ns)).append("\">");
        }
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getPropertyValue(i);
            if (value == null) {
                sb.append('<').append(name).append("/>");
            } else {
                sb.append('<').append(name).append('>')
                        .append(escape(String.valueOf(value)))
                        .append("</").append(name).append('>');
            }
        }
        sb.append(dotNet ? "</" : "</n0:").append(method).append('>')
                .append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    /** Escapes text for element content and attribute values; drops characters XML 1.0 forbids. */
    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                case '\r': sb.append("&#13;"); break;
                default:
                    if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) {
                        sb.append(c).append(s.charAt(++i));
                    } else if (c == '\t' || c == '\n' || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)) {
                        sb.append(c);
                    }
                    // else: control character or lone surrogate, not representable in XML 1.0
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = is.read(chunk)) != -1) {
                if (buf.size() + n > MAX_REPLY_BYTES) {
                    throw new IOException("SOAP reply larger than " + MAX_REPLY_BYTES + " bytes");
                }
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        }
    }

    private static Document parse(byte[] xml) throws IOException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setExpandEntityReferences(false);
            f.setXIncludeAware(false);
            try {
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            } catch (Exception ignored) {
                // parser without these features: still parse
            }
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(null);
            b.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            return b.parse(new java.io.ByteArrayInputStream(xml));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("unparsable SOAP reply: " + e.getMessage(), e);
        }
    }

    private static Element findBody(Document doc) throws IOException {
        Element env = doc.getDocumentElement();
        if (env == null || !"Envelope".equals(localName(env))) {
            throw new IOException("reply is not a SOAP envelope");
        }
        for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(localName((Element) n))) {
                return (Element) n;
            }
        }
        throw new IOException("reply has no SOAP Body");
    }

    private static String faultString(Element fault) {
        for (Node n = fault.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "faultstring".equals(localName((Element) n))) {
                return n.getTextContent();
            }
        }
        return fault.getTextContent();
    }

    private static Element firstChildElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
    }
}
