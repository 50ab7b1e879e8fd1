/*
 * Shows a page in a full-screen dialog built in code in onCreate. The dialog holds the title text,
 * a Close button that dismisses it, and a WebView that fills the rest of the height. The title and
 * url come from the constructor.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmetro.spotlaw.R;

/**
 * Full-screen dialog that shows the web page at url under a title, such as the terms and the
 * privacy policy. Close dismisses it.
 */
public class WebContentDialog extends Dialog {

    private String title, url;

    public WebContentDialog(Context context, String title, String url) {
        super(context, R.style.FullScreenThemeDialog);
        this.title = title;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dropping the window title has to come before setContentView below, because Android
        // refuses window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setPadding(24, 24, 24, 24);
        layout.addView(titleView);

        TextView closeView = new TextView(getContext());
        closeView.setText("Close");
        closeView.setPadding(24, 12, 24, 12);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(closeView);

        WebView webView = new WebView(getContext());
        // With its own WebViewClient, the WebView follows links itself instead of passing them to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // Height 0 with weight 1 gives the WebView all the height that the title and Close rows
        // leave.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(layout);
    }
}
