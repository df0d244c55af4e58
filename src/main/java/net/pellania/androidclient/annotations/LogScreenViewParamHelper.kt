/*
 * Reads the LogScreenViewParam annotation from the given class and returns its screenView, or null
 * when the class lacks it.
 */
package net.pellania.androidclient.annotations

import kotlin.jvm.JvmStatic

object LogScreenViewParamHelper {

    @JvmStatic
    fun extractScreenViewName(annotationClass: Class<*>): String? {
        val annotation = annotationClass.getAnnotation(LogScreenViewParam::class.java)
        return annotation?.screenView
    }
}
