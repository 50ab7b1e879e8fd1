/*
 * Checks that the autofit helper shrinks a long single line until it fits, never goes below the
 * minimum size, leaves text that already fits at its starting size, and changes nothing when
 * sizeToFit is false. Every case builds a fresh view through fitted. Size and text are set before
 * the helper is attached, and the 60 px layout comes after it, so the helper sees the final text
 * and width.
 */
package com.fenmetro.spotlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.fenmetro.spotlaw.utility.AutofitTextHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutofitTextHelperTest {

    /**
     * Long enough that at 40 px it cannot fit a 60 px width on one line, which forces the helper
     * to shrink it.
     */
    private static final String LONG = "Muhammad Aslam and others VS The State through the Prosecutor General Punjab";

    /** A single-line TextView of 40 px text, laid out 60 px wide after the helper is attached. */
    private static TextView fitted(String text, AttributeSet attrs) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setText(text);
        AutofitTextHelper.attach(view, attrs, 0);
        view.layout(0, 0, 60, 60);
        return view;
    }

    @Test
    public void longTextShrinksToFitButNotBelowTheMinimum() {
        // The expected floor with no attributes is 8 sp, turned into pixels by scaledDensity so
        // the check holds at any screen density.
        float defaultMinimum = 8 * Robolectric.buildActivity(Activity.class).get()
                .getResources().getDisplayMetrics().scaledDensity;
        float size = fitted(LONG, null).getTextSize();
        assertTrue(size < 40);
        assertTrue(size >= defaultMinimum);

        // With a 30 px minimum, the long text would have to go far below 30 to fit, so the test
        // expects it to stop at exactly 30.
        AttributeSet minimum30 = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minTextSize, "30px").addAttribute(R.attr.precision, "0.1").build();
        assertEquals(30f, fitted(LONG, minimum30).getTextSize(), 0.01f);

        // A single character fits at 40 px, so the test expects the size to stay unchanged.
        assertEquals(40f, fitted("A", null).getTextSize(), 0.01f);
    }

    @Test
    public void sizeToFitFalseLeavesTheSizeAlone() {
        AttributeSet off = Robolectric.buildAttributeSet().addAttribute(R.attr.sizeToFit, "false").build();
        assertEquals(40f, fitted(LONG, off).getTextSize(), 0.01f);
    }
}
