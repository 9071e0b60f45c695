/*
 * Turns a colour-transformation phase stream into a light intensity stream.
 * ColorTransformationPhaseRange yields 1.0 while the phase lies inside a range and 0.0 otherwise,
 * re-checked on a timer as well as on each phase change. Fixed yields a constant intensity and
 * ignores the phase. Both are Parcelable, each writing its fields in the order its private
 * constructor reads them.
 */
package io.attractions.renvelor.model.opengl.colortransformation

import livedata.IntervalTicker
import livedata.LiveDataCombiner
import livedata.LiveDataTransformations
import livedata.PhaseLiveData
import livedata.RuntimeMapState

import android.os.Parcel
import android.os.Parcelable
import android.util.Range

import java.util.concurrent.TimeUnit

sealed class LightsMode : Parcelable {

    abstract fun apply(colorTransformationPhaseLiveData: PhaseLiveData): PhaseLiveData

    /**
     * By default the range is re-checked every 30 seconds.
     */
    data class ColorTransformationPhaseRange(
        val phaseRange: Range<Float>,
        val interval: Long = 30,
        val timeUnit: TimeUnit = TimeUnit.SECONDS,
    ) : LightsMode() {

        override fun apply(colorTransformationPhaseLiveData: PhaseLiveData): PhaseLiveData {
            // The ticker re-evaluates the range check periodically
            return LiveDataTransformations.map(
                LiveDataCombiner.combine(
                    IntervalTicker(interval, timeUnit) {},
                    colorTransformationPhaseLiveData
                )
            ) { (_, colorTransformationPhase) ->
                if (colorTransformationPhase != null && phaseRange.contains(colorTransformationPhase)) 1.0f else 0.0f
            }
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(phaseRange.lower)
            parcel.writeFloat(phaseRange.upper)
            parcel.writeLong(interval)
            // The unit is stored by ordinal, so reading it back depends on TimeUnit keeping the
            // same constant order on both sides.
            parcel.writeInt(timeUnit.ordinal)
        }

        private constructor(parcel: Parcel) : this(
            Range(
                parcel.readFloat(),
                parcel.readFloat(),
            ),
            interval = parcel.readLong(),
            timeUnit = TimeUnit.values()[parcel.readInt()],
        )

        companion object {
            @JvmField
            val CREATOR = ColorTransformationPhaseRangeCreator()
        }

        class ColorTransformationPhaseRangeCreator : Parcelable.Creator<ColorTransformationPhaseRange> {
            override fun createFromParcel(parcel: Parcel): ColorTransformationPhaseRange =
                ColorTransformationPhaseRange(parcel)

            override fun newArray(size: Int): Array<ColorTransformationPhaseRange?> =
                arrayOfNulls(size)
        }
    }

    data class Fixed(private val intensity: Float) : LightsMode() {

        override fun apply(colorTransformationPhaseLiveData: PhaseLiveData): PhaseLiveData {
            // The incoming phase is not consulted, so the result does not depend on it.
            return RuntimeMapState(intensity)
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(intensity)
        }

        private constructor(parcel: Parcel) : this(parcel.readFloat())

        companion object {
            @JvmField
            val CREATOR = FixedCreator()
        }

        class FixedCreator : Parcelable.Creator<Fixed> {
            override fun createFromParcel(parcel: Parcel): Fixed =
                Fixed(parcel)

            override fun newArray(size: Int): Array<Fixed?> =
                arrayOfNulls(size)
        }
    }
}
