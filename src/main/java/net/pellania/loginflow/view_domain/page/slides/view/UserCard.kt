package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.ui.graphics.vector.PathParser

/**
 * The parts of one user card in the list slide, in its 195 x 64 viewport: the card, the round
 * frame around the user's icon (whose drawing spans about 12 to 52), three text lines, and the
 * check box at (170, 32) with the check that appears in it. Parsed once, on first use.
 */
internal object UserCard {

    /** The card: a rounded rectangle inset by one unit, so its 2-unit outline stays inside. */
    val frame = PathParser()
        .parsePathString("M 9 1 H 186 A 8 8 0 0 1 194 9 V 55 A 8 8 0 0 1 186 63 H 9 A 8 8 0 0 1 1 55 V 9 A 8 8 0 0 1 9 1 Z")
        .toNodes()

    /** The circle around the icon, centred at (32, 32). */
    val iconFrame = PathParser()
        .parsePathString("M 32 10 A 22 22 0 1 1 32 54 A 22 22 0 1 1 32 10 Z")
        .toNodes()

    /** The first, longest text line. */
    val line1 = PathParser()
        .parsePathString("M 64 18 H 140 A 3 3 0 0 1 140 24 H 64 A 3 3 0 0 1 64 18 Z")
        .toNodes()

    /** The second text line. */
    val line2 = PathParser()
        .parsePathString("M 64 29 H 128 A 3 3 0 0 1 128 35 H 64 A 3 3 0 0 1 64 29 Z")
        .toNodes()

    /** The third, shortest text line. */
    val line3 = PathParser()
        .parsePathString("M 64 40 H 110 A 3 3 0 0 1 110 46 H 64 A 3 3 0 0 1 64 40 Z")
        .toNodes()

    /**
     * The check box outline: a 20 x 20 rounded square with a 2-unit wall, drawn as an outer shape
     * and an inner one in the opposite direction, so that only the wall is filled.
     */
    val checkBox = PathParser()
        .parsePathString(
            "M 163 22 H 177 A 3 3 0 0 1 180 25 V 39 A 3 3 0 0 1 177 42 H 163 A 3 3 0 0 1 160 39 V 25 A 3 3 0 0 1 163 22 Z " +
                    "M 163 24 A 1 1 0 0 0 162 25 V 39 A 1 1 0 0 0 163 40 H 177 A 1 1 0 0 0 178 39 V 25 A 1 1 0 0 0 177 24 Z"
        )
        .toNodes()

    /** The check mark inside the box. */
    val check = PathParser()
        .parsePathString("M 164 31 L 168 35 L 176 27 L 178 29 L 168 39 L 162 33 Z")
        .toNodes()
}
