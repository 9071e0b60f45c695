/*
 * Turns a script function name into a new Function instance through one when expression that
 * matches the name against each class's TYPE constant. The isMap flag matters only for the user
 * location name, where it picks between two variants. A name that matches no branch is logged as
 * an error and gives a private placeholder. That placeholder ignores its arguments, logs a warning
 * each time it runs and returns null, so scripts naming an unknown function keep running with a
 * null value instead of failing at lookup.
 */
package cynelia.com.occasio.scream.functions.interfaces

import android.util.Log
import cynelia.com.occasio.scream.functions.basicfunctions.Add
import cynelia.com.occasio.scream.functions.basicfunctions.And
import cynelia.com.occasio.scream.functions.basicfunctions.Coalesce
import cynelia.com.occasio.scream.functions.basicfunctions.Divide
import cynelia.com.occasio.scream.functions.basicfunctions.Equals
import cynelia.com.occasio.scream.functions.basicfunctions.Exponent
import cynelia.com.occasio.scream.functions.basicfunctions.GreaterThan
import cynelia.com.occasio.scream.functions.basicfunctions.GreaterThanEqualTo
import cynelia.com.occasio.scream.functions.basicfunctions.If
import cynelia.com.occasio.scream.functions.basicfunctions.LessThan
import cynelia.com.occasio.scream.functions.basicfunctions.LessThanEqualTo
import cynelia.com.occasio.scream.functions.basicfunctions.Multiply
import cynelia.com.occasio.scream.functions.basicfunctions.Not
import cynelia.com.occasio.scream.functions.basicfunctions.NotEquals
import cynelia.com.occasio.scream.functions.basicfunctions.Or
import cynelia.com.occasio.scream.functions.basicfunctions.Subtract
import cynelia.com.occasio.scream.functions.collections.CollectionMap
import cynelia.com.occasio.scream.functions.collections.Contains
import cynelia.com.occasio.scream.functions.collections.Count
import cynelia.com.occasio.scream.functions.collections.Expand
import cynelia.com.occasio.scream.functions.collections.Filter
import cynelia.com.occasio.scream.functions.collections.Find
import cynelia.com.occasio.scream.functions.collections.Flatten
import cynelia.com.occasio.scream.functions.collections.Group
import cynelia.com.occasio.scream.functions.collections.IndexOfItem
import cynelia.com.occasio.scream.functions.collections.ItemAtIndex
import cynelia.com.occasio.scream.functions.collections.Search
import cynelia.com.occasio.scream.functions.collections.Shuffle
import cynelia.com.occasio.scream.functions.collections.Slice
import cynelia.com.occasio.scream.functions.collections.Sort
import cynelia.com.occasio.scream.functions.collections.Unique
import cynelia.com.occasio.scream.functions.collections.Zip
import cynelia.com.occasio.scream.functions.compatibility.IosLocationPermission
import cynelia.com.occasio.scream.functions.date_time.CombineDateTime
import cynelia.com.occasio.scream.functions.date_time.ComponentsBetweenDates
import cynelia.com.occasio.scream.functions.date_time.CurrentTimestamp
import cynelia.com.occasio.scream.functions.date_time.DateTimeInSchedule
import cynelia.com.occasio.scream.functions.date_time.DateTimeRangeEnd
import cynelia.com.occasio.scream.functions.date_time.DateTimeRangeStart
import cynelia.com.occasio.scream.functions.date_time.DateTimeRangesInSchedule
import cynelia.com.occasio.scream.functions.date_time.DateTimeToDate
import cynelia.com.occasio.scream.functions.date_time.DateTimeToTime
import cynelia.com.occasio.scream.functions.date_time.DateTimeToTimestamp
import cynelia.com.occasio.scream.functions.date_time.DateTimesToRange
import cynelia.com.occasio.scream.functions.date_time.DaysBetweenDates
import cynelia.com.occasio.scream.functions.date_time.IncrementDate
import cynelia.com.occasio.scream.functions.date_time.IncrementDateTime
import cynelia.com.occasio.scream.functions.date_time.NextDateTimeRangeInSchedule
import cynelia.com.occasio.scream.functions.date_time.TimeIntervalBetween
import cynelia.com.occasio.scream.functions.date_time.TimeIntervalToSeconds
import cynelia.com.occasio.scream.functions.date_time.TimestampToDateTime
import cynelia.com.occasio.scream.functions.debug.Iterate
import cynelia.com.occasio.scream.functions.debug.ScreamLog
import cynelia.com.occasio.scream.functions.environment.AppBuildNumber
import cynelia.com.occasio.scream.functions.environment.AppVersionNumber
import cynelia.com.occasio.scream.functions.environment.BluetoothStatus
import cynelia.com.occasio.scream.functions.environment.BundledDataVersion
import cynelia.com.occasio.scream.functions.environment.GetInstallationToken
import cynelia.com.occasio.scream.functions.environment.LocationPermission
import cynelia.com.occasio.scream.functions.environment.Platform
import cynelia.com.occasio.scream.functions.environment.ScreenHeight
import cynelia.com.occasio.scream.functions.environment.ScreenWidth
import cynelia.com.occasio.scream.functions.formatting.FormatDate
import cynelia.com.occasio.scream.functions.formatting.FormatDateTime
import cynelia.com.occasio.scream.functions.formatting.FormatDistance
import cynelia.com.occasio.scream.functions.formatting.FormatList
import cynelia.com.occasio.scream.functions.formatting.FormatMoney
import cynelia.com.occasio.scream.functions.formatting.FormatNumber
import cynelia.com.occasio.scream.functions.formatting.FormatTime
import cynelia.com.occasio.scream.functions.formatting.FormatTimeInterval
import cynelia.com.occasio.scream.functions.general.Max
import cynelia.com.occasio.scream.functions.general.Min
import cynelia.com.occasio.scream.functions.general.Primitive
import cynelia.com.occasio.scream.functions.general.Sum
import cynelia.com.occasio.scream.functions.live_data.LiveDataDate
import cynelia.com.occasio.scream.functions.live_data.LiveDataLoading
import cynelia.com.occasio.scream.functions.location.Directions
import cynelia.com.occasio.scream.functions.location.DistanceBetween
import cynelia.com.occasio.scream.functions.location.LatestReportedLocationDate
import cynelia.com.occasio.scream.functions.location.LocationInRegion
import cynelia.com.occasio.scream.functions.location.PathDistance
import cynelia.com.occasio.scream.functions.location.PathTravelTime
import cynelia.com.occasio.scream.functions.location.UserLocation
import cynelia.com.occasio.scream.functions.map.ClusterFunction
import cynelia.com.occasio.scream.functions.map.MapIntegratedPathNetwork
import cynelia.com.occasio.scream.functions.map.MapLevelAbbreviatedName
import cynelia.com.occasio.scream.functions.map.MapLevelFloorNumber
import cynelia.com.occasio.scream.functions.map.MapLevelLayer
import cynelia.com.occasio.scream.functions.map.MapLevelName
import cynelia.com.occasio.scream.functions.mathematics.Modulo
import cynelia.com.occasio.scream.functions.money.MoneyRound
import cynelia.com.occasio.scream.functions.money.MoneySum
import cynelia.com.occasio.scream.functions.money.MoneyValue
import cynelia.com.occasio.scream.functions.notifications.GetNotification
import cynelia.com.occasio.scream.functions.payments.IsPaymentProviderConfigured
import cynelia.com.occasio.scream.functions.playback.PlaybackDuration
import cynelia.com.occasio.scream.functions.playback.PlaybackMetadataTitle
import cynelia.com.occasio.scream.functions.player.GlobalPlayerPlaylist
import cynelia.com.occasio.scream.functions.player.GlobalPlayerState
import cynelia.com.occasio.scream.functions.text.Uppercase
import cynelia.com.occasio.scream.functions.urls.TextToUrl
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

