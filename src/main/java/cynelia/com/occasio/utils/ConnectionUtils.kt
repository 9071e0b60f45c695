/*
 * Answers two questions about the device's active network through the system connectivity service:
 * whether it offers internet access and which transport carries it. Each call asks the system
 * afresh, and nothing is cached.
 */
package cynelia.com.occasio.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import cynelia.com.occasio.BaseOccasioApplication

/**
 * The device's network connection as the system reports it.
 */
object ConnectionUtils {

    private fun capabilities(): NetworkCapabilities? {
        val connectivityManager = BaseOccasioApplication.context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    }

    @JvmStatic
    fun isConnected(): Boolean {
        // A null capabilities object makes the comparison false rather than throwing.
        return capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /**
     * "wifi", "cellular", "ethernet", "other", or "none" without a connection.
     */
    @JvmStatic
    fun getConnectionType(): String {
        val capabilities = capabilities() ?: return "none"
        // The transports are checked in this order, so a network reporting both the Wi-Fi and
        // cellular transports counts as "wifi".
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }
}
