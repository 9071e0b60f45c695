/*
 * Maps each app-level permission that scripts can name to the Android runtime permissions behind
 * it, and to how its state is checked and requested on the running API level. Each constant
 * overrides isGranted, canRequest and requestPermission; the ones that consult stored preferences
 * go through getPrefName and isPermissionRequestable with the constant's preference name. Values
 * cross into scripts as their first string and parse back through fromOccasioString, and they
 * cross Parcels as their ordinal, read back through CREATOR.
 */
package cynelia.com.occasio.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.types.TypeHashes;

import scheduling.AlarmScheduling;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

public enum PermissionType implements Type.Enum<PermissionType> {
    /**
     * Two script strings map here; the first, background_location, is what getPrimitiveWrapper and
     * createJavaScriptValue emit, while fromOccasioString accepts either one.
     */
    LocationPermission("Location", "background_location", "foreground_location") {
        @Override
        public boolean isGranted(Context context) {
            // Only coarse location is checked, even though fine is also requested.
            return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public boolean canRequest() {
            return PermissionType.isPermissionRequestable(PermissionType.getPrefName(PermissionType.LocationPermission));
        }

        @Override
        public void requestPermission(Activity activity, int requestCode) {
            List<String> permissions = getAndroidPermissions();
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode);
        }

        private List<String> getAndroidPermissions() {
            // Background location is asked for together with coarse and fine only on API 29
            // exactly; every other level asks for coarse and fine alone.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                return Arrays.asList("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION");
            }
            return Arrays.asList("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        }
    },
    BluetoothPermission("Bluetooth", "bluetooth") {
        @Override
        public boolean isGranted(Context context) {
            // Below Android 12 (S) this reports granted without checking; from S on, both scan and
            // connect must be granted.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || (ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED);
        }

        @Override
        public boolean canRequest() {
            return PermissionType.isPermissionRequestable(PermissionType.getPrefName(PermissionType.BluetoothPermission));
        }

        @Override
        public void requestPermission(Activity activity, int requestCode) {
            List<String> permissions = getAndroidPermissions();
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode);
        }

        private List<String> getAndroidPermissions() {
            // Matches isGranted: below S there is nothing to request, so the list is empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                return Collections.emptyList();
            }
            return Arrays.asList("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        }
    },
    CameraPermission("Camera", "camera") {
        @Override
        public boolean isGranted(Context context) {
            return ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public void requestPermission(Activity activity, int requestCode) {
            List<String> permissions = getAndroidPermissions();
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode);
        }

        @Override
        public boolean canRequest() {
            // Camera skips the stored-preference check and always reports that it may be
            // requested.
            return true;
        }

        private List<String> getAndroidPermissions() {
            return Collections.singletonList("android.permission.CAMERA");
        }
    },
    NotificationPermission("Notifications", "notifications") {
        @Override
        public boolean isGranted(Context context) {
            // The notification permission exists only from API 33 (TIRAMISU); earlier levels count
            // as granted and request nothing.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public boolean canRequest() {
            return PermissionType.isPermissionRequestable(PermissionType.getPrefName(PermissionType.NotificationPermission));
        }

        @Override
        public void requestPermission(Activity activity, int requestCode) {
            List<String> permissions = getAndroidPermissions();
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), requestCode);
        }

