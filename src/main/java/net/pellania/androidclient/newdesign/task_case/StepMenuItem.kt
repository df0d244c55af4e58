/*
 * Immutable value pairing a step number with a title, compared by value.
 */
package net.pellania.androidclient.newdesign.task_case

data class StepMenuItem(val number: Int, val title: String)
