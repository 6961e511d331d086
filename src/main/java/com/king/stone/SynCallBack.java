/*
 * A Binder interface that carries pull and push sync events from a service back to its client.
 * Stub is the receiving side: a subclass implements the six methods, and onTransact decodes each
 * incoming transaction code and its arguments and calls the matching one. Proxy is the sending
 * side: each method writes the interface token and its arguments into a Parcel and sends a
 * blocking transact with the matching code. Both sides must agree on the codes and on the order
 * and encoding of every argument.
 */
package com.king.stone;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 同步服务回调接口（SynAIDLService 通知 SyncActivity 拉取/上传的进度、完成与错误），
 * 按 aidl 生成的 Binder 形式写成。
 */
public interface SynCallBack extends IInterface {

    void synPullFinished(int dataType) throws RemoteException;

    void synPullError(int code, String description) throws RemoteException;

    void synPullDegree(int degree) throws RemoteException;

    void synPushFinished(boolean isSucceed) throws RemoteException;

    void synPushDegree(int degree) throws RemoteException;

    void synPushError(int code, String description) throws RemoteException;

    abstract class Stub extends Binder implements SynCallBack {
        /**
         * Interface token written first into every request and checked by enforceInterface;
         * queryLocalInterface also uses it to find a local Stub.
         */
        private static final String DESCRIPTOR = "com.king.stone.SynCallBack";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order; renumbering on one side
         * only would make the receiver run the wrong method.
         */
        static final int TRANSACTION_synPullFinished = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_synPullError = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_synPullDegree = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_synPushFinished = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_synPushDegree = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_synPushError = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process returns
            // it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static SynCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder belongs to a Stub in this process; calls then become
            // plain method calls with no marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof SynCallBack) {
                return (SynCallBack) iin;
            }
            // Otherwise the binder is remote, and every call is marshalled through a Proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor; it is answered before the switch and
            // carries no interface token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_synPullFinished:
                    // Rejects a request whose token is not this DESCRIPTOR before any argument is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    synPullFinished(data.readInt());
                    break;
                case TRANSACTION_synPullError:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: the int code, then the
                    // description.
                    synPullError(data.readInt(), data.readString());
                    break;
                case TRANSACTION_synPullDegree:
                    data.enforceInterface(DESCRIPTOR);
                    synPullDegree(data.readInt());
                    break;
                case TRANSACTION_synPushFinished:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as an int, 1 for true and 0 for false; any non-zero value
                    // reads as true.
                    synPushFinished(data.readInt() != 0);
                    break;
                case TRANSACTION_synPushDegree:
                    data.enforceInterface(DESCRIPTOR);
                    synPushDegree(data.readInt());
                    break;
                case TRANSACTION_synPushError:
                    data.enforceInterface(DESCRIPTOR);
                    synPushError(data.readInt(), data.readString());
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Marks success in the reply, so the Proxy's readException returns normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements SynCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every request starts with the interface token, which the receiver's enforceInterface
             * checks.
             */
            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes the call synchronous: the sender blocks until the receiver's
                    // onTransact returns.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows any exception the receiving side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    // Both parcels are recycled even on failure, so callers must not touch data
                    // after call.
                    data.recycle();
                }
            }

            @Override
            public void synPullFinished(int dataType) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(dataType);
                call(TRANSACTION_synPullFinished, data);
            }

            @Override
            public void synPullError(int code, String description) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(code);
                data.writeString(description);
                call(TRANSACTION_synPullError, data);
            }

            @Override
            public void synPullDegree(int degree) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(degree);
                call(TRANSACTION_synPullDegree, data);
            }

            @Override
            public void synPushFinished(boolean isSucceed) throws RemoteException {
                Parcel data = obtain();
                // Encoded as 1 or 0 to match the != 0 decode in onTransact.
                data.writeInt(isSucceed ? 1 : 0);
                call(TRANSACTION_synPushFinished, data);
            }

            @Override
            public void synPushDegree(int degree) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(degree);
                call(TRANSACTION_synPushDegree, data);
            }

            @Override
            public void synPushError(int code, String description) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(code);
                data.writeString(description);
                call(TRANSACTION_synPushError, data);
            }
        }
    }
}
