/*
 * Layout alignment with a fixed integer id per constant: Column is 0 and Row is 1.
 */
package net.pellania.contract.data.form

enum class AlignType(val id : Int) { Column(0), Row(1) }
