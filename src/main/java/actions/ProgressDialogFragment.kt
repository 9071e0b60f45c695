/*
 * Shows a modal progress dialog with two bars, one determinate and one indeterminate, and the show
 * methods keep exactly one of them visible. onCreateDialog inflates the layout and stores both
 * bars in fields. The public update methods post their work to the activity's UI thread, so
 * background callers can drive the dialog. They do nothing while the fragment has no activity or
 * before the bars exist. Pressing the negative button forwards to the CancelListener given to
 * setCancelListener.
 */
package actions

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ResourceIds
import cynelia.com.occasio.StringResourceIds

class ProgressDialogFragment : DialogFragment() {

  /**
   * Read only at click time, so it can be set or replaced after the dialog is shown; while null,
   * the button just closes the dialog.
   */
  private var listener: ProgressDialogFragment.CancelListener? = null

  private var determinateProgressBar: ProgressBar? = null
  private var indeterminateProgressBar: ProgressBar? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

    val builder = AlertDialog.Builder(requireActivity())
    val inflater = requireActivity().layoutInflater

    val view = inflater.inflate(LayoutIds.progress_dialog, null)

    // Every later use goes through safe calls, so if either id is not found, the visibility and
    // progress changes for that bar are silently skipped.
    determinateProgressBar = view.findViewById(ResourceIds.progress_dialog_determinate_progress_indicator)
    indeterminateProgressBar = view.findViewById(ResourceIds.progress_dialog_indeterminate_progress_indicator)

    builder.setView(view)
      .setNegativeButton(StringResourceIds.native_general_dialog_options_cancel) { dialogInterface: DialogInterface, i: Int ->
        onCancelClicked(this@ProgressDialogFragment, dialogInterface, i)
      }

    val dialog = builder.create()

    return dialog
  }

  fun setCancelListener(listener: ProgressDialogFragment.CancelListener?) {
    this.listener = listener
  }

  fun showDeterminateProgress() {
    activity?.runOnUiThread {
      applyDeterminateProgress(this@ProgressDialogFragment)
    }
  }


  fun showIndeterminateProgress() {
    activity?.runOnUiThread {
      applyIndeterminateProgress(this@ProgressDialogFragment)
    }
  }

  fun setProgress(progress: Int) {
    activity?.runOnUiThread {
      applyProgress(this@ProgressDialogFragment, progress)
    }
  }

  /**
   * Only this button reaches the listener; a back press or outside touch takes DialogFragment's
   * own cancel path, which is not overridden here.
   */
  private fun onCancelClicked(fragment: ProgressDialogFragment, dialogInterface: DialogInterface, i: Int) {
    fragment.listener?.onCancel()
  }

  private fun applyDeterminateProgress(fragment: ProgressDialogFragment) {
    fragment.determinateProgressBar?.visibility = View.VISIBLE
    fragment.indeterminateProgressBar?.visibility = View.GONE
  }

  private fun applyIndeterminateProgress(fragment: ProgressDialogFragment) {
    fragment.determinateProgressBar?.visibility = View.GONE
    fragment.indeterminateProgressBar?.visibility = View.VISIBLE
  }

  private fun applyProgress(fragment: ProgressDialogFragment, progress: Int) {
    fragment.determinateProgressBar?.progress = progress
  }

  interface CancelListener {
    fun onCancel()
  }
}
