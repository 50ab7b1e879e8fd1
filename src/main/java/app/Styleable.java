package app;

import com.fenmetro.spotlaw.R;

/**
 * The AutofitTextView attribute set (res/values/attrs.xml) that AutofitTextHelper reads by index:
 * 0 minTextSize, 1 precision, 2 sizeToFit.
 */
public final class Styleable {

    public static final int[] AutofitTextView = R.styleable.AutofitTextView;
}
