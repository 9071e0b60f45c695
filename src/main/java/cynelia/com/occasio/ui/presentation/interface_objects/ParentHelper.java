/*
 * Answers every Parent query by forwarding it to a weakly held parent. When the parent has been
 * collected, or was null from the start, the fragment, activity, push fragment and storyboard
 * getters return null. getContext instead falls back to the application context, and getResources
 * builds on getContext.
 */
package cynelia.com.occasio.ui.presentation.interface_objects;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

import java.lang.ref.WeakReference;

public class ParentHelper implements Parent {
	
	@NonNull
	private final WeakReference< Parent > parent;
	
	public ParentHelper(final Parent pParent){
	
		this.parent	= new WeakReference< Parent >(pParent);
	}
	
	@Override
	public final Context getContext(){

		final Parent parent	= getParent();
		
		if(parent != null){
			
			final Context context	= parent.getContext();
			
			// The application context is also used when the parent is alive but has no context of
			// its own.
			if(context != null){
				
				return context;
			}
		}
		
		return BaseOccasioApplication.getContext();
	}

	@Override
	public final InterfaceFragment getInterfaceFragment(){

		final Parent parent	= getParent();
		
		if(parent != null){
			
			return parent.getInterfaceFragment();
		}
		
		return null;
	}

	@Override
	public final MainActivity getMainActivity(){

		final Parent parent	= getParent();
		
		if(parent != null){
			
			return parent.getMainActivity();
		}
		
		return null;
	}

	@Override
	public final ModalFragment getModalFragment(){

		final Parent parent	= getParent();
		
		if(parent != null){
			
			return parent.getModalFragment();
		}
		
		return null;
	}

	public Parent getParent(){
		return parent.get();
	}

	@Override
	public final PushFragment getPushFragment(){

		final Parent parent	= getParent();
		
		if(parent != null){
			
			return parent.getPushFragment();
		}
		
		return null;
	}

	public final Resources getResources(){

		final Context context	= getContext();
		
		if(context != null){
			
			// Null only when getContext yields null, which needs both the parent and the
			// application to have no context.
			return context.getResources();
		}
		
		return null;
	}

	@Override
	public final StoryboardInterface getStoryboardInterface() {
		
		final Parent parent	= getParent();
		
		if(parent != null){
			
			return parent.getStoryboardInterface();
		}
		
		return null;
	}
}
