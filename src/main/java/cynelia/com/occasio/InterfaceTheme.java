/*
 * Parses a theme JSON object into typed properties once, in the constructor, and exposes them
 * through getters that turn each property into an Android value (ARGB int, Typeface,
 * ColorStateList, boolean, float or region). Most getters fall back to a default when a property
 * has no value. Tab-bar colours are paired into two-state ColorStateLists. The background image
 * loads asynchronously, and the first result that succeeds is cached in a field. Whether user data
 * may be collected depends on a theme flag together with a boolean kept in the application's
 * shared preferences, which setUserDataCollectionEnabled writes.
 */
package cynelia.com.occasio;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.ViewContextContainer;

import org.json.JSONObject;

import payment.PaymentProviderRegistry;
import theme.BaseTheme;

public class InterfaceTheme extends BaseTheme {

    private final Property navigationBarTitleFont;
    private final Property navigationBarAccessoryColor;
    private final Property navigationBarAccessoryFont;
    private final Property tabBarColor;
    private final Property tabBarSelectedIconColor;
    private final Property tabBarSelectedTitleColor;
    private final Property tabBarUnselectedIconColor;
    private final Property tabBarUnselectedTitleColor;
    private final Property tabBarFont;
    private final Property interfaceBackgroundImage;
    private final Property locationReportingRegions;
    private final Property locationReportingDistanceFilter;
    private final Property updateLiveData;
    private final Property interfaceBackgroundColor;
    private final Property disableNativeApi;
    private final Property enableBluetoothMessage;
    private final Property disableUserDataCollection;
    private final Property offlineMode;
    private final Property disableBeaconPing;
    private final Property paymentProviders;

    /**
     * Null until a background load succeeds. A failed load leaves it null, so the next call to
     * loadBackgroundDrawable tries the loader again.
     */
    private Drawable backgroundDrawable;

    /**
     * The same key is read by readUserDataCollectionPreference and written by
     * setUserDataCollectionEnabled, so the two must stay in step.
     */
    private String userDataCollectionKey = "EnableUserDataCollection";

    public InterfaceTheme(JSONObject json) {
        // Every property below is parsed against this one immutable context.
        ViewContextContainer.Immutable context = new ViewContextContainer.Immutable();

        // Each property pairs a JSON key with the creator that parses its value. The getters treat
        // a null getValue as "not set" and substitute a default.
        navigationBarTitleFont = Property.fromJson(context, Font.CREATOR, json, "navigation_bar_title_font");
        navigationBarAccessoryColor = Property.fromJson(context, Colour.CREATOR, json, "navigation_bar_accessory_color");
        navigationBarAccessoryFont = Property.fromJson(context, Font.CREATOR, json, "navigation_bar_accessory_font");
        tabBarColor = Property.fromJson(context, Colour.CREATOR, json, "tab_bar_color");
        tabBarSelectedIconColor = Property.fromJson(context, Colour.CREATOR, json, "tab_bar_selected_icon_color");
        tabBarSelectedTitleColor = Property.fromJson(context, Colour.CREATOR, json, "tab_bar_selected_title_color");
        tabBarUnselectedIconColor = Property.fromJson(context, Colour.CREATOR, json, "tab_bar_unselected_icon_color");
        tabBarUnselectedTitleColor = Property.fromJson(context, Colour.CREATOR, json, "tab_bar_unselected_title_color");
        tabBarFont = Property.fromJson(context, Font.CREATOR, json, "tab_bar_font");
        interfaceBackgroundImage = Property.fromJson(context, ImageDataType.CREATOR, json, "interface_background_image");
        locationReportingRegions = Property.fromJson(context, Region.CREATOR, json, "location_reporting_regions");
        locationReportingDistanceFilter = Property.fromJson(context, Number.CREATOR, json, "location_reporting_distance_filter");
        updateLiveData = Property.fromJson(context, Bool.CREATOR, json, "update_live_data");
        interfaceBackgroundColor = Property.fromJson(context, Colour.CREATOR, json, "interface_background_color");
        disableNativeApi = Property.fromJson(context, Bool.CREATOR, json, "disable_native_api");
        enableBluetoothMessage = Property.fromJson(context, Text.CREATOR, json, "enable_bluetooth_message");
        disableUserDataCollection = Property.fromJson(context, Bool.CREATOR, json, "disable_user_data_collection");
        offlineMode = Property.fromJson(context, Bool.CREATOR, json, "offline_mode");
        disableBeaconPing = Property.fromJson(context, Bool.CREATOR, json, "disable_beacon_ping");
        // Unlike the other properties, this one is handed out by getPaymentProviders without any
        // fallback.
        paymentProviders = Property.fromJson(context, PaymentProviderRegistry.CREATOR, json, "payment_providers");
    }

