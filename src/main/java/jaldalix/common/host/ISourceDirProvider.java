/*
 * Binder plumbing for a one-method remote interface that returns a path string. A client passes
 * the service's binder to Stub.asInterface and gets back either the local object or a Proxy. The
 * Proxy writes the descriptor into a Parcel and transacts. On the service side, Stub.onTransact
 * checks that descriptor, calls fetchSourceDir and writes back the result.
 */
package jaldalix.common.host;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of ApkChannelService (what aidl generates for
 * "interface ISourceDirProvider { String fetchSourceDir(); }"): the path of the app's APK.
 */
public interface ISourceDirProvider extends IInterface {
    String DESCRIPTOR = "jaldalix.common.host.ISourceDirProvider";

    String fetchSourceDir() throws RemoteException;

    abstract class Stub extends Binder implements ISourceDirProvider {
        /**
         * The only transaction code; both sides must use the same value, and
         * FIRST_CALL_TRANSACTION is the lowest code open to user calls.
         */
        static final int TRANSACTION_fetchSourceDir = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISourceDirProvider asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Inside the service's own process, queryLocalInterface finds the Stub, so calls skip
            // marshalling; from another process, a Proxy wraps the raw binder.
            return local instanceof ISourceDirProvider ? (ISourceDirProvider) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_fetchSourceDir) {
                // Throws SecurityException when the caller's interface token differs from
                // DESCRIPTOR, before fetchSourceDir runs.
                data.enforceInterface(DESCRIPTOR);
                String result = fetchSourceDir();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISourceDirProvider {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String fetchSourceDir() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_fetchSourceDir, data, reply, 0);
                    // Rethrows on this side any exception the service wrote, so the string is read
                    // only after a clean reply.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
