/*
 * Language enum whose integer ids run from 0 for Undefined to 15, one per constant.
 */
package net.pellania.contract.data

/** Localization language type */
enum class LocaleType(val id: Int) {
  Undefined(0),
  Russian(1),
  EnglishUS(2),
  EnglishGB(3),
  German(4),
  Ukrainian(5),
  French(6),
  Turkish(7),
  Italian(8),
  Spanish(9),
  Hebrew(10),
  SpanishLat(11),
  Armenian(12),
  Kazakh(13),
  KazakhLatn(14),
  Portuguese(15),
}
