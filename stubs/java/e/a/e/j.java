// Stand-in for the SOAP client's request object: a method name in a namespace with its properties
// in order.
package e.a.e;

import java.util.LinkedHashMap;
import java.util.Map;

public class j {
    public final String namespace;
    public final String name;
    public final Map<String, Object> properties = new LinkedHashMap<>();

    public j(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    // adds a property
    public void l(String name, Object value) {
        properties.put(name, value);
    }
}
