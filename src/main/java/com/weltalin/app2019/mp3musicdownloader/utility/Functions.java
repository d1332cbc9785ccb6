/*
 * Static helpers for a song's options: adding it to a named playlist through a BottomDialog and
 * DBAdapter, showing its details in an AlertDialog, and sharing its file through a FileProvider
 * URI. Each takes the calling Activity for context and keeps no state between calls.
 */
package com.weltalin.app2019.mp3musicdownloader.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;

import com.weltalin.app2019.mp3musicdownloader.R;
import com.weltalin.app2019.mp3musicdownloader.bottomanimation.BottomDialog;
import com.weltalin.app2019.mp3musicdownloader.model.SongData;

import java.io.File;

/**
 * The actions of a song's options menu.
 */
public class Functions {

    /**
     * Asks for a playlist name in a bottom dialog and saves the song in that playlist.
     */
    public static void addtoplaylist(final Activity activity, FragmentManager fragmentManager,
                                     final SongData songData, int type) {
        // Final so the save handler below can dismiss the dialog it belongs to.
        final BottomDialog dialog = BottomDialog.create(fragmentManager);
        dialog.setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View v) {
                // bindView runs from onCreateView, so these views exist only once the dialog's
                // layout is inflated.
                final EditText name = v.findViewById(R.id.edit_playlist_name);
                v.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimmed, so a name of only spaces counts as empty, shows the hint toast
                        // and keeps the dialog open.
                        String folderName = name.getText().toString().trim();
                        if (folderName.isEmpty()) {
                            ToastUtil.showToast(activity, "Enter a playlist name");
                            return;
                        }
                        // Each save opens the database, writes one row and closes it again, so
                        // nothing stays open while the dialog is up.
                        DBAdapter db = new DBAdapter(activity);
                        db.open();
                        db.insertFolderSong(folderName, songData);
                        db.close();
                        ToastUtil.showToast(activity, "Added to " + folderName);
                        dialog.dismiss();
                    }
                });
            }
        }).setLayoutRes(R.layout.dialog_add_playlist)
                .setDimAmount(0.5f)
                .setTag("BottomDialog")
                .show();
    }

    public static void showDialogOptions(Activity activity, SongData songData) {
        // File.length gives 0 for a missing file, so the dialog then shows a size of zero.
        long size = new File(songData.getPath()).length();
        new AlertDialog.Builder(activity)
                .setTitle("Song details")
                .setMessage("Title: " + songData.getTitle()
                        + "\nArtist: " + songData.getArtist()
                        + "\nPath: " + songData.getPath()
                        + "\nSize: " + Formatter.formatFileSize(activity, size))
                .setPositiveButton("OK", null)
                .show();
    }

    public static void share(Activity activity, String path) {
        // The authority is the package name plus ".provider" and must match a declared provider;
        // getUriForFile throws IllegalArgumentException for a file outside that provider's
        // configured paths.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser is shown every time instead of a default sharing app.
        activity.startActivity(Intent.createChooser(intent, "Share song"));
    }
}