        private List<String> getAndroidPermissions() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return Collections.emptyList();
            }
            return Collections.singletonList("android.permission.POST_NOTIFICATIONS");
        }
    },
    AlarmSchedulingPermission("AlarmScheduling", "alarm_scheduling") {
        @Override
        public boolean isGranted(Context context) {
            // Grant state comes from AlarmScheduling rather than from a runtime permission check.
            return AlarmScheduling.getInstance().canScheduleExactAlarms();
        }

        @Override
        public boolean canRequest() {
            return true;
        }

        @Override
        public void requestPermission(Activity activity, int requestCode) {
            // Exact alarms are not granted through a runtime dialog, so this opens the system
            // settings screen for this package, and the outcome comes back through
            // onActivityResult with requestCode.
            Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        }
    },
    /**
     * Fallback for any unrecognised script string: always granted, never requestable, and
     * requesting it does nothing.
     */
    NotApplicable("", "") {
        @Override
        public boolean isGranted(Context context) {
            return true;
        }

        @Override
        public boolean canRequest() {
            return false;
        }

        @Override
        public void requestPermission(Activity activity, int requestCode) {
        }
    };
    
    /**
     * Script names for the constant; index 0 is the one written out.
     */
    private final String[] occasioString;
    /**
     * Used to build the SharedPreferences keys that isRequestable reads.
     */
    private final String sharedPrefName;
    public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
        @Override
        public PermissionType createFromParcel(Parcel source) {
            // Reads the ordinal written by writeToParcel, so reordering constants changes what
            // already-parceled values decode to; an ordinal outside the range throws
            // ArrayIndexOutOfBoundsException.
            return PermissionType.values()[source.readInt()];
        }

        @Override
        public PermissionType[] newArray(int size) {
            return new PermissionType[size];
        }

        @Override
        public PermissionType with(JavaScriptValue value) {
            return PermissionType.fromOccasioString(value.asString());
        }

        @Override
        @SneakyThrows
        public PermissionType withPrimitive(PrimitiveWrapper wrapper) {
            // Only string wrappers are accepted; anything else throws IncorrectPrimitiveType,
            // which @SneakyThrows lets escape without a throws clause.
            if (wrapper instanceof PrimitiveWrapper.String) {
                return PermissionType.fromOccasioString(((PrimitiveWrapper.String) wrapper).getValue());
            }
            throw new IncorrectPrimitiveType();
        }
    };

    public abstract boolean canRequest();

    public abstract void requestPermission(Activity activity, int requestCode);

    public abstract boolean isGranted(Context context);

    PermissionType(String sharedPrefName, String... occasioString) {
        this.sharedPrefName = sharedPrefName;
        this.occasioString = occasioString;
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(this.occasioString[0]);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return JavaScriptValueFactory.create(this.occasioString[0]);
    }

    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    private static boolean isRequestable(String permName) {
        // For a preference name such as Location, the keys are Permission_Location_Initial
        // (default false) and Permission_Location_Requestable (default true).
        boolean isSetInitial = BaseOccasioApplication.getSharedPreferences().getBoolean("Permission_" + permName + "_Initial", false);
        boolean isRequestable = BaseOccasioApplication.getSharedPreferences().getBoolean("Permission_" + permName + "_Requestable", true);
        // Requestable unless the Initial flag is set and Requestable is false: with no stored
        // values this returns true, while Initial true and Requestable false gives false.
        boolean ret = !isSetInitial || isRequestable;
        return ret;
    }

    static String getPrefName(PermissionType permType) {
        return permType.getSharedPrefName();
    }

    static boolean isPermissionRequestable(String permName) {
        return isRequestable(permName);
    }

    public static PermissionType fromOccasioString(String occasioString) {
        // Unknown strings yield NotApplicable rather than an error, and NotApplicable's own
        // written string also lands in default, so its round trip is stable; a null argument
        // throws NullPointerException from the switch.
        switch (occasioString) {
            case "background_location":
            case "foreground_location":
                return LocationPermission;
            case "camera":
                return CameraPermission;
            case "notifications":
                return NotificationPermission;
            case "alarm_scheduling":
                return AlarmSchedulingPermission;
            case "bluetooth":
                return BluetoothPermission;
            default:
                return NotApplicable;
        }
    }

    /**
     * Uses a separate set of names from fromOccasioString and, unlike it, throws
     * EnumConstantNotPresentException for anything unknown, so it never returns NotApplicable.
     */
    public static PermissionType fromLegacyName(String name) {
        switch (name) {
            case "location":
                return LocationPermission;
            case "alarmScheduling":
                return AlarmSchedulingPermission;
            case "notifications":
                return NotificationPermission;
            case "bluetooth":
                return BluetoothPermission;
            case "camera":
                return CameraPermission;
            default:
                throw new EnumConstantNotPresentException(PermissionType.class, name);
        }
    }

    public String getSharedPrefName() {
        return this.sharedPrefName;
    }
}
