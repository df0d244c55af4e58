/*
 * Holds the outline data for the UserIcon cases as parsed path nodes. The prefix userN groups the
 * paths of the Nth case: YellowLady, SlimLady, CatMan, HandsomeGuy. The suffix is only a name, not
 * the drawing order. Each string is parsed with PathParser and turned into a PathNode list once,
 * when the object is first accessed, so recompositions reuse the parsed nodes.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.ui.graphics.vector.PathParser

/**
 * All properties initialize together, so a string that fails to parse would throw on the first
 * access to any of them.
 */
internal object UserIconVector {

    /**
     * Uses absolute commands. Paths of one icon share one coordinate space, so the pieces line up
     * when drawn into the same viewport.
     */
    val user1_1 = PathParser().parsePathString("M31.7129 23.4026C30.1989 22.2181 25.6567 23.1994 25.6567 28.4788C25.6567 33.7581 26.1614 38.8007 25.6567 41.6773").toNodes()
    val user1_2 = PathParser().parsePathString("M31.1968 24.419C31.365 23.5729 35.1786 20.9904 37.2529 23.9113C39.7763 27.4646 39.2717 36.6021 38.2623 41.6785").toNodes()
    val user1_3 = PathParser().parsePathString("M29.2445 26.9565C29.0549 28.6486 29.0501 33.0481 32.6908 33.0481C36.3314 33.0481 36.4831 28.9871 36.1039 26.9565").toNodes()
    /**
     * Closed with Z, and the only path YellowLady both strokes and fills. The three above are open
     * and only stroked.
     */
    val user1_4 = PathParser().parsePathString("M23.1583 37.2578L22.3085 42.2125C21.9733 44.1674 23.479 45.9534 25.4625 45.9534H39.8815C41.8109 45.9534 43.3015 44.2587 43.0554 42.3451L42.4074 37.3071C42.1535 35.3328 40.178 34.067 38.2783 34.6612L33.3414 36.2053C32.6827 36.4113 31.975 36.3989 31.324 36.1698L27.3744 34.7801C25.505 34.1223 23.4932 35.3045 23.1583 37.2578Z").toNodes()

    val user2_1 = PathParser().parsePathString("M27.8984 27.9714C28.0578 29.4223 28.1641 35.1146 32.9452 34.5705C35.8391 34.2412 35.9733 32.5401 35.9733 27.9714").toNodes()
    val user2_2 = PathParser().parsePathString("M38.499 34.0638C39.5084 26.9571 36.985 22.8961 32.4429 22.8961C28.2812 22.8961 23.8633 23.9113 25.3774 35.5867").toNodes()
    /**
     * Also closed with Z, but SlimLady only strokes it.
     */
    val user2_3 = PathParser().parsePathString("M30.8946 37.949L25.8659 39.5818C24.4688 40.0354 23.5227 41.9045 23.5227 43.3735C23.5227 45.2698 25.0781 46.2301 26.974 46.1959L37.388 46.008C39.2423 45.9746 40.6982 44.4083 40.5963 42.5566C40.5228 41.2196 39.6422 40.0623 38.3732 39.635L33.4064 37.9626C32.5923 37.6885 31.7116 37.6838 30.8946 37.949Z").toNodes()

    val user3_1 = PathParser().parsePathString("M28.9116 46.8264V40.2547C28.9116 37.6359 31.3863 35.7235 33.9204 36.384L36.7632 37.1248C37.0926 37.2107 37.4316 37.2541 37.772 37.2541H41.8811C44.1629 37.2541 45.9824 39.1599 45.8768 41.4393L45.607 47.2615").toNodes()
    val user3_2 = PathParser().parsePathString("M31.9451 27.9719C32.1044 29.4228 32.2107 35.115 36.9919 34.571C39.8857 34.2417 40.02 32.5405 40.02 27.9719").toNodes()
    /**
     * The closed path CatMan fills. The other user3 paths are open and only stroked.
     */
    val user3_3 = PathParser().parsePathString("M16.3897 41.7848L16.0591 43.9162C15.8601 45.1998 16.8529 46.3584 18.1518 46.3584H21.914C23.1599 46.3584 24.124 45.2668 23.97 44.0305L23.6941 41.8148C23.57 40.8185 22.3074 40.4636 21.6824 41.2494C21.4674 41.5197 21.1408 41.6773 20.7954 41.6773H19.3844C19.027 41.6773 18.689 41.5143 18.4665 41.2345C17.8302 40.4345 16.5463 40.7747 16.3897 41.7848Z").toNodes()
    val user3_4 = PathParser().parsePathString("M31.9384 26.9557C31.7702 25.0945 32.8272 22.1976 36.9851 22.8946C40.0134 23.4023 40.0133 25.4328 40.0133 26.9557").toNodes()

    /**
     * Open outline that HandsomeGuy strokes over the user4_4 fill.
     */
    val user4_1 = PathParser().parsePathString("M21.8851 46.8712L20.9704 42.7171C20.3964 40.1101 22.4883 37.6831 25.1514 37.8664L30.837 38.2576C31.0595 38.2729 31.2828 38.2696 31.5046 38.2477L37.2367 37.6818C40.0314 37.4059 42.2329 40.0203 41.4853 42.7272L40.5134 46.2464").toNodes()
    val user4_2 = PathParser().parsePathString("M27.3958 25.9413C27.5552 27.3921 24.8727 35.0786 30.9283 35.0786C31.9378 35.0786 36.4802 36.0938 36.4802 22.8955").toNodes()
    val user4_3 = PathParser().parsePathString("M25.3816 22.896C25.7928 23.443 25.3816 26.957 30.2041 25.2168C33.4883 24.0317 34.9705 22.2163 37.4939 22.896").toNodes()
    /**
     * After an absolute start point, this one uses lowercase relative commands, so each segment is
     * offset from the previous point. HandsomeGuy draws it first, with fill and no stroke.
     */
    val user4_4 = PathParser().parsePathString("M15.7512 18.8191h32.3744s3 0 3 3v21.4424s0 3 -3 3h-32.3744s-3 0 -3 -3v-21.4424s0 -3 3 -3").toNodes()
}
