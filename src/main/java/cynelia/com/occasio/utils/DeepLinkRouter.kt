/*
 * Dispatches incoming URIs to app handlers and returns whether one of them claimed the URI. The
 * /location and /map path checks run before the scheme checks, so those paths are handled whatever
 * the scheme is. Other URIs go to the web authentication listener or to the current payment
 * session. Query parameters update shared overrides held by LocationManager and MapView.
 */
package cynelia.com.occasio.utils

import android.net.Uri
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.javascript.action_bridges.WebAuthentication
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapView
import io.attractions.renvelor.model.opengl.colortransformation.ColorTransformationMode
import app.webpayment.WebPaymentView

object DeepLinkRouter {
    @JvmStatic
    fun route(uri: Uri?): Boolean {
        // A null uri fails every branch, because the safe calls compare null against the strings
        // and the payment branch checks for null, so route returns false.
        return when {
            uri?.path == "/location" -> {
                handleOverride(uri)
                true
            }
            uri?.path == "/map" -> {
                handleColorMode(uri)
                true
            }
            uri?.scheme == BaseOccasioApplication.appContext.appAuthorizationScheme -> {
                handleAuthentication(uri)
                true
            }
            uri != null && uri.scheme in BaseOccasioApplication.appContext.paymentSchemes -> {
                WebPaymentView.currentSession?.setResult(uri)
                true
            }
            else -> {
                false
            }
        }
    }

    private fun handleOverride(uri: Uri) {
        // A missing override parameter returns without changing anything, and an empty value is
        // accepted but does nothing.
        when (val override = uri.getQueryParameter("override") ?: return) {
            "" -> {
            }
            "none" -> {
                LocationManager.getInstance().clearOverrideLocation()
            }
            else -> {
                // Two parts set the override with 0.0 as the third argument, so "52.5,13.4" gives
                // (52.5, 13.4, 0.0); any other part count is ignored.
                val components = override.split(",")
                try {
                    when (components.size) {
                        2 -> {
                            LocationManager.getInstance().setOverrideLocation(
                                components[0].toDouble(),
                                components[1].toDouble(),
                                0.0
                            )
                        }
                        3 -> {
                            LocationManager.getInstance().setOverrideLocation(
                                components[0].toDouble(),
                                components[1].toDouble(),
                                components[2].toDouble()
                            )
                        }
                    }
                } catch (e: NumberFormatException) {
                    // Values that are not numbers are ignored
                }
            }
        }
    }

    private fun handleAuthentication(uri: Uri) {
        WebAuthentication.customTabsListener?.onResult(uri)
    }

    private fun handleColorMode(uri: Uri) {
        // Without the parameter nothing changes. "none" resets the override to null, a number such
        // as "0.5" becomes Fixed(0.5f), and any other text leaves the current override in place.
        when (val mode = uri.getQueryParameter("color-map-mode") ?: return) {
            "none" -> {
                MapView.colorTransformationModeOverride = null
            }
            else -> {
                try {
                    MapView.colorTransformationModeOverride = ColorTransformationMode.Fixed(mode.toFloat())
                } catch (e: NumberFormatException) {
                    // Values that are not numbers are ignored
                }
            }
        }
    }
}
