/*
 * A Container holding any value, starting at null, and comparing values with ==.
 */
package cynelia.com.occasio.scream.schema

class ResultContainer : Container<Any?>(null) {

    override fun equals(tOne: Any?, tTwo: Any?): Boolean {
        return tOne == tTwo
    }
}
