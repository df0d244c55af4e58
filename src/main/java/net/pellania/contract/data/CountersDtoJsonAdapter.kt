/*
 * Maps CountersDto to and from a JSON object with eight nullable integer keys. One Int adapter
 * from Moshi serves every key, so the branches differ only in which property each key fills.
 * fromJson walks the object's keys once, storing each into a local, and builds the DTO after
 * endObject; toJson emits all eight keys in the same order as options.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CountersDtoJsonAdapter(
  moshi: Moshi
): JsonAdapter<CountersDto?>() {
  /**
   * The position of each name here is the index selectName returns, so reordering this list must
   * be matched by the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "InProgressCount", "InProgressOverdueCount", "InboxUnreadCount", "UnreadAnnouncementCount",
      "NextOverdueCount", "SomedayOverdueCount", "ScheduledOverdueCount", "UnreadFollowingCount"
  )

  /**
   * The name passed here is the first counter's, though this one adapter is reused for all eight
   * counters.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(
      Int::class.javaObjectType, emptySet(), "inProgressCount"
  )

  override fun toString(): String {
    // 33 is 21 for the prefix plus 11 for CountersDto plus 1 for the closing parenthesis.
    return buildString(33) {
      append("GeneratedJsonAdapter(")
      append("CountersDto")
      append(')')
    }
  }

  override fun fromJson(reader: JsonReader): CountersDto {
    var inProgressCount: Int? = null
    var inProgressOverdueCount: Int? = null
    var inboxUnreadCount: Int? = null
    var unreadAnnouncementCount: Int? = null
    var nextOverdueCount: Int? = null
    var somedayOverdueCount: Int? = null
    var scheduledOverdueCount: Int? = null
    var unreadFollowingCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Each index reads straight into its own local; a key sent twice keeps the later value, and
      // a key never sent leaves that counter null.
      when (reader.selectName(options)) {
        0 -> inProgressCount = intAdapter.fromJson(reader)
        1 -> inProgressOverdueCount = intAdapter.fromJson(reader)
        2 -> inboxUnreadCount = intAdapter.fromJson(reader)
        3 -> unreadAnnouncementCount = intAdapter.fromJson(reader)
        4 -> nextOverdueCount = intAdapter.fromJson(reader)
        5 -> somedayOverdueCount = intAdapter.fromJson(reader)
        6 -> scheduledOverdueCount = intAdapter.fromJson(reader)
        7 -> unreadFollowingCount = intAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader positioned on the next key; a
          // nested object or array is consumed whole, so extra fields do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CountersDto(
        inProgressCount = inProgressCount,
        inProgressOverdueCount = inProgressOverdueCount,
        inboxUnreadCount = inboxUnreadCount,
        unreadAnnouncementCount = unreadAnnouncementCount,
        nextOverdueCount = nextOverdueCount,
        somedayOverdueCount = somedayOverdueCount,
        scheduledOverdueCount = scheduledOverdueCount,
        unreadFollowingCount = unreadFollowingCount
    )
  }

  override fun toJson(writer: JsonWriter, value_: CountersDto?) {
    // A null DTO is refused rather than written as JSON null; callers that need null output must
    // wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("InProgressCount")
    intAdapter.toJson(writer, value_.inProgressCount)
    writer.name("InProgressOverdueCount")
    intAdapter.toJson(writer, value_.inProgressOverdueCount)
    writer.name("InboxUnreadCount")
    intAdapter.toJson(writer, value_.inboxUnreadCount)
    writer.name("UnreadAnnouncementCount")
    intAdapter.toJson(writer, value_.unreadAnnouncementCount)
    writer.name("NextOverdueCount")
    intAdapter.toJson(writer, value_.nextOverdueCount)
    writer.name("SomedayOverdueCount")
    intAdapter.toJson(writer, value_.somedayOverdueCount)
    writer.name("ScheduledOverdueCount")
    intAdapter.toJson(writer, value_.scheduledOverdueCount)
    writer.name("UnreadFollowingCount")
    intAdapter.toJson(writer, value_.unreadFollowingCount)
    writer.endObject()
  }
}
