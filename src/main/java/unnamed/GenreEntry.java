/*
 * Carries one genre from GenreDao to its callers. getGenres fills only genreId and title, so
 * artist and albumName stay null.
 */
package unnamed;

/**
 * Plain holder for one genre row. The fields are public, and only genreId and title have
 * getters.
 */
public class GenreEntry {
    public int genreId;
    public String title;
    public String artist;
    public String albumName;
    public int getGenreId() {
        return genreId;
    }
    public String getTitle() {
        return title;
    }
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }
    public void setArtist(String artist) {
        this.artist = artist;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
