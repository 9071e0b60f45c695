package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import java.text.DateFormat;
import java.util.GregorianCalendar;

import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.BaseField;

/**
 * A field that shows a date and lets the user pick another one. The box takes no typing: a tap
 * opens a date picker, which also offers today's date, and the clear button empties the field.
 * Every change of the date fires "change".
 */
public class DateField extends BaseField {

    private final DateFieldProperties properties;

    DateField(Parent parent, DateFieldProperties properties) {
        super(parent, properties);
        this.properties = properties;

        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
        editText.setOnClickListener(view -> showPicker());
        setOnClickListener(view -> showPicker());
        clearButton.setOnClickListener(view -> setDate(null));

        apply(properties.mPlaceholder, new SingleApplier<Text>() {
            @Override
            public void apply(Text placeholder) {
                if (placeholder != null) {
                    editText.setHint(placeholder.getText());
                }
            }
        });

        apply(properties.mDate, new SingleApplier<DateType>() {
            @Override
            public void apply(DateType date) {
                // An empty field shows its placeholder and no clear button.
                if (date == null) {
                    applyText("");
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    applyText(DateFormat.getDateInstance(DateFormat.MEDIUM)
                            .format(date.toGregorianCalendar().getTime()));
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Opens the picker on the current date, or on today when the field is empty.
     */
    void showPicker() {
        final DateType current = properties.mDate.getValue();
        final GregorianCalendar calendar = current != null ? current.toGregorianCalendar() : new GregorianCalendar();
        final DatePickerDialog dialog = new DatePickerDialog(getContext(),
                (picker, year, month, day) -> setDate(new DateType(year, month, day)),
                calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH),
                calendar.get(GregorianCalendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                getContext().getString(StringResourceIds.native_objects_dateField_options_today),
                (dialogInterface, which) -> setDate(new DateType(new GregorianCalendar())));
        dialog.show();
    }

    private void setDate(DateType date) {
        if (properties.mDate.setValue(date)) {
            properties.performAction(this, "change");
        }
    }
}
