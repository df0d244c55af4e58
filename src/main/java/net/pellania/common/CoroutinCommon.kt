/*
 * Main-thread scope whose SupervisorJob keeps one child's failure from cancelling the others.
 */
package net.pellania.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun createMainCoroutineScope(): CoroutineScope =
    CoroutineScope(Dispatchers.Main + SupervisorJob())
