/*
 * Alphabet section header row; its letter alone identifies it in diffs.
 */
package net.pellania.androidclient.newdesign.contacts.base.entries

data class ContactsLetterEntry(internal val letter: String) : AbstractContactsEntry(Type.Letter)
