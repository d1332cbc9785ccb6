/*
 * Drives playback end to end from the player screen: play and pause with the quick-tap guard, an
 * empty playlist, next and previous at the ends of the list, repeat and song completion, shuffle,
 * and the time display with seeking. Each test adds songs, starts the app through AppTestBase,
 * then taps views and moves the main looper's clock. It checks the shared MediaPlayer, the
 * Constant fields and the screen's text, icons and album art.
 */
package com.weltalin.app2019.mp3musicdownloader;

import android.widget.SeekBar;

import com.weltalin.app2019.mp3musicdownloader.activity.PlaySongActivity;
import com.weltalin.app2019.mp3musicdownloader.appservice.MusicPlayerService;
import com.weltalin.app2019.mp3musicdownloader.utility.Constant;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback through MusicPlayerService, driven from the player screen. */
public class PlaybackTest extends AppTestBase {
    /**
     * An album-art address ends in the album id, which addSong numbers from 1.
     */
    private static final String ART = "content://media/external/audio/albumart/";

    @Test
    public void playStartsFirstSongThenPausesAndResumesIgnoringQuickTaps() throws Exception {
        String first = addSong("Alpha", "Ann", 90000);
        addSong("Beta", "Bob", 120000);
        PlaySongActivity screen = startApp();
        tapPlay(screen);
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());
        // The first play starts index 0, the first song added.
        assertEquals(DataSource.toDataSource(first), shadowOf(MusicPlayerService.mMediaPlayer).getDataSource());
        assertEquals(R.drawable.pause, icon(screen, R.id.image_play));
        // 90000 ms is 1 minute 30 seconds, shown as 1:30 by Utilities.milliSecondsToTimer.
        assertEquals("1:30", text(screen, R.id.txt_total_duration));

