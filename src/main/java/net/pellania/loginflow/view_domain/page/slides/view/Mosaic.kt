package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.ui.graphics.vector.PathParser

/**
 * The four puzzle pieces of the mosaic slide, in the 252 x 252 viewport of [MosaicAnimation]: each
 * is a square tile with one round knob that fits its neighbour. Parsed once, on first use.
 */
internal object Mosaic {

    /** The top piece, x 72–140 and y 56–124, with its knob on the right. */
    val topPuzzle = PathParser()
        .parsePathString(
            "M 76 56 H 136 Q 140 56 140 60 V 80 " +
                    "A 10 10 0 1 1 140 100 V 120 Q 140 124 136 124 H 76 Q 72 124 72 120 V 60 Q 72 56 76 56 Z"
        )
        .toNodes()

    /** The right piece, x 130–198 and y 96–164, with its knob at the bottom. */
    val rightPuzzle = PathParser()
        .parsePathString(
            "M 134 96 H 194 Q 198 96 198 100 V 160 Q 198 164 194 164 H 174 " +
                    "A 10 10 0 1 1 154 164 H 134 Q 130 164 130 160 V 100 Q 130 96 134 96 Z"
        )
        .toNodes()

    /** The left piece, x 34–102 and y 110–178, with its knob at the top. */
    val leftPuzzle = PathParser()
        .parsePathString(
            "M 38 110 H 58 A 10 10 0 1 1 78 110 H 98 Q 102 110 102 114 V 174 " +
                    "Q 102 178 98 178 H 38 Q 34 178 34 174 V 114 Q 34 110 38 110 Z"
        )
        .toNodes()

    /** The bottom piece, x 90–158 and y 150–218, with its knob on the left. */
    val bottomPuzzle = PathParser()
        .parsePathString(
            "M 94 150 H 154 Q 158 150 158 154 V 214 Q 158 218 154 218 H 94 Q 90 218 90 214 V 194 " +
                    "A 10 10 0 1 1 90 174 V 154 Q 90 150 94 150 Z"
        )
        .toNodes()
}
