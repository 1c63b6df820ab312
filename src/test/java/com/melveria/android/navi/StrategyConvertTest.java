/*
 * Checks how MapNavi.strategyConvert turns the settings screens' choices into an outer strategy
 * value. It also checks how EnumsUtil maps that value to the inner one whose flag ends up in the
 * route request. No engine is started: the instance comes from the private constructor, and
 * flagSent reads the flag straight out of the request's GET string.
 */
package com.melveria.android.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melveria.android.navi.enums.EnumsUtil;
import com.melveria.android.navi.model.NaviLatLng;
import com.melveria.android.navi.model.RouteQuery;

import java.lang.reflect.Constructor;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Route-strategy rules as the app's settings screens call them (MapNavi.strategyConvert with multipleRoute=true). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK needs none of the app
public class StrategyConvertTest {
    private MapNavi mapNavi;

    @Before
    public void setUp() throws Exception {
        // getInstance(Context) starts the native engine; strategyConvert needs none of it.
        Constructor<MapNavi> ctor = MapNavi.class.getDeclaredConstructor();
        // The no-argument constructor is not public, so it is opened through reflection.
        ctor.setAccessible(true);
        mapNavi = ctor.newInstance();
    }

    private static String flagSent(int outer) {
        RouteQuery query = new RouteQuery(Collections.singletonList(new NaviLatLng(30.6, 104.0)),
                Collections.singletonList(new NaviLatLng(30.7, 104.1)), null,
                EnumsUtil.strategyToInner(outer), null, 0);
        String get = query.toGetString();
        // Skips the 6 characters of "&flag=" and cuts at the next '&'; for a query holding
        // ...&flag=16&... this gives "16".
        return get.substring(get.indexOf("&flag=") + 6).split("&")[0];
    }

    @Test
    public void legalChoicesGiveTheServerFlag() throws Exception {
        int none = mapNavi.strategyConvert(false, false, false, false, true);
        assertEquals(11, none); // the app's stored default
        assertEquals("16", flagSent(none));
        int jamNoHighway = mapNavi.strategyConvert(true, true, false, false, true);
        assertEquals("26", flagSent(jamNoHighway));
        int highway = mapNavi.strategyConvert(false, false, false, true, true);
        assertEquals("20", flagSent(highway));
        // a favourite stores the inner value and restores the outer one
        assertEquals(jamNoHighway, EnumsUtil.strategyToOut(EnumsUtil.strategyToInner(jamNoHighway)));
    }

    @Test
    public void highwayFirstWithAvoidHighwayOrCostThrows() {
        // Each row gives the first flag, avoid-highway and avoid-cost, with highway-first passed
        // as true: avoid-highway alone, avoid-cost alone, and all three together.
        boolean[][] illegal = { { false, true, false }, { false, false, true }, { true, true, true } };
        for (boolean[] c : illegal) {
            try {
                mapNavi.strategyConvert(c[0], c[1], c[2], true, true);
                fail("accepted highway-first with avoid-highway=" + c[1] + " avoid-cost=" + c[2]);
            } catch (MapNaviException e) {
                // Every rejected combination must fail with the same message.
                assertEquals("非法参数", e.getMessage());
            }
        }
    }

    @Test
    public void jamReplanAddsAvoidCongestion() {
        int noCost = EnumsUtil.addStrategy(15, 4); // multiple + avoid cost, as reCalculateForJam does
        assertEquals(16, noCost);
        // Bit 0x08 has to be set in the inner value after the join.
        assertTrue((EnumsUtil.strategyToInner(noCost) & 0x08) != 0);
        assertEquals(15, EnumsUtil.addStrategy(15, 3)); // highway-first cannot join avoid-cost
    }
}
