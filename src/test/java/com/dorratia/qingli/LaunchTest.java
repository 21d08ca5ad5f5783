/*
 * Robolectric tests for the first-run flow: SplashActivity shows a dialog on first launch, its
 * buttons decide between finishing and requesting permissions, and either outcome of the request
 * ends in MainActivity. The key_first_enter flag in SpUtils carries state between launches within
 * one test. That is why the second launch in the first test sees the dialog again: the negative
 * button left the flag unset.
 */
package com.dorratia.qingli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorratia.qingli.activity.SplashActivity;
import com.dorratia.qingli.util.SpUtils;
import com.laiba.oncome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app by its launcher intent, as Android would, through to MainActivity's home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Exercises the manifest's launcher entry rather than naming the activity directly, and checks
     * the version label the splash fills in on creation.
     */
    private SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals("1.0.0", ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());
        return splash;
    }

    /**
     * Clicks a button of the latest dialog, then idles the main looper so that work the click
     * posts runs before the assertions.
     */
    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchGoesThroughTheStatementToTheHomeScreen() {
        SplashActivity splash = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertFalse(SpUtils.getBoolean("key_first_enter", false));

        splash = launch();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(SpUtils.getBoolean("key_first_enter", false));
        assertTrue(SpUtils.getLong("key_first_time") > 0);
        // Robolectric records both the permission request, with its request code, and the system
        // permission screen as a started activity.
        assertEquals(123, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());

        // Three denied results still lead on to MainActivity, so a refusal does not block the app.
        splash.onRequestPermissionsResult(123, SplashActivity.PERMISSIONS, new int[]{-1, -1, -1});
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.tv_home_clean).isShown());
    }

    @Test
    public void grantedPermissionsOpenMainAtOnce() {
        // With these two permissions granted, the splash makes no permission request and starts
        // MainActivity directly after the positive button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = launch();
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchOpensMainAfterThreeSeconds() {
        SpUtils.put("key_first_enter", true);
        SplashActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        // Steps of 2.9 s and then 0.2 s of looper time bound the splash delay to between 2.9 and
        // 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
