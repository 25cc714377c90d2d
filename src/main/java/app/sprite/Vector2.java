/*
 * Mutable pair of float coordinates, often shared by reference.
 */
package app.sprite;

public class Vector2 {
    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
