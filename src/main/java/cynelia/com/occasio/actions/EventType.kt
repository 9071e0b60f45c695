/*
 * Keys an event by name or template id; data classes compare by value.
 */
package cynelia.com.occasio.actions

sealed class EventType {
    data class NamedEventType(
            val name: String
    ) : EventType()

    data class TemplateEventType(
            val templateEventId: Int
    ) : EventType()
}
