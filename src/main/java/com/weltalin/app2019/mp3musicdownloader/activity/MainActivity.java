/*
 * Gates the app on storage permission, then builds the shared playlist from the media store and
 * hands off to the player. onCreate either opens the player at once or asks for permission, and
 * onRequestPermissionsResult opens it once the answer is a grant; both paths end in openPlayer.
 * openPlayer rewrites Constant.mListSongPlaylist and Constant.positionInAlbum, which the player
 * screen and MusicPlayerService read afterwards.
 */
package com.weltalin.app2019.mp3musicdownloader.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.weltalin.app2019.mp3musicdownloader.model.SongData;
import com.weltalin.app2019.mp3musicdownloader.utility.Constant;
import com.weltalin.app2019.mp3musicdownloader.utility.ToastUtil;

/**
 * The launcher: once storage may be read, loads the device's music as the playlist and opens the
 * player on its first song.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that ties the prompt in onCreate to its answer in onRequestPermissionsResult;
     * answers under any other code are ignored there.
     */
    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With read access already held the player opens straight away; otherwise the system
        // prompt is shown and openPlayer is left to the callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            openPlayer();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides, which belongs to READ_EXTERNAL_STORAGE as the first name
        // asked for; a denial or an empty result leaves this screen open with nothing loaded.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPlayer();
        }
    }

    private void openPlayer() {
        // Clearing first keeps a second call from appending the same songs again.
        Constant.mListSongPlaylist.clear();
        // The column order here fixes the indices read below: 0 title, 1 artist, 2 file path, 3
        // album id.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
        // Only rows flagged as music come back, ordered by title, so index 0 is the first title in
        // the store's sort order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // query can return null, in which case the list stays empty and the toast below is shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Constant.mListSongPlaylist.add(new SongData(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getLong(3)));
            }
            cursor.close();
        }
        // With no songs the launcher stays put and shows a toast instead of opening an empty
        // player.
        if (Constant.mListSongPlaylist.isEmpty()) {
            ToastUtil.showToast(this, "No Media");
            return;
        }
        // Starts at the first song of the fresh list, since an old index could point past its end.
        Constant.positionInAlbum = 0;
        startActivity(new Intent(this, PlaySongActivity.class));
        // Finishing drops the launcher, so Back from the player does not return to this screen.
        finish();
    }
}
