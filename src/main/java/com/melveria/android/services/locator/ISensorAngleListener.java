/*
 * Receives a changed angle as a float value.
 */
package com.melveria.android.services.locator;

public interface ISensorAngleListener {
	public void onAngleChanged(float _angle);
}
