/*
 * Covers the two ways out of the splash screen. When startApp brings the app up, the main activity
 * shows the map fragment, resumed. After newProcess and launch, the splash screen stays open with
 * a dialog asking for location permission, and confirming it opens this app's details in system
 * settings.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.provider.Settings;

import com.midavia.R;
import com.midavia.fragment.MainMapFragment;
import com.midavia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void permissionGrantedOpensTheMainMap() {
        Activity main = Host.startApp();
        assertTrue(main instanceof MainActivity);
        // The map is the fragment placed in content_frame, and it must be resumed, not only
        // attached.
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof MainMapFragment);
        assertTrue(shown.isResumed());
    }

    @Test
    public void permissionDeniedShowsTheDialogWhoseConfirmOpensTheAppSettings() {
        Host.newProcess();
        Activity splash = Host.launch();
        // The splash screen stays open while the dialog is up, and no activity starts until the
        // user answers.
        assertFalse(splash.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(Host.find(dialog.getWindow().getDecorView(), "云地图需要定位权限，是否去设置"));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        Host.find(dialog.getWindow().getDecorView(), "确定").performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(splash).getNextStartedActivity();
        // Confirming dismisses the dialog and starts the system app-details screen for this
        // package, addressed as package: plus the package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
    }
}
