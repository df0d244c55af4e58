/*
 * Holds the four points of one cubic Bezier segment and measures it. set fills every point and
 * returns the same object, so one instance can be reused for each new segment. point evaluates the
 * cubic polynomial for one coordinate at parameter t, and length calls it for x and y at evenly
 * spaced t values and adds up the straight chords between them.
 */
package net.pellania.androidclient.utils.drawing_helper.drawing_utils;

public class Bezier {

    TimedPoint startPoint;
    TimedPoint control1;
    TimedPoint control2;
    TimedPoint endPoint;


    //
    // Cubic Bezier curve
    //
    Bezier set(TimedPoint startPoint, TimedPoint control1, TimedPoint control2,
               TimedPoint endPoint) {

        this.startPoint = startPoint;
        this.control1 = control1;
        this.control2 = control2;
        this.endPoint = endPoint;

        return this;
    }


    //
    // Returns approximated length of the curve.
    //
    float length() {

        // Ten steps give eleven samples at t = 0, 0.1, …, 1 and ten chords. For example, a
        // straight segment from (0,0) to (3,4) with its controls spaced evenly on it yields 5.
        final int steps = 10;
        float length = 0;
        double px = 0;
        double py = 0;

        for (int i = 0; i <= steps; i++) {

            float t = (float) i / steps;
            double cx = point(t, startPoint.x, control1.x, control2.x, endPoint.x);
            double cy = point(t, startPoint.y, control1.y, control2.y, endPoint.y);
            // The first sample only seeds px and py; there is no chord before it.
            if (i > 0) {

                double xDiff = cx - px;
                double yDiff = cy - py;

                length += Math.sqrt(xDiff * xDiff + yDiff * yDiff);
            }
            px = cx;
            py = cy;
        }

        return length;
    }

    /**
     * Returns cubic Bezier curve point coordinates.
     */

    double point(float t, float start, float c1, float c2, float end) {

        return (start * (1.0 - t) * (1.0 - t) * (1.0 - t)
                + 3.0 * c1 * (1.0 - t) * (1.0 - t) * t
                + 3.0 * c2 * (1.0 - t) * t * t
                + end * t * t * t);
    }
}
