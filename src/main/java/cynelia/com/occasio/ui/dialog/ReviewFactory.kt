package cynelia.com.occasio.ui.dialog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import cynelia.com.occasio.BaseOccasioApplication

import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Review Factory can attempt to show Google's in app review as well as fallback to opening the store
 */
class ReviewFactory(
        private val activity: Activity
) {
    fun requestReview() {
        val ctx = BaseOccasioApplication.context
        val manager = ReviewManagerFactory.create(ctx)
        val reviewFlowTask = manager.requestReviewFlow()
        // Only a failed review-flow request falls back to the store; the result of launching the
        // in-app flow is not observed.
        reviewFlowTask.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                manager.launchReviewFlow(activity, reviewInfo)
            } else {
                openStore()
            }
        }
    }

    private fun openStore() {
        val ctx = BaseOccasioApplication.context
        val uri = Uri.parse("market://details?id=" + ctx.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // startActivity is called on BaseOccasioApplication.context rather than the Activity, and
        // starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_NEW_TASK
        )
        // With no app handling the market: scheme, the web store page for the same package id
        // opens instead, in a new task as well.
        try {
            ctx.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            ctx.startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.packageName)
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
