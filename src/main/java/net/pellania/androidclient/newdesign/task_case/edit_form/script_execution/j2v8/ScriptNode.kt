/*
 * Describes one entry point of a form script: its id, the JS method to call, its target and source
 * field names, and whether to run it once the form loads. equals and hashCode are overridden
 * because a data class would compare the arrays by reference, and here nodes with equal array
 * contents are equal.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8

/**
 * @param executeOnLoad если true, метод нужно выполнить сразу после загрузки формы
 */
data class ScriptNode(
    val id: Int,
    val method: String,
    val targetFields: Array<String>,
    val sourceFields: Array<String>,
    val executeOnLoad: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ScriptNode

        if (id != other.id) return false
        if (method != other.method) return false
        // contentEquals compares element by element, so two separate ["a"] arrays match.
        if (!targetFields.contentEquals(other.targetFields)) return false
        if (!sourceFields.contentEquals(other.sourceFields)) return false
        return executeOnLoad == other.executeOnLoad
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + method.hashCode()
        // contentHashCode keeps the hash consistent with the content-based equals.
        result = 31 * result + targetFields.contentHashCode()
        result = 31 * result + sourceFields.contentHashCode()
        result = 31 * result + executeOnLoad.hashCode()
        return result
    }
}
