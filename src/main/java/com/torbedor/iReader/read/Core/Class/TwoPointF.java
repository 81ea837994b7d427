/*
 * Holds a pair of mutable points and offers small geometry helpers over them: a direction test on
 * one axis and the straight-line distance between the two points. Callers write mPoint1 and
 * mPoint2 directly.
 */
package com.torbedor.iReader.read.Core.Class;

import android.graphics.PointF;

import com.torbedor.iReader.tools.LOG;

public class TwoPointF {
    public PointF mPoint1 = new PointF();
    public PointF mPoint2 = new PointF();

    public TwoPointF() {
    }

    /**
     * 判断第二点是否在第一点之前
     * @param IsV 为 true 时比较 x 坐标，否则比较 y 坐标
     */
    public boolean isForward(boolean IsV) {
        // Equal coordinates give false, so a point is never forward of itself; for example, x
        // values of 5 and 5 return false.
        boolean res = false;
        if (IsV) {
            if (mPoint2.x < mPoint1.x) {
                res = true;
            }
        } else {
            if (mPoint2.y < mPoint1.y) {
                res = true;
            }
        }
        return res;
    }

    public float getDistance() {
        // Math.hypot gives the Euclidean length; for example, (0,0) to (3,4) yields 5.
        return (float) Math.hypot(mPoint2.x - mPoint1.x, mPoint2.y - mPoint1.y);
    }

    public static float getDistanceOf(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public void printInfo() {
        LOG.E("LOG", "Point1:[" + mPoint1.x + "," + mPoint1.y + "],"
                + "Point2:[" + mPoint2.x + "," + mPoint2.y + "]");
    }
}
