/*
 * Checks that route history is kept per route type. CommonUtil hands out one shared manager per
 * type, traces added to each are saved to that type's file, and new managers built by name read
 * them back. trace builds a two-point history whose first point's name identifies it.
 */
package com.midavia.historyrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.midavia.bean.PositionAttribute;
import com.midavia.util.CommonUtil;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTraceManagerTest {

	private static HistoryTrace trace(String from, String to) {
		return new HistoryTrace(Arrays.asList(new PositionAttribute(from, "", "", "", 30, 104, 0, ""),
				new PositionAttribute(to, "", "", "", 31, 105, 0, "")));
	}

	private static String first(LinkedList<HistoryTrace> list) {
		return list.getFirst().getPositionList().get(0).name;
	}

	@Test
	public void eachRouteTypeKeepsItsOwnHistoryAcrossRestart() {
		HistoryTraceManager drive = CommonUtil.getHistoryTraceManager(4);
		HistoryTraceManager walk = CommonUtil.getHistoryTraceManager(5);
		// Asking again for type 4 returns the same instance, so clearing and adding here affect
		// the shared manager.
		assertSame(drive, CommonUtil.getHistoryTraceManager(4));
		drive.clear();
		walk.clear();

		drive.add(trace("A", "B"));
		walk.add(trace("C", "D"));
		drive.add(trace("E", "F"));
		// Adding A→B again still leaves two entries, with A→B first, so a repeated route moves to
		// the front instead of being stored twice.
		drive.add(trace("A", "B"));
		assertTrue(drive.saveFile(4));
		assertTrue(walk.saveFile(5));

		// Fresh managers for "drive" and "walk" read back what types 4 and 5 saved, standing in
		// for a restart; the separate counts show the types do not share a file.
		LinkedList<HistoryTrace> driveRead = new HistoryTraceManager("drive").getList();
		assertEquals(2, driveRead.size());
		assertEquals("A", first(driveRead));
		LinkedList<HistoryTrace> walkRead = new HistoryTraceManager("walk").getList();
		assertEquals(1, walkRead.size());
		assertEquals("C", first(walkRead));
	}
}
