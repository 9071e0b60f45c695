package cynelia.com.occasio.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** This many dp in whole pixels at the screen's density. */
val Int.dpToPx: Int
    get() = DensityUtils.dpToPx(this)

val Float.dpToPx: Int
    get() = DensityUtils.dpToPx(this)

/** This many pixels in whole dp at the screen's density. */
val Int.pxToDp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).roundToInt()

/** One of parts equal shares of this total, e.g. 300 split into 3 is 100. */
fun Int.splitInto(parts: Int): Int = this / parts
