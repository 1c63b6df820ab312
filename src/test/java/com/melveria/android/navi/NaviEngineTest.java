package com.melveria.android.navi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The navigation SDK starts over the engine stand-in, as the app's first MapNavi.getInstance does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK needs none of the app
public class NaviEngineTest {

    @Test
    public void getInstanceInitialisesTheEngineAndWiresTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        MapNavi navi = MapNavi.getInstance(app);
        assertNotNull(navi);
        // the engine's configuration and font tables were copied out of the assets
        File dir = new File(app.getExternalFilesDir(""), "navi");
        assertTrue(new File(dir, "config_navi/carnumber.ini").length() > 0);
        assertTrue(new File(dir, "font_navi/ug_table.txt").exists());
        // the location source is wired only after the engine initialised
        assertTrue(navi.startGps());
        assertTrue(navi.stopGps());
    }
}
