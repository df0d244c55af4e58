/*
 * Give an attachment's or knowledge-base attachment's file extension from its name, empty when
 * MediaHelper finds none.
 */
package net.pellania.androidclient.data

import net.pellania.androidclient.helpers.MediaHelper
import net.pellania.androidclient.knowledge_base.data.KbAttach

fun Attachment.extension(): String = MediaHelper.getFileExtension(name) ?: ""

fun KbAttach.extension(): String = MediaHelper.getFileExtension(name) ?: ""
