/*
 * Delivery statuses with integer ids 1 to 5; no constant uses 0.
 */
package net.pellania.contract.data

/** Note delivery statuses */
enum class NoteDeliveryStatus(val id: Int) {
  Sent(1),
  Delivered(2),
  Error(3),
  Postponed(4),
  PostponedCancelled(5),
}
