package cynelia.com.occasio.io.property

import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.update_notifications.IUpdatables

/**
 * A named value that can be read while recording what it depends on.
 */
interface AnyProperty<T> {

    val name: String

    fun getOptionalValue(updatables: IUpdatables): T?

    /**
     * The current value, read without subscribing to its dependencies.
     */
    fun getValue(): T? = getOptionalValue(ConstantUpdatables.CONSTANT)

    /**
     * The same as getValue.
     */
    fun getOptionalValueIgnoringUpdates(): T? = getValue()
}
