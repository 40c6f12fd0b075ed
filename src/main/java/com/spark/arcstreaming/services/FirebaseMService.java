package com.spark.arcstreaming.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.spark.arcstreaming.R;

public class FirebaseMService extends FirebaseMessagingService {
    @Override
    public void h() {
        super.h();
    }

    /**
     * Builds a notification from message.f() and shows it; the fixed id 0 makes each new message
     * replace the previous notification.
     */
    @Override
    public void i(RemoteMessage message) {
        super.i(message);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "channel_id")
                        .setContentTitle(message.f().b())
                        .setContentText(message.f().a())
                        .setPriority(0)
                        .setStyle(new NotificationCompat.c())
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O a notification only shows if its channel exists, and this id must match
        // the builder's "channel_id"; creating an existing channel again does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_id", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0, mBuilder.build());
    }

    @Override
    public void j(String s) {
        super.j(s);
    }

    @Override
    public void k(String token) {
        super.k(token);
    }

    @Override
    public void l(String s, Exception e) {
        super.l(s, e);
    }
}
