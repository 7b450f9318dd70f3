package com.lanreza.vmplayer.util;

class SendRunnable implements Runnable {
    final SendTask task;

    SendRunnable(SendTask t) {
        task = t;
    }
    
    @Override
    public void run() {
    	task.uploader.flushPending();
    }
}
