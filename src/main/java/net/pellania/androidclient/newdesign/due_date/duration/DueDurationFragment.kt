/*
 * Edits a duration with an hours picker and a minutes picker and keeps it in step with a presenter
 * shared through the parent fragment. onCreateView builds the pickers and subscribes to their
 * changes, each sending total minutes to the presenter. onViewCreated then registers this view so
 * the presenter can push values back through dueDateValueChanged.
 */
package net.pellania.androidclient.newdesign.due_date.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import io.reactivex.disposables.CompositeDisposable
import net.pellania.androidclient.databinding.FragmentNdDueDateDurationBinding
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.due_date.DueDateResult
import net.pellania.androidclient.newdesign.due_date.DueDateValuePresenter
import net.pellania.androidclient.newdesign.due_date.DueDateValueView
import net.pellania.androidclient.utils.debounceSubscribe

class DueDurationFragment: Fragment(), DueDateValueView {

    //Binding
    private lateinit var binding: FragmentNdDueDateDurationBinding

    //Presenters
    private val valuePresenter: DueDateValuePresenter by viewModels(
            ownerProducer = { requireParentFragment() })

    //Rx
    private val compositeDisposable = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView, so the binding already exists when the presenter calls
        // dueDateValueChanged.
        valuePresenter.onViewReady(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // clear() keeps the container usable for a recreated view; it is disposed for good only in
        // onDestroy.
        compositeDisposable.clear()
        valuePresenter.onViewCleared(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        compositeDisposable.dispose()
    }

    //Initializing
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNdDueDateDurationBinding.inflate(inflater, container, false)

        //Formatter
        binding.numberOfMinutesPicker.also { minutePicker ->
            TimeHelper.setupFormatterForDueDateDurationPicker(minutePicker, binding.numberOfHoursPicker)
        }

        //Subscription
        val hoursPickerObservable = TimeHelper.getNumberPickerObservableForView(binding.numberOfHoursPicker)
        val minutesPickerObservable = TimeHelper.getNumberPickerObservableForView(binding.numberOfMinutesPicker)

        compositeDisposable.addAll(
                hoursPickerObservable.debounceSubscribe {
                    // Hours come from the event and minutes from the other picker's current value,
                    // so 2 hours with 15 minutes gives 2 * 60 + 15 = 135.
                    valuePresenter.onNewDuration(it * 60 + binding.numberOfMinutesPicker.value)
                },
                minutesPickerObservable.debounceSubscribe {
                    // Here the event gives minutes and the hours picker is read at that moment.
                    valuePresenter.onNewDuration(binding.numberOfHoursPicker.value * 60 + it)
                }
        )

        return binding.root
    }

    //Mvp
    override fun dueDateValueChanged(newDueDateResult: DueDateResult) {
        val duration = newDueDateResult.duration
        // Splits total minutes back, so 135 gives 2 hours and 15 minutes.
        binding.numberOfHoursPicker.value = duration / 60
        binding.numberOfMinutesPicker.value = duration % 60
    }

    /**
     * Deletion leaves the pickers as they are.
     */
    override fun dueDateValueDeleted() {}
}
