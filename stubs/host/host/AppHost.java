// Stand-in for the Android device that hosts the app: Robolectric. It starts the backend stand-in
// (stubs/backend), points the app at it, creates the launcher activity and runs its looper as
// Android would, starting each activity the app asks for, and prints each screen the app reaches:
// the activity, the texts it shows (and those of any dialog over it), and a PNG of it under
// target/screens/. No taps and no checks: it is the README's start command, not a test.
// Run: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStub;

import com.fenmetro.spotlaw.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        BackendStub backend = BackendStub.start();
        System.setProperty("judgements.server", backend.root());
        System.setProperty("judgements.store", backend.root());
        System.out.println("Backend stand-in at " + backend.root());

        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int screen = 1; activity != null; screen++) {
            Intent next = runUntilNextActivity(activity, 6000);
            // A screen is printed only after the wait for the next activity, so it shows the state
            // just before leaving.
            show(activity, screen);
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        backend.stop();
    }

    /** Runs the main looper (network answers come in meanwhile) until the app starts an activity. */
    private Intent runUntilNextActivity(Activity activity, long millis) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            looper.idleFor(java.time.Duration.ofMillis(100));
            looper.poll(50);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // An intent without a component, such as the sign-in intent, is dropped, and
                // waiting goes on for the time that is left; a device would resolve it by its
                // action.
                return next.getComponent() == null ? runUntilNextActivity(activity, end - System.currentTimeMillis()) : next;
            }
        }
        // If no activity starts within the time given, the run ends here, while on a device the
        // screen would stay open.
        return null;
    }

    private void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("\n== Screen " + screen + ": " + activity.getClass().getSimpleName());
        System.out.println("   " + String.join(" | ", texts(root, new ArrayList<>())));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                System.out.println("   dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            texts.add(text.length() > 0 ? text.toString() : "[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
