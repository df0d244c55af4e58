/*
 * Keeps the recurring rule and a due-date offset in days for the task being created, and writes
 * both into the NewTaskInteractor. The constructor picks a starting rule and pushes it through
 * updateRule. onViewReady pushes it again so the attached view gets the rule text. A button click
 * hands the current rule and offset to the view's editor. The editor's answer comes back as a
 * "TASK_RECURRING_RULE_CHANGED" broadcast, which replaces both values and pushes them again.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.presenter

import android.content.Intent
import java.util.Calendar
import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.new_modal_task.domain.NewTaskInteractor
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.RecurringView
import net.pellania.androidclient.newdesign.recurring_tasks.RecurringTaskEntryMapper
import net.pellania.androidclient.newdesign.recurring_tasks.RecurringTaskModalFragment
import net.pellania.common.core.account.AccountKey

/**
 * Presenter that controls the recurring rule of the new task.
 *
 */
class RecurringPresenter(
    accountKey: AccountKey,
    private val newTaskInteractor: NewTaskInteractor,
    broadcaster: Broadcaster,
) : PresenterWithReceiver<RecurringView>(accountKey, broadcaster) {

    /**
     * Offset in days taken from the existing recurring data, or 0 when the interactor has none.
     */
    private var dueDateDays = newTaskInteractor.recurringTaskData?.relativeDueDate ?: 0
    private var rule: Rule

    init {
        val instance = Calendar.getInstance()
        // The stored rule is reused only when its time is set. Otherwise a new Rule is built from
        // the current clock and flagged as time set; at 14:05 that is Rule(14, 5).
        rule = if(newTaskInteractor.recurringTaskData != null &&
            newTaskInteractor.recurringTaskData!!.rule._isTimeSet
        ) {
            newTaskInteractor.recurringTaskData!!.rule
        } else {
            Rule(
                instance[Calendar.HOUR_OF_DAY],
                instance[Calendar.MINUTE])
            .apply { _isTimeSet = true }
        }

        // Runs before any view is attached, so here only the interactor is written; the view call
        // is a safe call and is skipped while mView is null.
        updateRule(rule, dueDateDays)
    }

    override fun onViewReady(view: RecurringView) {
        super.onViewReady(view)
        // Repeats the push so the freshly attached view receives the rule title.
        updateRule(rule, dueDateDays)
    }

    fun onRecurringButtonClicked() {
        mView?.openEditRule(rule, dueDateDays)
    }

    override fun getIntentFilterActions() = arrayOf("TASK_RECURRING_RULE_CHANGED")

    override fun onIntentReceive(intent: Intent) {
        // A broadcast without a rule returns early, so both the rule and the offset stay as they
        // were.
        val rule = RecurringTaskModalFragment.getRule(intent) ?: return
        this.rule = rule
        dueDateDays = RecurringTaskModalFragment.getDueDate(intent)
        updateRule(this.rule, dueDateDays)
    }

    fun updateRule(rule: Rule, dueDateDays: Int) {
        // With no recurring data the fields still change in the callers, but nothing reaches the
        // interactor or the view.
        if(newTaskInteractor.recurringTaskData == null) return

        newTaskInteractor.setRule(rule)
        newTaskInteractor.setRelativeDueDate(dueDateDays)
        mView?.setRuleText(RecurringTaskEntryMapper.generateTitle(rule))
    }
}
