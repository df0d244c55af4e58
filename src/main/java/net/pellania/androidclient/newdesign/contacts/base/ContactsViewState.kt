/*
 * Defines a key string and five integer codes for the contacts display modes: partners, coworkers
 * by name or by structure, and searched coworkers or partners.
 */
package net.pellania.androidclient.newdesign.contacts.base

object ContactsViewState {

    const val CONTACT_VIEW_STATE = "CONTACT_VIEW_STATE"

    const val SHOWING_PARTNERS_STATE = 0
    const val SHOWING_COWORKERS_BY_NAME_STATE = 1
    const val SHOWING_COWORKERS_BY_STRUCTURE_STATE = 2
    const val SHOWING_SEARCHED_COWORKERS_STATE = 3
    const val SHOWING_SEARCHED_PARTNERS_STATE = 4
}
