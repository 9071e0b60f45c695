/*
 * Turns a map's viewport context into a stream of a single Float phase used for color
 * transformation, using one of four strategies: a constant, the computed sun altitude at the view
 * centre, the local hour with morning and evening ramps, or the viewport's light or dark mode.
 * Callers hold a mode value and call transform with the map's context stream, and each subclass
 * decides which inputs it reads. Every subclass is Parcelable. It writes its constructor fields in
 * a fixed order that its private Parcel constructor reads back in the same order, and it bases
 * equals and hashCode on those same fields.
 */
package io.attractions.renvelor.model.opengl.colortransformation

import livedata.CombinedLiveData
import livedata.MapContextLiveData
import livedata.PhaseLiveData
import livedata.RuntimeMapState
import livedata.TimedLiveData
import livedata.map
import sources.compose
import android.os.Parcel
import android.os.Parcelable
import io.attractions.renvelor.context.ViewportContext
import io.attractions.renvelor.context.ViewportContext.Companion.asProjectionContext
import io.attractions.positioning.model.coordinate.GeographicCoordinate
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Sealed, so these nested modes are the only subtypes and a when over a mode can be exhaustive.
 */
sealed class ColorTransformationMode: Parcelable {

    /**
     * Internal, so only this module asks a mode for its phase stream; some modes ignore the
     * context argument entirely.
     */
    internal abstract fun transform(mapViewContextLiveData: MapContextLiveData): PhaseLiveData

