/*
 * Lists entry for the show-all button; it adds nothing of its own and forwards its arguments to
 * ListsEntry.
 */
package net.pellania.androidclient.newdesign.lists.entries

import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.service.CacheController

class ShowAllButtonEntry(cc: CacheController, tlcFactory: TaskListCalculatorFactory) :
    ListsEntry(cc, tlcFactory)
