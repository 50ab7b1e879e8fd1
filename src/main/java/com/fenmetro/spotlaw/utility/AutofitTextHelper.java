/*
 * Shrinks a TextView's text size so the text fits the view's width within its maximum line count,
 * and restores the original size when fitting is turned off. attach builds the helper from XML
 * attributes and enables it, which registers a text watcher and a layout listener; every text
 * edit, layout change or setting change then runs autofit. autofit binary-searches a size between
 * zero and the maximum using an off-screen StaticLayout and a copied paint, clamps it at the
 * minimum, applies it in pixels and tells listeners when it changed. The adjusting flag lets
 * setOriginalTextSize ignore the size changes that autofit itself makes.
 */
package com.fenmetro.spotlaw.utility;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fenmetro.spotlaw.R;

import java.util.ArrayList;

public class AutofitTextHelper {

    /**
     * True only while autofit is applying a size, so setOriginalTextSize can tell its own changes
     * from outside ones.
     */
    private boolean adjusting;
    private boolean enabled;

    /**
     * All sizes here are in pixels; originalTextSize is what the view had before fitting and is
     * what gets restored when fitting is disabled.
     */
    private float originalTextSize;
    private float minTextSize;
    private float maxTextSize;
    /**
     * The search stops once its high and low bounds are closer than this many pixels.
     */
    private float precision;

    private ArrayList<OnAutofitListener> listeners;

    private int maxLines;

    private TextView textView;
    /**
     * Scratch paint used only for measuring, so trial sizes never touch the real view.
     */
    private TextPaint textPaint;

    private TextWatcher textWatcher = new TextChangeWatcher();
    private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

    private AutofitTextHelper(TextView textView) {
        final Context wrapper = textView.getContext();
        final Resources res = wrapper.getResources();
        final float scaledDensity = res.getDisplayMetrics().scaledDensity;

        this.textView = textView;
        this.textPaint = new TextPaint();

        setOriginalTextSizePx(textView.getTextSize());

        maxLines = getMaxLinesOf(textView);
        // The default minimum is 8 scaled pixels, e.g. 8 * 2.0 = 16 px at a scaledDensity of 2.0;
        // the maximum starts at the view's current size, so by default text is never enlarged past
        // it.
        minTextSize = 8 * scaledDensity;
        maxTextSize = originalTextSize;
        precision = 0.5f;
    }

    private void autofit() {
        final float before = textView.getTextSize();

        // Brackets the resize so that a setOriginalTextSize call made during it is ignored and the
        // fitted size is not taken as the original.
        adjusting = true;
        fitTextToView(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        adjusting = false;

        final float after = textView.getTextSize();
        // Listeners hear only real changes, with the new size first and the previous size second.
        if (after != before) {
            notifyListeners(after, before);
        }
    }

    private static void fitTextToView(final TextView textView, final TextPaint textPaint,
                                      final float minTextSize, final float maxTextSize, final int maxLines,
                                      final float precision) {

        // Do not resize if the view does not have maxlines or if maxlines are unbounded
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            return;
        }

        final int targetWidth = textView.getWidth() - textView.getPaddingLeft()
                - textView.getPaddingRight();


        // Width is zero or less before the view is laid out; the layout listener calls autofit
        // again once a width exists.
        if (targetWidth <= 0) {
            return;
        }

        CharSequence text = textView.getText();
        final TransformationMethod method = textView.getTransformationMethod();
        // Measures the text as displayed, e.g. after a single-line transformation, rather than the
        // raw content.
        if (method != null) {
            text = method.getTransformation(text, textView);
        }

        final Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        // Copying the view's paint keeps typeface and style identical to the real rendering; only
        // the size then varies.
        textPaint.set(textView.getPaint());
        textPaint.setTextSize(maxTextSize);

        // Text that already fits at the maximum gets the maximum, so a view shrunk for long text
        // grows back when the text gets shorter.
        float size = maxTextSize;

        // start resize only if text does not fit
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
                || countLines(text, textPaint, maxTextSize, targetWidth, displayMetrics) > maxLines) {
            // The search starts from zero rather than minTextSize, so its result may fall below
            // the minimum and is clamped just after.
            size = findFittingSize(text, textPaint, targetWidth, maxLines, 0.0f, maxTextSize, precision,
                    displayMetrics);
        }
        // The minimum wins over fitting: text that needs less than minTextSize is set to the
        // minimum and may then overflow or wrap past maxLines.
        if (size < minTextSize) {
            size = minTextSize;
        }
        // Applied in pixels because every size held here is already converted.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Reads sizeToFit (default true), minTextSize and precision from the AutofitTextView
     * styleable, keeping the constructor's values when an attribute is absent, then enables the
     * helper, which runs the first fit.
     */
    public static AutofitTextHelper attach(TextView textView, AttributeSet attrs, int defStyle) {

        AutofitTextHelper helper = new AutofitTextHelper(textView);
        boolean enabled = true;

        if (attrs != null) {
            final Context context = textView.getContext();
            // Cast to int because getDimensionPixelSize takes an int default, truncating any
            // fraction of the pixel size.
            final int minTextSize = (int) helper.getMinTextSize();
            final float precision = helper.getPrecision();

            final TypedArray attributes = context.obtainStyledAttributes(attrs,
                    R.styleable.AutofitTextView, defStyle, 0);

            enabled = attributes.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);

            final int initialMinTextSize = attributes.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize, minTextSize);

