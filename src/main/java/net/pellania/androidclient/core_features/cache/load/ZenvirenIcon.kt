/*
 * Holds the leaf and pear-body icon paths, each parsed from SVG path data into a PathNode list
 * when the object is first accessed. Both are reused by every reader after that.
 */
package net.pellania.androidclient.core_features.cache.load

import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.PathParser

/**
 * Being internal, these paths are visible only within this module.
 */
internal object ZenvirenIcon {
    val leaf: List<PathNode> = PathParser()
        .parsePathString("M 71.0184 0.00482178 H 24.918 L 58.2949 17.1384 L 54.8018 24 L 58.0393 25.5 L 71.0184 0.00482178 Z")
        .toNodes()

    val pearBody: List<PathNode> = PathParser()
        .parsePathString("M131.27,122.M 36.6184 26.1729 C 42.2511 21.8842 49.8287 21.2136 56.1202 24.4472 C 62.4118 27.6808 66.3076 34.248 66.1467 41.349 L 66.118 68.4734 C 66.5444 79.1666 61.8133 89.41 53.412 95.9839 C 39.0263 107.248 18.247 104.656 7.03745 90.1963 C -4.17212 75.7363 -1.59363 54.8479 12.7952 43.5836 C 13.4582 43.063 14.8191 42.1147 14.8191 42.1147 L 36.6184 26.1729 Z")
        .toNodes()
}
