// Plain stand-in: the licence service interface of the separate pro app, written as the Java that aidl
// makes of it (descriptor "com.autoboy.live.IAutoBoyLicenseService", isLicensed the first call), so
// the app can bind to it and ask.
package com.autoboy.live;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAutoBoyLicenseService extends IInterface {

	boolean isLicensed(String publicKey) throws RemoteException;

	abstract class Stub extends Binder implements IAutoBoyLicenseService {
		private static final String DESCRIPTOR = "com.autoboy.live.IAutoBoyLicenseService";
		static final int TRANSACTION_isLicensed = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAutoBoyLicenseService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IAutoBoyLicenseService) {
				return (IAutoBoyLicenseService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_isLicensed) {
				data.enforceInterface(DESCRIPTOR);
				boolean result = isLicensed(data.readString());
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IAutoBoyLicenseService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean isLicensed(String publicKey) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(publicKey);
					mRemote.transact(TRANSACTION_isLicensed, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
