/*
 * Display styles for choice fields, with ids 0 through 3 matching declaration order.
 */
package net.pellania.contract.data.form

enum class DisplayType(val id : Int) { Dropdown(0), RadioButtons(1), Checkboxes(2), DropdownWithMultipleValues(3) }