        // Tapped straight after tapPlay, inside the 500 ms guard, so the tap is ignored and the
        // song keeps playing.
        tap(screen.findViewById(R.id.image_play));
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());

        tapPlay(screen);
        assertFalse(MusicPlayerService.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.play, icon(screen, R.id.image_play));
        tapPlay(screen);
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, icon(screen, R.id.image_play));
    }

    @Test
    public void playWithEmptyPlaylistSaysNoMedia() throws Exception {
        addSong("Alpha", "Ann", 90000);
        PlaySongActivity screen = startApp();
        // Emptied after the screen opens, since the launcher does not open the player on an empty
        // list.
        Constant.mListSongPlaylist.clear();
        tapPlay(screen);
        assertEquals("No Media", ShadowToast.getTextOfLatestToast());
        // isPlayingFirst stays false because nothing started.
        assertFalse(Constant.isPlayingFirst);
    }

    @Test
    public void nextAndPreviousChangeSongUntilTheirLimits() throws Exception {
        addSong("Alpha", "Ann", 90000);
        addSong("Beta", "Bob", 120000);
        addSong("Gamma", "Gil", 3725000);
        PlaySongActivity screen = startApp();
        // Next then previous from the first song comes back to it, with album id 1 in the art
        // address.
        tap(screen.findViewById(R.id.image_next));
        tap(screen.findViewById(R.id.image_pre));
        assertEquals("Alpha", text(screen, R.id.txt_song_name));
        assertEquals(ART + 1, art(screen));
        tap(screen.findViewById(R.id.image_next));
        assertEquals("Beta", text(screen, R.id.txt_song_name));
        assertEquals("Bob", text(screen, R.id.txt_artist_name));
        assertEquals(ART + 2, art(screen));
        assertEquals("2:00", text(screen, R.id.txt_total_duration));
        tap(screen.findViewById(R.id.image_next));
        assertEquals("Gamma", text(screen, R.id.txt_song_name));
        // 3725000 ms: 3725000 / 3600000 = 1 hour, the remaining 125000 / 60000 = 2 minutes, the
        // remaining 5000 / 1000 = 5 seconds, so the hour form 1:02:05 is used.
        assertEquals("1:02:05", text(screen, R.id.txt_total_duration));
        // At the last song, next shows a toast and the screen keeps that song.
        tap(screen.findViewById(R.id.image_next));
        assertEquals("You Played Last Song..", ShadowToast.getTextOfLatestToast());
        assertEquals("Gamma", text(screen, R.id.txt_song_name));

        tap(screen.findViewById(R.id.image_pre));
        assertEquals("Beta", text(screen, R.id.txt_song_name));
        assertEquals(ART + 2, art(screen));
        // Two presses from Beta: the first reaches Alpha, the second meets the start and shows the
        // toast.
        tap(screen.findViewById(R.id.image_pre));
        tap(screen.findViewById(R.id.image_pre));
        assertEquals("You Played First Song..", ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha", text(screen, R.id.txt_song_name));
        // The press after that toast goes round to the last song.
        tap(screen.findViewById(R.id.image_pre));
        assertEquals("Gamma", text(screen, R.id.txt_song_name));
        assertEquals(ART + 3, art(screen));
    }

    @Test
    public void songEndRepeatsItWithRepeatElsePlaysTheNext() throws Exception {
        addSong("Alpha", "Ann", 5000);
        addSong("Beta", "Bob", 5000);
        PlaySongActivity screen = startApp();
        // Turns repeat on before playing.
        tap(screen.findViewById(R.id.image_repeat));
        tapPlay(screen);
        // 5100 ms passes the 5000 ms end, so the completion listener runs and, with repeat on,
        // replays index 0.
        idle(5100);
        assertEquals(0, Constant.positionInAlbum);
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());
        // Repeat goes off; the replay began near 5000 ms and ends near 10000 ms, inside the next
        // 5100 ms, so completion moves on to index 1.
        tap(screen.findViewById(R.id.image_repeat));
        idle(5100);
        assertEquals(1, Constant.positionInAlbum);
        assertEquals("Beta", text(screen, R.id.txt_song_name));
        assertTrue(MusicPlayerService.mMediaPlayer.isPlaying());
    }

    @Test
    public void shuffleLeavesTheOrderOfTheList() throws Exception {
        // Ten songs, so an in-order next goes from i to (i + 1) % 10.
        for (int i = 0; i < 10; i++) addSong("Song" + i, "Artist", 60000);
        PlaySongActivity screen = startApp();
        tap(screen.findViewById(R.id.image_shuffel));
        boolean jumped = false;
        for (int i = 0; i < 9; i++) {
            int before = Constant.positionInAlbum;
            tap(screen.findViewById(R.id.image_next));
            // With shuffle on the service picks random.nextInt(10), so all nine picks land on the
            // in-order index with a chance of only 1 in 10^9.
            jumped |= Constant.positionInAlbum != (before + 1) % 10;
        }
        assertTrue(jumped);
    }

    @Test
    public void timeAdvancesWhilePlayingAndDraggingSeeks() throws Exception {
        addSong("Alpha", "Ann", 100000);
        PlaySongActivity screen = startApp();
        tapPlay(screen);
        // After 3000 ms of a 100000 ms song the update gives 3000 * 100 / 100000 = 3 and the text
        // 0:03.
        idle(3000);
        SeekBar bar = screen.findViewById(R.id.seekbar_song_duration);
        assertEquals("0:03", text(screen, R.id.txt_current_duration));
        assertEquals(3, bar.getProgress());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // While the drag lasts no time update reaches the screen, so two seconds later the text
        // still reads 0:03.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(50);
        idle(2000);
        assertEquals("0:03", text(screen, R.id.txt_current_duration));
        drag.onStopTrackingTouch(bar);
        // idle(0) runs the tasks already due; progress 50 of a 100000 ms song is 50 * 100000 / 100
        // = 50000 ms.
        idle(0);
        assertEquals(50000, MusicPlayerService.mMediaPlayer.getCurrentPosition());
        // One more second gives 51000 ms: the text 0:51 and progress 51000 * 100 / 100000 = 51.
        idle(1000);
        assertEquals("0:51", text(screen, R.id.txt_current_duration));
        assertEquals(51, bar.getProgress());
    }
}