/**
 * Single lookup from a script function name (each class's TYPE) to a new instance of that
 * function. Every call creates a new instance, so state such as listeners, handlers and
 * formatters is never shared between nodes.
 */
object ScreamFunctionFactory {

    /**
     * The same tag marks the error logged at lookup and the warning logged at each call, so
     * filtering the log by it shows both for an unknown name.
     */
    private const val TAG = "ScreamFunctionFactory"

    /**
     * isMap picks the high accuracy user location. A name that is not in the table gives a
     * function that always answers null, so the node that calls it yields null.
     */
    @JvmStatic
    fun getFunction(name: String, isMap: Boolean): Function =
            when (name) {
                // Branches are tried from top to bottom with string equality against each TYPE
                // constant. If two classes shared a TYPE value, only the earlier branch could ever
                // match, so a newly added function needs a TYPE not used elsewhere in this table
                // and its own branch here, or its name falls through to the else branch.
                Add.TYPE -> Add()
                And.TYPE -> And()
                Coalesce.TYPE -> Coalesce()
                Divide.TYPE -> Divide()
                Equals.TYPE -> Equals()
                Exponent.TYPE -> Exponent()
                GreaterThan.TYPE -> GreaterThan()
                GreaterThanEqualTo.TYPE -> GreaterThanEqualTo()
                If.TYPE -> If()
                LessThan.TYPE -> LessThan()
                LessThanEqualTo.TYPE -> LessThanEqualTo()
                Multiply.TYPE -> Multiply()
                Not.TYPE -> Not()
                NotEquals.TYPE -> NotEquals()
                Or.TYPE -> Or()
                Subtract.TYPE -> Subtract()
                // Each branch builds a new object on every call, so two nodes that name the same
                // function never share an instance or anything stored in it.
                CollectionMap.TYPE -> CollectionMap()
                Contains.TYPE -> Contains()
                Count.TYPE -> Count()
                Expand.TYPE -> Expand()
                Filter.TYPE -> Filter()
                Find.TYPE -> Find()
                Flatten.TYPE -> Flatten()
                Group.TYPE -> Group()
                IndexOfItem.TYPE -> IndexOfItem()
                ItemAtIndex.TYPE -> ItemAtIndex()
                Search.TYPE -> Search()
                // A new instance each time, even for functions whose results may rest on
                // process-wide state held elsewhere.
                Shuffle.TYPE -> Shuffle()
                Slice.TYPE -> Slice()
                Sort.TYPE -> Sort()
                Unique.TYPE -> Unique()
                Zip.TYPE -> Zip()
                IosLocationPermission.TYPE -> IosLocationPermission()
                CombineDateTime.TYPE -> CombineDateTime()
                ComponentsBetweenDates.TYPE -> ComponentsBetweenDates()
                CurrentTimestamp.TYPE -> CurrentTimestamp()
                DateTimeInSchedule.TYPE -> DateTimeInSchedule()
                DateTimeRangeEnd.TYPE -> DateTimeRangeEnd()
                DateTimeRangeStart.TYPE -> DateTimeRangeStart()
                DateTimeRangesInSchedule.TYPE -> DateTimeRangesInSchedule()
                DateTimeToDate.TYPE -> DateTimeToDate()
                DateTimeToTime.TYPE -> DateTimeToTime()
                DateTimeToTimestamp.TYPE -> DateTimeToTimestamp()
                DateTimesToRange.TYPE -> DateTimesToRange()
                DaysBetweenDates.TYPE -> DaysBetweenDates()
                IncrementDate.TYPE -> IncrementDate()
                IncrementDateTime.TYPE -> IncrementDateTime()
                NextDateTimeRangeInSchedule.TYPE -> NextDateTimeRangeInSchedule()
                TimeIntervalBetween.TYPE -> TimeIntervalBetween()
                TimeIntervalToSeconds.TYPE -> TimeIntervalToSeconds()
                TimestampToDateTime.TYPE -> TimestampToDateTime()
                Iterate.TYPE -> Iterate()
                ScreamLog.TYPE -> ScreamLog()
                AppBuildNumber.TYPE -> AppBuildNumber()
                AppVersionNumber.TYPE -> AppVersionNumber()
                BluetoothStatus.TYPE -> BluetoothStatus()
                BundledDataVersion.TYPE -> BundledDataVersion()
                GetInstallationToken.TYPE -> GetInstallationToken()
                LocationPermission.TYPE -> LocationPermission()
                Platform.TYPE -> Platform()
                ScreenHeight.TYPE -> ScreenHeight()
                ScreenWidth.TYPE -> ScreenWidth()
                FormatDate.TYPE -> FormatDate()
                FormatDateTime.TYPE -> FormatDateTime()
                FormatDistance.TYPE -> FormatDistance()
                FormatList.TYPE -> FormatList()
                FormatMoney.TYPE -> FormatMoney()
                FormatNumber.TYPE -> FormatNumber()
                FormatTime.TYPE -> FormatTime()
                FormatTimeInterval.TYPE -> FormatTimeInterval()
                Max.TYPE -> Max()
                Min.TYPE -> Min()
                Primitive.TYPE -> Primitive()
                Sum.TYPE -> Sum()
                LiveDataDate.TYPE -> LiveDataDate()
                LiveDataLoading.TYPE -> LiveDataLoading()
                Directions.TYPE -> Directions()
                DistanceBetween.TYPE -> DistanceBetween()
                LatestReportedLocationDate.TYPE -> LatestReportedLocationDate()
                LocationInRegion.TYPE -> LocationInRegion()
                PathDistance.TYPE -> PathDistance()
                PathTravelTime.TYPE -> PathTravelTime()
                // This is the only branch that reads isMap: getFunction(UserLocation.TYPE, true)
                // returns a UserLocation.HighAccuracy and the same name with false returns a
                // UserLocation.Balanced, so one name yields two different classes depending on the
                // caller.
                UserLocation.TYPE -> if (isMap) UserLocation.HighAccuracy() else UserLocation.Balanced()
                ClusterFunction.TYPE -> ClusterFunction()
                MapIntegratedPathNetwork.TYPE -> MapIntegratedPathNetwork()
                MapLevelAbbreviatedName.TYPE -> MapLevelAbbreviatedName()
                MapLevelFloorNumber.TYPE -> MapLevelFloorNumber()
                MapLevelLayer.TYPE -> MapLevelLayer()
                MapLevelName.TYPE -> MapLevelName()
                Modulo.TYPE -> Modulo()
                MoneyRound.TYPE -> MoneyRound()
                MoneySum.TYPE -> MoneySum()
                MoneyValue.TYPE -> MoneyValue()
                GetNotification.TYPE -> GetNotification()
                IsPaymentProviderConfigured.TYPE -> IsPaymentProviderConfigured()
                PlaybackDuration.TYPE -> PlaybackDuration()
                PlaybackMetadataTitle.TYPE -> PlaybackMetadataTitle()
                GlobalPlayerPlaylist.TYPE -> GlobalPlayerPlaylist()
                GlobalPlayerState.TYPE -> GlobalPlayerState()
                Uppercase.TYPE -> Uppercase()
                TextToUrl.TYPE -> TextToUrl()
                else -> {
                    // An unknown name is logged at error level each time it is looked up, and no
                    // exception is thrown, so the caller still receives a usable Function.
                    Log.e(TAG, "Unknown function: $name")
                    // The name is kept only so the warning at call time can say which function was
                    // missing.
                    UnknownFunction(name)
                }
            }

    /**
     * Implements only execute; activateFunction and deactivateFunction come from the defaults in
     * Function, which hand on to FunctionLifecycle. The class is private, so callers can tell it
     * apart from a real function only by its null result and the log output.
     */
    private class UnknownFunction(private val name: String) : Function {
        /**
         * The Nothing? return type means null is the only value this can return; the arguments,
         * execution context and updatables are not touched.
         */
        override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Nothing? {
            // Logged on every execution, so a node that is evaluated again on each update writes
            // this warning each time.
            Log.w(TAG, "Call to unknown function $name yields null")
            return null
        }
    }
}
