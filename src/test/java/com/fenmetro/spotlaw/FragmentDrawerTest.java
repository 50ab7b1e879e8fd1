/*
 * Checks the navigation drawer fragment: the menu icon opens it, each entry starts its screen and
 * finishes the current one, and logout clears the saved login and opens sign-in. drawerOpens moves
 * the main looper on and draws frames until the drawer reports open. drawer reaches the drawer's
 * view through the fragment manager.
 */
package com.fenmetro.spotlaw;

import static com.fenmetro.spotlaw.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fenmetro.spotlaw.activity.*;
import com.fenmetro.spotlaw.utility.AppInfoStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentDrawerTest {

    @Before
    public void setUp() throws Exception {
        startApp();
        signInReader();
    }

    @Test
    public void menuOpensTheDrawerAndEachEntryReplacesTheScreen() {
        // Parallel arrays: entry i must start screens[i]. The latest-judgement entry leads back to
        // HomeActivity.
        int[] entries = {R.id.llLatestJudgement, R.id.llLandmarkJudgement, R.id.llJudges, R.id.llSearch, R.id.llBrowse, R.id.llBookmark};
        Class<?>[] screens = {HomeActivity.class, LandMarkJudgementActivity.class, JudgesActivity.class,
                AdvanceSearchActivity.class, BrowseActivity.class, BookmarkCategoryActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // A fresh home screen for each entry, because each click finishes the screen it was
            // made on.
            HomeActivity screen = Robolectric.buildActivity(HomeActivity.class).setup().get();
            screen.findViewById(R.id.ivMenu).performClick();
            assertTrue(drawerOpens(screen));
            drawer(screen).findViewById(entries[i]).performClick();
            started(screen, screens[i]);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void logoutClearsTheSavedLoginAndOpensSignIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The click goes to the fragment's view directly, so the drawer does not have to be opened
        // first.
        drawer(home).findViewById(R.id.llLogout).performClick();
        assertNull(AppInfoStore.getInstance().getUserId());
        assertNull(AppInfoStore.getInstance().getEmailId());
        started(home, SignInActivity.class);
        assertTrue(home.isFinishing());
    }

    /** Lets the drawer slide in: its animation moves on each drawn frame. */
    private static boolean drawerOpens(Activity screen) {
        DrawerLayout layout = screen.findViewById(R.id.drawer_layout);
        // The small bitmap only gives the draw calls a target; its size does not matter.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // At most 30 frames of 20 ms each, 600 ms in all, stopping as soon as the drawer is open.
        for (int frame = 0; frame < 30 && !layout.isDrawerOpen(Gravity.LEFT); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.getWindow().getDecorView().draw(canvas);
        }
        return layout.isDrawerOpen(Gravity.LEFT);
    }

    private static View drawer(androidx.fragment.app.FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragmentDrawer).getView();
    }
}
