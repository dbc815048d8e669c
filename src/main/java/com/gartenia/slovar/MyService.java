/*
 * Runs as a foreground service whose only visible work is an ongoing low-priority notification;
 * tapping it opens FirstActivity. Each start command registers the notification channel on Android
 * O and later, builds the notification and promotes the service to foreground. onDestroy clears
 * the shared reference held in CommonClass.serviceInstance.
 */
package com.gartenia.slovar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class MyService extends Service {
    public MyService() {
    }

    MyService instance = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is used only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonClass.serviceInstance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        String NOTIFICATION_CHANNEL_ID = "mySlovarChannel";
        // Notification channels exist only from API 26; creating the channel again with the same
        // ID on each start does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "My channel";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("No description");
            notificationChannel.enableLights(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(null, null);


            notificationManager.createNotificationChannel(notificationChannel);
        }


        Intent notificationIntent = new Intent(this, FirstActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

        Notification notification = builder.setContentTitle(getString(R.string.click_to_open_the_app))
                .setContentText("")
                .setSound(null)
                .setSmallIcon(R.drawable.new_icon2_test)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .build();


        // ID 1 identifies this notification; another start command with the same ID replaces it
        // rather than posting a new one.
        startForeground(1, notification);

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }
}
