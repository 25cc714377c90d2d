// Stand-in for the Mobile Ads SDK's RewardedAd load callback: b(Object) loaded with the ad,
// a(m) failed.
package c.d.b.d.a.g0;

import c.d.b.d.a.m;

public abstract class c_2 {
    public void b(Object ad) {
    }

    public void a(m error) {
    }
}
