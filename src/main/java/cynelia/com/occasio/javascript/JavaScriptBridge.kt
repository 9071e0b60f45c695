/*
 * Defines the contract a native bridge fulfils when a script calls into the app, and resolves a
 * bridge name to the object that serves it. A caller looks up a bridge by name through the
 * companion, hands the script's argument to execute and passes any returned value back to the
 * script. Names listed here are answered directly; every other name goes to BridgeRegistry, so
 * lookups can extend beyond this list without editing it.
 */
package cynelia.com.occasio.javascript

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.BridgeRegistry
import cynelia.com.occasio.javascript.action_bridges.APIRequestAction
import cynelia.com.occasio.javascript.action_bridges.Alert
import cynelia.com.occasio.javascript.action_bridges.AnalyticsEventBridge
import cynelia.com.occasio.javascript.action_bridges.CaptureImage
import cynelia.com.occasio.javascript.action_bridges.Clipboard
import cynelia.com.occasio.javascript.action_bridges.ConfigurationAction
import cynelia.com.occasio.javascript.action_bridges.ConsoleLog
import cynelia.com.occasio.javascript.action_bridges.ConvertTimeZone
import cynelia.com.occasio.javascript.action_bridges.Environment
import cynelia.com.occasio.javascript.action_bridges.Focus
import cynelia.com.occasio.javascript.action_bridges.HTTPRequestAction
import cynelia.com.occasio.javascript.action_bridges.Locale
import cynelia.com.occasio.javascript.action_bridges.Localized
import cynelia.com.occasio.javascript.action_bridges.LocationAction
import cynelia.com.occasio.javascript.action_bridges.MapInfo
import cynelia.com.occasio.javascript.action_bridges.MapZoom
import cynelia.com.occasio.javascript.action_bridges.MemberLookup
import cynelia.com.occasio.javascript.action_bridges.ModalPopBridge
import cynelia.com.occasio.javascript.action_bridges.NotificationBridgeAction
import cynelia.com.occasio.javascript.action_bridges.ObjectVariableSet
import cynelia.com.occasio.javascript.action_bridges.Permission
import cynelia.com.occasio.javascript.action_bridges.PrimitiveAction
import cynelia.com.occasio.javascript.action_bridges.RecordQuery
import cynelia.com.occasio.javascript.action_bridges.RecordSync
import cynelia.com.occasio.javascript.action_bridges.ReviewRequest
import cynelia.com.occasio.javascript.action_bridges.RunAction
import cynelia.com.occasio.javascript.action_bridges.ScopeVariableAction
import cynelia.com.occasio.javascript.action_bridges.Scroll
import cynelia.com.occasio.javascript.action_bridges.SetText
import cynelia.com.occasio.javascript.action_bridges.TimerAction
import cynelia.com.occasio.javascript.action_bridges.UUID
import cynelia.com.occasio.javascript.action_bridges.UpdateData
import cynelia.com.occasio.javascript.action_bridges.UserDataCollectionAction
import cynelia.com.occasio.javascript.action_bridges.WebAuthentication
import cynelia.com.occasio.javascript.action_bridges.global_player.GlobalPlayer

/**
 * Each concrete bridge implements one operation; this base class holds no state, so any state
 * lives in the subclass.
 */
abstract class JavaScriptBridge {
    /**
     * Carries no message or cause, so only the thrown type tells the caller that the bridge
     * failed.
     */
    class JavaScriptBridgeException : Exception()
    @Throws(JavaScriptBridgeException::class) abstract fun execute(input: JavaScriptValue): JavaScriptValue?

    companion object {
        /**
         * Static so Java code can call JavaScriptBridge.getBridgeFunction without going through
         * Companion.
         */
        @JvmStatic
        fun getBridgeFunction(name: String): JavaScriptBridge? {
            // Matching is on the exact name, case included. Each listed name constructs a fresh
            // bridge on every call, so no state carries between lookups, except one name that
            // returns the instance held by the application context, shared by all callers. Listed
            // names are matched first, so a bridge registered in BridgeRegistry under one of them
            // is never reached. An unknown name yields whatever the registry returns, which may be
            // null.
            return when (name) {
                "modal_pop" -> ModalPopBridge()
                "record_query" -> RecordQuery()
                "capture_image" -> CaptureImage()
                "primitive" -> PrimitiveAction()
                "clipboard" -> Clipboard()
                "member_lookup" -> MemberLookup()
                "global_player" -> GlobalPlayer()
                "localized" -> Localized()
                "locale" -> Locale()
                "scroll" -> Scroll()
                "zappar" -> BaseOccasioApplication.appContext.zapparInstance
                "update_data" -> UpdateData()
                "permission" -> Permission()
                "user_data_collection" -> UserDataCollectionAction()
                "environment" -> Environment()

                "web_authentication" -> WebAuthentication()
                "api" -> APIRequestAction()
                "log" -> ConsoleLog()
                "http" -> HTTPRequestAction()
                "uuid" -> UUID()
                "alert" -> Alert()
                "focus" -> Focus()
                "scope" -> ScopeVariableAction()
                "timer" -> TimerAction()
                "map_info" -> MapInfo()
                "map_zoom" -> MapZoom()
                "notification" -> NotificationBridgeAction()
                "analytics_event" -> AnalyticsEventBridge()
                "record_sync" -> RecordSync()
                "set_text" -> SetText()
                "object_variable_set" -> ObjectVariableSet()

                "convert_time_zone" -> ConvertTimeZone()
                "review_request" -> ReviewRequest()

                "location" -> LocationAction()

                "configuration" -> ConfigurationAction()

                "run_action" -> RunAction()
                else -> BridgeRegistry.getBridge(name)
            }
        }
    }
}
