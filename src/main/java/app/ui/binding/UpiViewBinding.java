/*
 * Binds the ten child views of the upi_view layout: two mode buttons and their toggle group, a
 * text input with its layout, a recycler list and four text views. inflate merges the layout into
 * a required parent and then binds against that parent, so the root is the parent itself. bind
 * looks children up in a fixed order and throws with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adyen.checkout.ui.core.internal.ui.view.AdyenTextInputEditText;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputLayout;

import upi.Ids;
import upi.Layouts;
import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

public final class UpiViewBinding implements ViewBinding {
    public final MaterialButton intentButton;
    public final MaterialButton vpaButton;
    public final AdyenTextInputEditText vpaInput;
    public final RecyclerView appList;
    public final TextInputLayout vpaLayout;
    public final TextView intentInstruction;
    public final TextView modeSelection;
    public final TextView noAppSelected;
    public final TextView vpaInstruction;
    public final MaterialButtonToggleGroup modeToggle;
    private final View root;

    /**
     * Fields are filled by position. The order is root, intent button, VPA button, VPA input, app
     * list, VPA input layout, then the intent-instruction, mode-selection, no-app-selected and
     * VPA-instruction text views, then the toggle group.
     */
    private UpiViewBinding(View view, MaterialButton materialButton, MaterialButton materialButton2, AdyenTextInputEditText adyenTextInputEditText, RecyclerView recyclerView, TextInputLayout textInputLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, MaterialButtonToggleGroup materialButtonToggleGroup) {
        this.root = view;
        this.intentButton = materialButton;
        this.vpaButton = materialButton2;
        this.vpaInput = adyenTextInputEditText;
        this.appList = recyclerView;
        this.vpaLayout = textInputLayout;
        this.intentInstruction = textView;
        this.modeSelection = textView2;
        this.noAppSelected = textView3;
        this.vpaInstruction = textView4;
        this.modeToggle = materialButtonToggleGroup;
    }

    /**
     * Lookups run in the order of the nested checks, and id is updated before each, so the
     * exception names the first missing view. Unlike the row bindings, view is not cast, so any
     * View can serve as root.
     */
    public static UpiViewBinding bind(View view) {
        int id = Ids.button_intent;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (materialButton != null) {
            id = Ids.button_vpa;
            MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (materialButton2 != null) {
                id = Ids.editText_vpa;
                AdyenTextInputEditText adyenTextInputEditText = (AdyenTextInputEditText) ViewBindings.findChildViewById(view, id);
                if (adyenTextInputEditText != null) {
                    id = Ids.recyclerView_upiIntent;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        id = Ids.textInputLayout_vpa;
                        TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                        if (textInputLayout != null) {
                            id = Ids.textView_intentInstruction;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView != null) {
                                id = Ids.textView_modeSelection;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                if (textView2 != null) {
                                    id = Ids.textView_noAppSelected;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (textView3 != null) {
                                        id = Ids.textView_vpaInstruction;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (textView4 != null) {
                                            id = Ids.toggleButton_choice;
                                            MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) ViewBindings.findChildViewById(view, id);
                                            if (materialButtonToggleGroup != null) {
                                                return new UpiViewBinding(view, materialButton, materialButton2, adyenTextInputEditText, recyclerView, textInputLayout, textView, textView2, textView3, textView4, materialButtonToggleGroup);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * The parent is required because the layout is inflated straight into it. A null parent throws
     * NullPointerException with the message "parent".
     */
    public static UpiViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the content to viewGroup, so bind searches viewGroup.
        // Calling inflate twice on one parent adds a second copy of the layout.
        layoutInflater.inflate(Layouts.upi_view, viewGroup);
        return bind(viewGroup);
    }

    /**
     * Returns the parent given to inflate, or the view given to bind.
     */
    @Override
    public View getRoot() {
        return this.root;
    }
}
