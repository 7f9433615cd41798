/*
 * Holds one track's descriptive fields as strings, plus a favorite flag that starts false. The
 * fields are read and written through plain getters and setters with no checks, defaults or
 * conversion, so every string field is null until its setter runs.
 */
package lu.beldelix;

public final class TrackInfo {
	  private String artist;
	  private String album;
	  private String year;
	  private String genre;
	  /**
	   * Duration is kept as text, so its unit and format are whatever the caller passes to
	   * setDuration.
	   */
	  private String duration;
	  private String path;
	  private String title;
	  
	  private String lyricPath;
	  /**
	   * Size is text as well, so any unit suffix is part of the stored value.
	   */
	  private String size;
	  private String albumArt;
	  private boolean favorite = false;

	  public final String getTitle() {
	    return this.title;
	  }
	  
	  
	  public final void setTitle(String title) {
	    this.title = title;
	  }
	  
	  public final void setFavorite(boolean favorite) {
	    this.favorite = favorite;
	  }
	  
	  public final String getSize() {
	    return this.size;
	  }
	  
	  public final void setLyricPath(String lyricPath) {
		    this.lyricPath = lyricPath;
		  }
	  
	  public final String getAlbumArt() {
	    return this.albumArt;
	  }
	  
	  public final void setSize(String size) {
	    this.size = size;
	  }
	  
	  public final String getArtist() {
	    return this.artist;
	  }
	  
	  public final void setAlbumArt(String albumArt) {
	    this.albumArt = albumArt;
	  }
	  
	  public final String getAlbum() {
	    return this.album;
	  }
	  
	  public final void setArtist(String artist) {
	    this.artist = artist;
	  }
	  
	  public final String getYear() {
	    return this.year;
	  }
	  
	  public final void setAlbum(String album) {
	    this.album = album;
	  }
	  
	  public final String getGenre() {
	    return this.genre;
	  }
	  
	  public final void setYear(String year) {
	    this.year = year;
	  }
	  
	  public final String getDuration() {
	    return this.duration;
	  }
	  
	  public final void setGenre(String pGenre) {
	    this.genre = pGenre;
	  }
	  
	  public final String getPath() {
	    return this.path;
	  }
	  
	  public final void setDuration(String pDuration) {
	    this.duration = pDuration;
	   }
	  
	  public final void setPath(String path) {
	    this.path = path;
	  }
	  
	  
	  /**
	   * Returns false until setFavorite(true) is called, since the field starts false.
	   */
	  public final boolean isFavorite() {
	    return this.favorite;
	  }
	}
