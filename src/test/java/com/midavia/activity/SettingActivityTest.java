/*
 * Exercises the settings reached from 我的: every row opens its screen, map settings change the live
 * map, and server addresses saved in developer options reach the map core. Each test starts the
 * app, keeps the main activity in a field and walks the menus. Effects are read back from the main
 * activity, the shadowed map core and its static URLs. The static settings(main) helper is reused
 * by RouteSettingActivityTest.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.midavia.R;
import com.midavia.host.Host;
import com.telnolix.internal.mapcore.MapJni;
import com.telnolix.internal.mapcore.ShadowMapJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Kept so tests can return to the map after closing a settings screen.
     */
    private Activity main;

    /** From the main map the user opens 设置 in 我的. */
    static Activity settings(Activity main) {
        Activity mine = Host.menu(main, 4);
        mine.findViewById(R.id.iv_setting).performClick();
        return Host.follow(mine);
    }

    /** The app starts and the user opens 设置. */
    private Activity settings() {
        main = Host.startApp();
        return settings(main);
    }

    @Test
    public void everyRowOpensItsScreen() {
        Activity settings = settings();
        // The row ids and the screen classes are parallel arrays, so entry i of one must match
        // entry i of the other.
        int[] rows = {R.id.tv_map_setting, R.id.tv_route_setting, R.id.tv_navi_screen, R.id.tv_voice_broadcast,
                R.id.tv_aimless_mode, R.id.tv_developer_option, R.id.tv_about};
        Class<?>[] screens = {MapSettingActivity.class, RouteSettingActivity.class, NaviScreenActivity.class,
                VoiceBroadcastActivity.class, AimlessModeActivity.class, DeveloperOptionActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click started.
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The started screen is created and then finished at once, so it is checked to start
            // and does not stay open.
            Host.start(next).finish();
        }
    }

    @Test
    public void mapSettingsTakeEffectOnTheMap() {
        Activity settings = settings();
        settings.findViewById(R.id.tv_map_setting).performClick();
        Activity map = Host.follow(settings);
        CheckBox bright = map.findViewById(R.id.cb_keep_bright);
        CheckBox show3d = map.findViewById(R.id.cb_show_3d);
        CheckBox rotate = map.findViewById(R.id.siv_rotate).findViewById(R.id.cb);
        CheckBox scale = map.findViewById(R.id.siv_scale).findViewById(R.id.cb);
        // Defaults: 3D, rotation and scale on, keep-bright off.
        assertTrue(show3d.isChecked() && rotate.isChecked() && scale.isChecked() && !bright.isChecked());
        bright.performClick();
        // Keep-bright sets the keep-screen-on flag on the settings window itself as soon as it is
        // tapped.
        assertTrue((map.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The three default-on switches are turned off, and each one is then checked on the map.
        show3d.performClick();
        rotate.performClick();
        scale.performClick();
        map.findViewById(R.id.iv_back).performClick();
        assertTrue(map.isFinishing());
        Host.returnTo(main);   // the user backs out to the map

        // With scale off, the map's scale text is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.scaletext).getVisibility());
        Host.elapse(100);
        // The switch that ShadowMapJni records under 4 reads false only after 100 of simulated
        // time passes.
        assertEquals(Boolean.FALSE, ShadowMapJni.switches.get(4));
        main.findViewById(R.id.rl_zoom_in).performClick();
        Host.elapse(1000);
        // After a zoom-in and 1000 of simulated time, rotate gestures are disabled on the map.
        assertFalse(((MainActivity) main).getMapView().getMap().getUiSettings().isRotateGesturesEnabled());
    }

    @Test
    public void aServerAddressSavedInDeveloperOptionsIsUsedByTheMap() {
        Activity settings = settings();
        settings.findViewById(R.id.tv_developer_option).performClick();
        Activity developer = Host.follow(settings);
        developer.findViewById(R.id.tv_service).performClick();
        Activity service = Host.follow(developer);
        LinearLayout rows = service.findViewById(R.id.ll_service_list);
        EditText offline = null, citycode = null;
        // Each EditText is matched by the label in the row just before it. If a label is not
        // found, its field stays null and setText below throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof EditText) {
                String label = String.valueOf(((android.widget.TextView) rows.getChildAt(i - 1)).getText());
                offline = label.endsWith("strURLOfflineMap") ? (EditText) rows.getChildAt(i) : offline;
                citycode = label.endsWith("strURLCityCode") ? (EditText) rows.getChildAt(i) : citycode;
            }
        }
        offline.setText("http://203.0.113.20:8896/offline/");
        citycode.setText("http://203.0.113.20:8896/offline/citycode");
        service.findViewById(R.id.tv_service_save).performClick();
        // Saving finishes the service screen.
        assertTrue(service.isFinishing());
        Host.returnTo(main);   // the user backs out to the map

        // The saved addresses are applied to the map core by the time the user is back on the map.
        assertEquals("http://203.0.113.20:8896/offline/", MapJni.getOfflineURL());
        assertEquals("http://203.0.113.20:8896/offline/citycode", MapJni.getOfflineCitycodeUrl());
        // The static URLs are set back to the shadow defaults, so later tests in the same JVM do
        // not inherit them.
        MapJni.setOfflineUrl(ShadowMapJni.OFFLINE_URL, ShadowMapJni.OFFLINE_URL + "citycode");
    }
}
