/*
 * Abstract class with no members, so subclasses must implement nothing.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation;

public abstract class MapAnnotation2 {
}
