/*
 * Holds typed references to the views of one UPI app row built from the upi_app layout. inflate
 * creates the row, adds it to the parent on request, and passes it to bind. bind resolves the five
 * required children in a fixed order and throws with the resource name of the first ID not found.
 * The root ConstraintLayout serves as both root and layout.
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

public final class UpiAppItemBinding implements ViewBinding {
    public final Barrier barrier;
    public final View divider;
    public final RoundCornerImageView logo;
    public final ConstraintLayout layout;
    public final MaterialRadioButton radioButton;
    public final AppCompatTextView nameText;
    private final ConstraintLayout root;

    /**
     * Fields are filled by argument position, in the order root, barrier, divider, logo, layout,
     * radio button, name text, whatever the parameters are called.
     */
    private UpiAppItemBinding(ConstraintLayout constraintLayout, Barrier barrier, View view, RoundCornerImageView relativeLayout, ConstraintLayout materialRadioButton, MaterialRadioButton appCompatTextView, AppCompatTextView constraintLayout2) {
        this.root = constraintLayout;
        this.barrier = barrier;
        this.divider = view;
        this.logo = relativeLayout;
        this.layout = materialRadioButton;
        this.radioButton = appCompatTextView;
        this.nameText = constraintLayout2;
    }

    public static UpiAppItemBinding bind(View view) {
        // Each lookup first stores its ID in id, so a failure message reports the view that was
        // actually missing.
        int id = Ids.barrier_divider;
        Barrier barrier = (Barrier) ViewBindings.findChildViewById(view, id);
        if (barrier != null) {
            id = Ids.divider_upi_app;
            View dividerView = ViewBindings.findChildViewById(view, id);
            if (dividerView != null) {
                id = Ids.imageView_upi_logo;
                RoundCornerImageView msRoundImageView = (RoundCornerImageView) ViewBindings.findChildViewById(view, id);
                if (msRoundImageView != null) {
                    // No type check precedes this cast; a root of another type fails with
                    // ClassCastException.
                    ConstraintLayout root = (ConstraintLayout) view;
                    id = Ids.radioButton_upi_app;
                    MaterialRadioButton materialButton = (MaterialRadioButton) ViewBindings.findChildViewById(view, id);
                    if (materialButton != null) {
                        id = Ids.textView_upi_app_name;
                        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
                        if (appCompatTextView != null) {
                            // The same root object goes into both root and layout.
                            return new UpiAppItemBinding(root, barrier, dividerView, msRoundImageView, root, materialButton, appCompatTextView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static UpiAppItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The row is inflated detached so the row, not the parent, is returned to bind. A null
        // viewGroup works only when attachToParent is false.
        View inflate = layoutInflater.inflate(Layouts.upi_app, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the same object as the layout field.
     */
    @Override
    public ConstraintLayout getRoot() {

        return this.root;
    }
}
