// Stand-in for the Mobile Ads SDK's InitializationStatus. Carries nothing.
package c.d.b.d.a.a0;

public class b_2 {
}
