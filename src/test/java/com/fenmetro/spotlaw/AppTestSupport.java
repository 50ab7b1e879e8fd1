package com.fenmetro.spotlaw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendStub;

import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * What every test starts from: the backend stand-in (one per JVM, its data reset), the settings
 * pointing the app at it, no saved login and no cached lists.
 */
public final class AppTestSupport {

    private static BackendStub backend;

    public static BackendStub startApp() throws IOException {
        if (backend == null) {
            backend = BackendStub.start();
            System.setProperty("spotlaw.server", backend.root());
            System.setProperty("spotlaw.store", backend.root());
        }
        backend.reset();
        AppInfoStore.getInstance().init(RuntimeEnvironment.getApplication());
        AppInfoStore.getInstance().clear();
        ApiUrls.statuteList.clear();
        ApiUrls.articleList.clear();
        ApiUrls.filterList.clear();
        ApiUrls.searchResults.clear();
        ApiUrls.judgementList.clear();
        ApiUrls.lastSyncTime = System.currentTimeMillis();
        // The store was checked today, so no update prompt unless a test asks for one.
        AppInfoStore.getInstance().setDateTime(System.currentTimeMillis());
        return backend;
    }

    /** The saved login of the seed's reader@example.com (id 1), as a sign-in leaves it. */
    public static void signInReader() {
        AppInfoStore store = AppInfoStore.getInstance();
        store.setUserId("1");
        store.setLoginType("Email");
        store.setEmailId("reader@example.com");
        store.setPassword("secret123");
    }

    /** Runs the main looper, letting network answers in, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            looper.poll(100);
            looper.idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The message of the alert shown last (MessageDialog, ConfirmDialog and the like). */
    public static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.tvMessage);
        return message == null ? "" : message.getText().toString();
    }

    public static void waitForAlert(String text) {
        waitFor(() -> alertText().contains(text));
    }
}
