/*
 * Shows the chat page from ApiUrls.chatbotUrl in a WebView under a toolbar. The toolbar's back
 * arrow opens HomeActivity and closes this screen. JavaScript is on, the page is fitted to the
 * screen width with pinch zoom, links open in the same WebView, and load errors appear as a toast.
 */
package com.fenmetro.spotlaw.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.ToolbarHelper;

public class ChatbotActivity extends BaseActivity {
    protected WebView webView;
    private ProgressDialog progressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatbot);

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(getResources().getString(R.string.chatbot));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ToolbarHelper.centerTitle(toolbar);
        new ToolbarHelper().setupBackNavigation(this, toolbar);
        // This is set after setupBackNavigation, so it replaces whatever listener that helper
        // installed. Leaving this screen starts a new HomeActivity instead of just returning.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatbotActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport lays the page out at its full width and scales it to
        // fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The dismiss runs only when a dialog exists and is showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(ChatbotActivity.this, "Error:" + description, Toast.LENGTH_SHORT).show();
            }
        });

        webView.loadUrl(ApiUrls.chatbotUrl);
    }
}
