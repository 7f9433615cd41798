/*
 * Serializable record of one track's metadata, filled through setters and read through getters;
 * format, year and size can be set but have no getter here. Two fields carry meaning beyond
 * storage: hasLyrics is true exactly when path is non-null, and fresh starts true and can only be
 * turned off by markNotFresh, never back on.
 */
package lu.beldelix;

import java.io.Serializable;

public final class Mp3Info implements Serializable {
    /**
     * Starts null, which keeps hasLyrics false until setPath is called with a non-null value.
     */
    private String path = null;
    private String title;
    private String location;
    private String coverUrl;
    private String format;
    private String year;
    private String album;
    private String artist;
    private String size;
    private String fileName;
    private long duration;
    private String lyricFileName;
    /**
     * AppUtils.saveAndExit stores this value under the "mp3info_id" preference.
     */
    private long mediaId;
    private boolean fresh = true;

    public final String getPath() {
        return path;
    }

    public final void setDuration(final long duration) {
        this.duration = duration;
    }

    public final void setPath(final String path) {
        this.path = path;
    }

    public final String getCoverUrl() {
        return coverUrl;
    }

    public final void setYear(final String year) {
        this.year = year;
    }

    public final void setMediaId(final long mediaId) {
        this.mediaId = mediaId;
    }

    public final String getAlbum() {
        return album;
    }

    public final void setCoverUrl(final String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final void setAlbum(final String album) {
        this.album = album;
    }

    public final String getLocation() {
        return location;
    }

    public final void setFormat(final String format) {
        this.format = format;
    }

    public final String getTitle() {
        return title;
    }

    public final void setLocation(final String location) {
        this.location = location;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getLyricFileName() {
        return lyricFileName;
    }

    public final void setLyricFileName(final String lyricFileName) {
        this.lyricFileName = lyricFileName;
    }

    public final long getMediaId() {
        return mediaId;
    }

    public final void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setSize(final String size) {
        this.size = size;
    }

    public final String getArtist() {
        return artist;
    }

    public final void setArtist(final String artist) {
        this.artist = artist;
    }

    /**
     * The path is set only to the song's .lrc file, once that lyric is on the card.
     */
    public final boolean hasLyrics() {
        // Calling setPath(null) makes this false again.
        return path != null;
    }

    public final boolean isFresh() {
        return fresh;
    }

    public final void markNotFresh() {
        this.fresh = false;
    }

}
