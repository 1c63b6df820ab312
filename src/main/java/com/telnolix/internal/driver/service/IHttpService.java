package com.telnolix.internal.driver.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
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
		static final int TRANSACTION_post = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IHttpService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IHttpService) {
				return (IHttpService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_post || code == TRANSACTION_close) {
				data.enforceInterface(DESCRIPTOR);
				KHttpData arg = data.readInt() != 0 ? KHttpData.CREATOR.createFromParcel(data) : null;
				if (code == TRANSACTION_post) {
					post(arg);
				} else {
					close(arg);
				}
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IHttpService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void post(KHttpData data) throws RemoteException {
				transact(TRANSACTION_post, data);
			}

			@Override
			public void close(KHttpData data) throws RemoteException {
				transact(TRANSACTION_close, data);
			}

			private void transact(int code, KHttpData arg) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (arg != null) {
						data.writeInt(1);
						arg.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
