/*
 * Starts an activity of the given class from the current one, plays the right_out/left_in
 * transition pair, and finishes the current activity so Back does not return to it.
 */
package com.fenmetro.spotlaw.utility;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenmetro.spotlaw.R;

public class ActivitySwitcher {

    public void switchActivity(Class<?> _class, FragmentActivity from_activity){
        Intent in=new Intent(from_activity,_class);
        from_activity.startActivity(in);
        from_activity.overridePendingTransition(R.anim.right_out, R.anim.left_in);
        from_activity.finish();
    }
}
