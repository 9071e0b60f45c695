package cynelia.com.occasio.javascript.action_bridges

import android.Manifest
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.permissions.PermissionType

/**
 * A permission by its script name (`camera`, `foreground_location`, `bluetooth`, `notifications`,
 * `alarm_scheduling`): {action: "check", permission} tells whether it is granted,
 * {action: "can_request", permission} whether it may still be asked for, and
 * {action: "request", permission} asks the user when it is not granted and may be asked for;
 * MainActivity hears the answer by the request code. Request returns null.
 */
class Permission : JavaScriptBridge() {

    @Throws(JavaScriptBridgeException::class)
    override fun execute(input: JavaScriptValue): JavaScriptValue? {
        val name = JavaScriptUtils.getString(input, "permission") ?: throw JavaScriptBridgeException()
        val type = PermissionType.fromOccasioString(name)
        val context = BaseOccasioApplication.context
        return when (JavaScriptUtils.getString(input, "action")) {
            "check" -> JavaScriptValueFactory.create(type.isGranted(context))
            "can_request" -> JavaScriptValueFactory.create(type.canRequest())
            "request" -> {
                if (!type.isGranted(context) && type.canRequest()) {
                    JavaScriptEnvironment.getInstance().useParent { parent ->
                        parent.mainActivity?.let { type.requestPermission(it, requestCode(type)) }
                    }
                }
                null
            }
            else -> throw JavaScriptBridgeException()
        }
    }

    companion object {
        const val TYPE = "permission"

        private const val CAMERA_REQUEST = 200
        private const val BLUETOOTH_REQUEST = 300
        private const val QR_CAMERA_REQUEST = 400
        private const val LOCATION_REQUEST = 501
        private const val BACKGROUND_LOCATION_REQUEST = 502
        private const val NOTIFICATION_REQUEST = 600
        private const val ALARM_SCHEDULING_REQUEST = 700

        private fun requestCode(type: PermissionType): Int = when (type) {
            PermissionType.CameraPermission -> CAMERA_REQUEST
            PermissionType.BluetoothPermission -> BLUETOOTH_REQUEST
            PermissionType.LocationPermission -> LOCATION_REQUEST
            PermissionType.NotificationPermission -> NOTIFICATION_REQUEST
            else -> ALARM_SCHEDULING_REQUEST
        }

        /**
         * The permission's preference name and its Android permission for a request code that
         * asks for a runtime permission; null for any other code.
         */
        @JvmStatic
        fun requestCodeToSharedPrefString(requestCode: Int): Pair<String, String>? = when (requestCode) {
            CAMERA_REQUEST, QR_CAMERA_REQUEST -> PermissionType.CameraPermission.sharedPrefName to Manifest.permission.CAMERA
            BLUETOOTH_REQUEST -> PermissionType.BluetoothPermission.sharedPrefName to Manifest.permission.BLUETOOTH_SCAN
            LOCATION_REQUEST -> PermissionType.LocationPermission.sharedPrefName to Manifest.permission.ACCESS_COARSE_LOCATION
            BACKGROUND_LOCATION_REQUEST -> PermissionType.LocationPermission.sharedPrefName to Manifest.permission.ACCESS_BACKGROUND_LOCATION
            NOTIFICATION_REQUEST -> PermissionType.NotificationPermission.sharedPrefName to Manifest.permission.POST_NOTIFICATIONS
            else -> null
        }
    }
}
