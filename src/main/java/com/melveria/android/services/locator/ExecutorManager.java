/*
 * Lazily creates one process-wide cached thread pool on the first getInstance call. destroy
 * interrupts its tasks, and later getInstance calls return that same shut-down pool.
 */
package com.melveria.android.services.locator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {

	// Singleton - thread safe
	private static class LazyHolder {
		private static final ExecutorService	INSTANCE	= Executors.newCachedThreadPool();
	}
	
	private ExecutorManager() {	}
	
	public static final ExecutorService getInstance() {
		return LazyHolder.INSTANCE;
	}
	
	public static void destroy() {
		ExecutorService exec = getInstance();
		exec.shutdownNow();
	}

}
