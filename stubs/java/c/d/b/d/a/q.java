// Stand-in for the Mobile Ads SDK's OnUserEarnedRewardListener.
package c.d.b.d.a;

public interface q {
    void a(c.d.b.d.a.g0.a_2 rewardItem);
}
