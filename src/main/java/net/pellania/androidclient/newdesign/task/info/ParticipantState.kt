/*
 * Holds a participant's id, step and approval state as one value.
 */
package net.pellania.androidclient.newdesign.task.info

data class ParticipantState(val id: Int, val step: Int, val approvalState: Int)
