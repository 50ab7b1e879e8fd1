/*
 * Shows a calendar picker bounded by the given minimum and maximum, with a label echoing the
 * current choice. The start date is shown in the label, but the target field is written only when
 * the user changes the date. From then on every change rewrites it at once in year-month-day form.
 * Both buttons just close the dialog, so a change made before Cancel stays in the field.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmetro.spotlaw.R;

public class DatePickerDialog extends Dialog {

    /**
     * Month is zero-based, as DatePicker uses it; one is added wherever it is displayed.
     */
    private int day, month, year;
    private TextView dateLabel;
    private EditText targetField;
    private DatePicker datePicker;
    /**
     * Millisecond bounds handed straight to DatePicker's setMaxDate and setMinDate.
     */
    private long maxDate, minDate;

    public DatePickerDialog(Context context, int day, int month, int year, EditText field, long maxDate, long minDate) {
        super(context);
        this.day = day;
        this.month = month;
        this.year = year;
        this.targetField = field;
        this.maxDate = maxDate;
        this.minDate = minDate;
    }

    /**
     * Values above 9 pass through and smaller ones gain a leading zero: 7 gives "07", 12 gives
     * "12".
     */
    private String formatTwoDigits (int value)
    {
        return "" + (value > 9 ? value : "0" + value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);

        if(getWindow() != null)
        {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        dateLabel = findViewById(R.id.tvDate);
        datePicker = findViewById(R.id.datePicker1);

        datePicker.setMaxDate(maxDate);
        datePicker.setMinDate(minDate);
        // The label uses slashes; month index 0 shows as "01".
        dateLabel.setText("Selected Date: " + formatTwoDigits(year) + "/" + formatTwoDigits(month + 1) + "/" + formatTwoDigits(day));

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                dateLabel.setText("Selected Date: " + formatTwoDigits(y) + "/" + formatTwoDigits(m + 1) + "/" + formatTwoDigits(d));
                // The field uses dashes and an unpadded year, e.g. month index 2 and day 5 give
                // "-03-05" after the year.
                targetField.setText(y + "-" + formatTwoDigits(m + 1) + "-" + formatTwoDigits(d));
            }
        });

        // Only Cancel or Set can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tvSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set does nothing beyond closing, since the field is already written on each
                // change.
                dismiss();
            }
        });
    }
}
