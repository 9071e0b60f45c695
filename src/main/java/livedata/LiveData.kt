package livedata

import java.util.concurrent.TimeUnit

/** Ends an observation. */
fun interface Subscription {
    fun cancel()
}

/** Called when the observed owner ends, so that what was tied to it is released. */
fun interface Observation {
    fun onEnd()
}

/** Something observations can be tied to (a view, for example). */
interface Observable {
    fun observe(observation: Observation): Subscription
}

/** Keeps the observations tied to an owner until [end]. */
class StateHolder : Observable {
    private val observations = LinkedHashSet<Observation>()

    override fun observe(observation: Observation): Subscription {
        observations.add(observation)
        return Subscription { observations.remove(observation) }
    }

    fun end() {
        val ending = observations.toList()
        observations.clear()
        ending.forEach { it.onEnd() }
    }
}

/** A value that observers are told about when it changes. */
abstract class LiveData<T> {
    abstract val value: T

    private val listeners = LinkedHashSet<() -> Unit>()

    internal fun addListener(listener: () -> Unit): Subscription {
        listeners.add(listener)
        return Subscription { listeners.remove(listener) }
    }

    protected fun dispatch() {
        listeners.toList().forEach { it() }
    }

    /** Tells [observer] the current value now and every later one, until [owner] ends. */
    fun observe(owner: Observable, observer: (T) -> Unit): Subscription {
        val subscription = addListener { observer(value) }
        val ownerSubscription = owner.observe(Observation { subscription.cancel() })
        observer(value)
        return Subscription {
            subscription.cancel()
            ownerSubscription.cancel()
        }
    }
}

open class MutableLiveData<T>(initialValue: T) : LiveData<T>() {
    override var value: T = initialValue
        set(newValue) {
            field = newValue
            dispatch()
        }
}

private class MappedLiveData<S, T>(private val source: LiveData<S>, private val transform: (S) -> T) : LiveData<T>() {
    init {
        source.addListener { dispatch() }
    }

    override val value: T get() = transform(source.value)
}

private class PairLiveData<A, B>(private val first: LiveData<A>, private val second: LiveData<B>) : LiveData<Pair<A, B>>() {
    init {
        first.addListener { dispatch() }
        second.addListener { dispatch() }
    }

    override val value: Pair<A, B> get() = first.value to second.value
}

fun <S, T> LiveData<S>.map(transform: (S) -> T): LiveData<T> = MappedLiveData(this, transform)

fun <A, B> combine(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A, B>> = PairLiveData(first, second)

object CombinedLiveData {
    fun <A, B> combine(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A, B>> = PairLiveData(first, second)
}

object LiveDataCombiner {
    fun <A, B> combine(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A, B>> = PairLiveData(first, second)
}

object LiveDataTransformations {
    fun <S, T> map(source: LiveData<S>, transform: (S) -> T): LiveData<T> = MappedLiveData(source, transform)
}

/** A value read from [source] each time it is read; [interval] is how often the renderer re-reads it. */
open class TimedLiveData<T>(val interval: Long, val timeUnit: TimeUnit, private val source: () -> T) : LiveData<T>() {
    override val value: T get() = source()
}

/** The time in milliseconds, sampled when read; [onTick] runs on each sample. */
class IntervalTicker(interval: Long, timeUnit: TimeUnit, private val onTick: () -> Unit) : TimedLiveData<Long>(interval, timeUnit, {
    System.currentTimeMillis()
}) {
    override val value: Long get() = super.value.also { onTick() }
}

/** The colour-transformation or lights phase (0..1), null while unknown. */
typealias PhaseLiveData = LiveData<Float?>

/** A phase or intensity that does not change. */
class RuntimeMapState(private val constant: Float?) : LiveData<Float?>() {
    override val value: Float? get() = constant
}
