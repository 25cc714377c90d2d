/*
 * When a fires, it adds 300 to both the stored 'money' and 'PointAchivment' values, so 100 coins
 * become 400.
 */
package app.listeners;

public class MoneyRewardListener implements c.d.b.d.a.q {
    public MoneyRewardListener(BuyLoadListener listener) {
    }

    @Override
    public void a(c.d.b.d.a.g0.a_2 reward) {
        Prefs.putInt("money", Prefs.getIntValue("money") + 300);
        Prefs.putInt("PointAchivment", Prefs.getIntOr("PointAchivment", 0) + 300);
    }
}
