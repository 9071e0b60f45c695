/*
 * Binds the google_pay_button layout to typed fields. inflate builds the view tree and hands its
 * root to bind, which looks up the PayButton by id and wraps the root and the button together.
 * Code that already holds the inflated view calls bind directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.wallet.button.PayButton;

import cynelia.com.occasio.R;

/**
 * View binding of the Google Pay button (layout google_pay_button).
 */
public final class GooglePayButtonBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final PayButton payButton;

    private GooglePayButtonBinding(@NonNull View rootView, @NonNull PayButton payButton) {
        this.rootView = rootView;
        this.payButton = payButton;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static GooglePayButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated against parent without being attached, so the root gets its layout
        // parameters from parent. Attaching is done by hand, and a null parent with attachToParent
        // true throws at addView.
        final View root = inflater.inflate(R.layout.google_pay_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GooglePayButtonBinding bind(@NonNull View rootView) {
        PayButton payButton = rootView.findViewById(R.id.payButton);
        if (payButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.payButton));
        }
        return new GooglePayButtonBinding(rootView, payButton);
    }
}
