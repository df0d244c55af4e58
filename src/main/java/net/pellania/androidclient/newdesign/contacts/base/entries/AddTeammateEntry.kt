package net.pellania.androidclient.newdesign.contacts.base.entries

/** service item for ui */
object AddTeammateEntry : AbstractContactsEntry(Type.AddTeammate)
