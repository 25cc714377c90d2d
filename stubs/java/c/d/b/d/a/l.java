// Stand-in for the Mobile Ads SDK's FullScreenContentCallback: a() dismissed, b(a_2) failed to
// show, c() shown.
package c.d.b.d.a;

public abstract class l {
    public void a() {
    }

    public void b(a_2 error) {
    }

    public void c() {
    }
}
