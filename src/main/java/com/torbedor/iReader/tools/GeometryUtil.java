package com.torbedor.iReader.tools;

/**
 * Plane geometry for touch handling.
 */
public class GeometryUtil {

    public static double hypot(float a, float b) {
        return Math.sqrt((double) a * a + (double) b * b);
    }

    public static double pointDistance(float x1, float y1, float x2, float y2) {
        return hypot(x1 - x2, y1 - y2);
    }

    /** Whether the point (x, y) lies within radius of the centre (cx, cy). */
    public static boolean isWithinRadius(float cx, float cy, float radius, int x, int y) {
        return pointDistance(cx, cy, x, y) <= radius;
    }
}
