/*
 * Posts the music player's ongoing status-bar notification under the fixed id 1000 in one of three
 * layouts. BaseNotification.update picks notifySimple, notifyComplete or notifyBig, each casting
 * the item to MusicInfo and calling the matching show method. Each show method builds a base
 * notification that opens MainActivity, fills RemoteViews through a bind method reading the track
 * and the player's current state, posts it and keeps it in the inherited field. Because the id
 * never changes, every call replaces the previous notification, and cancel removes it.
 */
package com.lanreza.vmplayer.api.player.notification.style;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.lanreza.vmplayer.api.player.notification.BaseNotification;
import com.lanreza.vmplayer.ui.module.main.MainActivity;
import com.prinetor.R;

/**
 * Description： 负责 3 个版本的 状态栏提示框
 */
public class MusicNotificationBuilder extends BaseNotification {

    /**
     * The MusicPlayer is stored as the base class's PlayerController, whose getState drives the
     * play button in the bind methods.
     */
    public MusicNotificationBuilder(Context context, MusicPlayer player) {
        super(context, player);
    }

    @Override
    public void notifySimple(Object item) {
        // Any item that is not a MusicInfo throws ClassCastException here; null passes through and
        // leaves the views unbound.
        showSimple((MusicInfo) item);
    }

    @Override
    public void notifyComplete(Object item) {
        showComplete((MusicInfo) item);
    }

    @Override
    public void notifyBig(Object item) {
        showBig((MusicInfo) item);
    }

    /**
     * 显示最简Simple版
     */
    public void showSimple(MusicInfo item) {
        // Tapping the notification body opens MainActivity; all three show methods use request
        // code 1000 with an equal intent, so each rebuild updates the same pending intent.
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1000, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_notification_small)
                .setContentTitle(
                        context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                .setOngoing(true).setAutoCancel(true);
        // Building first and then editing fields lets the custom view and flags set below override
        // what the builder produced.
        Notification notification = builder.build();
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.music_player_small_simple_style_notification);
        bindSimpleViews(item, views);

        // Assigning flags replaces every flag the builder set, including the auto-cancel one, so
        // the posted notification carries only the ongoing and high-priority flags.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_HIGH_PRIORITY;
        notification.defaults = Notification.DEFAULT_LIGHTS;

