package com.weltalin.app2019.mp3musicdownloader.model;

/**
 * One song of the device's music. Two instances are equal when their paths are equal, so a
 * SongData holding only a path finds the song in a list.
 */
public class SongData {

    private String title;
    private String artist;
    private String path;
    private long albumId;

    public SongData() {
    }

    public SongData(String title, String artist, String path, long albumId) {
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getAlbumId() {
        return albumId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SongData)) return false;
        String other = ((SongData) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
