/*
 * Binds the share sheet layout to typed fields. inflate builds the view tree and passes its root
 * to bind, which looks up the share and save buttons by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.R;

/**
 * View binding of the share bottom sheet (layout bottom_sheet_extended_share_options).
 */
public final class ShareMediaBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final View shareButton;

    @NonNull
    public final View saveButton;

    private ShareMediaBinding(@NonNull View rootView, @NonNull View shareButton, @NonNull View saveButton) {
        this.rootView = rootView;
        this.shareButton = shareButton;
        this.saveButton = saveButton;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated against parent but not attached, so the root takes its layout
        // parameters from parent. A null parent with attachToParent true throws at addView.
        final View root = inflater.inflate(LayoutIds.bottom_sheet_extended_share_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareMediaBinding bind(@NonNull View rootView) {
        // Each lookup's result is passed on as found, which is null for an id that is not in the
        // tree.
        return new ShareMediaBinding(rootView,
                rootView.findViewById(R.id.share_button),
                rootView.findViewById(R.id.save_button));
    }
}
