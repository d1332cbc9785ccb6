/*
 * Static fields that carry the playlist and playback flags between the screens and
 * MusicPlayerService; nothing guards access, so each reader sees what the last writer left.
 */
package com.weltalin.app2019.mp3musicdownloader.utility;

import com.weltalin.app2019.mp3musicdownloader.model.SongData;

import java.util.ArrayList;

/**
 * Player state shared by the screens and MusicPlayerService.
 */
public class Constant {
    /**
     * Filled by MainActivity.openPlayer; positionInAlbum must stay within 0..size-1 for
     * MusicPlayerService.playCurrent to read it.
     */
    public static ArrayList<SongData> mListSongPlaylist = new ArrayList<>();
    public static int positionInAlbum = 0;
    public static boolean isPlayingFirst = false;
    /**
     * When true, the completion listener in MusicPlayerService replays the same song instead of
     * moving on.
     */
    public static boolean repeate = false;
    /**
     * When true, both next and previous pick a random index.
     */
    public static boolean shuffle = false;
    public static boolean isplay = false;
}
