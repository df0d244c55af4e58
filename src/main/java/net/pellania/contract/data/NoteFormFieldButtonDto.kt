package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Structure for form field buttons
 */
@JsonClass(generateAdapter = true)
class NoteFormFieldButtonDto(
    /** Button name */
    @Json(name = "Name")
    val name: String?,
    /** Button action code */
    @Json(name = "Action")
    val action: Int?,
    /** Custom URL */
    @Json(name = "CustomUrl")
    val customUrl: String?,
    /** Sub form ID */
    @Json(name = "SubFormId")
    val subFormId: Int?,
    /** Print Form ID */
    @Json(name = "PrintFormId")
    val printFormId: Int?,
    /** Bot ID */
    @Json(name = "BotId")
    val botId: Int?
) {

  /**
   * Action codes stored in NoteFormFieldButtonDto.action; CustomUrl is 0, so code 0 selects the
   * custom URL button action.
   */
  enum class NoteFieldButtonAction(val id: Int) {
    CustomUrl(0),
    SubForm(1),
    PrintTask(2),
    PrintFormPdf(3),
    PrintFormXlsx(4),
    TriggerBot(5),
  }
}
