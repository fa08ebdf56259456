/*
 * Extends PointF with in-place normalization and the signed angle, in degrees, between two
 * vectors.
 */
package com.garbetra.villagephotoframes;

import android.graphics.PointF;

public class Vector2D extends PointF {


    public Vector2D(float x, float y)
    {
        super(x, y);
    }

    public static float angleBetween(Vector2D v1, Vector2D v2)
    {
        // Normalizes both arguments in place, which does not change their atan2 directions.
        // Example: (1,0) and (0,1) give 90, and results are not wrapped into -180 to 180.
        v1.normalize();
        v2.normalize();

// Difference of the two directions, in degrees
        return (float) ((Math.atan2(v2.y, v2.x) - Math.atan2(v1.y, v1.x)) * (180 / Math.PI));
    }


    public void normalize()
    {
        // A zero vector has magnitude 0, so both coordinates become NaN.
        float mag = (float) Math.sqrt(x * x + y * y);
        x = x / mag;
        y = y / mag;
    }
}
