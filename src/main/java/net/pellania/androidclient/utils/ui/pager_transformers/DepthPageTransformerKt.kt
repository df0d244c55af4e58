@file:JvmName("DepthPageTransformerKt")

package net.pellania.androidclient.utils.ui.pager_transformers

/**
 * Smallest scale a page reaches when fully off to the right, at position 1.
 */
internal const val MIN_SCALE = 0.75f
