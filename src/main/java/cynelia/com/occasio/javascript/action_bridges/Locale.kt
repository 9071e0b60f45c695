/*
 * Chooses a locale for a script. execute dispatches on the "action" property, and its only handled
 * action, select, turns the "availableLocales" string array into locale bundles. It then asks
 * Localization to choose among them and returns the chosen bundle's key as a string.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.scream.localization.DeviceLocale
import cynelia.com.occasio.scream.localization.Localization

class Locale : JavaScriptBridge()
{
  public override fun execute(input: JavaScriptValue): JavaScriptValue?
  {
    // Any action other than "select", including a missing one, throws instead of returning null.
    when (JavaScriptUtils.getString(input, "action"))
    {
      "select" -> return selectAction(input)
      else -> throw UnsupportedOperationException("Only the `select` action is supported in the Locale bridge action.")
    }
  }

  //region Actions

  private fun selectAction(input: JavaScriptValue): JavaScriptValue
  {
    // A non-string element or a missing array aborts the whole call with an exception; no single
    // entry is skipped.
    val availableLocales = JavaScriptUtils.getArray(input, "availableLocales")?.map { x ->
      x.asString()?.let { DeviceLocale.LocaleBundle(it) } ?:
      throw UnsupportedOperationException("`availableLocales` contains corrupt data in the Locale bridge action.")
    } ?: throw UnsupportedOperationException("`availableLocales` is null in the Locale bridge action.")

    val selected = Localization.selectLocale(availableLocales = availableLocales)

    return JavaScriptValueFactory.create(selected.key)
  }

  //endregion

  //region Constants

  companion object { const val TYPE = "locale" }

  //endregion
}
