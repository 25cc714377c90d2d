// Stand-in for the Mobile Ads SDK's AdListener (banner events): e() loaded, c(m) failed to load.
package c.d.b.d.a;

public abstract class c_2 {
    public void e() {
    }

    public void c(m error) {
    }
}
