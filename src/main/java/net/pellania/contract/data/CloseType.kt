/*
 * Five closing kinds, each paired with a distinct integer id 0–4.
 */
package net.pellania.contract.data

enum class CloseType(val id: Int) {
  Undefined(0),
  Completed(1),
  Irrelevant(2),
  Transformed(3),
  Duplicate(4)
}
