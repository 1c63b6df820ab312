/*
 * Checks the favourite manager's home and company slots: saved values read back field by field,
 * and one spot holds one role, so a later save at the same coordinates clears the earlier role.
 * Preferences are set up and the list and company cleared first, so state left by other tests
 * cannot affect the result.
 */
package com.midavia.historyrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.midavia.bean.FavoritePosition;
import com.midavia.bean.PositionAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritePositionManagerTest {

	@Test
	public void homeAndCompanyAreReadBackAndOneSpotHoldsOneRole() {
		FavoritePositionManager.InitSharePref(RuntimeEnvironment.getApplication());
		FavoritePositionManager manager = new FavoritePositionManager();
		manager.Clear();
		manager.deleteCompany();

		// Coordinates 30.61, 104.06 are reused by all three saves, so each later save lands on the
		// same spot.
		manager.SaveHome(new PositionAttribute("地图选点", "人民南路1号", "成都市", "武侯区", 30.61, 104.06, 1, "住宅"));
		PositionAttribute home = manager.GetHome();
		assertEquals("地图选点", home.name);
		assertEquals("人民南路1号", home.address);
		assertEquals("武侯区", home.mDistrict);
		assertEquals(30.61, home.latitude, 1e-9);
		assertEquals(104.06, home.longitude, 1e-9);
		assertEquals(1, home.mPositionType);

		// 公司设在家的位置上：家被清除
		manager.SaveCompany(new PositionAttribute("公司", "天府大道", "成都市", "高新区", 30.61, 104.06, 0, "公司"));
		// Home is cleared only because the company has exactly the same coordinates as home.
		assertNull(manager.GetHome());
		assertEquals("公司", manager.GetCompany().name);

		// 在公司的位置上收藏：公司被清除
		manager.Add(new FavoritePosition("成都市", "收藏点", "天府大道", "高新区", 30.61, 104.06, 0, "其他"));
		assertNull(manager.GetCompany());
		assertEquals("收藏点", manager.getList().getFirst().name);
	}
}
