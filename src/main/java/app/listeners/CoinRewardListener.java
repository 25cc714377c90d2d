/*
 * Reward handler that adds 300 to both the "money" and "PointAchivment" preference counts; the
 * owner argument is not stored.
 */
package app.listeners;

public class CoinRewardListener implements c.d.b.d.a.q {
    public CoinRewardListener(CoinAdLoadCallback owner) {
    }

    @Override
    public void a(c.d.b.d.a.g0.a_2 rewardItem) {
        Prefs.putInt("money", Prefs.getIntValue("money") + 300);
        Prefs.putInt("PointAchivment", Prefs.getIntValue("PointAchivment") + 300);
    }
}
