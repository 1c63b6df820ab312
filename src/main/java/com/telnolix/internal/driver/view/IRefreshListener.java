/*
 * Callback pair for a refresh: one call when it runs, and one after it finishes.
 */
package com.telnolix.internal.driver.view;

public interface IRefreshListener {
	void onRefresh();
	void onPostRefresh();
}
