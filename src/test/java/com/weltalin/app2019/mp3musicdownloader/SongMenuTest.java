/*
 * Checks each action of the player's options menu. Tapping the menu image shows a dialog fragment
 * tagged BottomDialog, and the tests tap its buttons. They then check toasts, the latest dialog,
 * the started chooser intent, the song list in Constant, saved favourites and recents, and the
 * folder_song table read straight from music.db. Added songs are 2048-byte files, as the share
 * test's size check shows.
 */
package com.weltalin.app2019.mp3musicdownloader;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltalin.app2019.mp3musicdownloader.activity.PlaySongActivity;
import com.weltalin.app2019.mp3musicdownloader.model.SongData;
import com.weltalin.app2019.mp3musicdownloader.utility.Constant;
import com.weltalin.app2019.mp3musicdownloader.utility.DBAdapter;
import com.weltalin.app2019.mp3musicdownloader.utility.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The actions of the player's options menu. */
public class SongMenuTest extends AppTestBase {

    /** Opens the options menu and taps one of its actions. */
    private static void menuAction(PlaySongActivity screen, int action) {
        // The menu has to be opened first because its actions are views inside the dialog
        // fragment, which only exists after this tap.
        tap(screen.findViewById(R.id.menu_image));
        tap(dialogView(screen).findViewById(action));
    }

    private static View dialogView(PlaySongActivity screen) {
        // Finds the dialog by the tag it is shown under; once it is dismissed, the lookup returns
        // null, which the playlist test checks.
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BottomDialog")).getView();
    }

    private String playlistRows() {
        // Opens the app's database file directly with flags 0 (read-write), so the check sees the
        // rows the app wrote. Each row is joined as folder/title; an empty string means there are
        // no playlist rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("music.db").getPath(), null, 0);
        StringBuilder rows = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT folder_name, title FROM folder_song", null)) {
            while (c.moveToNext()) rows.append(c.getString(0)).append('/').append(c.getString(1)).append(';');
        }
        db.close();
        return rows.toString();
    }

    @Test
    public void addToPlaylistSavesUnderTheNameAndRefusesAnEmptyOne() throws Exception {
        addSong("Alpha", "Ann", 90000);
        PlaySongActivity screen = startApp();
        menuAction(screen, R.id.add_to_playlist);
        // Saving before typing a name only gets the toast, and no row is written, as the single
        // row found later shows.
        tap(dialogView(screen).findViewById(R.id.btn_save));
        assertEquals("Enter a playlist name", ShadowToast.getTextOfLatestToast());

        ((EditText) dialogView(screen).findViewById(R.id.edit_playlist_name)).setText(" Road ");
        tap(dialogView(screen).findViewById(R.id.btn_save));
        assertEquals("Added to Road", ShadowToast.getTextOfLatestToast());
        assertEquals("Road/Alpha;", playlistRows());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("BottomDialog"));
    }

    @Test
    public void deleteAsksThenRemovesTheSongEverywhereAndPlaysTheNext() throws Exception {
        String alpha = addSong("Alpha", "Ann", 90000);
        String beta = addSong("Beta", "Bob", 90000);
        addSong("Gamma", "Gil", 90000);
        // Alpha and Beta are both favourites, so the delete can be shown to remove only Beta's
        // entry.
        SharedPreferencesUtil.setFavoriteSongData(app, new Gson().toJson(Arrays.asList(
                new SongData("Alpha", "Ann", alpha, 1), new SongData("Beta", "Bob", beta, 2))));
        PlaySongActivity screen = startApp();
        // Next moves the screen to Beta, at index 1, which is also put into a Road playlist so
        // that its removal from folder_song can be checked.
        tap(screen.findViewById(R.id.image_next));
        DBAdapter db = new DBAdapter(app).open();
        db.insertFolderSong("Road", Constant.mListSongPlaylist.get(1));
        db.close();

        menuAction(screen, R.id.delete_song_file);
        // Cancel leaves everything alone: the file stays and the list keeps three songs.
        tap(dialogView(screen).findViewById(R.id.btn_cancel));
        assertTrue(new File(beta).exists());
        assertEquals(3, Constant.mListSongPlaylist.size());

        menuAction(screen, R.id.delete_song_file);
        // Confirming removes Beta's file, list entry, favourite and playlist row, then plays the
        // song that followed it, Gamma.
        tap(dialogView(screen).findViewById(R.id.btn_delete));
        assertFalse(new File(beta).exists());
        assertEquals(2, Constant.mListSongPlaylist.size());
        assertFalse(SharedPreferencesUtil.getFavoriteSongData(app).contains(beta));
        assertTrue(SharedPreferencesUtil.getFavoriteSongData(app).contains(alpha));
        // With no recent songs saved, none are made up from the favourites.
        assertEquals("[]", SharedPreferencesUtil.getRecentSongData(app));
        assertEquals("", playlistRows());
        assertEquals("Gamma", text(screen, R.id.txt_song_name));
    }

    @Test
    public void songDetailsShowTheCurrentSong() throws Exception {
        String path = addSong("Alpha", "Ann", 90000);
        PlaySongActivity screen = startApp();
        menuAction(screen, R.id.song_detail);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The 2048-byte file is shown as 2.05 kB, which is 2048 / 1000 rounded to two places.
        assertTrue(message, message.contains("Alpha") && message.contains("Ann") && message.contains(path)
                && message.contains("2.05 kB"));
    }

    @Test
    public void shareOffersTheSongFileToOtherApps() throws Exception {
        addSong("Alpha", "Ann", 90000);
        PlaySongActivity screen = startApp();
        menuAction(screen, R.id.share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, whose stream is a content URI from the app's
        // own provider rather than a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.weltalin.app2019.mp3musicdownloader.provider", uri.getAuthority());
        try (Cursor file = app.getContentResolver().query(uri, null, null, null, null)) {
            file.moveToFirst();
            // Querying that URI through the content resolver shows the provider serves the file
            // and reports its 2048 bytes.
            assertEquals(2048, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The read grant flag lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
