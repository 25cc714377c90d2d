// Stand-in for the Mobile Ads SDK's AdRequest, built as new f(new f.a_2()). Carries nothing.
package c.d.b.d.a;

public class f {
    public f(a_2 builder) {
    }

    // AdRequest.Builder
    public static class a_2 {
    }
}