    //- Fixed
    class Fixed(
        private val phase: Float,
    ): ColorTransformationMode() {

        private constructor(parcel: Parcel): this(parcel.readFloat())

        /**
         * Ignores the viewport and wraps the configured phase in a RuntimeMapState, which is
         * allowed here as a covariant override of the PhaseLiveData return type.
         */
        override fun transform(
            mapViewContextLiveData: MapContextLiveData,
        ): RuntimeMapState = RuntimeMapState(phase)

        //- Parcelable
        override fun describeContents(): Int = 0

        /**
         * Writes only phase, and the private constructor reads exactly one float back, so the two
         * must change together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(phase)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Fixed) return false

            return phase == other.phase
        }

        override fun hashCode(): Int {
            return phase.hashCode()
        }

        override fun toString(): String {
            return "Fixed(phase=$phase)"
        }

        companion object CREATOR: Parcelable.Creator<Fixed> {

            override fun newArray(size: Int): Array<Fixed?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): Fixed =
                Fixed(parcel)
        }

    }

    //-- Solar Altitude
    class SolarAltitude(
        private val minAngle: Float,
        private val maxAngle: Float,
        private val interval: Long = 30,
        private val timeUnit: TimeUnit = TimeUnit.SECONDS,
        private val epochTimestampSecondsSource: EpochTimestampSecondsSource = EpochTimestampSecondsSource.Current,
    ): ColorTransformationMode() {

        /**
         * Reads fields in the exact order writeToParcel writes them. The time unit travels as its
         * enum ordinal, so reordering the writes or the TimeUnit constants would decode the wrong
         * unit.
         */
        private constructor(parcel: Parcel): this(
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readLong(),
            TimeUnit.values()[parcel.readInt()],
            parcel.readParcelable<Parcelable>(EpochTimestampSecondsSource::class.java.classLoader)
                as EpochTimestampSecondsSource,
        )

        override fun transform(
            mapViewContextLiveData: MapContextLiveData,
        ): PhaseLiveData {
            // Ticks at interval in timeUnit, taking timestamps from the injected source, which
            // defaults to Current.
            val timedLiveData = TimedLiveData(
                interval,
                timeUnit,
                epochTimestampSecondsSource,
            )

            return CombinedLiveData.combine(timedLiveData, mapViewContextLiveData)
                .map { values ->
                    val timestamp = values.first.toDouble()
                    // Without a projection context the let below yields null, so no phase is
                    // produced rather than one computed for a missing location.
                    val mapViewProjectionContext = values.second?.asProjectionContext()

                    mapViewProjectionContext?.let {
                        // The altitude is taken at the geographic point under the centre of the
                        // view bounds and comes back in radians, so minAngle and maxAngle are
                        // compared as radians.
                        val solarAltitude = solarAltitude(timestamp, it.mapProjection.toGeographicCoordinate(it.boundsCentre))

                        // Clamped linear map into 0..1. With minAngle -0.1 and maxAngle 0.1, an
                        // altitude of 0 gives 0.5 and anything at or above 0.1 gives 1. After the
                        // inversion, a high sun gives phase 0 and a sun well below the horizon
                        // gives phase 1.
                        val normalizedAltitude = min(
                            max((solarAltitude.toFloat() - minAngle) / (maxAngle - minAngle), 0.0F),
                            1.0F,
                        )

                        //Invert
                        1F - normalizedAltitude
                    }
                }
        }

        //- Parcelable
        override fun describeContents(): Int = 0

        /**
         * This field order is the wire format the private constructor reads. writeParcelable
         * records the source's class so that the class loader passed on reading can rebuild it.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(minAngle)
            parcel.writeFloat(maxAngle)
            parcel.writeLong(interval)
            parcel.writeInt(timeUnit.ordinal)
            parcel.writeParcelable(epochTimestampSecondsSource, flags)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SolarAltitude) return false

            if (minAngle != other.minAngle) return false
            if (maxAngle != other.maxAngle) return false
            if (interval != other.interval) return false
            if (timeUnit != other.timeUnit) return false
            if (epochTimestampSecondsSource != other.epochTimestampSecondsSource) return false

            return true
        }

        override fun hashCode(): Int {
            var result = minAngle.hashCode()
            result = 31 * result + maxAngle.hashCode()
            result = 31 * result + interval.hashCode()
            result = 31 * result + timeUnit.hashCode()
            result = 31 * result + epochTimestampSecondsSource.hashCode()
            return result
        }

        override fun toString(): String {
            return "SolarAltitude(" +
                "minAngle=$minAngle, " +
                "maxAngle=$maxAngle, " +
                "interval=$interval, " +
                "timeUnit=$timeUnit, " +
                "epochTimestampSecondsSource=$epochTimestampSecondsSource" +
            ")"
        }

        companion object {

            @JvmField
            val CREATOR = object: Parcelable.Creator<SolarAltitude> {

                override fun newArray(size: Int): Array<SolarAltitude?> {
                    return arrayOfNulls(size)
                }

                override fun createFromParcel(parcel: Parcel): SolarAltitude =
                    SolarAltitude(parcel)
            }

            /**
             * Approximates the sun's altitude in radians, within -π/2..π/2 from asin, for a Unix
             * time in seconds and a location. Declination follows a cosine over the year, and the
             * hour angle follows UTC time of day shifted by longitude. The two combine as sin(alt)
             * = sin δ sin φ + cos δ cos φ cos H.
             */
            fun solarAltitude(
                time: Double,
                location: GeographicCoordinate,
            ): Double {
                val epochSecond = time.toDouble()

                // Constants
                val axialTiltRadians = Math.toRadians(-23.44)  // Approximate axial tilt of Earth
                val epochYear = 1.70321568E9 // Reference point of the yearly cycle, in epoch seconds
                val secondsPerYear = 3.155814954E7 // Seconds in a year

                // Calculate fraction of the year
                val secondsSinceEpochYear = (epochSecond - epochYear) % secondsPerYear
                // Kotlin's % keeps the dividend's sign, so times before epochYear give a negative
                // fraction, and because cos is even and periodic the declination is unchanged. At
                // fraction 0 the declination is -23.44 degrees, its southern extreme.
                val yearFraction = secondsSinceEpochYear / secondsPerYear

                // Solar declination angle
                val solarDeclinationRadians = axialTiltRadians * cos(2 * Math.PI * yearFraction)

                // Latitude in radians
                val latitudeRadians = Math.toRadians(location.latitude.toDouble())

                // Calculate time of day fraction
                val secondsPerDay = 24 * 60 * 60 // Seconds in a day
                // Measured from UTC midnight, since epoch seconds count from a UTC origin. At
                // dayFraction 0.5 on longitude 0 the hour angle is 0 and the sun is at its daily
                // highest. East longitudes add to the hour angle, moving local noon earlier in
                // UTC. A negative fraction only shifts the angle by a whole turn.
                val secondsSinceStartOfDay = epochSecond % secondsPerDay
                val dayFraction = secondsSinceStartOfDay / secondsPerDay

                // Longitude offset in radians
                val longitudeRadians = Math.toRadians(location.longitude.toDouble())

                // Hour angle
                val hourAngleRadians = 2 * Math.PI * (dayFraction - 0.5) + longitudeRadians

                // Calculate solar altitude
                return asin(
                    sin(solarDeclinationRadians) * sin(latitudeRadians) +
                    cos(solarDeclinationRadians) * cos(latitudeRadians) * cos(hourAngleRadians)
                )
            }

        }

    }

    //-- Time of the Day
    class TimeOfDay(
        private val morning: Float,
        private val evening: Float,
        private val duration: Float,
        private val interval: Long,
        private val timeUnit: TimeUnit,
        private val hourOfTheDaySource: HourOfTheDaySource,
    ): ColorTransformationMode() {

        /**
         * Derives the hour from the system calendar in the given time zone and refreshes every 30
         * seconds by default.
         */
        constructor(
            morning: Float,
            evening: Float,
            duration: Float,
            timeZone: TimeZone,
            interval: Long = 30,
            timeUnit: TimeUnit = TimeUnit.SECONDS,
        ): this(
            morning,
            evening,
            duration,
            interval,
            timeUnit,
            HourOfTheDaySource.System(CalendarSource.System(timeZone)),
        )

        /**
         * Mirrors writeToParcel: three floats, the interval, the TimeUnit ordinal, then the hour
         * source.
         */
        private constructor(parcel: Parcel): this(
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readLong(),
            TimeUnit.values()[parcel.readInt()],
            parcel.readParcelable<Parcelable>(HourOfTheDaySource::class.java.classLoader)
                as HourOfTheDaySource,
        )

        /**
         * Ignores the viewport. On each tick the hour source is composed with effectAt, so the
         * phase depends only on the local hour and the configured morning, evening and duration.
         */
        override fun transform(
            mapViewContextLiveData: MapContextLiveData,
        ): PhaseLiveData =
            TimedLiveData(
                interval,
                timeUnit,
                hourOfTheDaySource.compose { hourOfTheDay ->
                    effectAt(
                        morning,
                        evening,
                        duration,
                        hourOfTheDay,
                    )
                },
            )

        companion object {

            @JvmField
            val CREATOR = object: Parcelable.Creator<TimeOfDay> {

                override fun newArray(size: Int): Array<TimeOfDay?> {
                    return arrayOfNulls(size)
                }

                override fun createFromParcel(parcel: Parcel): TimeOfDay =
                    TimeOfDay(parcel)
            }

            // Ramp for one transition centred on center: 0 at or before the window (center ±
            // duration/2, lower end excluded), a linear share of effectMultiplier inside it, and
            // the full multiplier after it. With center 6, duration 2 and MORNING, hour 5.5 gives
            // (5.5 - 5) / 2 * -1 = -0.25 and hour 8 gives -1. A zero duration leaves the window
            // empty, so the value jumps from 0 to the multiplier at center with no division.
            private fun phaseContribution(
                center: Float,
                duration: Float,
                phase: Phase,
                hourOfTheDay: Float,
            ): Float {
                val morningMinusDaDurationOverTwo = center - abs(duration) / 2
                val morningPlusDaDurationOverTwo = center + abs(duration) / 2
                return when {
                    hourOfTheDay > morningMinusDaDurationOverTwo && hourOfTheDay <= morningPlusDaDurationOverTwo ->
                        (hourOfTheDay - morningMinusDaDurationOverTwo) / duration * phase.effectMultiplier

                    hourOfTheDay <= morningMinusDaDurationOverTwo -> 0.0F

                    else -> phase.effectMultiplier
                }
            }

            // Sums four ramps: the previous day's evening, today's morning and evening, and the
            // next day's morning, so hours after midnight still count the previous evening. With
            // morning 6, evening 18 and duration 2: hour 2 gives 1+0+0+0 = 1, hour 12 gives
            // 1-1+0+0 = 0, hour 18 gives 1-1+0.5+0 = 0.5, and hour 20 gives 1-1+1+0 = 1. So for
            // hours in 0..24, night is 1 and midday is 0.
            fun effectAt(morning: Float, evening: Float, duration: Float, hourOfTheDay: Float): Float {
                return (0.0F + phaseContribution(evening - 24, duration, Phase.EVENING, hourOfTheDay) +
                    phaseContribution(morning, duration, Phase.MORNING, hourOfTheDay) +
                    phaseContribution(evening, duration, Phase.EVENING, hourOfTheDay) +
                    phaseContribution(morning + 24, duration, Phase.MORNING, hourOfTheDay))
            }

            // A morning ramp subtracts 1 and an evening ramp adds 1, so their effects cancel
            // across a full day.
            enum class Phase(val effectMultiplier: Float) {

                MORNING(-1.0F),
                EVENING(1.0F);

            }

        }

        //- Parcelable
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(morning)
            parcel.writeFloat(evening)
            parcel.writeFloat(duration)
            parcel.writeLong(interval)
            parcel.writeInt(timeUnit.ordinal)
            parcel.writeParcelable(hourOfTheDaySource, flags)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TimeOfDay) return false

            if (morning != other.morning) return false
            if (evening != other.evening) return false
            if (duration != other.duration) return false
            if (interval != other.interval) return false
            if (timeUnit != other.timeUnit) return false
            if (hourOfTheDaySource != other.hourOfTheDaySource) return false

            return true
        }

        override fun hashCode(): Int {
            var result = morning.hashCode()
            result = 31 * result + evening.hashCode()
            result = 31 * result + duration.hashCode()
            result = 31 * result + interval.hashCode()
            result = 31 * result + timeUnit.hashCode()
            result = 31 * result + hourOfTheDaySource.hashCode()
            return result
        }

        override fun toString(): String {
            return "TimeOfDay(" +
                "morning=$morning, " +
                "evening=$evening, " +
                "duration=$duration, " +
                "interval=$interval, " +
                "timeUnit=$timeUnit, " +
                "hourOfTheDaySource=$hourOfTheDaySource" +
            ")"
        }

    }

    //-- User Interface Style
    class UserInterfaceStyle(
        private val unspecified: Float,
        private val light: Float,
        private val dark: Float,
    ): ColorTransformationMode() {

        private constructor(parcel: Parcel): this(
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
        )

        override fun transform(
            mapViewContextLiveData: MapContextLiveData,
        ): PhaseLiveData {
            // A null context and Unspecified both fall back to unspecified, so each emitted value
            // is one of the three configured floats.
            return mapViewContextLiveData.map { viewport ->
                when (viewport?.lightDarkMode) {
                    ViewportContext.LightDarkMode.Light -> light
                    ViewportContext.LightDarkMode.Dark -> dark
                    ViewportContext.LightDarkMode.Unspecified, null -> unspecified
                }
            }
        }

        //- Parcelable
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(unspecified)
            parcel.writeFloat(light)
            parcel.writeFloat(dark)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UserInterfaceStyle) return false

            if (unspecified != other.unspecified) return false
            if (light != other.light) return false
            if (dark != other.dark) return false

            return true
        }

        override fun hashCode(): Int {
            var result = unspecified.hashCode()
            result = 31 * result + light.hashCode()
            result = 31 * result + dark.hashCode()
            return result
        }

        override fun toString(): String {
            return "UserInterfaceStyle(unspecified=$unspecified, light=$light, dark=$dark)"
        }

        companion object CREATOR: Parcelable.Creator<UserInterfaceStyle> {

            override fun newArray(size: Int): Array<UserInterfaceStyle?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): UserInterfaceStyle =
                UserInterfaceStyle(parcel)
        }

    }


}
