package com.fenmetro.spotlaw.utility

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardHider {
    private fun hideSoftInput(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

        // Use the currently focused view, so we can grab the correct window token from it.
        if (activity.currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Walks the whole view tree from the given view, so call it once the layout is inflated;
     * children added later get no listener.
     */
    fun setupHideKeyboardOnTouch(activity: Activity, view: View) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (view !is EditText) {
            // This replaces any touch listener the view already had.
            view.setOnTouchListener(KeyboardHideTouchListener(activity))
        }

        //If a layout container, iterate over children
        if (view is ViewGroup) {
            var childCount = view.childCount
            for (i in 0 until childCount) {
                val innerView = view.getChildAt(i)

                setupHideKeyboardOnTouch(activity, innerView)
            }
        }
    }

    private class KeyboardHideTouchListener(private val activity: Activity) : View.OnTouchListener {
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            hideSoftInput(this.activity)

            return false //Continue other handlers on this view.
        }
    }
}
