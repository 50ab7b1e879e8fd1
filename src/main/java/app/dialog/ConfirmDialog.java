/*
 * Shows a modal alert that reports which button was pressed, and the caller's tag, to a
 * ConfirmListener. It runs in one of two modes: a single OK button, or a No and Yes pair. The
 * result string and tag are sent before the dialog closes itself. Back presses and outside touches
 * are ignored, so only a button can close it.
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

import app.callback.ConfirmListener;

import com.fenmetro.spotlaw.R;

/**
 * Results are "ok", "no" or "yes", each sent with the tag given at construction.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ConfirmListener listener;
    private String title, message, tag;
    private boolean singleButton;

    public ConfirmDialog(Context context, String title, String message, String tag, boolean singleButton, ConfirmListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.tag = tag;
        this.singleButton = singleButton;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.tvOk:
                // With no listener the button still closes the dialog.
                if(listener != null)
                    listener.onConfirmResult("ok", tag);
                break;
            case R.id.tvNo:
                if(listener != null)
                    listener.onConfirmResult("no", tag);
                break;
            case R.id.tvYes:
                if(listener != null)
                    listener.onConfirmResult("yes", tag);
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removing the title bar must come before setContentView.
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

        // With an empty title only the message is set and the title view keeps its layout text.
        if(title.length() > 0)
        {
            titleTV.setText(title);
            messageTV.setText(message);
            LinearLayout okButtonLayout = findViewById(R.id.llOkLayout);
            // A title containing "Error", "Exception" or "Failure" gives the OK area the failure
            // background.
            if(title.contains("Error") || title.contains("Exception") || title.contains("Failure"))
                okButtonLayout.setBackground(context.getResources().getDrawable(R.drawable.custom_alert_dialog_failure_button_bg));
        }
        else
            messageTV.setText(message);

        // Single mode hides the No/Yes row and wires only OK. Two-button mode hides OK and wires
        // No and Yes.
        if(singleButton)
        {
            findViewById(R.id.llAlertButtonLayout).setVisibility(View.GONE);
            findViewById(R.id.tvOk).setOnClickListener(this);
        }
        else
        {
            findViewById(R.id.tvOk).setVisibility(View.GONE);
            findViewById(R.id.tvNo).setOnClickListener(this);
            findViewById(R.id.tvYes).setOnClickListener(this);
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
