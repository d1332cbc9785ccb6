package com.weltalin.app2019.mp3musicdownloader.appservice;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.weltalin.app2019.mp3musicdownloader.model.SongData;
import com.weltalin.app2019.mp3musicdownloader.utility.Constant;
import com.weltalin.app2019.mp3musicdownloader.utility.MessageEvent;
import com.weltalin.app2019.mp3musicdownloader.utility.Utilities;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.util.Random;

/**
 * Plays Constant.mListSongPlaylist on one shared MediaPlayer and tells the screens what it does
 * through EventBus messages. Calls come from the main thread, and so do the messages.
 */
public class MusicPlayerService {

    public static MediaPlayer mMediaPlayer;
    private static MusicPlayerService instance;
    private static Handler handler;
    private final Random random = new Random();

    // About once a second while a song plays, the screens get its progress and current time.
    private static final Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            if (!mMediaPlayer.isPlaying()) return;
            int position = mMediaPlayer.getCurrentPosition();
            int duration = mMediaPlayer.getDuration();
            int progress = duration > 0 ? (int) ((long) position * 100 / duration) : 0;
            EventBus.getDefault().post(new MessageEvent("volum_booster_update_currentime",
                    progress, Utilities.milliSecondsToTimer(position)));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The shared instance; the first call also makes the shared MediaPlayer.
     */
    public static MusicPlayerService getInstance() {
        if (instance == null) {
            instance = new MusicPlayerService();
            EventBus.getDefault().register(instance);
        }
        if (mMediaPlayer == null) {
            handler = new Handler(Looper.getMainLooper());
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (Constant.repeate) {
                        instance.playCurrent();
                    } else {
                        instance.clickNextMusic();
                    }
                }
            });
        }
        return instance;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void playSong(String path, String title, String artist) {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            EventBus.getDefault().post(new MessageEvent("volum_booster_update_song_info"));
            startTimeUpdates();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clickPlayMusic() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            EventBus.getDefault().post(new MessageEvent("volume_booster_pause"));
        } else {
            mMediaPlayer.start();
            EventBus.getDefault().post(new MessageEvent("volume_booster_play"));
            startTimeUpdates();
        }
    }

    public void clickNextMusic() {
        move(1);
    }

    public void clickPreMusic() {
        move(-1);
    }

    // One step along the playlist, wrapping at both ends, or a random song while shuffle is on.
    private void move(int step) {
        int size = Constant.mListSongPlaylist.size();
        if (size == 0) return;
        if (Constant.shuffle) {
            Constant.positionInAlbum = random.nextInt(size);
        } else {
            Constant.positionInAlbum = ((Constant.positionInAlbum + step) % size + size) % size;
        }
        playCurrent();
    }

    private void playCurrent() {
        SongData song = Constant.mListSongPlaylist.get(Constant.positionInAlbum);
        playSong(song.getPath(), song.getTitle(), song.getArtist());
    }

    private void startTimeUpdates() {
        handler.removeCallbacks(timeUpdater);
        handler.postDelayed(timeUpdater, 1000);
    }

    // No time updates while the user drags the time bar; they start again when the drag ends.
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if ("volum_booster_start_change_seekbar".equals(event.getMessage())) {
            handler.removeCallbacks(timeUpdater);
        } else if ("volum_booster_stop_change_seekbar".equals(event.getMessage())) {
            startTimeUpdates();
        }
    }
}
