package com.weltalin.app2019.mp3musicdownloader.utility;

/**
 * An EventBus message between MusicPlayerService and the screens. Time updates also carry the
 * song's progress (0..100) and its current time as text.
 */
public class MessageEvent {
    private final String message;
    private int mProgress;
    private String mCurrentTime;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, int progress, String currentTime) {
        this.message = message;
        this.mProgress = progress;
        this.mCurrentTime = currentTime;
    }

    public String getMessage() {
        return message;
    }

    public int getmProgress() {
        return mProgress;
    }

    public String getmCurrentTime() {
        return mCurrentTime;
    }
}
