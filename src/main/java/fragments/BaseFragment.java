package fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;

/**
 * A fragment showing one storyboard interface inside a push stack. Its arguments name the
 * storyboard interface, the push fragment holding it and the connections the segue handed on.
 */
public abstract class BaseFragment extends Fragment implements Parent {

    private static final String ARGUMENT_TAG = "BASE_FRAGMENT_ARGUMENT_TAG";
    private static final String ARGUMENT_STORYBOARD_INTERFACE_ID = "BASE_FRAGMENT_ARGUMENT_STORYBOARD_INTERFACE_ID";
    private static final String ARGUMENT_PUSH_FRAGMENT_TAG = "BASE_FRAGMENT_ARGUMENT_PUSH_FRAGMENT_TAG";
    private static final String ARGUMENT_CONNECTIONS = "BASE_FRAGMENT_ARGUMENT_CONNECTIONS";

    private VariableScope variableScope;

    public static Bundle createArguments(final String tag, final int storyboardInterfaceId,
                                         final String pushFragmentTag, final SegueConnections connections) {
        final Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_TAG, tag);
        arguments.putInt(ARGUMENT_STORYBOARD_INTERFACE_ID, storyboardInterfaceId);
        arguments.putString(ARGUMENT_PUSH_FRAGMENT_TAG, pushFragmentTag);
        arguments.putParcelable(ARGUMENT_CONNECTIONS, connections);
        return arguments;
    }

    public String getFragmentTag() {
        return requireArguments().getString(ARGUMENT_TAG);
    }

    public StoryboardInterface getStoryboardInterface() {
        return BaseOccasioApplication.getStoryboard()
                .getStoryboardInterface(requireArguments().getInt(ARGUMENT_STORYBOARD_INTERFACE_ID));
    }

    /**
     * The segue's connections as this interface's variables. Built once, so every caller shares
     * the same scope.
     */
    public VariableScope getVariableScope() {
        if (variableScope == null) {
            final SegueConnections connections = requireArguments().getParcelable(ARGUMENT_CONNECTIONS);
            variableScope = connections != null ? connections.toVariableScope() : new SegueConnections().toVariableScope();
        }
        return variableScope;
    }

    /**
     * Whether there is somewhere to go back to from here: an earlier interface in the push stack,
     * or a modal to close.
     */
    public boolean isDisplayable() {
        final PushFragment pushFragment = getPushFragment();
        return pushFragment != null && pushFragment.canGoBack();
    }

    /**
     * Returning true consumes the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Called when this fragment is shown again because the one pushed above it was popped.
     */
    public void onPopStack() {
    }

    @Override
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * The push fragment named in the arguments, searched for up the chain of parent fragments.
     */
    @Override
    public PushFragment getPushFragment() {
        final String pushFragmentTag = requireArguments().getString(ARGUMENT_PUSH_FRAGMENT_TAG);
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent instanceof PushFragment && pushFragmentTag.equals(parent.getTag())) {
                return (PushFragment) parent;
            }
            parent = parent.getParentFragment();
        }
        return null;
    }

    @Override
    public ModalFragment getModalFragment() {
        final PushFragment pushFragment = getPushFragment();
        return pushFragment != null ? pushFragment.getModalFragment() : null;
    }
}
