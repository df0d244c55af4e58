package net.pellania.androidclient.network.requests.tasklist_get

/**
 * Marks an int that holds a task list category, the "type" a TaskListRequest asks for (4 is a
 * person's or project's list).
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class TaskListCategory
