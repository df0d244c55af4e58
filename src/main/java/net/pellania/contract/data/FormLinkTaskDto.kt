package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.form.FormFieldDataDto

/**
 * Properties:
 * @property fieldValues данные формы
 * @property taskId ид задачи
 * @property text текст
 */
@JsonClass(generateAdapter = true)
class FormLinkTaskDto(
    @Json(name = "FieldValues") val fieldValues: List<FormFieldDataDto>,
    @Json(name = "TaskId") val taskId: Long,
    @Json(name = "Text") val text: String?
)
