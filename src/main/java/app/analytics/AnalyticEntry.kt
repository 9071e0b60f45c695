/*
 * Holds one stored analytics row and builds it from a database cursor.
 */
package app.analytics

import android.database.Cursor

data class AnalyticEntry(val id: Long,
        val type: String?,
        val content: String,
        val state: Int,
        val metaData: String?,
        val processId: String?,
        val version: String?) {

    companion object Factory {
        /**
         * Reads columns by position 0 to 6, so the query must select them in the constructor's
         * order.
         */
        fun fromCursor(cursor: Cursor): AnalyticEntry =
                AnalyticEntry(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6))

    }

}
