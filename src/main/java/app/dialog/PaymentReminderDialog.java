/*
 * Shows a reminder with Continue and Pay Now buttons and reports the choice and the caller's tag
 * to a ConfirmListener before closing. Title and message are always set, and only the two buttons
 * can close it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.callback.ConfirmListener;

import com.fenmetro.spotlaw.R;

public class PaymentReminderDialog extends Dialog implements View.OnClickListener {

    private ConfirmListener listener;
    private String title, message, tag;

    public PaymentReminderDialog(Context context, String title, String message, String tag, ConfirmListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.tvContinue:
                if(listener != null)
                    listener.onConfirmResult("continue", tag);
                break;
            case R.id.tvPayNow:
                if(listener != null)
                    listener.onConfirmResult("payNow", tag);
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar must be removed before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_reminder);

        if(getWindow() != null)
        {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView titleTV = findViewById(R.id.tvTitle);
        TextView messageTV = findViewById(R.id.tvMessage);

        titleTV.setText(title);
        messageTV.setText(message);

        findViewById(R.id.tvContinue).setOnClickListener(this);
        findViewById(R.id.tvPayNow).setOnClickListener(this);
        // Back presses and outside touches do not close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
