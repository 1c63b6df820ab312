/*
 * Follows the statistics menu from 我的 down to a bar chart and checks its values against the
 * statistics stub server. setUp starts the server and installs the stub, and tearDown stops it.
 * choose taps a list row and follows the activity it starts. The chart data arrives after a delay,
 * so the test waits for it and then maps each x label to its bar value.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.midavia.R;
import com.midavia.host.Host;
import com.midavia.host.StatisticStub;
import com.midavia.host.StubServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StatisticResultActivityTest {
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StatisticStub.install();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Clicks the child at position, passing the same index as position and as id. The row must
     * already be laid out as a child, and the activity it starts is returned.
     */
    private static Activity choose(Activity list, int listId, int position) {
        ListView lv = list.findViewById(listId);
        lv.performItemClick(lv.getChildAt(position), position, position);
        return Host.follow(list);
    }

    @Test
    public void railwayChartShowsTheServersLengthPerCity() {
        Activity main = Host.startApp();
        Activity mine = Host.menu(main, 4);
        mine.findViewById(R.id.ll_statistics).performClick();
        Activity statistics = Host.follow(mine);
        // The third statistics row leads to a content list, whose first row opens the railway
        // chart.
        Activity content = choose(statistics, R.id.lv_statistics, 2);
        Activity result = choose(content, R.id.lv_statistics_content, 0);

        HorizontalBarChart chart = result.findViewById(R.id.chart1);
        // The chart holds its data in the private field mData, read by reflection once the server
        // reply has set it.
        assertTrue(Host.idleUntil(() -> ReflectionHelpers.getField(chart, "mData") != null, 5000));
        BarData data = ReflectionHelpers.getField(chart, "mData");
        BarDataSet set = data.getDataSets().get(0);
        assertEquals("铁路 (单位：千米)", set.getLabel());
        Map<String, Float> shown = new HashMap<>();
        // Labels come from the x values by each entry's index. A label repeated in the data would
        // overwrite the earlier value in the map.
        for (BarEntry e : set.getEntries()) {
            shown.put(data.getXVals().get(e.getXIndex()), e.getVal());
        }
        // The 21 cities and the three sample lengths are the values the stub serves.
        assertEquals(21, shown.size());
        assertEquals(376.9f, shown.get("成都市"), 0.01f);
        assertEquals(201.9f, shown.get("宜宾市"), 0.01f);
        assertEquals(309.0f, shown.get("凉山彝族"), 0.01f);
    }
}
