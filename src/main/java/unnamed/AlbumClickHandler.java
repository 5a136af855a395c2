/*
 * Callback from album and playlist lists to their host; each method receives the picked item
 * itself, not its position.
 */
package unnamed;

import com.music.mp3downloader2.model.AlbumObject;
import com.music.mp3downloader2.model.MyPlayListObject;

/**
 * Told when an album or a playlist is picked in a list, so the host can open its tracks.
 */
public interface AlbumClickHandler {
    void onAlbumSelected(AlbumObject albumObject);

    void onPlaylistSelected(MyPlayListObject playlistObject);
}
