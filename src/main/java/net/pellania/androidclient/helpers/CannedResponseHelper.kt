/*
 * Expands "${name}" placeholders in a canned response with the values of the same-named fields of
 * the task's form, then turns the result into spans. The expansion records whether it inserted an
 * attachment field and which one. getAttach reads that record, so it must be called on the same
 * instance after getCannedResponseWithData.
 */
package net.pellania.androidclient.helpers

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import net.pellania.androidclient.common.rich_text.SpanEditor
import net.pellania.androidclient.common.rich_text.TextSpanner
import net.pellania.androidclient.data.Form
import net.pellania.androidclient.data.FormField
import net.pellania.androidclient.newdesign.ForwardInfo
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class CannedResponseHelper {
    /**
     * Reset at the start of each expansion and set when a placeholder resolves to attachment data,
     * the last such placeholder winning. attachFieldId is not reset, so it is read only while this
     * flag is true.
     */
    private var isThisResponse = false
    private var attachFieldId: Int? = null

    fun getCannedResponseWithData(
        cannedResponseWithTag: String,
        accountKey: AccountKey,
        taskId: Long,
        formDataCalculator: FormDataCalculator,
        taskCalculator: TaskCalculator,
        cc: CacheController,
        ac: AccountController
    ): SpannableStringBuilder {
        var result: String = cannedResponseWithTag
        val form: Form? = cc.getForm(taskCalculator.getFormId(taskId), false)
        isThisResponse = false
        // The text is walked one character at a time into pieces that are joined at the end. For
        // example, "Hi ${Name}!" with Name rendered as "Ann" gives "H", "i", " ", "Ann", "!" and
        // so "Hi Ann!".
        result = buildList {
            var index = 0

            while (true) {
                // Two characters must remain for the "${" opener to fit; a single last character
                // is copied by the else branch.
                if (index <= result.length - 2) {
                    if (result.subSequence(index, result.length).startsWith("\${")) {
                        index += 2
                        val startValueIndex = index
                        // With no closing brace after the opener, the rest of the text is kept
                        // as it is.
                        val endValueIndex: Int = result.indexOf("}", startValueIndex)
                        if (endValueIndex < 0) {
                            add(result.substring(startValueIndex - 2))
                            break
                        }
                        val fieldName: String = result.subSequence(startValueIndex, endValueIndex).toString()
                        // The first field with that exact name is used; with no such field, or no
                        // form, nothing is added and the placeholder vanishes from the output.
                        val field = form?.fields?.values?.firstOrNull { it.name == fieldName }

                        field?.let {
                            val data = formDataCalculator.getFieldData(it.id, null)

                            // attachment field
                            if (data?._innerType == 6) {
                                attachFieldId = it.id
                                isThisResponse = true
                            }

                            // A field with a button (a note's) is rendered from its button rather
                            // than its data; fields with no data become an empty string.
                            val fieldData: String = (if (it.button != null) {
                                getData(it)
                            } else if (data != null) {
                                FormFieldHelper.getDataString(accountKey, taskId, cc, ac, taskCalculator, it, data, true)
                            } else {
                                null
                            }) ?: ""
                            add(fieldData)
                        }
                        // Scanning resumes after the first closing brace, so "${a${b}" takes
                        // "a${b" as the field name.
                        index = endValueIndex + 1
                    } else {
                        add(result[index].toString())
                        ++index
                    }
                } else {
                    if (index <= result.length - 1)
                        add(result[index].toString())
                    break
                }
            }
        }.joinToString("")

        return TextSpanner().markupToSpans(result)
    }

    private fun getData(field: FormField): String {
        val url: String? = field.button.url

        if (url == null) {
            return field.button.name
        }

        val urlToSet = if (!url.startsWith("http://") && !url.startsWith("https://")) "https://$url" else url
        val sb = TextSpanner().markupToSpans(field.button.name)

        sb.append("\u200B")
        // The link span covers the button name and stops before the appended zero-width space. The
        // span is then written back as markup, which the caller's markupToSpans turns into a span
        // again.
        sb.setSpan(URLSpan(urlToSet), 0, sb.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val editor = SpanEditor(sb)

        return editor.spansToMarkUp()
    }

    fun getAttach(formDataCalculator: FormDataCalculator, fi: ForwardInfo, imageProvider: ImageProvider): List<MediaHelper.AttachEntry> {
        val attachments: List<MediaHelper.AttachEntry>

        attachments = if (isThisResponse) {
            // The attachment data is fetched again here, so it reflects the field's data at the
            // time of this call.
            val attachmentsArray = attachFieldId?.let { formDataCalculator.getFieldData(it, null) }?.attachments ?: emptyList()
            fi.toAttachmentEntries(attachmentsArray, imageProvider)
        } else {
            emptyList()
        }

        return attachments
    }
}
