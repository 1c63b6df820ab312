/*
 * Checks that choices made in the navigation display and voice settings screens carry over into a
 * simulated navigation. The test starts the app and opens settings, confirms the default radio
 * buttons, then switches to north-up and night and picks the simple voice tip. It returns to the
 * main screen, routes to a map point and starts simulated navigation. The assertions then read the
 * camera tilt, the north indicator drawable and the radio buttons in the navigation settings
 * panel.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.midavia.R;
import com.midavia.fragment.GuideListFragment;
import com.midavia.fragment.RouteFlow;
import com.midavia.host.Host;
import com.midavia.host.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaviScreenActivityTest {
    @Before
    public void setUp() throws Exception {
        RouteFlow.serve();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Casts the view found by id to RadioButton, so a missing id or a view of another kind fails
     * the test with an exception rather than a false result.
     */
    private static boolean checked(View root, int id) {
        return ((RadioButton) root.findViewById(id)).isChecked();
    }

    @Test
    public void navigationStartsWithTheDisplayAndVoiceSettings() {
        Activity main = Host.startApp();
        Activity settings = SettingActivityTest.settings(main);

        settings.findViewById(R.id.tv_navi_screen).performClick();
        Activity screen = Host.follow(settings);
        View s = screen.getWindow().getDecorView();
        // All three of rb_carup, rb_3d and rb_auto must be checked before anything is changed.
        assertTrue(checked(s, R.id.rb_carup) && checked(s, R.id.rb_3d) && checked(s, R.id.rb_auto));
        screen.findViewById(R.id.rb_northup).performClick();
        screen.findViewById(R.id.rb_night).performClick();
        screen.findViewById(R.id.iv_back).performClick();
        settings.findViewById(R.id.tv_voice_broadcast).performClick();
        Activity voice = Host.follow(settings);
        voice.findViewById(R.id.rb_simple_tip).performClick();
        voice.findViewById(R.id.iv_back_voice).performClick();
        Host.returnTo(main);

        GuideListFragment list = RouteFlow.goTo(main, 30.6620, 104.0720);
        View navi = RouteFlow.navigate(main, list, 0, R.id.tv_simu_navi);
        // A tilt of 45 within 0.1 is expected, since 3D was left on in the display settings.
        assertEquals(45, ((MainActivity) main).getMapView().getMap().getCameraPosition().tilt, 0.1);
        ImageView north = navi.findViewById(R.id.iv_north);
        // The north icon must come from the night north-up drawable, so both the north-up and the
        // night choice took effect after the settings screens closed.
        assertEquals(R.drawable.guide_north_up_night, shadowOf(north.getDrawable()).getCreatedFromResId());
        View panel = navi.findViewById(R.id.view_navi_setting);
        // The in-navigation panel mirrors the saved choices: simple tip, 3D view and night.
        assertTrue(checked(panel, R.id.rb_simple_tip) && checked(panel, R.id.rb_threeD_view) && checked(panel, R.id.rb_night));
    }
}
