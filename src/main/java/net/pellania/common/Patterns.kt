/*
 * Checks names by searching for any character outside an allowed class of listed Unicode ranges,
 * word characters, whitespace and . , - @ ( ) [ ]; a name with none, including an empty one,
 * passes.
 */
package net.pellania.common

import java.util.regex.Pattern

object Patterns {

    private const val specialSymbolsOrgNameRegex = "[^\u0430-\u044f\u0410-\u042f\u0451\u0401\\w\\s.,\\-@()\\[\\]]"

    private val specialSymbolsOrgNamePattern =
        Pattern.compile(specialSymbolsOrgNameRegex)


    /**
     * Проверяет имя организации на использование спец. символов
     */
    fun checkIsSpecialSymbolsOrgNameValid(name: String): Boolean =
        !specialSymbolsOrgNamePattern.asPredicate().test(name)

    /**
     * Получить все недопустимые символы в @param[name]
     */
    fun getInvalidCharacters(name: String): List<String> {
        val matcher = specialSymbolsOrgNamePattern.matcher(name)
        // A linked set keeps first-seen order and drops repeats: "a#b#$" yields ["#", "$"].
        val invalidList = linkedSetOf<String>()

        while (matcher.find()) {
            invalidList.add(matcher.group())
        }

        return invalidList.toList()
    }

}
