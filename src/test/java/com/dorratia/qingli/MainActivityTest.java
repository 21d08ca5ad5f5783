/*
 * Checks that MainActivity registers itself as the static instance and switches between the home
 * and storage fragments on tab clicks or on startDeepClean. It also checks that the home card
 * updates when a result with request code 1000 arrives.
 */
package com.dorratia.qingli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cleaner.HomeFragment;
import app.cleaner.StorageCleanFragment;

import com.laiba.oncome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the first fragment that is both not hidden and resumed, which is the tab being
     * shown, or null when none qualifies.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden() && fragment.isResumed()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchAndResultsReachHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, MainActivity.getInstance());
        assertTrue(shown(activity) instanceof HomeFragment);

        // Fragment transactions are committed asynchronously, so the looper is idled before
        // checking which fragment is shown.
        activity.findViewById(R.id.tv_tab_storage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof StorageCleanFragment);
        assertTrue(activity.findViewById(R.id.tv_tab_storage).isSelected());

        activity.findViewById(R.id.tv_tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof HomeFragment);

        activity.startDeepClean();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof StorageCleanFragment);

        TextView wxCount = activity.findViewById(R.id.tv_wx_cache_count);
        // Clearing the text first makes it visible whether a cancelled result writes anything.
        // Only RESULT_OK refreshes the text, and the new text holds no "MB" value.
        wxCount.setText("");
        activity.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertEquals("", wxCount.getText().toString());
        activity.onActivityResult(1000, Activity.RESULT_OK, null);
        assertTrue(wxCount.getText().toString().endsWith("可清理"));
        assertFalse(wxCount.getText().toString().contains("MB"));
    }
}
