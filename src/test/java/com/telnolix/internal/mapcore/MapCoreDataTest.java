/*
 * Round-trips SDK data in three ways. A data request goes through an Android Parcel, and a
 * navigate arrow goes through its own Serialize and Derialize at offset 0. The traffic switch of
 * the RTIC singleton is checked across a reset of its instance field.
 */
package com.telnolix.internal.mapcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.telnolix.internal.services.rtic.RTICThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Vector;

/** What the map SDK hands between components and to and from the engine comes back as it went. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK needs none of the app
public class MapCoreDataTest {

    @Test
    public void aDataRequestSurvivesAParcel() {
        KHttpData request = new KHttpData();
        request.m_data_type = KHttpData.REQ_PCLDATA;
        request.m_iLevel = 12;
        request.m_Rect.iTop = 1;
        request.m_Rect.iLeft = 2;
        request.m_Rect.iBottom = 3;
        request.m_Rect.iRight = 4;
        // Parcel.obtain gives a pooled parcel. Writing leaves the position at the end, so
        // setDataPosition(0) is needed before reading, and recycle returns the parcel to the pool.
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        KHttpData back = KHttpData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(request.equals(back));
        assertEquals(4, back.m_Rect.iRight);
    }

    @Test
    public void aNavigateArrowKeepsItsTopAndSideColours() {
        MapOverLayShapeNavigateArrow arrow = arrow();
        arrow.m_topColor = new KRECOLOR(255, 0, 0);
        arrow.m_sideColor = new KRECOLOR(0, 0, 255);
        arrow.m_v_points = new Vector<KGEOCOORD>();
        arrow.m_v_points.add(new KGEOCOORD(104, 30));
        // The buffer is sized by getSize, and the write starts at offset 0.
        byte[] buf = arrow.Serialize(new byte[arrow.getSize()], new KInt(0));

        // The fresh arrow gets its colour objects first, since Derialize reads into them.
        MapOverLayShapeNavigateArrow back = arrow();
        back.Derialize(buf, new KInt(0));
        assertEquals(255, back.m_topColor.r);
        assertEquals(255, back.m_sideColor.b);
    }

    @Test
    public void trafficTurnedOffStaysOffWhenTheSdkStartsAgain() {
        RTICThread.GetInstance().SetRTICUse(false);
        // Clearing m_this makes the next GetInstance build a new instance, so the switch value has
        // to survive outside the old instance.
        ReflectionHelpers.setStaticField(RTICThread.class, "m_this", null); // the SDK starts again
        assertFalse(RTICThread.GetInstance().GetRTICUse());
        RTICThread.GetInstance().SetRTICUse(true);
        ReflectionHelpers.setStaticField(RTICThread.class, "m_this", null);
        // The test ends with traffic switched on again, so later tests in the same process start
        // from that state.
        assertTrue(RTICThread.GetInstance().GetRTICUse());
    }

    /** As the shape factory builds one: each colour is set before anything is read into it. */
    private static MapOverLayShapeNavigateArrow arrow() {
        MapOverLayShapeNavigateArrow arrow = new MapOverLayShapeNavigateArrow();
        arrow.m_topColor = new KRECOLOR();
        arrow.m_sideColor = new KRECOLOR();
        return arrow;
    }
}
