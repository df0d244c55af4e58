/*
 * A command that takes a VersionDependencies and asks its repository for the history versions of
 * its id, returned as a Try-wrapped iterator.
 */
package net.pellania.androidclient.knowledge_base.domain.menu

import net.pellania.androidclient.knowledge_base.data.KbVersion
import net.pellania.common.Try
import net.pellania.whitetea.core.Command

object GetVersions : Command<VersionDependencies, Try<Iterator<KbVersion>>> by Command.single(
    { dependencies ->
        dependencies.rep.getHistoryVersions(dependencies.id)
    }
)
