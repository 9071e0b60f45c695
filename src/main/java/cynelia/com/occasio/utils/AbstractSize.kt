package cynelia.com.occasio.utils

/**
 * A width and a height; subclasses say how they read them and build copies of their own kind.
 */
abstract class AbstractSize(val width: Int, val height: Int) {

    constructor(size: Size) : this(size.width, size.height)

    abstract fun construct(width: Int, height: Int): AbstractSize
}
