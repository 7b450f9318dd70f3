/*
 * A Timer task whose run, on the Timer's thread, only posts a SendRunnable to the uploader's
 * handler. The actual flush then happens on that handler's thread.
 */
package com.lanreza.vmplayer.util;

import java.util.TimerTask;

class SendTask extends TimerTask {
    final Analytics.AnalyticsUploader uploader;
    final Analytics analytics;

    SendTask(Analytics.AnalyticsUploader uploader, Analytics analytics) {
        this.uploader = uploader;
        this.analytics = analytics;
    }

    @Override
    public void run() {
        uploader.handler.post(new SendRunnable(this));
    }
}
