package com.bitmovin.player.offline.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bitmovin.player.offline.progress.DownloadManagerFactory;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;

/**
 * The service offline downloads run under. While it runs it is the factory's offline service; it
 * stops itself when the device no longer meets the download requirements.
 */
public class BitmovinDownloadService extends Service implements OfflineService {
    public static final Requirements DEFAULT_REQUIREMENTS = new Requirements(Requirements.NETWORK);

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManagerFactory.INSTANCE.setOfflineService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements) {
        if (notMetRequirements != 0) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (DownloadManagerFactory.INSTANCE.getOfflineService() == this) {
            DownloadManagerFactory.INSTANCE.setOfflineService(null);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
