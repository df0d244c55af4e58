/*
 * Gives callers the file and note selection flags, cache controller, account key, forward info and
 * file card listener, plus a function that returns a form data calculator factory.
 */
package net.pellania.androidclient.newdesign.task.main

import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.newdesign.ForwardInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

interface TaskAdapter
{
    val isSelectingFiles: Boolean
    val isSelectingNote: Boolean
    val cc: CacheController
    val accountKey: AccountKey
    val forwardInfo: ForwardInfo
    val fileCardListener: FileCardListener
    fun formDataCalculatorFactory(): FormDataCalculatorFactory
}
