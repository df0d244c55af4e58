/*
 * Three operation kinds, each paired with a distinct integer id 0–2.
 */
package net.pellania.contract.data

enum class ChangeScheduledOperation(val id: Int) {
  None(0),
  Set(1),
  Clear(2)
}
