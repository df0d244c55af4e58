/*
 * Declares the text-field side of mentions: telling whether a character position lies inside a
 * mention, and inserting one.
 */
package net.pellania.androidclient.newdesign.user_mention

import net.pellania.androidclient.data.Person

interface MentionInputView {
    fun isPartOfMention(charPosition: Int): Boolean
    fun replaceTextWithMention(textToInsert: String, replacementStart: Int, replacementEnd: Int, personToMention: Person)
}
