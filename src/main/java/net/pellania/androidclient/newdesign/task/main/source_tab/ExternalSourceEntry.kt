package net.pellania.androidclient.newdesign.task.main.source_tab

import net.pellania.androidclient.data.ExternalSource

// external source together with its selection state in the list
class ExternalSourceEntry(val externalSource: ExternalSource,
                                   var isSelected: Boolean)
