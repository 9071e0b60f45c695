/*
 * Plain IObject that pairs a properties holder with a parent link. Every Parent query is delegated
 * to a ParentHelper, which holds the parent weakly and falls back to null or the application
 * context once the parent is gone, so this object never keeps its parent alive. create is a static
 * shorthand for the constructor.
 */
package cynelia.com.occasio.ui.presentation.interface_objects;

import android.content.Context;

import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

public class Object implements IObject {

	private final ParentHelper	parentHelper;
	private final IObjectProperties		properties;
	
	public Object(final Parent pParent, final IObjectProperties pProperties){
	
		super();
		
		this.parentHelper	= new ParentHelper(pParent);
		this.properties	= pProperties;
	}

	public static Object create(final Parent parent, final IObjectProperties properties){
	
		return new Object(parent,properties);
	}
	
	@Override
	public final Context getContext(){
		return parentHelper.getContext();
	}

	@Override
	public final InterfaceFragment getInterfaceFragment(){
		return parentHelper.getInterfaceFragment();
	}

	@Override
	public final MainActivity getMainActivity(){
		return parentHelper.getMainActivity();
	}

	@Override
	public final ModalFragment getModalFragment(){
		return parentHelper.getModalFragment();
	}

	public final Parent getParent() {
		return parentHelper.getParent();
	}

	@Override
	public final PushFragment getPushFragment(){
		return parentHelper.getPushFragment();
	}

	@Override
	public final StoryboardInterface getStoryboardInterface() {
		return parentHelper.getStoryboardInterface();
	}
	
	@Override
	public IObjectProperties getProperties(){
		// Returns the holder passed at construction; it is not tied to the parent and stays after
		// the parent is collected.
		return properties;
	}

}
