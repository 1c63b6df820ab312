/*
 * Checks the report flow from the main map. fillForm enters the name and comment, taps the second
 * report type and picks 公园, then passes to the main map to choose the place. The test draws a line
 * with two taps, picks a colour, attaches a camera photo and uploads, then finds the report in the
 * 我的上报 list. ReportStub records what the server received, so the assertions compare its JSON
 * fields and photo bytes with the form and the file on disk. setUp deletes any earlier report
 * folder first.
 */
package com.midavia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midavia.R;
import com.midavia.host.Host;
import com.midavia.host.ReportStub;
import com.midavia.host.StubServer;
import com.midavia.util.ConstantUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ReportStub.install();
        noReportsYet();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The app keeps its folder across tests in one sandbox; a new device holds no reports. */
    static void noReportsYet() throws IOException {
        // Deletes the report folder depth-first, and leaves the folder alone if it is absent.
        Path dir = Paths.get(ConstantUtil.ROOT_DIRECTORY, "report");
        if (Files.exists(dir)) {
            try (Stream<Path> all = Files.walk(dir)) {
                // Reverse order puts every file before its parent directory, which Files.delete
                // needs because it refuses a non-empty directory; the iterator method reference
                // lets a plain loop throw IOException.
                for (Path p : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            }
        }
    }

    static void tap(View v, float x, float y) {
        // A down and an up at the same point, 50 ms apart in event time, then 600 ms of clock so
        // the tap is handled before the next one.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.elapse(600);
    }

    /** ReportActivity takes one click in MIN_CLICK_DELAY_TIME of wall-clock time. */
    static void pause() {
        // A condition that is never true makes idleUntil just run the clock for
        // MIN_CLICK_DELAY_TIME plus 10 ms, so the next click falls outside the delay.
        Host.idleUntil(() -> false, ReportActivity.MIN_CLICK_DELAY_TIME + 10);
    }

    /** Opens the report form from the main map and fills in name, type, data type and comment. */
    static Activity fillForm(Activity main, String name) {
        main.findViewById(R.id.iv_report).performClick();
        Activity report = Host.follow(main);
        ((EditText) report.findViewById(R.id.et_elementname)).setText(name);
        ((EditText) report.findViewById(R.id.et_comment)).setText("路面已硬化");
        ((RadioGroup) report.findViewById(R.id.rg_report)).getChildAt(1).performClick();
        // addr_type_container opens a popup; choosing 公园 sets the value later sent as
        // element_type.
        report.findViewById(R.id.addr_type_container).performClick();
        Host.find(shadowOf(Host.app()).getLatestPopupWindow().getContentView(), "公园").performClick();
        pause();
        // addr_container hands over to the main map to choose the place, so the main activity is
        // brought to the front while the form is kept for later steps.
        report.findViewById(R.id.addr_container).performClick();
        Host.toFront(report, main);
        return report;
    }

    @Test
    public void reportWithDrawnLineAndPhotoIsUploadedAndListed() throws Exception {
        Activity main = Host.startApp();
        Activity report = fillForm(main, "新修便道");
        // a line of two taps on the map, then a colour from the middle of the bar
        View decor = main.getWindow().getDecorView();
        ((View) Host.find(decor, "线选择").getParent()).performClick();
        View map = main.findViewById(R.id.mapview);
        // Two taps, at one third and two thirds of the map, give the two points of the line;
        // lonlats later holds one line of exactly two points.
        tap(map, map.getWidth() / 3f, map.getHeight() / 3f);
        tap(map, map.getWidth() * 2 / 3f, map.getHeight() * 2 / 3f);
        ((View) Host.find(decor, "颜色").getParent()).performClick();
        Host.idle();
        View colours = main.findViewById(R.id.sb_custom);
        // Tapping the middle of sb_custom picks a colour, so the sent colour must differ from the
        // value asserted against below.
        tap(colours, colours.getWidth() / 2f, colours.getHeight() / 2f);
        main.findViewById(R.id.btn_confirm_selector).performClick();
        Host.toFront(main, report);
        // The form's location type now reads 地图上的线.
        assertEquals("地图上的线", ((TextView) report.findViewById(R.id.addr_container).findViewById(R.id.tv_address_type_info)).getText().toString());

        // a photo from the device's camera app, written through the FileProvider URI it is given
        ResolveInfo camera = new ResolveInfo();
        // A ResolveInfo registered for ACTION_IMAGE_CAPTURE gives the capture intent an app to
        // resolve to, so choice 0 in the photo dialog can start it.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // on a device the public Pictures folder lies under the external storage root; Robolectric keeps them apart
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        pause();
        report.findViewById(R.id.iv_add_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The capture intent carries its target in EXTRA_OUTPUT, and its authority must be the
        // app's FileProvider.
        Intent capture = shadowOf(report).getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.xykj.customview.fileprovider", out.getAuthority());
        // the camera writes where the URI points: the provider's "external" root is the external storage root
        File photo = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
        try (OutputStream os = new FileOutputStream(photo)) {
            // Writes a 40×30 JPEG at quality 90, then receiveResult delivers RESULT_OK with no
            // data, as a camera does after writing to EXTRA_OUTPUT.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(report).receiveResult(capture, Activity.RESULT_OK, null);

        // cb_upload makes is_send true, and pause() keeps the confirm click from being dropped as
        // too soon.
        report.findViewById(R.id.cb_upload).performClick();
        pause();
        report.findViewById(R.id.tv_confirm).performClick();
        Host.elapse(300);
        // the upload runs off the main thread; its result closes the form
        assertTrue(Host.idleUntil(report::isFinishing, 10000));
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());

        // Exactly one report reached the stub; data_type is 1 after the second radio button and
        // overlaytype is 1 after drawing a line.
        List<ReportStub.Report> got = ReportStub.reports();
        assertEquals(1, got.size());
        JsonObject json = got.get(0).json;
        assertEquals("新修便道", json.get("element_name").getAsString());
        assertEquals("公园", json.get("element_type").getAsString());
        assertEquals(1, json.get("data_type").getAsInt());
        assertEquals(1, json.get("overlaytype").getAsInt());
        assertNotEquals(-16711949, json.get("color").getAsInt());
        assertTrue(json.get("is_send").getAsBoolean());
        // lonlats is a JSON string holding an array of lines, and the first line must have one
        // point per map tap.
        String line = new JSONArray(json.get("lonlats").getAsString()).getString(0);
        assertEquals(2, new JSONArray(line).length());
        assertTrue(got.get(0).photoName.endsWith(".jpg"));
        // The uploaded photo bytes must equal the file at filepath.
        assertArrayEquals(Files.readAllBytes(new File(json.get("filepath").getAsString()).toPath()), got.get(0).photo);

        // Mine -> 我的上报 lists it
        Activity mine = Host.menu(main, 4);
        mine.findViewById(R.id.ll_report).performClick();
        ListView list = Host.follow(mine).findViewById(R.id.slideListView);
        // The 我的上报 list holds just this report, named 新修便道.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("新修便道", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }
}
