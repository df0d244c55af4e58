/*
 * Turns KbVersion records into list rows, deciding which row is selected and what title each row
 * shows.
 */
package net.pellania.androidclient.knowledge_base.present.menu.versions

import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.knowledge_base.data.KbVersion
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

internal object KbVersionsMapper{
    fun mapToEntries(versions: List<KbVersion>, currentVersion:Int?):ArrayList<KbVersionEntry.Version>{
        val result = versions.mapIndexed { index, version ->
            if (currentVersion != null && version.version == currentVersion || currentVersion == null && index == 0) {
                // The title is the current-version string at index 0 and otherwise the entry date
                // formatted from a UTC calendar; the editor name becomes the subtitle.
                KbVersionEntry.Version(
                    version.id, version.version,
                    version.editorName, if (index == 0) ResourceUtils.string(R.string.file_current_version) else TimeHelper.printKnowledgeBaseVersionDate(TimeHelper.getCalendarUTC().apply { time = version.date }),
                    false,
                    true
                )
            } else {
                KbVersionEntry.Version(
                    version.id, version.version,
                    version.editorName, if (index == 0) ResourceUtils.string(R.string.file_current_version) else TimeHelper.printKnowledgeBaseVersionDate(TimeHelper.getCalendarUTC().apply { time = version.date }),
                    true,
                    false
                )
            }
        }
        return ArrayList(result)
    }
}
