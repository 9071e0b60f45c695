package cynelia.com.occasio.ui.dialog

import cynelia.com.occasio.logging.Logger

/**
 * A button of a dialog. A button with dismiss false leaves the dialog open when pressed.
 */
class DialogAction @JvmOverloads constructor(val text: String, val dismiss: Boolean = true)

/**
 * How a dialog looks.
 */
sealed class DialogStyle {
    object presets {
        class AlertDialogKind : DialogStyle()
    }
}

/**
 * What the user did with a dialog: the first button is OK, the second NEUTRAL, the third
 * CANCEL. reviewFactory can show the store review from the dialog's activity.
 */
class DialogEvent(val eventType: EventType?, val reviewFactory: ReviewFactory) {
    enum class EventType {
        OK,
        NEUTRAL,
        CANCEL,
        ITEM_SELECTED
    }
}

object Dialogs {
    /**
     * Hears what the user does with a dialog; every event is left as a breadcrumb.
     */
    open class Listener {
        open fun onEvent(dialogEvent: DialogEvent) {
            Logger.leaveBreadcrumb("Dialog | ${dialogEvent.eventType}")
        }
    }
}
