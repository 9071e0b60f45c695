package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls;

import android.view.View;
import android.widget.EditText;

import cynelia.com.occasio.LayoutIds;
import cynelia.com.occasio.R;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.ParentHelper;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * A form field: the edit box of layout edit_text_with_clear with its clear button beside it.
 * Subclasses decide what the box holds and when the button shows.
 */
public abstract class BaseField extends FrameLayout implements IOccasioCompatible {

    protected final EditText editText;
    protected final View clearButton;

    private final ParentHelper parentHelper;

    protected BaseField(Parent parent, BaseFieldProperties properties) {
        super(parent, properties, LayoutIds.edit_text_with_clear);
        this.parentHelper = new ParentHelper(parent);
        editText = findViewById(R.id.edit_text);
        clearButton = findViewById(R.id.clear_button);
    }

    /**
     * Shows the text in the box, with the cursor after it.
     */
    protected void applyText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    /**
     * The parent this field was built under, held weakly.
     */
    protected Parent getParentHelper() {
        return parentHelper;
    }
}
