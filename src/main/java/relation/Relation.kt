package relation

import org.json.JSONObject

/**
 * A link from one storyboard interface to another: of a kind (type) and to the storyboard
 * interface target. A tab group's relations are its tabs.
 */
class Relation(val type: String?, val target: Int) {
    companion object {
        /**
         * A missing "target" throws JSONException.
         */
        @JvmStatic
        fun fromJSON(json: JSONObject): Relation {
            return Relation(if (json.isNull("type")) null else json.getString("type"), json.getInt("target"))
        }
    }
}
