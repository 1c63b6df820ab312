/*
 * Callbacks for route recalculation, with or without replan data, and arrival.
 */
package com.melveria.android.navi;

import com.melveria.android.services.core.NaviReplan;

/** 길안내 이벤트 인터페이스 */
interface GuideEventListener {

	void recalcRoute();
	void recalcRoute(NaviReplan replan);
	void arriveDest();
}
