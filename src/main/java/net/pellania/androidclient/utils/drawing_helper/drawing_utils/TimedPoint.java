package net.pellania.androidclient.utils.drawing_helper.drawing_utils;

/**
 * A point of a drawn stroke; Bezier and ControlTimedPoints read its coordinates.
 */
class TimedPoint {
    float x;
    float y;
}
