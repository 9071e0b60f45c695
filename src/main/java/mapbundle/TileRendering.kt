package mapbundle

object TileRendering {
    /** How a terrain's tiles change between day and night. */
    enum class DayNightMode { DAY_TO_NIGHT }
}
