/*
 * Base for Robolectric tests that launch the app through MainActivity against a fake media store.
 * resetApp wipes the static player state and registers FakeMediaStore before each test. addSong
 * then writes a file, a media-store row and shadow player and metadata entries for each song, and
 * startApp runs the launcher and builds the player screen it starts. The small helpers move the
 * main looper's clock, tap views and read text, icons and the album-art request back from the
 * screen.
 */
package com.weltalin.app2019.mp3musicdownloader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalin.app2019.mp3musicdownloader.activity.MainActivity;
import com.weltalin.app2019.mp3musicdownloader.activity.PlaySongActivity;
import com.weltalin.app2019.mp3musicdownloader.appservice.MusicPlayerService;
import com.weltalin.app2019.mp3musicdownloader.utility.Constant;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher as a user would, on a media store that the test fills.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static so that FakeMediaStore, built by Robolectric, reads the rows the test added; cleared
     * before each test.
     */
    static final List<Object[]> mediaRows = new ArrayList<>();
    protected Application app;
    /**
     * Every controller that startApp builds, destroyed after the test.
     */
    protected final List<ActivityController<?>> opened = new ArrayList<>();

    /** The host's media store, holding the rows that a test adds. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns come from the caller's projection, so each row must give title, artist, path
            // and album id in the order MainActivity asks for them; selection and sort are
            // ignored, so rows come back in the order addSong added them.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : mediaRows) cursor.addRow(row);
            return cursor;
        }

        /**
         * Returning true reports that the provider loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        mediaRows.clear();
        // Static state survives between tests in one JVM, so each field a test can change is put
        // back here.
        Constant.mListSongPlaylist.clear();
        Constant.positionInAlbum = 0;
        Constant.isPlayingFirst = false;
        Constant.repeate = false;
        Constant.shuffle = false;
        // With the player nulled, the next MusicPlayerService.getInstance builds a fresh
        // MediaPlayer and Handler for this test.
        MusicPlayerService.mMediaPlayer = null;
        // "media" is the authority of MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, so
        // MainActivity's query reaches this provider.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // FileProvider keeps the storage roots of the first test; each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so it is opened by reflection and read with a
        // null receiver.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // With both granted up front, MainActivity goes straight to openPlayer with no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeScreens() {
        // Destroys each screen the test opened.
        for (ActivityController<?> c : opened) c.destroy();
    }

    /** A song file in external storage, known to the media store and to the host's player. */
    protected String addSong(String title, String artist, int durationMs) throws IOException {
        // The title becomes the file name, so titles must be unique within a test.
        File file = new File(Environment.getExternalStorageDirectory(), title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes: the file's existence and size are what matter, since the shadow
            // player plays from the info registered below.
            out.write(new byte[2048]);
        }
        String path = file.getAbsolutePath();
        // Album ids count from 1 in the order songs are added, so the third song gets 3, which the
        // album-art checks rely on.
        mediaRows.add(new Object[]{title, artist, path, (long) mediaRows.size() + 1});
        // Registers the duration with the shadow player and no preparation delay, so prepare on
        // this path succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // The same duration, as a string of milliseconds, for reads through
        // MediaMetadataRetriever.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        return path;
    }

    /** Starts the launcher and returns the player screen that it opens, or null. */
    protected PlaySongActivity startApp() {
        // setup runs the launcher through create, start and resume; with permission granted and
        // songs present it starts the player and finishes.
        opened.add(Robolectric.buildActivity(MainActivity.class).setup());
        Intent next = shadowOf(app).getNextStartedActivity();
        // No started activity means the launcher found no songs and stayed, as in a test that adds
        // none.
        if (next == null) return null;
        // The player is built from the launcher's own intent, as the system would start it.
        ActivityController<PlaySongActivity> player = Robolectric.buildActivity(PlaySongActivity.class, next).setup();
        opened.add(player);
        return player.get();
    }

    protected static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs each task due by then, such as the
        // one-second time updates and song completion.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    protected static void tap(View view) {
        // Idling after the click lets work posted to the main looper finish before the test checks
        // anything.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps play once the screen's 500 ms guard against repeated taps has passed. */
    protected static void tapPlay(Activity screen) throws InterruptedException {
        // Real time, not looper time: 510 ms clears the 500 ms guard by 10 ms.
        Thread.sleep(510);
        tap(screen.findViewById(R.id.image_play));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The album art address that the screen last gave Glide for its big cover. */
    protected static Object art(Activity screen) throws Exception {
        Object request = screen.findViewById(R.id.circle_imageview).getTag();
        // Reads the private field "model" declared on the request's own class; this throws
        // NoSuchFieldException if that class declares no such field.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** The drawable resource that an ImageView of the screen shows. */
    protected static int icon(Activity screen, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, for comparison
        // with R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
