/*
 * Declares one callback that receives an accessibility label as Text.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views

import cynelia.com.occasio.io.types.data.individual.Text

interface AccessibilityHandler {
    fun handleAccessibility(accessibilityLabel: Text)
}
