/*
 * Posted by SendTask so that flushPending runs on the uploader's handler thread and not on the
 * Timer's thread.
 */
package com.lanreza.vmplayer.util;

class SendRunnable implements Runnable {
    final SendTask task;

    SendRunnable(SendTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
    	task.uploader.flushPending();
    }
}
