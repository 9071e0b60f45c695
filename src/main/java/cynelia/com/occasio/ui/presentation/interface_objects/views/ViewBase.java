/*
 * Declares an empty abstract base type with no fields or methods.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views;

public abstract class ViewBase {}
