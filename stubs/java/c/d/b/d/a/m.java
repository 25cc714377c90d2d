// Stand-in for the Mobile Ads SDK's LoadAdError. toString() gives its message, e.g. "No fill.".
package c.d.b.d.a;

public class m extends a_2 {
    m(String message) {
        super(message);
    }
}
