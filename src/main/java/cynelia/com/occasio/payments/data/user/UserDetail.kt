/*
 * Keeps one process-wide JSON record of a user's email and full name, which CommerceOrder reads
 * for the customer block; clear resets it to null.
 */
package cynelia.com.occasio.payments.data.user

import org.json.JSONException
import org.json.JSONObject

object UserDetail
{
    var userJson: JSONObject? = null
        private set

    fun clear()
    {
        userJson = null
    }

    fun setUserData(email: String, fullName: String)
    {
        try
        {
            userJson = JSONObject()
                .put(EMAIL, email)
                .put(FULL_NAME, fullName)
        }
        catch(e: JSONException)
        {
            clear()
            e.printStackTrace()
        }
    }

    private const val EMAIL = "email"
    private const val FULL_NAME = "fullName"
}
