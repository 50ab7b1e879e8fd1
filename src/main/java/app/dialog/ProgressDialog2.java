/*
 * A full-screen overlay with an image that spins about its centre, one turn every 1800 ms, for as
 * long as it is shown. The animation is built once, when the dialog is first created. After that,
 * resumeSpin restarts it on reuse and dismissProgress stops it before hiding.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.fenmetro.spotlaw.R;

public class ProgressDialog2 extends Dialog {

    protected ImageView progressImage;
    private RotateAnimation rotateAnimation;

    public ProgressDialog2(Context context)
    {
        super(context, R.style.FullScreenThemeDialog);
    }

    /**
     * Reuses any animation already built. It pivots at half the image's width and height, turns
     * linearly and repeats without end.
     */
    private void startSpin (ImageView image)
    {
        if(rotateAnimation == null)
            rotateAnimation = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1800);
        image.startAnimation(rotateAnimation);
    }

    /**
     * The animation exists only after onCreate set progressImage, so this check also guards
     * against a null image.
     */
    public void dismissProgress ()
    {
        if(rotateAnimation != null)
        {
            progressImage.clearAnimation();
        }
        dismiss();
    }

    /**
     * Does nothing before the first onCreate; that create starts the spin itself.
     */
    public void resumeSpin ()
    {
        if(rotateAnimation != null)
            progressImage.startAnimation(rotateAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_progress_layout);
        // Fills the screen, so touches do not reach the views behind it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.progressBarLayoutBgColor);

        progressImage = findViewById(R.id.iv_rotate_progress_image);
        startSpin(progressImage);
    }
}
