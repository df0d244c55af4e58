package net.pellania.androidclient.data

/**
 * Free when tariffId matches the name of any entry in free100TasksIds.
 */
fun Profile.isFree(): Boolean = ProfileTariffs.free100TasksIds.map { it.name }.contains(tariffId)

/**
 * Exact, case-sensitive match; a null tariffId gives false.
 */
val Profile.isCancelled: Boolean get() = "Cancelled" == tariffId

/**
 * The user administers the organisation (the UI administrator flag of the profile).
 */
val Profile.isAdmin: Boolean get() = isUIAdministrator
