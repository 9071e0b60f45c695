package cynelia.com.occasio.ui.presentation.interface_objects;

import android.content.Context;

import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

/**
 * Whatever an interface object hangs under: the activity, a fragment or another object. Each
 * lookup may return null when the chain holds no such parent.
 */
public interface Parent {

	Context getContext();

	InterfaceFragment getInterfaceFragment();

	MainActivity getMainActivity();

	ModalFragment getModalFragment();

	PushFragment getPushFragment();

	StoryboardInterface getStoryboardInterface();
}
