/*
 * Models task progress as a state plus a value, and each subclass decides how update advances it.
 * ProgressGroup averages its children's updates, and SpringProgress grows with the square root of
 * accumulated time. ComplexProgress wraps a group in a cold flow that ticks on Dispatchers.IO and
 * emits the value until the run ends, is cancelled or fails. The state is volatile because the
 * flow reads it on an IO thread while pause, resume and complete may be called from another.
 */
package app.model2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlin.math.sqrt

/**
 * Abstract class representing the progress of a task.
 * Provides methods to start, pause, resume, and complete the task.
 */
abstract class Progress {

    /**
     * Updates the progress of the task.
     *
     * @return The updated progress value.
     */
    abstract fun update(): Float

    /**
     * Restarts the task and leaves it paused.
     */
    open fun reset() {
        // For a ProgressGroup this also clears the children, and for timed progress it zeroes
        // elapsed.
        start()
        pause()
    }

    /**
     * Starts the task.
     */
    open fun start() {
        state = State.RUNNING
        progress = 0f
    }

    /**
     * Pauses the task, if it is running.
     */
    open fun pause() {
        if (state == State.RUNNING)
            state = State.PAUSED
    }

    /**
     * Resumes the task, if it is paused.
     */
    open fun resume() {
        if (state == State.PAUSED)
            state = State.RUNNING
    }

    /**
     * Completes the task.
     */
    open fun complete() {
        state = State.COMPLETED
        progress = 1f
    }

    open class SpringProgress(tag: String, duration: Double, target: Double) :
        DurationProgress(tag, duration, target) {

        private val stiffness = 10.0
        /**
         * This equals sqrt(duration / stiffness), so the progress below reduces to sqrt(elapsed /
         * duration). With duration 100 and target 1, 25 updates give 0.5 and the hundredth update
         * reaches 1 and completes.
         */
        private val damping = duration / sqrt(stiffness * duration)

        override fun update(): Float {
            when (state) {
                State.COMPLETED -> progress = 1f
                State.CANCELLED -> progress = 0f
                State.PAUSED -> {}
                else -> {
                    // Each update adds target to elapsed regardless of real time; any state not
                    // listed above, including UNDEFINED, advances here.
                    elapsed += target
                    progress =
                        (damping * sqrt(stiffness * elapsed) / duration).toFloat()

                    if (progress >= 1f) {
                        progress = 1f
                        state = State.COMPLETED
                    }
                }
            }
            return progress
        }
    }

    class ComplexProgress(name: String, duration: Long) : ProgressGroup(name) {

        private var duration = duration
        val flow: Flow<Float> = flow {
            // The flow is cold, so each collection restarts the run from 0.
            state = State.RUNNING
            progress = 0f

            // Never tick faster than every 200 ms
            if (this@ComplexProgress.duration <= 200) this@ComplexProgress.duration = 200L

            emit(progress)
            delay(this@ComplexProgress.duration)

            // While paused, the last value is re-emitted without an update. The loop ends once
            // progress reaches 1 or the state leaves RUNNING and PAUSED. With no children the
            // value stays 0 and it keeps ticking.
            while (progress < 1f && (state == State.RUNNING || state == State.PAUSED)) {
                if (state != State.PAUSED)
                    update()
                emit(progress)
                delay(this@ComplexProgress.duration)
            }
            if (state != State.CANCELLED)
                state = State.COMPLETED
        }.catch {
            // An exception upstream marks the task FAILED and emits -1 as the final value.
            state = State.FAILED
            progress = -1f
            emit(progress)
        }.flowOn(Dispatchers.IO)

        init {
            PercentFlow(flow)
        }

        private class PercentFlow<T>(
            private val source: Flow<T>,
        ) : Flow<String> {
            override suspend fun collect(collector: FlowCollector<String>) {
                source.collect(object : FlowCollector<T> {
                    override suspend fun emit(value: T) {
                        val progress = (value as Float)
                        val percent = String.format("%.0f%%", progress * 100)
                        collector.emit(percent)
                    }
                })
            }
        }
    }

    open class ProgressGroup(name: String) : Progress() {

        protected open val children: ArrayList<Progress> = ArrayList()

        override fun start() {
            super.start()
            // Children added before start are dropped, so add them after starting.
            children.clear()
        }

        override fun complete() {
            super.complete()
            children.clear()
        }

        fun add(progress: Progress) {
            children += progress
        }

        override fun update(): Float {

            when (state) {
                State.COMPLETED -> progress = 1f
                State.CANCELLED -> progress = 0f
                State.PAUSED -> {}
                else -> {
                    progress = 0f
                    var total = 0f
                    var count = 0
                    // Walks from the end so that removing a cancelled child does not shift the
                    // indices still to be visited.
                    for (i in children.size - 1 downTo 0) {
                        children.getOrNull(i)?.let { progress ->
                            if (progress.state == State.CANCELLED) children.remove(progress)
                            else {
                                total += progress.update()
                                count++
                            }
                        }
                    }
                    // The result is the mean of the non-cancelled children, so 0.2 and 0.6 give
                    // 0.4; with none counted it stays 0.
                    if (count != 0) this.progress = total / count
                }
            }
            return progress
        }
    }

    enum class State {
        UNDEFINED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED
    }

    @Volatile
    var state: State = State.UNDEFINED
        protected set

    /**
     * Progress value, normally between 0 and 1; -1 after a failure.
     */
    var progress: Float = 0f
        protected set

    abstract class TimedProgress(tag: String) : Progress() {

        init {
            // Timed progress counts as running from construction, without a call to start.
            state = State.RUNNING
        }

        var elapsed = 0.0

        private var ratio = 1.0

        override fun start() {
            super.start()
            elapsed = 0.0
        }
    }

    abstract class DurationProgress(
        tag: String, duration: Double, target: Double,
    ) : TimedProgress(tag) {

        protected val target = target
        var duration = duration

        init {
            // Runs after TimedProgress's init, so a non-positive target or duration replaces
            // RUNNING with CANCELLED, and update then reports 0.
            if (target <= 0 || duration <= 0)
                state = State.CANCELLED
        }
    }
}
