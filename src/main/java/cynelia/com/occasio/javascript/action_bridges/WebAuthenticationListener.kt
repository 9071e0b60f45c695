/*
 * Continues a web authentication started by WebAuthentication once the installation token request
 * finishes. On success it checks that the flow is still the current one. It then builds an
 * authorization URL carrying the app's API key, the token and a redirect to the app's
 * authorization scheme, and opens that URL in a Custom Tab. Failures call the error handler with
 * INSTALLATION_TOKEN.
 */
package cynelia.com.occasio.javascript.action_bridges

import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptFunction
import cynelia.com.occasio.javascript.action_bridges.WebAuthentication.ChromeCustomTabHandler
import cynelia.com.occasio.update_notifications.ConstantUpdatables

/**
 * Class     : WebAuthenticationListener
 * Why       : Listens for the installation token and opens the authorization page with it.
 */
class WebAuthenticationListener(
    private val tabsListener: ChromeCustomTabHandler,
    private val errorHandler: JavaScriptFunction
) : APIInstallation.Listener {

    /**
     * The throwable is not passed on, so the script sees only the fixed error code.
     */
    override fun onInitiationFailure(throwable: Throwable?) {
        errorHandler.call("INSTALLATION_TOKEN")
    }

    override fun onInitiationSuccess(
        installation: APIInstallation.Installation?,
        installationListener: APIInstallation.Listener?
    ) {
        // WebAuthentication replaces customTabsListener whenever a new flow starts. A token that
        // arrives for an older handler is therefore dropped without calling either handler.
        if (WebAuthentication.customTabsListener != tabsListener) {
            Log.w(WebAuthentication.TAG, "This web authorization was cancelled before receiving the installation token.")
            return
        }

        val token = installation?.getToken(ConstantUpdatables.CONSTANT)
        // A null installation or a null token is reported the same way as a failed request.
        if (token == null) {
            errorHandler.call("INSTALLATION_TOKEN")
            return
        }

        val apiKeyQueryParamName = "api_key"
        val installationTokenQueryParamName = "installation_token"
        val redirectQueryParamName = "redirect_uri"
        // redirect_uri is the app's authorization scheme followed by ":///". The token and API key
        // are appended as they are.
        val to = "https://auth.service.example/authorize" +
                "?$apiKeyQueryParamName=" + BaseOccasioApplication.appContext.apiKey +
                "&$installationTokenQueryParamName=$token" +
                "&$redirectQueryParamName=" + BaseOccasioApplication.appContext.appAuthorizationScheme + ":///"

        // The tab is launched from the parent's context, with sharing turned off and the page
        // title shown.
        JavaScriptEnvironment.getInstance().useParent { parent ->
            CustomTabsIntent.Builder()
                .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                .setShowTitle(true)
                .build()
                .launchUrl(parent.context, Uri.parse(to))
        }
    }
}
