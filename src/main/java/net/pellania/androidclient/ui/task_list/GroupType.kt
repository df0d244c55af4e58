/*
 * Four grouping modes built from roles, forms and form steps.
 */
package net.pellania.androidclient.ui.task_list

enum class GroupType {
    BY_ROLE, BY_FORM, BY_FORM_AND_STEP, BY_FORM_STEPS_AND_ROLES
}
