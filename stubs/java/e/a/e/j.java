// Stand-in for the SOAP client's request object (a named method call in a namespace with ordered
// properties). Written from the callers in app.ads.AppHelper; only what they use, plus read access
// for the stand-in transport e.a.f.b_2.
package e.a.e;

import java.util.ArrayList;
import java.util.List;

public class j {
    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<>();
    private final List<Object> propertyValues = new ArrayList<>();

    public j(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a property; properties are written in the order they were added. Returns this. */
    public j l(String name, Object value) {
        if (name == null) {
            throw new IllegalArgumentException("property name is null");
        }
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    // Read access for the transport (not called by the app).

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public int getPropertyCount() {
        return propertyNames.size();
    }

    public String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    /** The value as added; may be null. */
    public Object getPropertyValue(int index) {
        return propertyValues.get(index);
    }
}
