/*
 * The only field action, Restore, whose id is 1 while its ordinal is 0.
 */
package net.pellania.contract.data.form

enum class FormFieldAction(val id : Int) { Restore(1) }
