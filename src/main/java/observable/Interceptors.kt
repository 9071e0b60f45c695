package observable

import livedata.LiveData
import livedata.MutableLiveData
import livedata.map
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Holds one pending interceptor; observers hear of each assignment, clears included. */
class InterceptorHolder<T>(initialValue: T) : MutableLiveData<T>(initialValue)

object InterceptorPropertyFactory {
    /** A property whose reads and writes go to [holder]. */
    fun <T> create(holder: InterceptorHolder<T>): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = holder.value

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            holder.value = value
        }
    }
}

object MoveInterceptorDelegateFactory {
    /** What [describe] makes of the holder's interceptor, updated whenever the holder is set. */
    fun <S, T> create(holder: InterceptorHolder<S>, describe: (S) -> T): LiveData<T> = holder.map(describe)
}
