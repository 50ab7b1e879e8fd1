/*
 * Holds toolbar setup steps for screens: centring a title view inside the toolbar and making the
 * navigation icon finish the activity. centerTitle is static, but setupBackNavigation needs an
 * instance.
 */
package com.fenmetro.spotlaw.utility;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.fenmetro.spotlaw.R;

/**
 * Toolbar setup shared by the screens that show a back arrow and a title.
 */
public class ToolbarHelper {

    /**
     * Centres the toolbar's own title view (toolbar_title) in the toolbar.
     */
    public static void centerTitle(Toolbar toolbar) {
        // The toolbar must contain a view with id toolbar_title, or findViewById returns null and
        // this throws; the new LayoutParams replace any the view had from its layout.
        toolbar.findViewById(R.id.toolbar_title).setLayoutParams(new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * The navigation icon closes the screen.
     */
    public void setupBackNavigation(final Activity activity, Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }
}
