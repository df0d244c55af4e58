/*
 * The view contract for opening the rule editor with a rule and a due-date offset, and for showing
 * the rule's title text.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.view

import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.newdesign.arch.MvpContract

interface RecurringView : MvpContract.View {
    fun openEditRule(rule: Rule, dueDate: Int)
    fun setRuleText(text: String)

}
