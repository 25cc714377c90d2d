// Stand-in for the SOAP client's primitive result: the text of the method's result element.
package e.a.e;

public class k {
    public final String text;

    public k(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
