/*
 * Both public entry points feed present, which builds an AlertDialog and maps each action by
 * position to a button slot. Once the dialog is shown, its own click handling on each button
 * reports the matching event type to the listener and dismisses only when the action asks to.
 * buttons and eventTypes are read with the same index, so their orders must match.
 */
package cynelia.com.occasio.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Shows alert dialogs with up to three buttons: the first is the positive button, the second the
 * neutral one and the third the negative one.
 */
object DialogPresenter {

    private val buttons = intArrayOf(
            DialogInterface.BUTTON_POSITIVE,
            DialogInterface.BUTTON_NEUTRAL,
            DialogInterface.BUTTON_NEGATIVE
    )

    private val eventTypes = arrayOf(
            DialogEvent.EventType.OK,
            DialogEvent.EventType.NEUTRAL,
            DialogEvent.EventType.CANCEL
    )

    @JvmStatic
    fun show(context: Context, style: DialogStyle, title: String?, message: String?, vararg actions: DialogAction): AlertDialog {
        // No listener is given, so a press only dismisses the dialog, and only for actions whose
        // dismiss is true.
        return present(context, null, title, message, actions)
    }

    /**
     * The listener hears which button was pressed. The context must be an activity, which the
     * event's review factory works from.
     */
    @JvmStatic
    fun showDialog(context: Context, listener: Dialogs.Listener, title: String?, message: String?, vararg actions: DialogAction): AlertDialog {
        return present(context, listener, title, message, actions)
    }

    private fun present(
            context: Context,
            listener: Dialogs.Listener?,
            title: String?,
            message: String?,
            actions: Array<out DialogAction>
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
        actions.forEachIndexed { index, action ->
            when (buttons[index]) {
                // The builder gets a null handler here because a builder button always dismisses
                // the dialog; the real handler is set on the button after show.
                DialogInterface.BUTTON_POSITIVE -> builder.setPositiveButton(action.text, null)
                DialogInterface.BUTTON_NEUTRAL -> builder.setNeutralButton(action.text, null)
                else -> builder.setNegativeButton(action.text, null)
            }
        }
        val dialog = builder.create()
        dialog.setOnShowListener {
            actions.forEachIndexed { index, action ->
                dialog.getButton(buttons[index]).setOnClickListener {
                    // With a null listener the safe call skips building the event, so the Activity
                    // cast runs only for showDialog.
                    listener?.onEvent(DialogEvent(eventTypes[index], ReviewFactory(context as Activity)))
                    if (action.dismiss) {
                        dialog.dismiss()
                    }
                }
            }
        }
        dialog.show()
        return dialog
    }
}