    /**
     * ColorStateList takes the first row whose states match. The checked row therefore has to come
     * before the wildcard: checked items get selectedColor and every other state gets
     * unselectedColor. If the rows were swapped, the wildcard would match first and every item
     * would show unselectedColor.
     */
    private static ColorStateList buildTabBarColorStateList(int selectedColor, int unselectedColor) {

        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        StateSet.WILD_CARD,
                },
                new int[]{
                        selectedColor,
                        unselectedColor,
                }
        );
    }

    /**
     * Returns false when nothing has been stored, so a stored choice only takes effect after
     * setUserDataCollectionEnabled has written one.
     */
    private boolean readUserDataCollectionPreference() {
        return BaseOccasioApplication.getSharedPreferences().getBoolean(userDataCollectionKey, false);
    }

    /**
     * Falls back to white when the theme sets no selected icon colour. The other three tab-bar
     * colour helpers below use the same fallback.
     */
    private int getTabBarSelectedIconColor() {

        int icon_color_selected = Color.WHITE;
        if(tabBarSelectedIconColor.getValue() != null ){
            icon_color_selected = ((Colour)tabBarSelectedIconColor.getValue()).getArgb();
        }
        return  icon_color_selected;
    }

    private int getTabBarUnselectedIconColor() {

        int icon_color_unselected = Color.WHITE;
        if(tabBarUnselectedIconColor.getValue() != null ){
            icon_color_unselected = ((Colour)tabBarUnselectedIconColor.getValue()).getArgb();
        }
        return icon_color_unselected;
    }

    private int getTabBarSelectedTitleColor() {

        int title_color_selected = Color.WHITE;
        if( tabBarSelectedTitleColor.getValue() != null) {
            title_color_selected = ((Colour)tabBarSelectedTitleColor.getValue()).getArgb();
        }
        return title_color_selected;
    }

    private int getTabBarUnselectedTitleColor() {

        int title_color_unselected = Color.WHITE;
        if(tabBarUnselectedTitleColor.getValue() != null ){
            title_color_unselected = ((Colour)tabBarUnselectedTitleColor.getValue()).getArgb();
        }
        return title_color_unselected;
    }

    /**
     * If the theme does not disable collection, the answer is true whatever the stored preference
     * says. If the theme does disable it, the stored preference decides. Example: with
     * disable_user_data_collection true and nothing stored, the result is false. After
     * setUserDataCollectionEnabled(true), the result becomes true.
     */
    public boolean canCollectUserData() {
        return !isUserDataCollectionDisabled() || readUserDataCollectionPreference();
    }

    /**
     * A missing flag leaves the native API enabled.
     */
    public boolean isNativeApiDisabled() {
        boolean isDisableNativeApi = false;
        if(disableNativeApi.getValue() != null ) {
            isDisableNativeApi = ((Bool)disableNativeApi.getValue()).getValue();
        }
        return isDisableNativeApi;
    }

    /**
     * True only when the flag is present and set to true; a missing flag means collection is
     * allowed.
     */
    public boolean isUserDataCollectionDisabled() {
        return disableUserDataCollection.getValue() != null && ((Bool)disableUserDataCollection.getValue()).getValue();
    }

    public boolean isOfflineMode() {
        // A missing value means the app is online.
        return offlineMode.getValue() != null && ((Bool)offlineMode.getValue()).getValue();
    }

    public boolean isLocationReportingEnabled() {
        // Locations are reported only where the theme names regions to report in.
        return locationReportingRegions.getValue() != null;
    }

    public boolean isBeaconPingEnabled() {
        // A missing value leaves beacon pings enabled.
        return disableBeaconPing.getValue() == null || !((Bool)disableBeaconPing.getValue()).getValue();
    }

    /**
     * Returns null when no message is configured, unlike the colour and font getters, which
     * substitute defaults.
     */
    public String getEnableBluetoothMessage() {
        return enableBluetoothMessage.getValue() != null ? ((Text)enableBluetoothMessage.getValue()).getText() : null;
    }

    /**
     * Falls back to white when the theme has no background colour.
     */
    public int getInterfaceBackgroundColor() {
        if (interfaceBackgroundColor != null && interfaceBackgroundColor.getValue() != null) {
            return ((Colour)interfaceBackgroundColor.getValue()).getArgb();

        } else {
            return Color.WHITE;
        }
    }

    /**
     * The method takes one of three paths. A cached drawable succeeds at once. A configured image
     * with a loader loads asynchronously. Anything else fails at once. In the cached and failure
     * paths the callback fires before this method returns.
     */
    public void loadBackgroundDrawable(Resources res, final Request.LoadCallback<Drawable> callback, IUpdatables updatables) {
        if (backgroundDrawable != null) {
            callback.handleSuccess(backgroundDrawable);

        } else if (interfaceBackgroundImage != null && interfaceBackgroundImage.getValue() != null) {
            // getLoader is called once here to check for a loader and again to start the load,
            // both times with the same updatables.
            if (((ImageDataType) interfaceBackgroundImage.getValue()).getLoader(updatables) != null) {
                ((ImageDataType) interfaceBackgroundImage.getValue()).getLoader(updatables).load(null, res, new Request.LoadCallback<Drawable>() {

                    // Cancellation is ignored, so a cancelled load calls neither handleSuccess nor
                    // handleFailure on the caller's callback.
                    @Override
                    protected void onCancelled() {
                    }

                    @Override
                    public void onSuccess(Drawable drawable) {
                        // The drawable is cached before the caller is notified, so any later call
                        // takes the immediate cached path.
                        backgroundDrawable = drawable;
                        callback.handleSuccess(backgroundDrawable);
                    }

                    @Override
                    public void onFailure() {
                        callback.handleFailure();
                    }
                }, null);

            } else {
                callback.handleFailure();
            }

        } else {
            callback.handleFailure();
        }
    }
    /**
     * Returns 15 when the theme gives no distance filter.
     */
    public float getLocationReportingDistanceFilter() {
        if (locationReportingDistanceFilter != null && locationReportingDistanceFilter.getValue() != null) {
            return ((Number) locationReportingDistanceFilter.getValue()).floatValue();
        } else {
            return 15f;
        }
    }

    /**
     * Returns null when no regions are configured; this is the case in which
     * isLocationReportingEnabled reports false.
     */
    public Region getLocationReportingRegions() {
        if (locationReportingRegions != null && locationReportingRegions.getValue() != null) {
            return (Region) locationReportingRegions.getValue();
        } else {
            return null;
        }
    }
    public int getNavigationBarAccessoryColor() {
        int color_accessory = Color.WHITE;
        if (navigationBarAccessoryColor.getValue() != null) {
            color_accessory = ((Colour) navigationBarAccessoryColor.getValue()).getArgb();
        }
        return color_accessory;
    }

    public Typeface getNavigationBarAccessoryFont() {
        Typeface font_typeface;
        if (navigationBarAccessoryFont.getValue() != null) {
            font_typeface = ((Font) navigationBarAccessoryFont.getValue()).getTypeface();
        } else {
            font_typeface = Typeface.DEFAULT;
        }
         return font_typeface;
    }

    public Typeface getNavigationBarTitleFont() {
        Typeface font_typeface;
        if (navigationBarTitleFont.getValue() != null) {
            font_typeface = ((Font) navigationBarTitleFont.getValue()).getTypeface();
        } else {
            font_typeface = Typeface.DEFAULT;
        }
        return font_typeface;
    }

    /**
     * The raw property value is cast and returned with no default, so callers get null whenever
     * getValue is null.
     */
    public PaymentProviderRegistry getPaymentProviders() {
        return (PaymentProviderRegistry)paymentProviders.getValue();
    }

    public int getTabBarColor() {
        int color_bar = Color.WHITE;
        if (tabBarColor.getValue() != null) {
            color_bar = ((Colour) tabBarColor.getValue()).getArgb();
        }
        return color_bar;
    }

    public Typeface getTabBarFont() {
        Typeface tabBarFont_typeface;
        if (tabBarFont.getValue() != null) {
            tabBarFont_typeface = ((Font)tabBarFont.getValue()).getTypeface();
        } else {
            tabBarFont_typeface = Typeface.DEFAULT;
        }
       return tabBarFont_typeface;
    }

    /**
     * Pairs the selected and unselected icon colours, each defaulting to white, into one
     * checked/other state list.
     */
    public ColorStateList getTabBarIconColorStateList() {
        return buildTabBarColorStateList(getTabBarSelectedIconColor(), getTabBarUnselectedIconColor());
    }

    /**
     * Pairs the selected and unselected title colours in the same way as the icon colours.
     */
    public ColorStateList getTabBarTitleColorStateList() {
        return buildTabBarColorStateList(getTabBarSelectedTitleColor(), getTabBarUnselectedTitleColor());
    }

    /**
     * Returns false unless the theme explicitly sets update_live_data.
     */
    public boolean getUpdateLiveData() {
        if (updateLiveData != null && updateLiveData.getValue() != null) {
            return ((Bool) updateLiveData.getValue()).getValue();
        } else {
            return false;
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * canCollectUserData sees the new value straight away.
     */
    public void setUserDataCollectionEnabled(boolean isUserDataCollectionEnabled) {
        BaseOccasioApplication.getSharedPreferences().edit().putBoolean(userDataCollectionKey, isUserDataCollectionEnabled).apply();
    }
}
