package net.pellania.androidclient.utils.drawing_helper.drawing_utils;

/**
 * Represents two points used to draw Bezier curve
 */

class ControlTimedPoints {
    TimedPoint c1;
    TimedPoint c2;

    /**
     * Returns this so a reused instance can be filled and passed on in one expression.
     */
    ControlTimedPoints set(TimedPoint c1, TimedPoint c2) {
        this.c1 = c1;
        this.c2 = c2;
        return this;
    }
}
