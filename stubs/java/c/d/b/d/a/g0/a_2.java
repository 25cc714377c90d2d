// Stand-in for the Mobile Ads SDK's RewardItem: always 300 "coins". toString() gives "300 coins".
package c.d.b.d.a.g0;

public class a_2 {
    private final String type = "coins";
    private final int amount = 300;

    a_2() {
    }

    @Override
    public String toString() {
        return amount + " " + type;
    }
}
