package com.zenralix.bluelight.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads the device advertising ID and the limit-ad-tracking flag by binding directly to the Google
 * Play services advertising ID service and calling it with raw Binder transactions.
 * getAdvertisingInfo first checks that the Play Store package is installed. It then binds with a
 * OneShotServiceConnection, waits for the service's binder, queries it through AdIdServiceProxy
 * and unbinds whether or not the queries succeed. The connection passes the binder from the
 * callback thread to the waiting caller through a one-slot queue. Because that wait blocks, the
 * method must run off the thread that delivers service-connection callbacks, which on Android is
 * the main thread.
 */
public final class AdvertisingIdHelper {

    public static AdIdInfo getAdvertisingInfo(Context context) throws Exception {

        try {
            // getPackageInfo throws NameNotFoundException when the Play Store package is absent,
            // and the exception reaches the caller unchanged.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }

        OneShotServiceConnection connection = new OneShotServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }

        try {
            // Blocks with no timeout until onServiceConnected supplies the binder.
            AdIdServiceProxy adIdService = new AdIdServiceProxy(connection.takeBinder());
            return new AdIdInfo(adIdService.getAdvertisingId(), adIdService.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            throw e;
        } finally {
            // Unbinding in finally releases the service even when a transaction throws.
            context.unbindService(connection);
        }
    }

    private static final class AdIdServiceProxy implements IInterface {

        private IBinder binder;

        public AdIdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public final IBinder asBinder() {
            return binder;
        }

        public final String getAdvertisingId() throws RemoteException {
            // Parcels come from a pool and are recycled in finally, so they go back to the pool
            // even on RemoteException.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The token and transaction code 1 must match the remote interface; readException
                // rethrows any exception the service wrote into the reply before the string is
                // read.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public final boolean isLimitAdTrackingEnabled() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // This extra int argument is written before transaction 2, and a nonzero reply int
                // is read as true.
                data.writeInt(1);
                binder.transact(2, data, reply, 0);
                reply.readException();
                return 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private static final class OneShotServiceConnection implements ServiceConnection {

        private final LinkedBlockingQueue<IBinder> binderQueue;
        /**
         * Makes takeBinder single-use: a second call throws IllegalStateException.
         */
        boolean connectionUsed;

        private OneShotServiceConnection() {
            this.connectionUsed = false;
            // Capacity 1 holds the binder of a single connection.
            binderQueue = new LinkedBlockingQueue<>(1);
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // An interrupt here drops the binder and leaves takeBinder waiting.
                binderQueue.put(service);
            } catch (InterruptedException ignored) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }

        public final IBinder takeBinder() throws InterruptedException {
            if (connectionUsed) {
                throw new IllegalStateException();
            }
            connectionUsed = true;
            return binderQueue.take();
        }
    }

    public static final class AdIdInfo {

        private final String id;
        private final boolean limitAdTracking;

        AdIdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public final String getId() {
            return id;
        }
    }
}
