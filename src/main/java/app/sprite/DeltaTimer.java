/*
 * Converts the milliseconds between calls into a scaled time step for animation.
 */
package app.sprite;

public class DeltaTimer {

    public static int speedScale = 5;

    public long lastTime = 0;

    public float getDeltaTime() {
        try {
        float deltaTime = (float) (System.currentTimeMillis() - lastTime) * speedScale * 0.0001f;
        // Gaps over 100 ms, such as the first call while lastTime is 0, return 0; a 20 ms gap
        // returns 20*5*0.0001 = 0.01.
        if ((System.currentTimeMillis() - lastTime) > 100) {
            lastTime = System.currentTimeMillis();
            return 0;
        } else {
            lastTime = System.currentTimeMillis();
            return deltaTime;
        }
        } catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
