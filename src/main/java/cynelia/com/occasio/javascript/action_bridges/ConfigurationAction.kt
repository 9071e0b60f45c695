/*
 * Answers a script's request for one configuration entry by reading the string under "key" from
 * the input and converting the matching application configuration value into a script value.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue

/**
 * Used to get configuration values.
 */
class ConfigurationAction : JavaScriptBridge()
{
  public override fun execute(input: JavaScriptValue): JavaScriptValue?
  {
    // A missing key, or a key with no configuration entry, yields null rather than an error.
    val key = JavaScriptUtils.getString(input, KEY) ?: return null
    return BaseOccasioApplication.configuration[key]?.createJavaScriptValue()
  }

  companion object
  {
    const val TYPE = "configuration"
    private const val KEY = "key"
  }
}
