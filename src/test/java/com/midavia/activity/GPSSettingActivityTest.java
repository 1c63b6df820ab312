/*
 * Records three GPS fixes with the location SDK's recorder into the record folder. It then walks
 * from the main screen through settings and developer options to the GPS page and picks the new
 * file in read mode. Finally it checks that the replay moves the location marker, and then the
 * camera, to the last fix. The locate button is clicked before the replay so the map follows the
 * marker; the camera check relies on that mode.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.location.Location;
import android.widget.ListView;
import android.widget.TextView;

import com.melveria.android.services.core.CustomLocation;
import com.melveria.android.services.locator.LocationSignalRecorder;
import com.melveria.android.services.locator.LocationSourceType;
import com.midavia.R;
import com.midavia.host.Host;
import com.midavia.util.ConstantUtil;
import com.telnolix.api.maps.model.LatLng;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPSSettingActivityTest {
    /**
     * Three fixes, each 0.002 degrees further north and east than the one before; the last one is
     * where the replay must end.
     */
    private static final double[][] WAY = { { 30.6600, 104.0700 }, { 30.6620, 104.0720 }, { 30.6640, 104.0740 } };

    @Before
    public void setUp() {
        Host.newNavi();
    }

    /** A file as the SDK records GPS fixes during navigation. */
    private static File record() {
        File dir = new File(ConstantUtil.ROOT_DIRECTORY + File.separator + "record");
        // Files present before recording are remembered so the poll below can tell the recorder's
        // new file apart; a missing directory counts as empty.
        File[] before = dir.exists() ? dir.listFiles() : new File[0];
        LocationSignalRecorder recorder = new LocationSignalRecorder(LocationSourceType.LOCATION_TYPE_DEFAULT, dir.getPath());
        for (double[] p : WAY) {
            Location fix = new Location("gps");
            fix.setLatitude(p[0]);
            fix.setLongitude(p[1]);
            fix.setSpeed(10);
            fix.setAccuracy(8);
            // Fixes are written in order, so the recorded file ends with WAY[2]; only position,
            // speed 10 and accuracy 8 are set on each Location.
            recorder.write(new CustomLocation(fix, 1, 1, 9));
        }
        File[] now = new File[1];
        // Polls for up to 3000 ms for a non-empty file that was not in the earlier listing; if
        // several appear the last one listed wins, and if none does the method returns null.
        Host.idleUntil(() -> {
            for (File f : dir.listFiles()) {
                if (f.length() > 0 && !java.util.Arrays.asList(before).contains(f)) {
                    now[0] = f;
                }
            }
            return now[0] != null;
        }, 3000);
        // Recording is stopped only once the file has been found.
        recorder.stopRecord();
        return now[0];
    }

    @Test
    public void aRecordedFileReplaysOnTheMap() {
        MainActivity main = (MainActivity) Host.startApp();
        File file = record();
        main.findViewById(R.id.iv_location).performClick();   // the map follows my location
        Activity settings = SettingActivityTest.settings(main);
        settings.findViewById(R.id.tv_developer_option).performClick();
        Activity developer = Host.follow(settings);
        developer.findViewById(R.id.tv_gps).performClick();
        Activity gps = Host.follow(developer);

        gps.findViewById(R.id.rb_read).performClick();
        ListView files = (ListView) gps.findViewById(R.id.lv);
        // Looks for the list row whose filename text equals the recorded file's name; if no row
        // matches, row stays -1.
        int row = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            TextView name = (TextView) files.getAdapter().getView(i, null, files).findViewById(R.id.tv_filename);
            row = file.getName().equals(name.getText().toString()) ? i : row;
        }
        files.performItemClick(null, row, row);
        // Choosing a file closes the GPS page and leaves the replay to the main screen.
        assertTrue(gps.isFinishing());

        LatLng end = new LatLng(WAY[2][0], WAY[2][1]);
        // Waits up to 5 s for the marker latitude to come within 1e-5 degrees of the last fix; the
        // longitude is then checked once.
        Host.idleUntil(() -> Math.abs(main.mLocationMarker.getPosition().latitude - end.latitude) < 1e-5, 5000);
        assertEquals(end.longitude, main.mLocationMarker.getPosition().longitude, 1e-5);
        // The camera is read a second later, giving the follow-mode camera time to reach the
        // marker.
        Host.elapse(1000);
        assertEquals(end.latitude, main.getMapView().getMap().getCameraPosition().target.latitude, 1e-5);
    }
}
