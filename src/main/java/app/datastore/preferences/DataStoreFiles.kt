/*
 * Resolves a store name to its DataStore file, for example settings to settings.preferences_pb.
 */
package app.datastore.preferences

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

fun Context.preferencesFile(name: String): File =
        dataStoreFile("$name.preferences_pb")
