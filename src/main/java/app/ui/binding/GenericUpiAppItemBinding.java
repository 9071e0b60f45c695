/*
 * Holds typed references to the views of one UPI app row built from the upi_app_generic layout.
 * inflate creates the row, attaches it to the parent if asked, and hands it to bind. bind looks up
 * each required child by ID and throws with the resource name of the first one missing. The root
 * ConstraintLayout also fills the layout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.adyen.checkout.ui.core.internal.ui.view.RoundCornerImageView;
import com.google.android.material.radiobutton.MaterialRadioButton;

import upi.Ids;
import upi.Layouts;
import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class GenericUpiAppItemBinding implements ViewBinding {
    public final Barrier barrier;
    public final View divider;
    public final RoundCornerImageView logo;
    public final ConstraintLayout layout;
    public final MaterialRadioButton radioButton;
    public final AppCompatTextView nameText;
    private final ConstraintLayout root;

    /**
     * Arguments are matched by position, not by parameter name. The order is root, barrier,
     * divider, logo, layout, radio button, then name text.
     */
    private GenericUpiAppItemBinding(ConstraintLayout constraintLayout, Barrier barrier, View view, RoundCornerImageView relativeLayout, ConstraintLayout materialRadioButton, MaterialRadioButton appCompatTextView, AppCompatTextView constraintLayout2) {
        this.root = constraintLayout;
        this.barrier = barrier;
        this.divider = view;
        this.logo = relativeLayout;
        this.layout = materialRadioButton;
        this.radioButton = appCompatTextView;
        this.nameText = constraintLayout2;
    }

    public static GenericUpiAppItemBinding bind(View view) {
        // id is set before each lookup, so when one fails the message names exactly that view.
        int id = Ids.barrier_divider;
        Barrier barrier = (Barrier) ViewBindings.findChildViewById(view, id);
        if (barrier != null) {
            id = Ids.divider_upi_app;
            View dividerView = ViewBindings.findChildViewById(view, id);
            if (dividerView != null) {
                id = Ids.imageView_upi_logo;
                RoundCornerImageView msRoundImageView = (RoundCornerImageView) ViewBindings.findChildViewById(view, id);
                if (msRoundImageView != null) {
                    // The passed view is itself the root and is cast without a check, so a root
                    // that is not a ConstraintLayout throws ClassCastException.
                    ConstraintLayout root = (ConstraintLayout) view;
                    id = Ids.radioButton_upi_app;
                    MaterialRadioButton materialButton = (MaterialRadioButton) ViewBindings.findChildViewById(view, id);
                    if (materialButton != null) {
                        id = Ids.textView_upi_app_name;
                        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                        if (appCompatTextView != null) {
                            // root is passed twice, filling both the private root and the public
                            // layout field.
                            return new GenericUpiAppItemBinding(root, barrier, dividerView, msRoundImageView, root, materialButton, appCompatTextView);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still holds that lookup's ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static GenericUpiAppItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToRoot false returns the row itself while still using viewGroup for
        // layout params. Adding the row afterwards lets bind receive the row instead of the
        // parent. If attachToParent is true, viewGroup must not be null.
        View inflate = layoutInflater.inflate(Layouts.upi_app_generic, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
