// Stand-in for the Mobile Ads SDK's AdError. toString() gives its message.
package c.d.b.d.a;

public class a_2 {
    private final String message;

    a_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
