package com.telnolix.internal.maps.model;

import static org.junit.Assert.assertEquals;

import com.telnolix.internal.driver.base.MapTool;
import com.telnolix.internal.mapcore.MapOverLayShapeGround;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A ground overlay sized in metres reaches the engine in geo units (KLatLng.meterToGeoUnit). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK needs none of the app
public class GroundOverlaySizeTest {

    @Test
    public void metresBecomeGeoUnitsAtTheOverlayLatitude() {
        KGroundOverlay overlay = new KGroundOverlay();
        overlay.setGroundOverlayOptions(new KGroundOverlayOptions().position(new KLatLng(60, 104), 1113.195f, 2226.39f));

        MapOverLayShapeGround shape = (MapOverLayShapeGround) KShapeOverlayFactory.createShapeOverlay(overlay);

        // 1113.195 m is 0.01 degree of a great circle; east-west it spans 1/cos(60) = 2 times that.
        assertEquals(MapTool.doubleToLong(0.02), shape.m_width, 2);
        assertEquals(MapTool.doubleToLong(0.02), shape.m_height, 2);
        assertEquals(MapTool.doubleToLong(104.0), shape.m_location.lLongitude);
    }
}
