/*
 * Binder interface with one method, onReceive(String), usable both in-process and across
 * processes. Stub is the receiving side, and asInterface returns the local object when the binder
 * is in the same process and a Proxy otherwise. Proxy writes the descriptor token and the string
 * into a Parcel and sends TRANSACTION_onReceive. Stub.onTransact checks the token, reads the
 * string, calls onReceive and writes a no-exception reply. Default does nothing and returns a null
 * binder.
 */
package com.fennorio.adoddle;

/* Interface of the remote service; receives string messages through onReceive. */
public interface IRemoteService extends android.os.IInterface
{
    /**
     * Token written by Proxy and checked by Stub; both sides must use the same string or the call
     * is rejected.
     */
    public static final java.lang.String DESCRIPTOR = "com.fennorio.adoddle.IRemoteService";

    /** Default implementation that does nothing. */
    public static class Default implements IRemoteService
    {
        @Override
        public android.os.IBinder asBinder()
        {
            return null;
        }

        @Override
        public void onReceive(String action) throws android.os.RemoteException
        {
        }
    }

    public static abstract class Stub extends android.os.Binder implements IRemoteService
    {
        /** Construct the stub and attach it to the interface. */
        public Stub()
        {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // same-process callers get it directly and skip Parcel marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.fennorio.adoddle.IRemoteService interface,
         * generating a proxy if needed.
         */
        public static IRemoteService asInterface(android.os.IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRemoteService))) {
                return ((IRemoteService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            // Only user transaction codes carry the interface token. System codes such as
            // INTERFACE_TRANSACTION are handled without checking it.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onReceive: {
                    final java.lang.String _arg0;
                    // Reads the argument in the same order Proxy wrote it, after the token.
                    _arg0 = data.readString();
                    this.onReceive(_arg0);
                    // Lets the caller's readException see that the call completed without error.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall back to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRemoteService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onReceive(String notification) throws android.os.RemoteException {
                // Parcels come from a pool, so both are recycled in finally even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(notification);
                    // Flags 0 make a synchronous call that blocks until the remote onTransact has
                    // written the reply.
                    mRemote.transact(Stub.TRANSACTION_onReceive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * First user transaction code; a second method would need the next code after this one.
         */
        static final int TRANSACTION_onReceive = (android.os.IBinder.FIRST_CALL_TRANSACTION);
    }

    public void onReceive(String action) throws android.os.RemoteException;
}
