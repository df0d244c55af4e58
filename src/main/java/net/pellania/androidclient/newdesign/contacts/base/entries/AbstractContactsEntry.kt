/*
 * Base of contact-list rows: a Type tag plus a toggle that returns the entry itself unless
 * overridden.
 */
package net.pellania.androidclient.newdesign.contacts.base.entries

open class AbstractContactsEntry(val type: Type) {
    open fun toggle(): AbstractContactsEntry {
        return this
    }

    enum class Type {
        CompanyBig, Company, Department, Letter, Person, AddTeammate, Partner
    }
}
