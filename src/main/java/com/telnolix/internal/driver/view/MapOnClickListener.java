/*
 * Callbacks for map clicks, long-press phases, double clicks and touches, each given view
 * coordinates.
 */
package com.telnolix.internal.driver.view;

import android.graphics.Bitmap;

import java.util.EventListener;

public interface MapOnClickListener extends EventListener{
	void mapLongPress(int posX, int posY, Bitmap bitmap);
	
	boolean mapLongPressBegin(int posX, int posY);
	
	void mapLongPressEnd(int posX, int posY);
	
	void mapOnSingleClick(int posX, int posY);

	void mapOnDoubleClick(int posX, int posY);

	void touchedMap();
}
