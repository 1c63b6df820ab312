/*
 * Declares post and close for KHttpData requests as a Binder interface; Stub registers each
 * instance under its descriptor, so asInterface hands the same object back with no marshalling.
 */
package com.telnolix.internal.driver.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.telnolix.internal.mapcore.KHttpData;

/**
 * 下载服务接口（AIDL接口的手写形式）。服务与地图在同一进程内运行，asInterface返回本地对象
 */
public interface IHttpService extends IInterface {

	void post(KHttpData data) throws RemoteException;

	void close(KHttpData data) throws RemoteException;

	abstract class Stub extends Binder implements IHttpService {
		private static final String DESCRIPTOR = "com.telnolix.internal.driver.service.IHttpService";

		public Stub() {
			// Registering this object under DESCRIPTOR is what lets queryLocalInterface in
			// asInterface find it later.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 没有绑定到服务对象时（obj为null）返回null，请求改由DownloadInvoke执行
		 */
		public static IHttpService asInterface(IBinder obj) {
			return obj == null ? null : (IHttpService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
