/*
 * Bundles an optional color transformation mode override and an optional lights mode override into
 * one Parcelable value with field-based equality. Both fields are written with writeParcelable in
 * a fixed order and read back in that order by the private constructor, and a null override
 * round-trips as null.
 */
package io.attractions.renvelor.model.opengl.colortransformation

import android.os.Parcel
import android.os.Parcelable

class EffectsManagerState(
    val colorTransformationModeOverride: ColorTransformationMode?,
    val lightsModeOverride: LightsMode?,
): Parcelable {

    /**
     * The declared types' class loaders let readParcelable rebuild whichever subclass was written,
     * such as any ColorTransformationMode variant.
     */
    private constructor(parcel: Parcel): this(
        parcel.readParcelable(ColorTransformationMode::class.java.classLoader),
        parcel.readParcelable(LightsMode::class.java.classLoader),
    )

    //- Parcelable
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(colorTransformationModeOverride, flags)
        parcel.writeParcelable(lightsModeOverride, flags)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EffectsManagerState) return false

        if (colorTransformationModeOverride != other.colorTransformationModeOverride) return false
        if (lightsModeOverride != other.lightsModeOverride) return false

        return true
    }

    /**
     * A null override hashes as 0, consistent with equals treating two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = colorTransformationModeOverride?.hashCode() ?: 0
        result = 31 * result + (lightsModeOverride?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EffectsManagerState(" +
            "colorTransformationModeOverride=$colorTransformationModeOverride, " +
            "lightsModeOverride=$lightsModeOverride" +
        ")"
    }

    companion object CREATOR: Parcelable.Creator<EffectsManagerState> {

        override fun newArray(size: Int): Array<EffectsManagerState?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): EffectsManagerState =
            EffectsManagerState(parcel)
    }

}