            final float initialPrecision = attributes.getFloat(R.styleable.AutofitTextView_precision, precision);

            attributes.recycle();

            // These setters call autofit when their value changes, even though the watcher and
            // layout listener are not registered yet.
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, initialMinTextSize);
            helper.setPrecision(initialPrecision);
        }

        helper.setEnabled(enabled);

        return helper;
    }

    /**
     * Recursive binary search to find the best size for the text.
     */
    private static float findFittingSize(
            final CharSequence text,
            final TextPaint paint,
            final float targetWidth,
            final int maxLines,
            float low,
            float high,
            final float precision,
            final DisplayMetrics displayMetrics) {

        final float mid = (low + high) / 2.0f;
        int lineCount = 1;
        StaticLayout layout = null;

        // COMPLEX_UNIT_PX leaves mid unchanged, so the trial size is simply mid pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));

        // No need to measure text heights with only one line
        if (maxLines != 1) {
            // The layout is built at the real content width so its line breaks match the view's.
            layout = new StaticLayout(text, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f        /* float spacingMult */,
                    0.0f /* float spacingAdd */, true    /* boolean includePad */);
            lineCount = layout.getLineCount();
        }

        // Worked example: with low 0, high 40 and precision 0.5 the tries go 20, then 10 or 30,
        // and so on; the interval halves each step, so seven steps bring it under 0.5 px.
        if (lineCount > maxLines) {
            // Too big, decrease size
            if (high - low < precision) {
                // Returning the lower bound rather than mid errs towards the smaller size.
                return low;
            }
            high = mid;
        } else if (lineCount < maxLines) {
            // Might still fit, increase size
            low = mid;
        } else {
            // May fit, calculate actual width to make sure
            float maxLineWidth = 0;

            // With one line no layout exists, so the width comes from measureText; otherwise the
            // widest wrapped line is taken.
            if (maxLines == 1) {
                maxLineWidth = paint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }

            // Stops once the bounds are within precision; only an exact width match returns mid
            // directly.
            if (high - low < precision) {
                return low;
            } else if (maxLineWidth > targetWidth) {
                high = mid;
            } else if (maxLineWidth < targetWidth) {
                low = mid;
            } else {
                return mid;
            }
        }

        // Each call narrows one bound and recurses, so the depth grows with log2 of maxTextSize
        // divided by precision.
        return findFittingSize(text, paint, targetWidth, maxLines, low, high, precision, displayMetrics);
    }

    /**
     * Get the number of lines at the current text size to compare against maxlines
     */
    private static int countLines(final CharSequence text, final TextPaint paint, final float size,
                                  final float width, final DisplayMetrics displayMetrics) {

        // Define a new StaticLayout so we don't effect the actual TextView
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
        // Uses the shared scratch paint and leaves it at this size; findFittingSize sets its own
        // size before measuring, so the leftover value has no effect.
        final StaticLayout layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL,
                1.0f        /* float spacingMult */,
                0.0f /* float spacingAdd */,
                true    /* boolean includePad */);

        return layout.getLineCount();
    }

    private static int getMaxLinesOf(TextView textView) {
        final int maxLines;
        final TransformationMethod transformationMethod = textView.getTransformationMethod();

        // A single-line transformation, as installed by setSingleLine, means one line whatever
        // getMaxLines reports.
        if (transformationMethod != null && transformationMethod instanceof SingleLineTransformationMethod) {
            maxLines = 1;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxLines = textView.getMaxLines();
        } else {
            // getMaxLines() is not available before API 16
            maxLines = -1;
        }

        // A result of -1, or Integer.MAX_VALUE for unlimited lines, makes fitTextToView leave the
        // size alone.
        return maxLines;
    }

    private void notifyListeners(final float textSize, final float oldTextSize) {
        // No list exists until the first listener is added.
        if (listeners == null) {
            return;
        }

        for (OnAutofitListener listener : listeners) {
            listener.onAutofitChange(textSize, oldTextSize);
        }
    }

    private void setMaxTextSizePx(final float maxTextSize) {
        // Refits only when the value actually changes, so repeating the same value does no
        // measuring.
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            autofit();
        }
    }

    private void setMinTextSizePx(final float minTextSize) {
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            autofit();
        }
    }

    /**
     * Stores the size without refitting and without touching maxTextSize, so it only matters when
     * fitting is disabled and this size is restored.
     */
    private void setOriginalTextSizePx(final float originalTextSize) {
        if (this.originalTextSize != originalTextSize) {
            this.originalTextSize = originalTextSize;
        }
    }

    public AutofitTextHelper addOnAutofitListener(OnAutofitListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are kept, so a listener added twice hears each change twice.
        listeners.add(listener);

        return this;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    public AutofitTextHelper setEnabled(final boolean enabled) {
        // Comparing with the current flag keeps the watcher and listener from being registered
        // twice; enabled starts false, so setEnabled(true) from attach always registers them.
        if (this.enabled != enabled) {
            this.enabled = enabled;

            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                autofit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                // Disabling drops the fitted size and puts back the original one.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }

        return this;
    }

    public AutofitTextHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            autofit();
        }

        return this;
    }

    public AutofitTextHelper setMaxTextSize(float size) {
        // Without a unit the size is taken as scale-independent pixels, so 20 becomes 40 px at a
        // scaledDensity of 2.0.
        return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public AutofitTextHelper setMaxTextSize(int unit, float size) {
        final Context context = textView.getContext();
        // Falls back to the system display metrics when the view has no context.
        Resources r = Resources.getSystem();

        if (context != null) {
            r = context.getResources();
        }

        setMaxTextSizePx(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));

        return this;
    }

    public AutofitTextHelper setMinTextSize(int unit, float size) {
        final Context context = textView.getContext();
        Resources r = Resources.getSystem();

        if (context != null) {
            r = context.getResources();
        }

        setMinTextSizePx(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));

        return this;
    }

    public AutofitTextHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            autofit();
        }

        return this;
    }

    public void setOriginalTextSize(final int unit, final float size) {
        // Ignore original text size change if change was applied by this class
        if (adjusting) {
            return;
        }

        final Context context = textView.getContext();
        Resources r = Resources.getSystem();

        if (context != null) {
            r = context.getResources();
        }
        // Converted to pixels with the view's metrics, e.g. 14 sp at a scaledDensity of 3.0
        // becomes 42 px.
        final float newTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());

        setOriginalTextSizePx(newTextSize);
    }

    public interface OnAutofitListener {

        /**
         * Receives the new size first and the previous size second, both in pixels.
         */
        void onAutofitChange(float textSize, float oldTextSize);
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        LayoutChangeListener() {
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {

            // Any layout change, including a width change, triggers a refit; autofit itself leaves
            // the size alone while the view has no width.
            autofit();
        }
    }

    private class TextChangeWatcher implements TextWatcher {

        TextChangeWatcher() {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refits on every edit, so each keystroke runs the measurement and possibly the
            // search.
            autofit();
        }

        @Override
        public void afterTextChanged(Editable s) {}
    }
}
