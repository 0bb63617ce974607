package com.calderex.dreamoji;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.appindexing.FirebaseAppIndex;

/**
 * Publishes the stored stickers to App Indexing, then stops. onStartCommand runs on the main
 * thread, where AppIndexingUtil's listeners show their toasts.
 */
public class AppIndexingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppIndexingUtil.setStickers(this, FirebaseAppIndex.getInstance());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
