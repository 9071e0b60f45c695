/*
 * Binds an editable text field to its properties in both directions and manages keyboard focus and
 * the return key. The constructor wires the edit text's focus, text and editor-action listeners.
 * It also registers appliers that push text, placeholder, input type, return-key style and focus
 * onto the widget. User typing flows back through afterTextChanged into mText and fires "change";
 * programmatic text goes through applyText, which detaches the watcher so it does not echo back.
 * mIsNextFocusEditText links the editor-action listener to the focus listener so the keyboard
 * stays up when focus moves between fields.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.ContentType;
import cynelia.com.occasio.io.types.data.ui.ReturnKeyType;
import cynelia.com.occasio.javascript.action_bridges.Focus;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.AccessibilityHandler;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.BaseField;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.MainThreadPoster;

/**
 * A {@link android.widget.EditText}-based field that allows text editing.
 */

public class TextField extends BaseField implements TextWatcher, AccessibilityHandler {
    private final TextFieldProperties properties;

    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {

            // Each gain or loss of focus is mirrored into mIsFocused, which the focus applier in
            // the constructor reads.
            properties.mIsFocused.setValue(new Bool(hasFocus));

            // Keep the keyboard open when focus moves on to another text field.
            if (!hasFocus && !mIsNextFocusEditText) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // The flag covers only the one focus loss that follows a return-key advance, so it is
            // reset after every focus change.
            mIsNextFocusEditText = false;
        }
    };

    private final InputMethodManager mInputMethodManager;

    private final TextView.OnEditorActionListener mOnEditorActionListener =
            new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // The script's "return" result is the default; either return-key setting below
                    // can force true to mark the key as handled.
                    boolean result = properties.performAction(TextField.this,
                            "return");

                    // Unfocusing hides the keyboard at once, since no other field takes focus to
                    // keep it open.
                    if (doesReturnKeyUnfocus(ConstantUpdatables.CONSTANT)) {
                        v.clearFocus();
                        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        result = true;
                    }

                    if (doesReturnKeyAdvance(ConstantUpdatables.CONSTANT)) {
                         // The search starts from the enclosing interface view, so the next field
                         // is looked for within it and not across the whole window.
                         View next = FocusFinder.getInstance()
                                 .findNextFocus(BaseViewV2Properties.getParentInterfaceView(
                                         v.getParent()), v, View.FOCUS_FORWARD);

                        if (next != null) {
                            // Set before requestFocus so the flag is already true when this
                            // field's focus listener sees the loss of focus and skips hiding the
                            // keyboard.
                            if (next instanceof EditText) {
                                mIsNextFocusEditText = true;
                            }
                            next.requestFocus();
                            result = true;
                        }
                    }

                    return result;
                }
            };

    /**
     * True only between a return-key advance to another EditText and the next focus-change
     * callback.
     */
    private boolean mIsNextFocusEditText = false;

    TextField(Parent parent, TextFieldProperties properties) {
        super(parent, properties);

        this.properties = properties;

        mInputMethodManager = (InputMethodManager) parent.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        editText.setOnFocusChangeListener(onFocusChangeListener);
        editText.addTextChangedListener(this);

        // A tap anywhere on the field's view focuses the edit text, not just a tap on the text
        // itself.
        setOnClickListener(view -> {
            if (!editText.hasFocus()) {
                editText.requestFocus();
            }
        });

        apply(properties.mText, new SingleApplier<Text>() {
            @Override
            public void apply(Text text) {
                // The clear button shows only when there is text; an empty string hides it but
                // keeps its space in the layout.
                if (text.getText().equalsIgnoreCase("")) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        apply(properties.mPlaceholder, new SingleApplier<Text>() {
            @Override
            public void apply(Text placeholder) {
                if (placeholder != null) {
                    editText.setHint(placeholder.getText());
                }
            }
        });

        apply(properties.mText, new SingleApplier<Text>() {
            @Override
            public void apply(Text text) {
                if (text != null) {
                    String textString = text.getText();
                    // Skipping equal text stops a value that came from typing and went into mText
                    // from being written back into the edit text.
                    if (!editText.getText().toString().equals(textString)) {
                        applyText(textString);
                    }
                }
            }
        });

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                // All three return-key properties are read in one applier because the IME action
                // depends on the key type and both flags together. With no return_key value, no
                // editor-action listener is attached here.
                if (properties.mReturnKey.getOptionalValue(updatables) != null) {
                    // The listener is detached while the IME options change and reattached
                    // afterwards.
                    editText.setOnEditorActionListener(null);
                    editText.setImeOptions(properties.mReturnKey
                            .getOptionalValue(updatables)
                            .getImeAction(doesReturnKeyAdvance(updatables),
                                    doesReturnKeyUnfocus(updatables)));
                    editText.setOnEditorActionListener(mOnEditorActionListener);
                }
            }
        });

        apply(properties.mContentType, new SingleApplier<ContentType>() {
            @Override
            public void apply(ContentType contentType) {
                if (contentType != null) {
                    switch (contentType) {
                        case plainText:
                            // Each case compares before setting, so a matching input type is not
                            // reapplied. Content types not named here leave the input type as it
                            // is.
                            if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)) {
                                editText.setInputType(InputType.TYPE_CLASS_TEXT |
                                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                            }
                            break;
                        case emailAddress:
                            if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)) {
                                editText.setInputType(InputType.TYPE_CLASS_TEXT |
                                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                            }
                            break;
                    }
                }
            }
        });

        apply(properties.mProtected, new SingleApplier<Bool>() {
            @Override
            public void apply(Bool aBool) {
                // Only a true value switches to password input; false or null leaves the current
                // input type.
                if (aBool != null && aBool.getValue()) {
                    editText.setInputType(
                            InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        // Setting empty text goes through the text watcher, so mText becomes empty and the clear
        // button hides.
        clearButton.setOnClickListener(view -> editText.setText(""));

        apply(properties.mIsFocused, new SingleApplier<Bool>() {
            @Override
            public void apply(Bool isFocused) {
                // A null value is treated as unfocused. Focus is requested or cleared only when
                // the widget disagrees, which stops a loop with the focus listener writing
                // mIsFocused back.
                if (isFocused != null && isFocused.getValue()) {
                    if (!editText.isFocused()) {
                        editText.requestFocus();
                    }
                } else {
                    if (editText.isFocused()) {
                        Focus.clearFocus(getParentHelper());
                    }
                }
            }
        });
    }

    private boolean doesReturnKeyAdvance(IUpdatables updatables) {
        return isTrue(properties.mReturnKeyAdvances, updatables);
    }

    private boolean doesReturnKeyUnfocus(IUpdatables updatables) {
        return isTrue(properties.mReturnKeyUnfocuses, updatables);
    }

    /**
     * A missing value counts as false, so an unset property never enables advancing or unfocusing.
     */
    private boolean isTrue(Property<Bool> property, IUpdatables updatables) {
        return property.getOptionalValue(updatables) != null &&
                property.getOptionalValue(updatables).getValue();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The write to mText is posted to the main thread. s is read when the task runs, so it
        // carries the text as it stands then.
        MainThreadPoster.getInstance().post(new MainThreadPoster.Task<Void>() {
            @Override
            public Void run() {
                boolean textSet = properties.mText.setValue(new Text(s.toString()));
                // "change" fires only when setValue returns true.
                if (textSet) {
                    properties.performAction(TextField.this, "change");
                }
                return null;
            }
        });
    }

    @Override
    protected void applyText(String text) {
        // The watcher is detached around the programmatic set so afterTextChanged does not push
        // the same text back into mText.
        editText.removeTextChangedListener(this);
        super.applyText(text);
        editText.addTextChangedListener(this);
    }

    /**
     * Handles updating accessiblity info for an object.
     * @param label to use in accessiblity.
     */
    @Override
    public void handleAccessibility(Text label) {
        // The label describes the edit text, while the clear button always gets its own fixed
        // label from a string resource.
        editText.setContentDescription(label.getText());
        clearButton.setContentDescription(BaseOccasioApplication.getContext().getString(
                StringResourceIds.native_objects_textField_clearButton_accessibilityLabel));
    }
}
