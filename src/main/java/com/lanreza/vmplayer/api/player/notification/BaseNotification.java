/*
 * Shared base for player notifications: it looks up the system NotificationManager, holds the
 * player whose state subclasses read, and routes update to one of three abstract builders chosen
 * by platform level. Subclasses build, post and store the Notification that getNotification
 * returns.
 */
package com.lanreza.vmplayer.api.player.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lanreza.vmplayer.api.common.DeviceUtils;
import com.lanreza.vmplayer.api.player.PlayerController;

/**
 * Description： 播放器notification通用父类
 */
public abstract class BaseNotification {

    protected Context context;
    protected Notification notification;
    protected NotificationManager notificationManager;
    protected PlayerController player;

    public BaseNotification(Context context, PlayerController player) {
        this.context = context;
        this.player = player;
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 获得当前播放器的notification对象
     */
    public Notification getNotification() {
        // Null until a subclass assigns the notification field.
        return notification;
    }

    /**
     * 更新当前notification面板
     */
    public void update(Object item) {
        // Both checks true selects notifySimple, only the first true selects notifyComplete, and a
        // false first check selects notifyBig without consulting the second.
        if (DeviceUtils.isSdkBefore16()) {
            if (DeviceUtils.isSdkBefore11()) {
                notifySimple(item);
            } else {
                notifyComplete(item);
            }
        } else {
            notifyBig(item);
        }
    }

    /**
     * 更新 low-版本的notification
     */
    public abstract void notifySimple(Object item);

    /**
     * 更新 非big-版本的notification
     */
    public abstract void notifyComplete(Object item);

    /**
     * 更新 >=16 版的notification
     */
    public abstract void notifyBig(Object item);

    /**
     * 取消当前notification。
     */
    public abstract void cancel();
}
