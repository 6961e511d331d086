/*
 * A Binder interface through which a client starts and stops a sync pull and a sync push in a
 * service and registers for progress callbacks. Stub.onTransact decodes each transaction into a
 * call on the implementing service, and Proxy encodes each method into a blocking transaction; the
 * two must read and write arguments in the same order. Callback objects travel as binders and are
 * turned back into SynCallBack on the receiving side, so the service can call the client through
 * SynCallBack's Proxy.
 */
package com.king.stone;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 同步服务接口（SyncActivity 与 SynAIDLService 之间），按 aidl 生成的 Binder 形式写成：
 * Stub 为服务端，asInterface 在同进程返回 Stub 本身，跨进程返回 Proxy。
 */
public interface SynManager extends IInterface {

    void startSynPull(String sid, String shopId, boolean isClearData, boolean isMainSync, boolean isLanSlave, String lanMainIp) throws RemoteException;

    void stopSynPull() throws RemoteException;

    void startSynPush(String shopId, String loginTime, String userId, String managerId, boolean isManual) throws RemoteException;

    void stopSynPush() throws RemoteException;

    void registerCallBack(SynCallBack cb) throws RemoteException;

    void unregisterCallBack(SynCallBack cb) throws RemoteException;

    abstract class Stub extends Binder implements SynManager {
        /**
         * Token written at the head of every request and checked by enforceInterface before
         * arguments are read; a request built for another interface is rejected.
         */
        private static final String DESCRIPTOR = "com.king.stone.SynManager";

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION. Stub and Proxy share these
         * constants, so a renumbering applies to both at once.
         */
        static final int TRANSACTION_startSynPull = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopSynPull = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startSynPush = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stopSynPush = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerCallBack = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterCallBack = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static SynManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Found only for a Stub in the same process, which is then called directly without
            // parceling.
            if (iin instanceof SynManager) {
                return (SynManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answered with the descriptor before any token check, since this request carries no
            // interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_startSynPull:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads run in the Proxy's
                    // write order: sid, shopId, isClearData, isMainSync, isLanSlave, lanMainIp.
                    // The three booleans arrive as ints, with non-zero meaning true.
                    startSynPull(data.readString(), data.readString(), data.readInt() != 0,
                            data.readInt() != 0, data.readInt() != 0, data.readString());
                    // Written only after startSynPull returns, so the client's readException sees
                    // success once the service method has finished.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopSynPull:
                    data.enforceInterface(DESCRIPTOR);
                    stopSynPull();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startSynPush:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads shopId, loginTime, userId and managerId, then isManual as an int,
                    // matching Proxy.startSynPush.
                    startSynPush(data.readString(), data.readString(), data.readString(),
                            data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopSynPush:
                    data.enforceInterface(DESCRIPTOR);
                    stopSynPush();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    // The client's binder is wrapped again: as a local SynCallBack.Stub in the
                    // same process, otherwise as a Proxy through which the service calls the
                    // client. A null binder arrives as a null callback.
                    registerCallBack(SynCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallBack(SynCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
            // Codes outside the six above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements SynManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends a synchronous transaction (flags 0), rethrows any exception the service wrote,
             * and recycles both parcels in every case; data is unusable after this.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Each request starts with the interface token that the Stub's enforceInterface
             * checks.
             */
            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void startSynPull(String sid, String shopId, boolean isClearData, boolean isMainSync, boolean isLanSlave, String lanMainIp) throws RemoteException {
                // The field order here is the wire format and has to match the reads in
                // onTransact.
                Parcel data = obtain();
                data.writeString(sid);
                data.writeString(shopId);
                // Booleans become 1 or 0.
                data.writeInt(isClearData ? 1 : 0);
                data.writeInt(isMainSync ? 1 : 0);
                data.writeInt(isLanSlave ? 1 : 0);
                data.writeString(lanMainIp);
                call(TRANSACTION_startSynPull, data);
            }

            @Override
            public void stopSynPull() throws RemoteException {
                // Requests without arguments carry only the token.
                call(TRANSACTION_stopSynPull, obtain());
            }

            @Override
            public void startSynPush(String shopId, String loginTime, String userId, String managerId, boolean isManual) throws RemoteException {
                Parcel data = obtain();
                data.writeString(shopId);
                data.writeString(loginTime);
                data.writeString(userId);
                data.writeString(managerId);
                data.writeInt(isManual ? 1 : 0);
                call(TRANSACTION_startSynPush, data);
            }

            @Override
            public void stopSynPush() throws RemoteException {
                call(TRANSACTION_stopSynPush, obtain());
            }

            @Override
            public void registerCallBack(SynCallBack cb) throws RemoteException {
                Parcel data = obtain();
                // Sends the callback's binder rather than the object; a null callback is sent as a
                // null binder.
                data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                call(TRANSACTION_registerCallBack, data);
            }

            @Override
            public void unregisterCallBack(SynCallBack cb) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                call(TRANSACTION_unregisterCallBack, data);
            }
        }
    }
}
