/*
 * Runs the app under Robolectric to check the launcher and the player screen. Each test adds
 * songs, starts the app, and taps views, sends keys or touches, or calls lifecycle methods. It
 * then reads back view text, icon ids, toasts, started intents, saved favourites or the music
 * stream volume. Shuffle and repeat live in static fields of Constant, so the screen's icons
 * follow whatever those flags hold when it opens.
 */
package com.weltalin.app2019.mp3musicdownloader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.weltalin.app2019.mp3musicdownloader.activity.MainActivity;
import com.weltalin.app2019.mp3musicdownloader.activity.PlaySongActivity;
import com.weltalin.app2019.mp3musicdownloader.utility.Constant;
import com.weltalin.app2019.mp3musicdownloader.utility.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher and the player screen's own controls. */
public class PlayerScreenTest extends AppTestBase {

    @Test
    public void startOpensPlayerOnFirstSongWithIconsOfTheState() throws Exception {
        // Two songs are added so the test shows the screen opening on the first one, Alpha.
        addSong("Alpha", "Ann", 90000);
        addSong("Beta", "Bob", 120000);
        // Repeat is switched on before the screen exists, so the repeat_on icon checked below can
        // only come from the screen reading this shared flag as it opens.
        Constant.repeate = true;
        PlaySongActivity player = startApp();
        assertEquals("Alpha", text(player, R.id.txt_song_name));
        assertEquals("Ann", text(player, R.id.txt_artist_name));
        assertNotNull(((android.widget.ImageView) player.findViewById(R.id.circle_imageview)).getDrawable());
        assertEquals(R.drawable.play, icon(player, R.id.image_play));
        assertEquals(R.drawable.repeat_on, icon(player, R.id.image_repeat));
        assertEquals(R.drawable.shuffle_off, icon(player, R.id.image_shuffel));
        assertEquals(R.drawable.favorite_off, icon(player, R.id.image_fav));
    }

    @Test
    public void launcherWithoutMusicSaysNoMediaAndOpensNothing() {
        // With no song added, the test expects startApp to return null, and the toast is the only
        // visible result.
        assertNull(startApp());
        assertEquals("No Media", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherAsksForStorageAndOpensPlayerOnceGranted() throws Exception {
        addSong("Alpha", "Ann", 90000);
        // Denying the read permission makes MainActivity ask for it instead of opening the player.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records a permission request as a started activity with this action; the
        // null that follows shows the player was not opened while the answer was pending.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Answering with request code 1 and a granted result is what makes the player start, as
        // the next assertion checks.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(PlaySongActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shuffleAndRepeatToggleStateAndIcon() throws Exception {
        addSong("Alpha", "Ann", 90000);
        PlaySongActivity player = startApp();
        // Each tap flips the flag and swaps the icon, so two taps bring shuffle, and then repeat,
        // from off to on and back to off.
        tap(player.findViewById(R.id.image_shuffel));
        assertTrue(Constant.shuffle);
        assertEquals(R.drawable.shuffle_on, icon(player, R.id.image_shuffel));
        tap(player.findViewById(R.id.image_shuffel));
        assertFalse(Constant.shuffle);
        assertEquals(R.drawable.shuffle_off, icon(player, R.id.image_shuffel));
        tap(player.findViewById(R.id.image_repeat));
        assertTrue(Constant.repeate);
        assertEquals(R.drawable.repeat_on, icon(player, R.id.image_repeat));
        tap(player.findViewById(R.id.image_repeat));
        assertFalse(Constant.repeate);
        assertEquals(R.drawable.repeat_off, icon(player, R.id.image_repeat));
    }

    @Test
    public void favouriteIsSavedAndShownWhenTheScreenReopens() throws Exception {
        String path = addSong("Alpha", "Ann", 90000);
        addSong("Beta", "Bob", 120000);
        PlaySongActivity player = startApp();
        // The song is started first; the favourite then saved is Alpha's path, which the
        // preference data is checked to contain.
        tapPlay(player);
        tap(player.findViewById(R.id.image_fav));
        assertEquals(R.drawable.favorite_fill, icon(player, R.id.image_fav));
        assertTrue(SharedPreferencesUtil.getFavoriteSongData(app).contains(path));

        // A second startApp builds a fresh screen, so the filled heart can only come from the
        // saved favourites, and tapping it again removes the path.
        PlaySongActivity reopened = startApp();
        assertEquals(R.drawable.favorite_fill, icon(reopened, R.id.image_fav));
        tap(reopened.findViewById(R.id.image_fav));
        assertFalse(SharedPreferencesUtil.getFavoriteSongData(app).contains(path));
    }

    @Test
    public void volumeBarSliderAndKeysSetTheMusicVolume() throws Exception {
        addSong("Alpha", "Ann", 90000);
        PlaySongActivity player = startApp();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = player.findViewById(R.id.seekbar_volume);
        // Setting the bar's progress writes straight to STREAM_MUSIC. Key code 24 (volume up) then
        // raises it from 5 to 6, and two presses of 25 (volume down) bring it to 4, with the bar
        // following the keys.
        bar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.onKeyDown(24, new KeyEvent(KeyEvent.ACTION_DOWN, 24));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.onKeyDown(25, new KeyEvent(KeyEvent.ACTION_DOWN, 25));
        player.onKeyDown(25, new KeyEvent(KeyEvent.ACTION_DOWN, 25));
        assertEquals(4, bar.getProgress());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The slider's top quarter stands for three quarters of the stream's range: 11 of 15.
        BoxedVertical slider = player.findViewById(R.id.boxed_vertical);
        float y = slider.getHeight() / 4f;
        long now = SystemClock.uptimeMillis();
        // Down and move only slide the value, so the volume stays at 4. Only on release does the
        // slider's value, round(0.75 × 15) = round(11.25) = 11, reach the stream.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, y, 0));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        addSong("Alpha", "Ann", 90000);
        PlaySongActivity player = startApp();
        // Back closes the player itself, which shows as isFinishing right after the call.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
