/*
 * Turns byte-count callbacks into progress-dialog updates. The first call picks the determinate or
 * indeterminate bar from whether the length is known, and later calls set a percentage.
 */
package actions

import network.ProgressTracker
import kotlin.math.floor

class ProgressUpdateListener(private val progressDialog: ProgressDialogFragment) : ProgressTracker.ProgressListener {

  private var initialUpdate = true

  override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {

    when {

      // Checked first, so a finished transfer jumps to 100 even on the very first call.
      done -> {
        progressDialog.setProgress(100)
      }

      initialUpdate -> {

        if (contentLength == -1L) {
          progressDialog.showIndeterminateProgress()
        } else {
          progressDialog.showDeterminateProgress()
        }

        initialUpdate = false
      }

      else -> {
        if (contentLength != -1L) {
          // Floors the percentage, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
          progressDialog.setProgress(floor((100 * bytesRead).toFloat() / contentLength).toInt())
        }
      }

    }
  }
}
