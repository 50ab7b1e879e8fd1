/*
 * Shows a centred yes/no dialog with no title and a given message, and reports the choice to a
 * ConfirmListener. onCreate sets the layout and routes both buttons to onClick, which sends "yes"
 * or "no" with the action field and then dismisses. Back press and outside touch are turned off,
 * so the two buttons are the user's only way to close it.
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

public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    private ConfirmListener listener;
    private String message, action;

    public ConfirmDialog2(Context context, String message, ConfirmListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view return early, so the dialog stays open; only the two buttons
        // reach dismiss.
        switch (v.getId()) {
            case R.id.tvYes:
                // A null listener still lets the dialog close; the answer is just not reported.
                if (listener != null) {
                    listener.onConfirmResult("yes", action);
                }
                break;

            case R.id.tvNo:
                if (listener != null) {
                    listener.onConfirmResult("no", action);
                }
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_update_reminder);

        if (getWindow() != null) {
            // Full width and content height, centred; the transparent background removes the
            // default window frame so only the layout's own drawing shows.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        ((TextView) findViewById(R.id.tvMessage)).setText(message);

        findViewById(R.id.tvNo).setOnClickListener(this);
        findViewById(R.id.tvYes).setOnClickListener(this);

        setCancelable(false);

        setCanceledOnTouchOutside(false);
    }
}
