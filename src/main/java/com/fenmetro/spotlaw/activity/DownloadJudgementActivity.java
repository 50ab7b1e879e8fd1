/*
 * Shows one judgement from the intent's "judgementURL" extra in a zoomable WebView, with an
 * overlay that is hidden once loading reaches 100 percent. When offline, nothing is loaded and
 * only the toolbar, titled "Judgement", is set up.
 */
package com.fenmetro.spotlaw.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenmetro.spotlaw.R;
import com.fenmetro.spotlaw.utility.ToolbarHelper;

public class DownloadJudgementActivity extends BaseActivity {

    RelativeLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_judgement);

        // url must be non-null when online, because contains is called on it below.
        String url = getIntent().getStringExtra("judgementURL");

        progressLayout = (RelativeLayout) findViewById(R.id.rlProgressLayout);

        final WebView webView = (WebView) findViewById(R.id.webView);
        if (checkInternetConnection()) {
            progressLayout.setVisibility(View.VISIBLE);

            // An initial scale of 1, together with overview mode and a wide viewport, opens the
            // page zoomed out to its full width.
            webView.setInitialScale(1);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setSupportZoom(true);

            // PDF files are shown through the Google Docs viewer
            String urlId = url.contains(".pdf") ? "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url) : url;
            webView.loadUrl(urlId);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Followed links stay inside this WebView.
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // The overlay is made visible only once above, so later link loads run without
                    // it.
                    if (progress == 100) {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ToolbarHelper.centerTitle(toolbar);
        new ToolbarHelper().setupBackNavigation(this, toolbar);

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("Judgement");
    }

}
