/*
 * Files a map report while the report service does not answer. It checks that the report is kept
 * locally as unsent, is uploaded later from its page once the service stub is installed, and can
 * then be swiped away. The form is filled through ReportActivityTest's helpers, and an area is
 * drawn with three taps on the map. Upload results come back on the main thread, so the test polls
 * with idleUntil rather than idling once. Each test starts the stub server and clears stored
 * reports.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.fragment.ReportInfoFragment;
import com.midavia.historyrecord.ReportManager;
import com.midavia.host.Host;
import com.midavia.host.ReportStub;
import com.midavia.host.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyReportActivityTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ReportActivityTest.noReportsYet();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void failedUploadIsKeptUploadedLaterAndSwipedAway() throws Exception {
        // the report service does not answer yet
        Activity main = Host.startApp();
        Activity mine = Host.menu(main, 4);
        mine.findViewById(R.id.ll_report).performClick();
        Activity none = Host.follow(mine);   // nothing filed yet: an empty list
        // The list is empty because setUp cleared all stored reports.
        assertEquals(0, ((ListView) none.findViewById(R.id.slideListView)).getAdapter().getCount());
        View bar = (View) none.findViewById(R.id.tv_title_name).getParent();
        assertEquals(none.getWindow().getDecorView().getWidth(), bar.getWidth());   // the title bar spans the screen
        Activity report = ReportActivityTest.fillForm(main, "断头路");
        ((View) Host.find(main.getWindow().getDecorView(), "面选择").getParent()).performClick();
        // Area selection switches to the main map, where three taps at different points give the
        // three corners of the area.
        View map = main.findViewById(R.id.mapview);
        ReportActivityTest.tap(map, map.getWidth() / 3f, map.getHeight() / 3f);
        ReportActivityTest.tap(map, map.getWidth() * 2 / 3f, map.getHeight() / 3f);
        ReportActivityTest.tap(map, map.getWidth() / 2f, map.getHeight() * 2 / 3f);
        main.findViewById(R.id.btn_confirm_selector).performClick();
        // After confirming the selection, the report form is brought back to the front.
        Host.toFront(main, report);
        report.findViewById(R.id.cb_upload).performClick();
        ReportActivityTest.pause();
        report.findViewById(R.id.tv_confirm).performClick();
        // A short elapse starts the upload; idleUntil then waits up to 10 s for the failure to
        // close the form.
        Host.elapse(300);
        // the upload runs off the main thread; its result closes the form
        assertTrue(Host.idleUntil(report::isFinishing, 10000));
        assertEquals("网络错误，没能上传成功，请稍后再试", ShadowToast.getTextOfLatestToast());

        mine = Host.menu(main, 4);
        mine.findViewById(R.id.ll_report).performClick();
        Activity reports = Host.follow(mine);
        ListView list = reports.findViewById(R.id.slideListView);
        assertEquals(1, list.getAdapter().getCount());
        // The kept report is stored as JSON with is_send false.
        assertFalse(new JSONObject(new ReportManager().getList().get(0)).getBoolean("is_send"));

        // the service is back: the report is uploaded from its page
        ReportStub.install();
        // Tapping the row opens the report's page as a fragment on the main activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.toFront(reports, main);
        Fragment page = main.getFragmentManager().findFragmentByTag(ReportInfoFragment.class.getName());
        assertEquals("断头路", ((TextView) page.getView().findViewById(R.id.tv_name)).getText().toString());
        page.getView().findViewById(R.id.btn_report).performClick();
        Host.elapse(300);
        // the upload runs off the main thread and its result comes back to it
        assertTrue(Host.idleUntil(() -> page.getView().findViewById(R.id.btn_report).isClickable(), 10000));
        // A successful upload shows the label and hides the report button.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.iv_label).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.btn_report).getVisibility());
        assertEquals(1, ReportStub.reports().size());
        assertEquals("断头路", ReportStub.reports().get(0).json.get("element_name").getAsString());
        assertEquals(2, ReportStub.reports().get(0).json.get("overlaytype").getAsInt());
        // The server received the area as overlaytype 2 with three points, one per tap; lonlats is
        // a JSON string whose first element is itself a JSON array string.
        assertEquals(3, new JSONArray(new JSONArray(ReportStub.reports().get(0).json.get("lonlats").getAsString()).getString(0)).length());
        // The local copy is now marked as sent.
        assertTrue(new JSONObject(new ReportManager().getList().get(0)).getBoolean("is_send"));

        page.getView().findViewById(R.id.title_back).performClick();
        Host.toFront(main, reports);
        // The list is looked up again after the page closes and idled so its rows exist before
        // swiping.
        list = reports.findViewById(R.id.slideListView);
        Host.idle();
        Host.swipeLeft(list, list.getChildAt(0));
        // A positive scroll shows that the delete button has been revealed.
        assertTrue(list.getChildAt(0).getScrollX() > 0);
        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Deleting removes the report from the adapter and from ReportManager's storage.
        assertTrue(new ReportManager().getList().isEmpty());
    }
}
