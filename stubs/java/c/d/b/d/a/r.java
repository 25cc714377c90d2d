// Stand-in for the Mobile Ads SDK's RequestConfiguration. Only holds what app.ads.AppHelper passes.
package c.d.b.d.a;

import java.util.List;

public class r {
    private final int childDirected;
    private final int underAge;
    private final String maxContentRating;
    private final List<?> testDeviceIds;

    public r(int childDirected, int underAge, String maxContentRating, List<?> testDeviceIds) {
        this.childDirected = childDirected;
        this.underAge = underAge;
        this.maxContentRating = maxContentRating;
        this.testDeviceIds = testDeviceIds;
    }
}
