/*
 * Base for analytics storage: subclasses supply the raw queries and writes, and the synchronized
 * helpers build on them. startProcess makes a fresh id and registers it under a type. getEntries
 * reads from offset 0 up to the options' query limit.
 */
package app.analytics

import config.RepositoryOptions
import java.util.UUID

abstract class AnalyticsRepository(val options: RepositoryOptions) {

    abstract fun deleteEntries(entries: List<AnalyticEntry>)
    abstract fun insertEntry(processId: String, type: String, content: String): Long
    abstract fun updateEntryStates(entries: List<AnalyticEntry>, state: Int)
    abstract fun clearAll()
    abstract fun queryEntries(processId: String, type: String, state: Int,
                              offset: Int, limit: Int): List<AnalyticEntry>
    abstract fun registerProcess(processId: String, type: String)

    @Synchronized fun startProcess(entryType: String): String {
        // A random UUID follows the prefix, so each id is unique across processes and reboots.
        val processId = "proc-${UUID.randomUUID()}"
        registerProcess(processId, entryType)
        return processId
    }

    @Synchronized fun getEntries(processId: String, entryType: String): List<AnalyticEntry> {
        return getEntriesInRange(processId, entryType, 0, this.options.queryLimit)
    }

    @Synchronized fun getEntriesInRange(processId: String, entryType: String, offset: Int, limit: Int):
            List<AnalyticEntry> {
        // State is always passed as 1, so these helpers return no entries in any other state.
        return queryEntries(processId, entryType, 1, offset, limit)
    }

}
