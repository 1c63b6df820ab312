/*
 * Bound service that exposes post and close over a binder: post queues the data through a
 * DownloadInvoke, and close cancels its task. The binder is created once in onCreate and returned
 * from every onBind, so all bindings share one DownloadInvoke.
 */
package com.telnolix.internal.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.telnolix.internal.mapcore.KHttpData;

public class HttpService extends Service {
	private HttpServiceImpl hsi_bind;

	@Override
	public void onCreate() {
		super.onCreate();
		hsi_bind = new HttpServiceImpl();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return hsi_bind;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class HttpServiceImpl extends IHttpService.Stub {
		private DownloadInvoke download;

		public HttpServiceImpl() {
			if (download == null) {
				download = new DownloadInvoke();
			}
		}

		@Override
		public void post(KHttpData data) throws RemoteException {
			if (download != null) {
				download.invoke(data);
			}
		}

		@Override
		public void close(KHttpData data) throws RemoteException {
			if (download != null) {
				download.colseTask(data);
			}

		}
	}

}
