// Stand-in for the Mobile Ads SDK's OnInitializationCompleteListener.
package c.d.b.d.a.a0;

public interface c_2 {
    void a(b_2 status);
}