        notification.contentView = views;
        // Posting under id 1000 replaces any music notification already shown, whichever layout it
        // used.
        notificationManager.notify(1000, notification);
        this.notification = notification;
    }

    /**
     * Fills the simple layout with album art and text only and wires no click targets; with a null
     * item the layout keeps its default content.
     */
    protected void bindSimpleViews(MusicInfo item, RemoteViews views) {
        if (item != null) {
            // Falls back to the bundled default album image when the thumbnail cache returns no
            // bitmap.
            Bitmap bitmap = MusicThumbnailCache.getInstance(context).loadBitmap(item);
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.iv_album_img, bitmap);
            } else {
                views.setImageViewResource(R.id.iv_album_img,
                        R.drawable.local_music_album_default);
            }
            views.setTextViewText(R.id.tv_music_name, item.getDisplayName());
            views.setTextViewText(R.id.tv_singer_name, item.getArtist());
        }
    }

    /**
     * 显示普通版
     */
    public void showComplete(MusicInfo item) {
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1000, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_notification_small)
                .setContentTitle(
                        context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                .setOngoing(true).setAutoCancel(true);
        Notification notification = builder.build();
        // Same base notification as showSimple, but the complete layout also gets play, next and
        // close click targets from bindCompleteViews.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.music_player_small_complete_style_notification);
        bindCompleteViews(item, views);

        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_HIGH_PRIORITY;
        notification.defaults = Notification.DEFAULT_LIGHTS;

        notification.contentView = views;
        notificationManager.notify(1000, notification);
        this.notification = notification;
    }

    /**
     * 设置notificaiton view数据 以及监听
     */
    protected void bindCompleteViews(MusicInfo item, RemoteViews views) {
        // A null item leaves every view at its layout default and attaches no click intents.
        if (item != null) {
            Bitmap bitmap = MusicThumbnailCache.getInstance(context).loadBitmap(item);
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.iv_album_img, bitmap);
            } else {
                views.setImageViewResource(R.id.iv_album_img,
                        R.drawable.local_music_album_default);
            }
            views.setTextViewText(R.id.tv_music_name, item.getDisplayName());
            views.setTextViewText(R.id.tv_singer_name, item.getArtist());

            // One intent serves the play button, and its action follows the current state: while
            // playing it requests pause, while paused resume, and while stopped play, with the
            // icon set to match. If getState returns none of these three, the icon stays as in the
            // layout and the broadcast carries no action.
            Intent intent = new Intent();
            switch (player.getState()) {
                case Play:
                    views.setImageViewResource(R.id.iv_play,
                            R.drawable.music_player_notification_pause);
                    intent.setAction("com.prinetor.action.REQUEST_MUSIC_PAUSE");
                    break;
                case Pause:
                    views.setImageViewResource(R.id.iv_play,
                            R.drawable.music_player_notification_play);
                    intent.setAction("com.prinetor.action.REQUEST_MUSIC_RESUME");
                    break;
                case Stop:
                    views.setImageViewResource(R.id.iv_play,
                            R.drawable.music_player_notification_play);
                    intent.setAction("com.prinetor.action.REQUEST_MUSIC_PLAY");
                    break;
            }
            // The play button uses request code 0, next 2 and stop 3 (previous, used only in the
            // big layout, takes 1), so each button gets its own pending intent;
            // FLAG_UPDATE_CURRENT keeps an existing one and refreshes its extras.
            PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.iv_play, pendingIntentPlay);

            Intent nextPlayIntent = new Intent();
            nextPlayIntent.setAction("com.prinetor.action.REQUEST_MUSIC_PLAY_NEXT");
            PendingIntent pendingIntentNextPlay = PendingIntent.getBroadcast(context, 2,
                    nextPlayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.iv_forward, pendingIntentNextPlay);

            Intent stopIntent = new Intent();
            stopIntent.setAction("com.prinetor.action.REQUEST_MUSIC_STOP");
            PendingIntent pendingIntentStop = PendingIntent.getBroadcast(context, 3,
                    stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.tv_close, pendingIntentStop);
        }
    }

    /**
     * 显示最完整版
     */
    public void showBig(MusicInfo item) {
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1000, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_notification_small)
                .setContentTitle(
                        context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                .setOngoing(true).setAutoCancel(true);
        Notification notification = builder.build();
        // The expanded view uses the big layout, while contentView below still gets the complete
        // layout, so the collapsed notification shows the same controls as showComplete.
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.music_player_big_style_notification);
        bindBigViews(item, views);

        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_HIGH_PRIORITY;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // bigContentView is the expanded layout Android shows from API level 16; update sends
        // items here only when isSdkBefore16 reports false.
        notification.bigContentView = views;

        RemoteViews smallViews = new RemoteViews(context.getPackageName(),
                R.layout.music_player_small_complete_style_notification);
        // Binding the small views a second time repeats the thumbnail lookup and rebuilds the same
        // pending intents, which FLAG_UPDATE_CURRENT reuses.
        bindCompleteViews(item, smallViews);
        notification.contentView = smallViews;

        notificationManager.notify(1000, notification);
        this.notification = notification;
    }

    /**
     * 设置notificaiton view数据 以及监听
     */
    protected void bindBigViews(MusicInfo item, RemoteViews views) {
        // Same binding as bindCompleteViews, plus a previous button that broadcasts the
        // play-previous request on request code 1.
        if (item != null) {
            Bitmap bitmap = MusicThumbnailCache.getInstance(context).loadBitmap(item);
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.iv_album_img, bitmap);
            } else {
                views.setImageViewResource(R.id.iv_album_img,
                        R.drawable.local_music_album_default);
            }
            views.setTextViewText(R.id.tv_music_name, item.getDisplayName());
            views.setTextViewText(R.id.tv_singer_name, item.getArtist());

            Intent intent = new Intent();
            // The state switch mirrors bindCompleteViews, so both views of one notification show
            // the same play icon and send the same action.
            switch (player.getState()) {
                case Play:
                    views.setImageViewResource(R.id.iv_play,
                            R.drawable.music_player_notification_pause);
                    intent.setAction("com.prinetor.action.REQUEST_MUSIC_PAUSE");
                    break;
                case Pause:
                    views.setImageViewResource(R.id.iv_play,
                            R.drawable.music_player_notification_play);
                    intent.setAction("com.prinetor.action.REQUEST_MUSIC_RESUME");
                    break;
                case Stop:
                    views.setImageViewResource(R.id.iv_play,
                            R.drawable.music_player_notification_play);
                    intent.setAction("com.prinetor.action.REQUEST_MUSIC_PLAY");
                    break;
            }
            PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.iv_play, pendingIntentPlay);

            Intent previousIntent = new Intent();
            previousIntent.setAction("com.prinetor.action.REQUEST_MUSIC_PLAY_PREVIOUS");
            PendingIntent pendingIntentPreviousPlay = PendingIntent.getBroadcast(context, 1,
                    previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.iv_backward, pendingIntentPreviousPlay);

            Intent nextIntent = new Intent();
            nextIntent.setAction("com.prinetor.action.REQUEST_MUSIC_PLAY_NEXT");
            PendingIntent pendingIntentNextPlay = PendingIntent.getBroadcast(context, 2,
                    nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.iv_forward, pendingIntentNextPlay);

            Intent stopIntent = new Intent();
            stopIntent.setAction("com.prinetor.action.REQUEST_MUSIC_STOP");
            PendingIntent pendingIntentStop = PendingIntent.getBroadcast(context, 3,
                    stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.tv_close, pendingIntentStop);
        }
    }
    @Override
    public void cancel() {
        // Removes the notification posted under id 1000 by any show method; the stored
        // notification field is left unchanged, so getNotification still returns the last one.
        notificationManager.cancel(1000);
    }
}
