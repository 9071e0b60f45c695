package cynelia.com.occasio.utils

/**
 * A width and a height in pixels.
 */
class Size(width: Int, height: Int) : AbstractSize(width, height) {

    override fun construct(width: Int, height: Int): Size = Size(width, height)
}
