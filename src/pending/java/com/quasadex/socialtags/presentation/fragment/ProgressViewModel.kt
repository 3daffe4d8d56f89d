/*
 * Base view model that drives an empty, loading or filled state, a rotating loading label and a
 * percent text fed by mainTracker. While loading, a timer posts a label change every second.
 * showEmpty and showFilled stop it and reset the tracking objects. onCreateView registers a data
 * listener whose updates call onDataLoaded, which by default asks the subclass to loadContent.
 * onDestroyView cancels timers and unregisters the listener.
 */
package com.quasadex.socialtags.presentation.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.AppContext
import app.Threads
import callback.Callback
import com.fenlavo.common.view.viewmodel.LifecycleViewModel
import com.quasadex.socialtags.R
import core.Core
import di.ServiceLocator
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import model.Progress
import source.DataSource
import java.util.Random
import java.util.Timer
import java.util.TimerTask

abstract class ProgressViewModel : LifecycleViewModel() {

    enum class State {
        EMPTY,
        LOADING,
        FILLED
    }

    private var timer: Timer? = null
    private var task: TimerTask? = null

    /**
     * Cancels any earlier timer first, so only one rotation runs. The task fires immediately and
     * then every 1000 ms on a non-daemon timer thread, handing the runnable to Threads.post.
     */
    private fun schedule(runnable: Runnable) {
        cancelTimers()
        val task = object : TimerTask() {
            override fun run() {
                Threads.post(runnable)
            }
        }
        this.task = task

        timer = Timer(false).apply {
            scheduleAtFixedRate(task, 0, 1000)
        }
    }

    private fun cancelTimers() {
        // Cancellation failures are printed and swallowed, so teardown always continues.
        try {
            task?.cancel()
            timer?.cancel()
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * The pair holds a drawable id and a string id, as in GeneratorViewModel's intro.
     */
    protected val progressValues = MutableLiveData<Pair<Int, Int>>()
    val progress: LiveData<Pair<Int, Int>>
            get() = progressValues
    private val labelsValue = MutableLiveData<String>()
    val labels: LiveData<String>
        get() = labelsValue

    protected val percentValue = MutableLiveData<String>()
    val percentText: LiveData<String>
        get() = percentValue

    /**
     * Both final states stop label rotation and reset the throttle and tracker before switching,
     * so the progress from one load does not carry into the next.
     */
    fun showEmpty() {
        cancelTimers()
        viewsThrottle.clear()
        mainTracker.reset()

        stateValue.o(State.EMPTY)
    }

    fun showFilled() {
        cancelTimers()
        viewsThrottle.clear()
        mainTracker.reset()

        stateValue.o(State.FILLED)
    }

    /**
     * The label rotation timer is left running here.
     */
    fun showLoading() {
        labelsValue.o(AppContext.getInstance().getContext().getString(R.string.loading))
        stateValue.o(State.LOADING)
    }

    private val stateValue = MutableLiveData<State>()
    val state: LiveData<State>
        get() = stateValue

    /**
     * A null or empty collection gives EMPTY; a list of three items gives FILLED.
     */
    open fun updateState(collection: Collection<*>?) {
        if (collection != null && !collection.isEmpty()) {
            showFilled()
        } else {
            showEmpty()
        }
    }

    /**
     * labels must not be empty, because nextInt(0) throws. Each tick picks independently, so the
     * same label can repeat.
     */
    fun startLabelRotation(labels: List<String>) {
        schedule {
            labelsValue.o(labels[Random().nextInt(labels.size)])
        }
    }

    protected open fun onDataLoaded() {
        loadContent()
    }

    protected abstract fun loadContent()

    open fun clearText() {
        labelsValue.m(null)
        stateValue.m(null)
    }

    protected val mainTracker = Progress.Tracker("Main", 500)
    protected val viewsThrottle = Progress.Throttle("Views", 1000.0, 500.0)

    /**
     * Order: the loading state first, then the subclass load, then tracker and throttle start and
     * are linked.
     */
    open fun showProgress() {
        showLoading()
        loadContent()

        mainTracker.start()
        viewsThrottle.begin()
        mainTracker.attach(viewsThrottle)

        // Every call launches another collector in viewModelScope. Each emitted fraction is shown
        // rounded, so 0.376 becomes "38%".
        viewModelScope.launch {
            mainTracker.getProgressFlow().collectLatest {
                val percentText = String.format("%.0f%%", it * 100)
                percentValue.o(percentText)
            }
        }
    }

    /**
     * Every successful data update reruns onDataLoaded, and with it the subclass's loadContent.
     */
    private val dataListener = object : Callback<DataSource.Update> {
        override fun onSuccess(data: DataSource.Update) {
            onDataLoaded()
        }
    }

    override fun onCreateView() {
        ServiceLocator.getCore(Core::class.java)
            .getDataNotifier().register(dataListener)
    }

    override fun onDestroyView() {
        cancelTimers()
        ServiceLocator.getCore(Core::class.java)
            .getDataNotifier().unregister(dataListener)
    }
}
