/*
 * Prompts the user to review the app, rate-limited by a next-ask timestamp kept in shared
 * preferences. execute shows a three-choice dialog only once that stored time has passed.
 * DialogListener then moves the time forward by seven days for a neutral answer and by 365 days
 * for OK or cancel. OK also starts the review flow through the event's ReviewFactory.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.R
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.ui.dialog.DialogAction
import cynelia.com.occasio.ui.dialog.DialogEvent
import cynelia.com.occasio.ui.dialog.Dialogs
import cynelia.com.occasio.ui.dialog.ReviewFactory
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.dialog.DialogPresenter
import java.util.concurrent.TimeUnit

class ReviewRequest : JavaScriptBridge()
{
  public override fun execute(input: JavaScriptValue): JavaScriptValue?
  {
    val context = BaseOccasioApplication.context
    val preferences = BaseOccasioApplication.sharedPreferences
    // The default of -1 covers a first run, which passes the time check below.
    val nextAskTime = preferences.getLong(PREFERENCE_FLOAT_NEXT_ASK, -1)

    // Nothing is stored when the dialog is shown. The time changes only once the user answers, so
    // calls made before then pass this check again.
    if (nextAskTime <= System.currentTimeMillis())
    {
      val title = context.getString(R.string.native_misc_reviewRequestDialog_title, context.getString(R.string.app_name))
      val message = context.getString(R.string.native_misc_reviewRequestDialog_message)

      val proceedLabel = context.getString(R.string.native_misc_reviewRequestDialog_options_proceed)
      val laterLabel = context.getString(R.string.native_misc_reviewRequestDialog_options_later)
      val neverLabel = context.getString(R.string.native_misc_reviewRequestDialog_options_never)

      android.util.Log.v(TAG, "title: $title, message: $message")

      // The dialog is presented with the parent's context rather than the application context
      // fetched above.
      JavaScriptEnvironment.getInstance().useParent { parent: Parent ->
        DialogPresenter.showDialog(parent.context, DialogListener(), title, message,
                DialogAction(proceedLabel),
                DialogAction(laterLabel),
                DialogAction(neverLabel)
        )
      }
    }
    return null
  }

  private class DialogListener : Dialogs.Listener()
  {
    override fun onEvent(dialogEvent: DialogEvent)
    {
      super.onEvent(dialogEvent)

      android.util.Log.v(TAG, "event: " + dialogEvent.eventType)

      // A null event type is ignored, and ITEM_SELECTED changes nothing.
      dialogEvent.eventType?.let {
        when (it)
        {
          DialogEvent.EventType.OK -> reviewNow(dialogEvent.reviewFactory)
          DialogEvent.EventType.NEUTRAL -> maybeLater()
          // Cancel only postpones the prompt by a year; it does not disable it permanently.
          DialogEvent.EventType.CANCEL -> doNotAskAgain()
          DialogEvent.EventType.ITEM_SELECTED -> {}
        }
      }
    }

    private fun askAgainInAYear()
    {
      // Example: an answer at time T stores T + 31,536,000,000 ms (365 × 86,400,000). apply()
      // writes the value asynchronously.
      BaseOccasioApplication.sharedPreferences.edit().putLong(PREFERENCE_FLOAT_NEXT_ASK, System.currentTimeMillis()
              + TimeUnit.DAYS.toMillis(365)).apply()
    }

    private fun doNotAskAgain()
    {
      askAgainInAYear()
    }

    private fun maybeLater()
    {
      // Seven days is 604,800,000 ms added to the current time.
      BaseOccasioApplication.sharedPreferences.edit().putLong(PREFERENCE_FLOAT_NEXT_ASK, System.currentTimeMillis()
              + TimeUnit.DAYS.toMillis(7)).apply()
    }

    private fun reviewNow(reviewFactory: ReviewFactory)
    {
      // The next-ask time is stored before the review flow starts, so it is pushed back even if
      // requestReview throws.
      askAgainInAYear()
      reviewFactory.requestReview()
    }
  }

  companion object
  {
    const val TYPE = "review_request"

    private const val TAG = "ReviewRequest"
    // The stored value is read and written as a long holding epoch milliseconds, through getLong
    // and putLong.
    private const val PREFERENCE_FLOAT_NEXT_ASK = "PREFERENCE_FLOAT_NEXT_ASK"
  }
}
