/*
 * Holds a field id together with a row id as a Serializable value.
 */
package net.pellania.androidclient.newdesign.task.main

import java.io.Serializable

data class FieldInfo(val fieldId: Int, val rowId: Int) : Serializable
