/*
 * Implements a share action configured from JSON: it reads optional text, link, image, video and
 * origin properties, and on execution picks one share path from which values are present. A video
 * or image opens ShareMediaDialog together with the other values, and images are first turned into
 * a content Uri that other apps can read. Plain text and links go to the system chooser as an
 * ACTION_SEND intent. These launches carry a broadcast PendingIntent to ShareBroadcastReceiver
 * holding the origin and content counts.
 */
package actions

import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.share.ShareBroadcastReceiver
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.Url
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.ConstantUpdatables
import cynelia.com.occasio.utils.FileUtil
import cynelia.com.occasio.view_context.ViewContextContainer
import app.actions.ActionExecutor
import app.actions.ActionExecutorBase
import app.actions.BoundAction
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException

class ShareAction(actionDefinition: JSONObject, viewContextContainer: ViewContextContainer) :

  BoundAction(actionDefinition, viewContextContainer) {

  /**
   * getJSONObject throws JSONException when "properties" is absent, so construction fails for such
   * a definition.
   */
  private val actionProperties = actionDefinition.getJSONObject("properties")

  val textProperty: Property<*> = Property.factory.fromJsonOpt(viewContextContainer, Text.CREATOR, actionProperties, "text")
  val urlProperty: Property<*> = Property.factory.fromJsonOpt(viewContextContainer, Url.CREATOR, actionProperties, "url")
  val imageProperty: Property<*> = Property.factory.fromJsonOpt(viewContextContainer, ImageDataType.CREATOR, actionProperties, "image")
  val videoProperty: Property<*> = Property.factory.fromJsonOpt(viewContextContainer, Url.CREATOR, actionProperties, "video")
  val originProperty: Property<*> = Property.factory.fromJsonOpt(viewContextContainer, Text.CREATOR, actionProperties, "origin")

  override fun createExecutor(): ActionExecutor {
    return object : ActionExecutorBase(this) {

      override fun execute(parent: Parent, isInitializing: Boolean, actionListener: ActionListener?) {

        val text = textProperty.getValue() as Text?
        val url = urlProperty.getValue() as Url?
        val image = imageProperty.getValue() as ImageDataType?
        val video = videoProperty.getValue() as Url?
        val origin = originProperty.getValue() as Text?

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND

        // Branches are tried in order: a video wins over everything, then text alone, then a link
        // alone, then any image with text and link passed along. Whatever remains combines text
        // and link.
        when {

          video != null -> {
            val shareMediaDialog = ShareMediaDialog.newInstance(
              imageUri = null,
              videoUri = video.url,
              urlToShare = url?.url,
              textToShare = text?.text,
              origin = origin?.text
            )
            shareMediaDialog.show(parent.mainActivity.supportFragmentManager, "extended_share_options_fragment")
          }

          text != null && url == null && image == null -> {
            // Just text
            shareIntent.putExtra(Intent.EXTRA_TEXT, text.text)
            shareIntent.type = "text/*"

            // launchChooser wraps this receiver intent in a PendingIntent; its extras tell the
            // receiver the origin and that one text item was shared.
            val intent = Intent(BaseOccasioApplication.appContext, ShareBroadcastReceiver::class.java)
            intent.putExtra("extra_origin", (originProperty.getValue() as Text?)?.text)
            intent.putExtra("extra_content_text_count", 1)
            launchChooser(intent, shareIntent)

          }

          text == null && url != null && image == null -> {
            // Just link
            shareIntent.putExtra(Intent.EXTRA_TEXT, url.url)
            shareIntent.type = "text/plain"

            val intent = Intent(BaseOccasioApplication.appContext, ShareBroadcastReceiver::class.java)
            intent.putExtra("extra_origin", (originProperty.getValue() as Text?)?.text)
            intent.putExtra("extra_content_url_count", 1)
            launchChooser(intent, shareIntent)

          }

          // A null at any step of the resolve-build chain leaves imageUri null instead of failing,
          // while exceptions from shareableUri propagate out of execute.
          image != null -> {
            // Just image with possible link and text
            val shareMediaDialog = ShareMediaDialog.newInstance(
              imageUri = image.resolve(ConstantUpdatables.CONSTANT)
                ?.withOptions(null)
                ?.build()?.uri?.let { shareableUri(it) },
              videoUri = null,
              urlToShare = url?.url,
              textToShare = text?.text,
              origin = origin?.text
            )
            shareMediaDialog.show(parent.mainActivity.supportFragmentManager, "extended_share_options_fragment")
          }

          else -> {
            // Both text and url, or neither
            // Combine whatever is present
            var shareText = ""
            // With text "Hi" and url "U" this builds "Hi\nU"; with neither, EXTRA_TEXT stays unset
            // and an empty plain-text share is offered.
            if (text != null) {
              shareText += text.text
            }
            if (url != null) {
              if (shareText.isNotEmpty()) shareText += "\n"
              shareText += url.url
            }
            if (shareText.isNotEmpty()) shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)

            shareIntent.type = "text/plain"

            val intent = Intent(BaseOccasioApplication.appContext, ShareBroadcastReceiver::class.java)
            intent.putExtra("extra_origin", (originProperty.getValue() as Text?)?.text)
            intent.putExtra("extra_content_text_count", 1)
            intent.putExtra("extra_content_url_count", 1)
            launchChooser(intent, shareIntent)
          }
        }

      }

    }
  }

  /**
   * Other apps can only read the image through a content Uri, so a bundled or downloaded image
   * is copied into the cache and handed out through the app's FileProvider.
   */
  private fun shareableUri(uri: Uri): Uri {
    // Content Uris are already readable through the resolver, so they are returned without a copy.
    if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
      return uri
    }
    val context = BaseOccasioApplication.appContext
    val path = uri.path ?: ""
    // Asset paths are opened through AssetManager after stripping the prefix, e.g. path
    // "/android_asset/img/a.png" opens asset "img/a.png".
    val input = if (path.startsWith("/android_asset/")) {
      context.assets.open(path.removePrefix("/android_asset/"))
    } else {
      context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
    }
    val copy = input.use { FileUtil.saveToFile(it) }
    // The authority is the package name, so a FileProvider must be declared with that authority
    // and a path covering the copied file, otherwise getUriForFile throws
    // IllegalArgumentException.
    return FileProvider.getUriForFile(context, context.packageName, File(copy))
  }

  private fun launchChooser(intent: Intent, shareIntent: Intent) {
    // A fixed request code with FLAG_UPDATE_CURRENT makes every launch reuse one PendingIntent
    // whose extras are replaced by the latest share's, so the receiver sees the most recent origin
    // and counts.
    val pendingIntent = PendingIntent.getBroadcast(
      BaseOccasioApplication.appContext,
      700,
      intent,
      PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
    startChooser(pendingIntent, shareIntent)
  }

  private fun startChooser(pendingIntent: PendingIntent, intent: Intent) {
    var chooser: Intent?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      // From API 22 the chooser sends this IntentSender when the user picks a target; below that
      // no callback exists and the receiver is not notified.
      chooser = Intent.createChooser(intent, null, pendingIntent.intentSender)
      chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    } else {
      chooser = Intent.createChooser(intent, null)
      chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // FLAG_ACTIVITY_NEW_TASK is needed because the chooser is started from the application context
    // rather than an activity.
    BaseOccasioApplication.appContext.startActivity(chooser)
  }
}
