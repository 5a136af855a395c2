/*
 * Posts and removes one ongoing media notification for the current track, with custom collapsed
 * and expanded layouts whose buttons send previous, next, play/pause and close broadcasts and
 * whose body opens MainActivity. notifyAsync loads the track's artwork on a new thread and falls
 * back to the launcher icon. It then uses the channel-based builder on Android 8.0 and later, or
 * the legacy builder before that. Every post and the cancel use the same static notificationId, so
 * a new post replaces the one shown and cancelNotification removes it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.music.mp3downloader2.MainActivity;
import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.TrackObject;

public class TrackNotifier {

    /**
     * Holds the application context rather than the caller's, so keeping it does not hold on to an
     * activity.
     */
    public Context context;

    /**
     * Static, so it is shared by all instances; every notify and cancel in this class uses this
     * one id.
     */
    public static int notificationId = 1;

    /**
     * Used both by the builders and by the channel registered on Android 8.0 and later.
     */
    public String channelId = "my_channel_id_01";
    public NotificationManager notificationManager;
    public Bitmap largeIcon;

    public TrackNotifier(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The default icon. Each post loads its own track's artwork in notifyAsync.
        this.largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_24px);
    }


    public void notifyAsync(final TrackObject track, final boolean isPlaying) {
        // Each call starts its own thread so artwork loading stays off the caller's thread. Calls
        // that overlap may finish in any order, and the last one to post is what is shown. Each
        // thread keeps its icon to itself, so a post never pairs one track with another's artwork.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A null result from loadBitmap falls back to the launcher icon, so both builders
                // always receive a bitmap from here.
                Bitmap largeIcon = AppUtils.loadBitmap(context, AppUtils.toUri(track.getPath()));
                if (largeIcon == null) {
                    largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                }

                // Notification channels exist only from Android 8.0 (API 26); older versions take
                // the builder that registers no channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createChannelNotification(track, largeIcon, isPlaying);
                } else {
                    showLegacyNotification(track, largeIcon, isPlaying);
                }
            }
        });
        thread.start();
    }

    /**
     * Builds the notification for versions before 8.0. The builder supplies the icons, title,
     * ticker, media style and max priority, and custom RemoteViews then replace its collapsed and
     * expanded content.
     */
    public void showLegacyNotification(TrackObject track, Bitmap largeIcon, boolean isPlaying) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_24px)
                .setTicker(track.getName())
                .setLargeIcon(largeIcon)
                .setContentTitle(track.getName())
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle())
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher action and category make a tap open MainActivity as the home screen icon
        // would, and FLAG_UPDATE_CURRENT makes a repost update this PendingIntent instead of
        // adding another.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 100, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playBackIntent = new Intent("a.intent.play.back");
        Intent playNextIntent = new Intent("a.intent.play.next");
        Intent playPauseIntent = new Intent("a.intent.send.pause.play");
        Intent closeIntent = new Intent("a.intent.send.pause.close");

        // All four broadcasts share request code 0, but PendingIntents whose intents have
        // different actions remain distinct, so each button sends its own action.
        PendingIntent playBackPendingIntent = PendingIntent.getBroadcast(context, 0, playBackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent playPausePendingIntent = PendingIntent.getBroadcast(context, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent playNextPendingIntent = PendingIntent.getBroadcast(context, 0, playNextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The collapsed layout shows artwork, title and artist, and has only the play/pause and
        // close buttons.
        RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        if (largeIcon != null) {
            smallView.setImageViewBitmap(R.id.imageView1, largeIcon);
        }
        smallView.setTextViewText(R.id.tvTitle, track.getName());
        smallView.setTextViewText(R.id.tvArtist, track.getAuthor());

        // The icon shows the action a tap would take: pause while playing, play while stopped.
        smallView.setImageViewResource(R.id.icon_play_pause1, isPlaying ? R.drawable.ic_pause_no_circle : R.drawable.ic_play_no_circle);
        smallView.setOnClickPendingIntent(R.id.btnPlay1, playPausePendingIntent);
        smallView.setOnClickPendingIntent(R.id.btnClose1, closePendingIntent);

        mBuilder.setContentIntent(mainPendingIntent);

        Notification notification = mBuilder.build();
        // Assigned after build so these views replace whatever content view the builder produced.
        notification.contentView = smallView;

        // The expanded layout adds the previous and next buttons; its play/pause icon has a
        // different view id from the collapsed one.
        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.layout_notification_expand);
        if (largeIcon != null) {
            bigView.setImageViewBitmap(R.id.imageView1, largeIcon);
        }
        bigView.setTextViewText(R.id.tvTitle, track.getName());
        bigView.setTextViewText(R.id.tvArtist, track.getAuthor());
        bigView.setImageViewResource(R.id.icon_play_pause, isPlaying ? R.drawable.ic_pause_no_circle : R.drawable.ic_play_no_circle);
        bigView.setOnClickPendingIntent(R.id.btnPrevious, playBackPendingIntent);
        bigView.setOnClickPendingIntent(R.id.btnNext, playNextPendingIntent);
        bigView.setOnClickPendingIntent(R.id.btnPlay, playPausePendingIntent);
        bigView.setOnClickPendingIntent(R.id.btnClose, closePendingIntent);

        notification.bigContentView = bigView;
        // The ongoing flag keeps the user from swiping the notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Builds the same content as showLegacyNotification, but first registers a low-importance
     * channel and picks PendingIntent flags by version. The inner version check means a direct
     * call on an older version does nothing.
     */
    public final void createChannelNotification(TrackObject track, Bitmap largeIcon, boolean isPlaying) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //Create Channel for Newer Versions (>=8.0)
            NotificationChannel channel = new NotificationChannel(channelId, track.getName(), NotificationManager.IMPORTANCE_LOW);
            // The channel's user-visible name is the name of the track being posted, so reposting
            // under the same channelId can change it.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification_24px)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(track.getName())
                    .setContentText(track.getName())
                    .setAutoCancel(false)
                    .setChannelId(channelId);


            // The channel must exist before notify is called, or Android 8.0 and later drop the
            // notification.
            notificationManager.createNotificationChannel(channel);


            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent mainPendingIntent = null;
            // From Android 12 (API 31) each PendingIntent must state its mutability, so the flag
            // is chosen by version; before that FLAG_UPDATE_CURRENT is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mainPendingIntent = PendingIntent.getActivity(context, 100, mainIntent, PendingIntent.FLAG_MUTABLE);
            } else {
                mainPendingIntent = PendingIntent.getActivity(context, 100, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent playBackIntent = new Intent("a.intent.play.back");
            Intent playNextIntent = new Intent("a.intent.play.next");
            Intent playPauseIntent = new Intent("a.intent.send.pause.play");
            Intent closeIntent = new Intent("a.intent.send.pause.close");

            PendingIntent playBackPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The buttons are broadcasts for PlayerServives' receiver. They share request
                // code 100 and differ from each other only by action.
                playBackPendingIntent = PendingIntent.getBroadcast(context, 100, playBackIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                playBackPendingIntent = PendingIntent.getBroadcast(context, 100, playBackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            PendingIntent playPausePendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                playPausePendingIntent = PendingIntent.getBroadcast(context, 100, playPauseIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                playPausePendingIntent = PendingIntent.getBroadcast(context, 100, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            PendingIntent playNextPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                playNextPendingIntent = PendingIntent.getBroadcast(context, 100, playNextIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                playNextPendingIntent = PendingIntent.getBroadcast(context, 100, playNextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            PendingIntent closePendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                closePendingIntent = PendingIntent.getBroadcast(context, 100, closeIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                closePendingIntent = PendingIntent.getBroadcast(context, 100, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
            if (largeIcon != null) {
                smallView.setImageViewBitmap(R.id.imageView1, largeIcon);
            }
            smallView.setTextViewText(R.id.tvTitle, track.getName());
            smallView.setTextViewText(R.id.tvArtist, track.getAuthor());

            smallView.setImageViewResource(R.id.icon_play_pause1, isPlaying ? R.drawable.ic_pause_no_circle : R.drawable.ic_play_no_circle);
            smallView.setOnClickPendingIntent(R.id.btnPlay1, playPausePendingIntent);
            smallView.setOnClickPendingIntent(R.id.btnClose1, closePendingIntent);

            // Set before build so the built notification carries the tap action.
            mBuilder.setContentIntent(mainPendingIntent);
            Notification notification = mBuilder.build();
            notification.contentView = smallView;

            RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.layout_notification_expand);
            if (largeIcon != null) {
                bigView.setImageViewBitmap(R.id.imageView1, largeIcon);
            }
            bigView.setTextViewText(R.id.tvTitle, track.getName());
            bigView.setTextViewText(R.id.tvArtist, track.getAuthor());
            bigView.setImageViewResource(R.id.icon_play_pause, isPlaying ? R.drawable.ic_pause_no_circle : R.drawable.ic_play_no_circle);
            bigView.setOnClickPendingIntent(R.id.btnPrevious, playBackPendingIntent);
            bigView.setOnClickPendingIntent(R.id.btnNext, playNextPendingIntent);
            bigView.setOnClickPendingIntent(R.id.btnPlay, playPausePendingIntent);
            bigView.setOnClickPendingIntent(R.id.btnClose, closePendingIntent);

            notification.bigContentView = bigView;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Same id as the legacy path, so this post replaces the notification already shown
            // instead of adding a second one.
            notificationManager.notify(notificationId, notification);
        }
    }

    public void cancelNotification() {
        // Removes only what has been posted so far; a notifyAsync thread that has not posted yet
        // will still post after this call.
        notificationManager.cancel(notificationId);
    }
}
