/*
 * Checks through MapNavi how route answers from the stub navigation server become paths, guides
 * and callbacks. setUp calls RouteFlow.serve, gets MapNavi.getInstance and adds a listener that
 * writes 0 or the failure code into result. await blocks on that value and then resets it, so one
 * test can plan several routes in turn. The server is stopped after each test.
 */
package com.melveria.android.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melveria.android.navi.model.MapNaviPath;
import com.melveria.android.navi.model.NaviGuide;
import com.melveria.android.navi.model.NaviLatLng;
import com.midavia.fragment.RouteFlow;
import com.midavia.host.Host;
import com.midavia.host.NaviStub;
import com.midavia.host.StubServer;
import com.midavia.interfaces.SimpleMapNaviListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the SDK makes of the navigation server's answers: the walk and drive services, and error answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the SDK needs none of the app
public class RoutePlanTest {
    private static final NaviLatLng FROM = new NaviLatLng(30.6574, 104.0658), TO = new NaviLatLng(30.6620, 104.0720);
    private MapNavi navi;
    private final AtomicInteger result = new AtomicInteger(-1);   // 0 success, else the failure code

    @Before
    public void setUp() throws Exception {
        RouteFlow.serve();
        navi = MapNavi.getInstance(RuntimeEnvironment.getApplication());
        navi.addMapNaviListener(new SimpleMapNaviListener() {
            @Override
            public void onCalculateRouteSuccess(int[] ids) {
                result.set(0);
            }

            @Override
            public void onCalculateRouteFailure(int code) {
                result.set(code);
            }
        });
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Idles the host for up to 5000 ms until a callback sets result, then puts back -1 for the
     * next request; on timeout it returns -1, which fails the caller's assertion.
     */
    private int await() {
        Host.idleUntil(() -> result.get() >= 0, 5000);
        return result.getAndSet(-1);
    }

    @Test
    public void walkRoutesGoToTheWalkServiceAndDriveRoutesToTheDriveService() {
        // A true return only means the request was accepted; the outcome arrives through the
        // listener, which is why await follows.
        assertTrue(navi.calculateWalkRoute(FROM, TO));
        assertEquals(0, await());
        assertEquals("/navi/V1/walkNavi", NaviStub.lastRoute);
        MapNaviPath walk = navi.getNaviPath();
        assertEquals(1, navi.getNaviPaths().size());
        assertTrue(walk.getCalorie() > 0);
        // The walk route is a single step, so that step's length equals the whole route's.
        assertEquals(walk.getAllLength(), walk.getSteps().get(0).getLength());

        assertTrue(navi.calculateDriveRoute(Collections.singletonList(FROM), Collections.singletonList(TO), null, 11));
        assertEquals(0, await());
        assertEquals("/navi/V1/call", NaviStub.lastRoute);
        assertEquals(3, navi.getNaviPaths().size());   // 11: several routes
        MapNaviPath drive = navi.getNaviPath();
        assertEquals(0, drive.getCalorie());
        // Both modes give the same route length; only time and calorie tell them apart.
        assertEquals(walk.getAllLength(), drive.getAllLength());
        assertTrue(drive.getAllTime() < walk.getAllTime());
    }

    @Test
    public void anErrorAnswerReportsItsCode() {
        NaviLatLng near = new NaviLatLng(FROM.getLatitude() + 0.000003, FROM.getLongitude());   // 0.3 m away
        assertTrue(navi.calculateDriveRoute(Collections.singletonList(FROM), Collections.singletonList(near), null, 11));
        assertEquals(1, await());   // too close
        assertTrue(navi.calculateWalkRoute(FROM, new NaviLatLng(40.0, 116.4)));
        assertEquals(5, await());   // too far on foot
    }

    @Test
    public void aWaypointEndsAStepAndIsReportedWhenPassed() {
        NaviLatLng via = new NaviLatLng(30.6620, 104.0658);   // north, then east
        AtomicInteger passed = new AtomicInteger(-1);
        navi.addMapNaviListener(new SimpleMapNaviListener() {
            @Override
            public void onArrivedWayPoint(int id) {
                passed.set(id);
            }
        });
        // The waypoint lies 0.0046 degrees north of FROM, about 0.0046 × 111 km ≈ 511 m, which is
        // the distance noted below.
        assertTrue(navi.calculateDriveRoute(Collections.singletonList(FROM), Collections.singletonList(TO),
                Collections.singletonList(via), 0));
        assertEquals(0, await());
        List<NaviGuide> guides = navi.getNaviGuideList();
        assertEquals(2, guides.size());
        assertEquals(10, guides.get(0).getIconType());   // 途经地
        assertEquals(15, guides.get(1).getIconType());   // 终点
        assertEquals(via.getLatitude(), guides.get(0).getCoord().getLatitude(), 1e-5);

        // At 180 km/h, that is 50 m/s, the 12000 ms elapsed below cover the 600 m noted there.
        navi.setEmulatorNaviSpeed(180);
        assertTrue(navi.startNavi(2));
        Host.elapse(12000);   // 600 m: past the waypoint 511 m on
        Host.idleUntil(() -> passed.get() >= 0, 3000);
        // The first and only waypoint is reported with id 0.
        assertEquals(0, passed.get());
        navi.stopNavi();
    }
}
