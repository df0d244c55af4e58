/*
 * Builds the list entry for one access right, pairing it with its localized label and its
 * selection flag for the permission list.
 */
package net.pellania.androidclient.knowledge_base.present.access

import net.pellania.androidclient.knowledge_base.domain.model.KbSelectPermissionEntry
import net.pellania.androidclient.utils.ResourceUtils.string
import net.pellania.contract.data.knowledge_base.KbAccessRight
import net.pellania.resources.R

class SelectPermissionMapper {

    fun mapToEntry(permission: KbAccessRight, selected: Boolean): KbSelectPermissionEntry {
        return KbSelectPermissionEntry(
            permission = permission,
            permissionText = mapAccessToString(permission),
            selected = selected
        )
    }

    private fun mapAccessToString(accessRight: KbAccessRight): String {
        return when(accessRight) {
            KbAccessRight.None -> string(R.string.kb_no_access)
            KbAccessRight.Read -> string(R.string.kb_reader)
            KbAccessRight.Write -> string(R.string.kb_editor)
            // Write and ReadWrite share the editor label, so two rows can read the same. The when
            // has no else, so any new KbAccessRight needs its own branch here.
            KbAccessRight.ReadWrite -> string(R.string.kb_editor)
        }
    }
}
