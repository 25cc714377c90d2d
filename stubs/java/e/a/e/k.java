// Stand-in for the SOAP client's primitive result (the text of a simple-typed response element).
// Written from the callers in app.ads.AppHelper; toString() gives the text.
package e.a.e;

public class k {
    private final String text;

    public k(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public String toString() {
        return text;
    }
}
