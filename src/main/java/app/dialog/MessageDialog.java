/*
 * Shows an information alert with one OK button and no callback. It uses the same alert layout as
 * the confirm dialog and colours the OK area as a failure when the title names an error. Only OK
 * closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmetro.spotlaw.R;

public class MessageDialog extends Dialog {

    private Context mContext;
    private String title, message;

    public MessageDialog(Context context, String title, String message) {
        super(context);
        mContext = context;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert);

        if(getWindow() != null)
        {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView titleTV = findViewById(R.id.tvTitle);
        TextView messageTV = findViewById(R.id.tvMessage);

        // With an empty title only the message text is set.
        if(title.length() > 0)
        {
            titleTV.setText(title);
            messageTV.setText(message);
            LinearLayout okButtonLayout = findViewById(R.id.llOkLayout);
            // Titles containing "Error", "Exception" or "Failure" switch the OK area to the
            // failure background.
            if(title.contains("Error") || title.contains("Exception") || title.contains("Failure"))
                okButtonLayout.setBackground(mContext.getResources().getDrawable(R.drawable.custom_alert_dialog_failure_button_bg));
        }
        else
            messageTV.setText(message);

        // Hides the two-button row so OK is the only action.
        findViewById(R.id.llAlertButtonLayout).setVisibility(View.GONE);
        findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Back presses and outside touches are ignored.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
