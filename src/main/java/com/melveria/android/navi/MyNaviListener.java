/*
 * Adds show and hide callbacks for a model cross to the navigation listener.
 */
package com.melveria.android.navi;

import com.melveria.android.navi.model.MapModelCross;

public interface MyNaviListener extends MapNaviListener {

	void showModeCross(MapModelCross modelCross);

	void hideModeCross();
}
