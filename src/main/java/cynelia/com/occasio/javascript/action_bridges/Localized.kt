/*
 * Resolves localized text for a script. When the input has a defined "tokens" object, its string
 * and number properties are collected into a substitution map and passed with the key to
 * BaseOccasioApplication.getData. Otherwise the key is looked up without substitution, falling
 * back to the Android string resource with the same name. Any exception reaching execute is
 * printed and becomes a null result.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtils
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.scream.functions.formatting.FormatNumber

class Localized : JavaScriptBridge()
{
  public override fun execute(input: JavaScriptValue): JavaScriptValue?
  {
    try
    {
      val tokens = JavaScriptUtils.getJSValue(input, TOKENS)
      //If there are tokens, we'll need to replace them.
      if (tokens != null && input.hasProperty(TOKENS) && !tokens.isUndefined)
      {
        val map = HashMap<String, Text>()
        val params = JavaScriptUtils.getAllProperties(input, TOKENS)

        params?.forEach { (key, value) ->
          when
          {
            value.isString -> map[key] = Text(value.asString())
            // Numbers are formatted through FormatNumber before being substituted. Any other value
            // type is logged and left out of the map.
            value.isNumber -> map[key] = FormatNumber().execute(Number(value.asNumber()))
            else -> android.util.Log.w(TAG, "invalid param type")
          }
        }

        // A missing key or an unresolved value throws here, and the outer catch turns that into
        // null; this path has no resource fallback.
        val key = JavaScriptUtils.getString(input, KEY)!!

        val value = BaseOccasioApplication.getData(key, map)!!
        return value.createJavaScriptValue()
      }

      return processStringWithoutToken(input)
    }
    catch (e: Exception)
    {
      e.printStackTrace()
      //We failed to retrieve the string.
      return null
    }
  }

  //Used when we're performing a regular string lookup without using tokens.
  private fun processStringWithoutToken(input: JavaScriptValue): JavaScriptValue?
  {
    return try
    {
      val key = JavaScriptUtils.getString(input, KEY)
      val value = BaseOccasioApplication.getData(key!!)!!
      value.createJavaScriptValue()
    }
    catch (e: Exception)
    {
      //We couldn't find the string, just use whatever is in the res/strings.xml.
      JavaScriptValueFactory.create(getStringFromResources(input))
    }
  }

  private fun getStringFromResources(input: JavaScriptValue): String
  {
    val resources = BaseOccasioApplication.context.resources
    val key = JavaScriptUtils.getString(input, KEY)

    // getIdentifier yields 0 for an unknown name, so getString throws. That exception escapes this
    // catch block and reaches the catch in execute, which returns null.
    return resources.getString(resources.getIdentifier(key, "string", BaseOccasioApplication
        .context.packageName))
  }

  companion object
  {
    const val TYPE = "localized"
    const val TAG = "Localized"
    private const val TOKENS = "tokens"
    private const val KEY = "key"
  }
}
