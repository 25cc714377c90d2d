// Stand-in for the Mobile Ads SDK's AppOpenAd load callback: b(Object) loaded with the ad,
// a(m) failed.
package c.d.b.d.a.c0;

import c.d.b.d.a.m;

public abstract class b_2 {
    public void b(Object ad) {
    }

    public void a(m error) {
    }
}
