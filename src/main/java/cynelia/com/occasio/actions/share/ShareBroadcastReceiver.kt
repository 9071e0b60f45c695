package cynelia.com.occasio.actions.share

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.utils.Analytics
import java.io.File

/**
 * Told by the share chooser which app the user picked. It records the share with what was shared
 * and where it came from, and removes the downloaded video the share was made from.
 */
class ShareBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val chosen: ComponentName? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        }

        Analytics.getInstance().logEvent("content", "shared",
            Analytics.AnalyticsEvent("content_saved", PrimitiveWrapper.Boolean(false)),
            Analytics.AnalyticsEvent("content_destination", chosen?.let { PrimitiveWrapper.String(it.packageName) }),
            Analytics.AnalyticsEvent("content_image_count", count(intent, "extra_content_image_count")),
            Analytics.AnalyticsEvent("content_video_count", count(intent, "extra_content_video_count")),
            Analytics.AnalyticsEvent("content_text_count", count(intent, "extra_content_text_count")),
            Analytics.AnalyticsEvent("content_url_count", count(intent, "extra_content_url_count")),
            Analytics.AnalyticsEvent("origin", PrimitiveWrapper.String(intent.getStringExtra("extra_origin"))))

        intent.getStringExtra("extra_temp_video_location")?.let { File(it).delete() }
    }

    /**
     * A count the sharer did not set is recorded as absent.
     */
    private fun count(intent: Intent, key: String): PrimitiveWrapper? =
        if (intent.hasExtra(key)) PrimitiveWrapper.Number(intent.getIntExtra(key, 0)) else null
}
