/*
 * Clicks each link on the 'mine' hub of a freshly installed, signed-out app and checks which
 * activity it starts, using the short class name of the next started intent.
 */
package com.midavia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.midavia.R;
import com.midavia.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
    private Activity mine;

    @Before
    public void setUp() {
        AccountFlow.freshInstall();
        mine = Host.menu(Host.startApp(), 4);
    }

    /**
     * Clicks a view and returns the short class name of the activity the page then starts; each
     * call consumes one started intent, so clicks and checks must pair one to one.
     */
    private String opens(int id) {
        mine.findViewById(id).performClick();
        return shadowOf(mine).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void theHubsLinksOpenTheirScreens() {
        // A fresh install counts one visited city.
        assertEquals("去过的城市(1)", ((TextView) mine.findViewById(R.id.tv_city)).getText().toString());
        // While signed out, both the avatar and the login button open the login page.
        assertEquals(".activity.LoginActivity", opens(R.id.civ_mine));
        assertEquals(".activity.LoginActivity", opens(R.id.iv_login));
        assertEquals(".activity.SettingActivity", opens(R.id.iv_setting));
        assertEquals(".activity.FavoriteManagerActivity", opens(R.id.ll_collection));
        assertEquals(".activity.OfflineMapActivity", opens(R.id.ll_offlinemap));
        assertEquals(".activity.MyReportActivity", opens(R.id.ll_report));
        assertEquals(".activity.StatisticsActivity", opens(R.id.ll_statistics));
        assertEquals(".activity.HistoryTraceActivity", opens(R.id.ll_trace));
        assertEquals(".activity.MessageManagerActivity", opens(R.id.ll_message));
        // Back from the hub starts the main activity rather than just finishing.
        assertEquals(".activity.MainActivity", opens(R.id.iv_back));
    }
}
