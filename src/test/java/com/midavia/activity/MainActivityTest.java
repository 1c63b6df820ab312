/*
 * Checks the main map screen under Robolectric with a shadowed map engine. The first fix places
 * the marker, the accuracy circle and the camera. The locate button cycles through locate, follow
 * and rotate modes, each with its own camera rule, and the compass resets bearing and tilt. Back
 * first closes the address panel and then only warns, and with both location providers off a
 * dialog sends the user to location settings. Rotation and process restore keep a single map
 * fragment, and the indoor floor wheel sets the building's active floor. Camera moves take time,
 * so each check waits with Host.elapse before reading the camera.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.fragment.MainMapFragment;
import com.midavia.host.Host;
import com.telnolix.api.maps.CameraUpdateFactory;
import com.telnolix.api.maps.Map;
import com.telnolix.api.maps.model.CameraPosition;
import com.telnolix.api.maps.model.IndoorBuildingInfo;
import com.telnolix.api.maps.model.LatLng;
import com.telnolix.internal.mapcore.ShadowMapJni;
import com.telnolix.internal.maps.KMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Position tolerance in degrees, roughly ten metres of latitude.
     */
    private static final double FIX = 1e-4;

    @Test
    public void theFixShowsMyLocationAndTheLocateButtonCyclesTheCamera() {
        MainActivity main = (MainActivity) Host.startApp();
        Map map = main.getMapView().getMap();
        assertEquals(Host.LAT, main.mLocationMarker.getPosition().latitude, FIX);
        assertEquals(Host.LON, main.mLocationMarker.getPosition().longitude, FIX);
        // Finds the circle by scanning the engine's shapes for type 0; the last such shape wins,
        // and if none is found the radius check fails on null.
        ShadowMapJni.Shape circle = null;
        for (ShadowMapJni.Shape s : ShadowMapJni.shapes.values()) {
            if (s.type == 0) {
                circle = s;
            }
        }
        assertEquals(30, circle.radius, 0.01);
        assertEquals(Host.LAT, circle.pts[1] / 3686400.0, FIX);
        // The startup camera sits on the first fix at zoom 16 with no tilt.
        assertCamera(map, Host.LAT, Host.LON, 16, 0);

        // Moving the camera away first shows that, in locate mode, a new fix does not pull it
        // back.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31, 105), 12));
        Host.elapse(100);
        Host.giveFix(30.6600, 104.0700);             // locate: a new fix leaves the camera where it is
        Host.elapse(1000);
        assertCamera(map, 31, 105, 12, 0);
        ImageView locate = (ImageView) main.findViewById(R.id.iv_location);
        locate.performClick();                       // locate -> follow: back to the fix, zoom kept
        Host.elapse(1000);
        assertCamera(map, 30.6600, 104.0700, 12, 0);
        assertEquals(R.drawable.location_btn_me, shadowOf(locate.getDrawable()).getCreatedFromResId());
        Host.giveFix(30.6610, 104.0710);             // follow: the camera goes with each fix
        Host.elapse(1000);
        assertCamera(map, 30.6610, 104.0710, 12, 0);
        locate.performClick();                       // follow -> rotate: zoom 18, tilted
        Host.elapse(1000);
        assertCamera(map, 30.6610, 104.0710, 18, 50);
        assertEquals(R.drawable.location_btn_tilt, shadowOf(locate.getDrawable()).getCreatedFromResId());
        // The bearing is set on the built fix afterwards so rotate mode has a heading to turn to.
        Location turned = Host.fix(30.6620, 104.0720, 30);
        turned.setBearing(90);
        Host.giveFix(turned);                        // rotate: the camera also turns to the fix's bearing
        Host.elapse(1000);
        assertCamera(map, 30.6620, 104.0720, 18, 50);
        // Bearing uses the same 0.5 degree tolerance that assertCamera applies to tilt.
        assertEquals(90, map.getCameraPosition().bearing, 0.5);
        locate.performClick();                       // rotate -> follow: zoom 16, flat
        Host.elapse(1000);
        assertCamera(map, 30.6620, 104.0720, 16, 0);
    }

    @Test
    public void theCompassTurnsTheMapBackNorth() {
        MainActivity main = (MainActivity) Host.startApp();
        Map map = main.getMapView().getMap();
        View compass = main.findViewById(R.id.iv_compass);
        // The compass stays hidden while the map faces north and is flat.
        assertEquals(View.INVISIBLE, compass.getVisibility());
        // Turning and tilting the camera makes the compass appear.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(Host.LAT, Host.LON), 16, 30, 90)));
        Host.elapse(100);
        assertEquals(View.VISIBLE, compass.getVisibility());

        compass.performClick();
        Host.elapse(1000);
        CameraPosition c = map.getCameraPosition();
        assertEquals(0, c.bearing, 0.5);
        assertEquals(0, c.tilt, 0.5);
        // Zoom is kept; only bearing and tilt are reset.
        assertEquals(16, c.zoom, 0.01);
        assertEquals(View.INVISIBLE, compass.getVisibility());
    }

    @Test
    public void backClosesTheAddressPanelThenAsksForASecondPressAndStays() {
        MainActivity main = (MainActivity) Host.startApp();
        View panel = main.findViewById(R.id.rl_address_detail);
        // Tapping locate opens the address panel for the current position.
        main.findViewById(R.id.iv_location).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The first Back is consumed by closing the panel, without the exit warning.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse("再按一次退出程序".equals(ShadowToast.getTextOfLatestToast()));

        // The second Back only shows the warning, and the activity stays open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void withLocationOffTheMapAsksToOpenTheLocationSettings() {
        // A new process with location permission granted but both the GPS and network providers
        // disabled.
        Host.newProcess();
        Host.grantLocation();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Host.launch gives the launching activity, and follow moves to the main screen it starts.
        MainActivity main = (MainActivity) Host.follow(Host.launch());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.find(dialog.getWindow().getDecorView(), "确定").performClick();
        // Confirming starts the system location-settings screen and dismisses the dialog.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void turningThePhoneKeepsTheScreenAndARestoredScreenStartsAfresh() {
        Host.newProcess();
        Host.grantLocation();
        Host.gpsOn();
        // The launcher's intent is captured so the main activity can be built under a controller,
        // which allows configuration changes and saving state.
        Intent start = shadowOf(Host.launch()).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = controller.get();
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        Host.idle();
        // The same instance after rotation shows the activity handles the change without being
        // recreated.
        assertSame(main, controller.get());
        assertNotNull(main.getFragmentManager().findFragmentByTag(MainMapFragment.class.getName()));

        Bundle saved = new Bundle();                 // the process is killed in the background, then restored
        // Saving state and then destroying the activity mimics a kill in the background; the
        // rebuild from the bundle must not add a second map fragment next to the restored one.
        controller.saveInstanceState(saved).pause().stop().destroy();
        MainActivity restored = Robolectric.buildActivity(MainActivity.class, start).setup(saved).get();
        Host.idle();
        assertEquals(1, restored.getFragmentManager().getFragments().size());
        assertNotNull(restored.getFragmentManager().findFragmentByTag(MainMapFragment.class.getName()));
    }

    @Test
    public void theFloorPickedOnTheWheelIsTheFloorTheMapShows() {
        MainActivity main = (MainActivity) Host.startApp();
        IndoorBuildingInfo building = new IndoorBuildingInfo(1, 2, 1, "b1"); // B1, F1, F2
        // The message goes through the engine's static handler, and idling lets it be handled
        // before the wheel is read.
        KMap.s_handler.obtainMessage(KMap.MAP_INDOOR_ACTIVE, building).sendToTarget(); // as the engine does
        Host.idle();
        // The wheel lists floors top first, so child 0 is the highest floor.
        ViewGroup floors = (ViewGroup) ((ViewGroup) main.findViewById(R.id.wheel_view)).getChildAt(0);
        assertEquals("F2", ((TextView) floors.getChildAt(0)).getText().toString());
        floors.getChildAt(0).performClick();
        // Clicking the top item writes index 2 and its name back into the same building object.
        assertEquals(2, building.activeFloorIndex);
        assertEquals("F2", building.activeFloorName);
    }

    /**
     * Checks target, zoom and tilt with shared tolerances; bearing is checked separately where the
     * test needs it.
     */
    private static void assertCamera(Map map, double lat, double lon, float zoom, float tilt) {
        CameraPosition c = map.getCameraPosition();
        assertEquals(lat, c.target.latitude, FIX);
        assertEquals(lon, c.target.longitude, FIX);
        assertEquals(zoom, c.zoom, 0.01);
        assertEquals(tilt, c.tilt, 0.5);
    }
}
