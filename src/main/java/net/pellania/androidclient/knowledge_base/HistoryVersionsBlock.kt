package net.pellania.androidclient.knowledge_base

import java.util.Date

import kotlin.sequences.SequenceScope

import net.pellania.androidclient.knowledge_base.data.KbVersion
import net.pellania.contract.responses.Version

// Yields one KbVersion per entry; the editor name falls back to an empty string.
class HistoryVersionsBlock(
    private val versionIndices: List<Int>,
    private val versions: List<Version>,
    private val repository: KnowledgeBaseRepository
) {
    /**
     * Iterates over the indices of versionIndices but reads versions[i], so versions must hold at
     * least as many entries as versionIndices or this throws IndexOutOfBoundsException.
     */
    suspend fun SequenceScope<KbVersion>.run() {
        for (i in versionIndices.indices) {
            val id = versions[i].entityId
            val title = versions[i].title
            // dateOfChange is taken as epoch milliseconds by the Date constructor.
            val date = Date(versions[i].dateOfChange)
            val version = versions[i].version
            val lastEditorId = versions[i].lastEditorId
            // An unknown editor id yields an empty author rather than skipping the entry.
            val author: String = repository.personLocalStore.getPerson(lastEditorId)?.let {
                return@let it.name(repository.profiles.getProfile(repository.accountKey))
            } ?: ""

            val kbVersion = KbVersion(id, title, date, version, author)
            yield(kbVersion)
        }
    }
}
