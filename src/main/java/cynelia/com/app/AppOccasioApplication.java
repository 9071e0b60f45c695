/*
 * Supplies the app-specific settings that the base application asks for through overridden
 * getters: build-time constants, string resources, bundled asset files and asset-based
 * directories. Most getters return a constant or resource directly. getPaymentSchemes,
 * getOccasioJs and getOccasioJson build their result again on every call, and getZapparInstance
 * creates a new bridge each time. One logger instance is held in a field and started in onCreate
 * before the base class initialises, so getOccasioLogger always hands back that same object.
 */
package cynelia.com.app;

import android.net.Uri;

import cynelia.com.occasio.OccasioApplication;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.logging.OccasioLoggerCallback;
import cynelia.com.occasio.utils.DeepLinkRouter;
import cynelia.com.occasio.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

import ar.ZapparBridge;
import logger.AppOccasioLogger;
import storage.Directory;

public class AppOccasioApplication extends OccasioApplication {

    /**
     * Created with the application object and reused by getOccasioLogger, so every caller shares
     * this one logger.
     */
    private AppOccasioLogger occasioLogger = new AppOccasioLogger();

    public AppOccasioApplication() {};

    @Override
    public String getAdyenThreeDSRequestorURL() {
        return BuildConfig.ADYEN_THREE_DS_REQUESTOR_URL;
    }

    @Override
    public String getAdyenThreeDSRequestorURLGPay() {
        return BuildConfig.ADYEN_THREE_DS_REQUESTOR_URL_GPAY;
    }

    @Override
    public String getApiKey() {
        return BuildConfig.API_KEY;
    }

    @Override
    public String getAppAuthorizationScheme() {
        return getString(R.string.app_authorization_scheme);
    }

    @Override
    public String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public boolean getIsBackgroundAudioEnabled() {
        return BuildConfig.BACKGROUND_AUDIO_ENABLED;
    }

    @Override
    public int getAppVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public Directory.Binary getBinaryDirectory() throws ManifestUnloadableException {
        // Binary data is read from the bundled assets under the "data" folder rather than from
        // device storage.
        return new Directory.Binary(Directory.Kind.AssetBased, "data");
    }

    @Override
    public String getFlavourName() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public String getOccasioJs() {
        // The script is read from the assets on each call and not cached here, so each caller pays
        // for a fresh read.
        return FileUtil.readAssetFile(getAssets(), "Occasio.js");
    }

    @Override
    public String getOccasioJson() {
        return FileUtil.readAssetFile(getAssets(), "Occasio.json");
    }

    @Override
    public OccasioLoggerCallback getOccasioLogger() {
        return occasioLogger;
    }

    @Override
    public List getPaymentSchemes() {
        // A new raw list on every call, holding the two scheme strings in this order: prepaid
        // cards first, then payment callbacks.
        List paymentSchemes = new ArrayList();

        paymentSchemes.add(getString(R.string.payment_allow_prepaid_cards));
        paymentSchemes.add(getString(R.string.payment_allow_payment_callbacks));

        return paymentSchemes;
    }

    @Override
    public String getResourceLocale() {
        return getResources().getString(R.string.resource_locale);
    }

    @Override
    public Directory.Static getStaticDirectory() {
        // Static files are read from the bundled assets under the "statics" folder.
        return new Directory.Static(Directory.Kind.AssetBased, "statics");
    }

    @Override
    public String getWebLinkDomain() {
        return BuildConfig.WEB_LINK_DOMAIN;
    }

    @Override
    public JavaScriptBridge getZapparInstance() {
        // A new bridge is returned on each call, so callers do not share bridge state.
        return new ZapparBridge();
    }

    @Override
    public boolean handleData(Uri data) {
        // Deep links are handed to DeepLinkRouter, and its boolean result is returned unchanged.
        return DeepLinkRouter.route(data);
    }

    @Override
    public boolean allowMissingStoryboardInterfaces() {
        // Missing storyboard interfaces are tolerated only in debug builds; release builds report
        // false.
        return BuildConfig.DEBUG;
    }

    @Override
    public void onCreate() {
        // The logger is started before the base application initialises.
        occasioLogger.start();
        super.onCreate();
    }

}
