package unnamed;

/**
 * Plain holder for one playlist row. The fields are public, and only position and title have
 * getters.
 */
public class PlaylistEntry {
    public int position;
    public String title;
    public String artist;
    public String albumName;
    public int getPosition() {
        return position;
    }
    public String getTitle() {
        return title;
    }
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setArtist(String artist) {
        this.artist = artist;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
