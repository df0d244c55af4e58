/*
 * Three inbox grouping choices: none, by form, or by form and step.
 */
package net.pellania.androidclient.data

enum class InboxGroupingType {
    NONE,
    BY_FORM,
    BY_FORM_AND_STEP,
}
