/*
 * Interface object that also exposes the properties holder backing it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects;

public interface IObject extends Parent {

    final String TAG = "Object";


    IObjectProperties getProperties();
}
