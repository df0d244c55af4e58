package net.pellania.androidclient.helpers

object TextHelper {

    /**
     * Matches only a single trailing punctuation mark, so "a.b." yields length 3.
     */
    private const val END_LINE_MARK_REGEX = "[.!?,]$"

    /**
     * Matches the right-to-left override, left-to-right override and pop directional formatting
     * characters.
     */
    private const val FORBIDDEN_CHARACTERS = "[\u202E\u202D\u202C]"

    /**
     * @return Last two words of incoming string.
     * E.g. "First second third" will return "second third"
     */
    @JvmStatic
    fun getLastTwoWords(text: String): String = getLastNWords(text, 2)

    /**
     * @return Last word of the incoming string
     */
    @JvmStatic
    fun getLastWord(text: String): String = getLastNWords(text, 1)

    /**
     * @return Last N words of the incoming string
     */
    @JvmStatic
    private fun getLastNWords(text: String, n: Int): String {
        // Empty text or n below 1 yields an empty string instead of entering the scan.
        if (text.isEmpty() || n < 1) {
            return ""
        }

        var left = 0
        var right = text.length - 1
        var skippingSpaces = false

        // Crop leading and trailing spaces
        while (left <= right) {
            // First pass moves left past leading spaces, then switches to moving right back past
            // trailing spaces. An all-space string leaves right below left, so substring returns
            // "".
            val shouldSkip = text[if (skippingSpaces) right else left] == ' '

            if (!skippingSpaces && !shouldSkip) {
                skippingSpaces = true
                continue
            } else if (skippingSpaces && !shouldSkip) {
                break
            }

            if (skippingSpaces) {
                right--
            } else {
                left++
            }
        }

        skippingSpaces = true
        var sentencesCount = 0
        var index = right
        var start = left
        // Walks back from the last non-space character, counting a word each time a space follows
        // a non-space run; start ends just past the nth such space. E.g. "a b c" with n=2 gives "b
        // c".
        while (index >= left && sentencesCount < n) {
            // Reaching left means fewer than n word boundaries exist, so the whole trimmed text is
            // returned.
            if (index == left) {
                // For case "textlessthantwowords"
                start = left
                break
            }

            val isSpace = text[index] == ' '
            if (!skippingSpaces && isSpace) {
                skippingSpaces = true
                sentencesCount++
                start = index + 1
            } else if (skippingSpaces && !isSpace) {
                skippingSpaces = false
            }

            index--
        }

        return text.substring(start, right + 1)
    }

    /**
     * @param link String that has valid url
     * @return Length of valid url string.
     */
    @JvmStatic
    fun getFormattedUrlLinkLength(link: String): Int {
        // Cut a punctuation mark that is at the end of the url.
        return END_LINE_MARK_REGEX.toRegex().find(link)?.range?.first ?: link.length
    }

    /**
     * @param text text that should have forbidden characters removed
     * @return text without right-left and left-right unicode characters
     */
    @JvmStatic
    fun removeForbiddenCharacters(text: String): String =
            FORBIDDEN_CHARACTERS.toRegex().replace(text, "")
}
