// Stand-in for the SOAP client's HTTP transport: POSTs a SOAP 1.1 envelope and reads the result
// element's text into the envelope's response. Network failures surface as the
// UnknownHostException or SocketException that HttpURLConnection throws; a reply without a result
// (a SOAP fault, say) throws an IOException.
package e.a.f;

import e.a.e.j;
import e.a.e.k;
import e.a.e.l;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

public class b_2 {
    public final String url;
    // the XML header written before the envelope
    public String d = "";

    public b_2(String url) {
        this.url = url;
    }

    public void a(String soapAction, l envelope) throws Exception {
        j request = (j) envelope.b;
        StringBuilder xml = new StringBuilder(d).append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
                .append(request.name).append(" xmlns=\"").append(request.namespace).append("\">");
        for (Map.Entry<String, Object> property : request.properties.entrySet()) {
            String value = property.getValue() == null ? "" : property.getValue().toString();
            xml.append('<').append(property.getKey()).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(property.getKey()).append('>');
        }
        xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        NodeList results = factory.newDocumentBuilder().parse(connection.getInputStream())
                .getElementsByTagNameNS("*", request.name + "Result");
        if (results.getLength() == 0) {
            throw new IOException("no " + request.name + "Result in the reply");
        }
        envelope.response = new k(results.item(0).getTextContent());
    }
}
