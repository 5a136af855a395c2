/*
 * Carries out the user's playlist and favourite actions through dialogs, then writes through
 * PlaylistRepository, TrackStore and AppPreferences. A track is stored in TrackStore before it is
 * linked to a playlist or marked as a favourite. The playlist row's count and image are kept here
 * by hand, because the repository stores them as plain values. Dialog actions write from their
 * button callbacks, so these methods return before anything is saved.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.music.mp3downloader2.model.MyPlayListObject;
import com.music.mp3downloader2.model.TrackObject;

import java.util.ArrayList;

/**
 * Playlist and favourite actions shared by the track menus, the player and the playlist list.
 * Every change is announced with the broadcast the lists showing it listen for.
 */
public class PlaylistHelper {

    /**
     * Lets the person pick one of the playlists, or name a new one, and adds the track to it.
     */
    public static void addToPlaylist(final Activity activity, final TrackObject track) {
        final PlaylistRepository repository = new PlaylistRepository(activity);
        final ArrayList<MyPlayListObject> playlists = repository.getAllPlaylists();
        // names[i] is the name of playlists.get(i), so the index a tap reports picks the matching
        // playlist.
        String[] names = new String[playlists.size()];
        for (int i = 0; i < playlists.size(); i++) {
            names[i] = playlists.get(i).getName();
        }

        // With no playlists the list part is empty, and only New playlist and Cancel are offered.
        new AlertDialog.Builder(activity)
                .setTitle("Add to playlist")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addTrack(activity, repository, playlists.get(which), track);
                    }
                })
                .setPositiveButton("New playlist", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askName(activity, "New playlist", "", new NameListener() {
                            @Override
                            public void onName(String name) {
                                // Playlist ids come from a counter, so a deleted playlist's id is
                                // never given out again.
                                AppPreferences preferences = new AppPreferences(activity);
                                // For example, a stored count of 3 gives this playlist the id 3
                                // and leaves 4 for the next one.
                                int playlistId = preferences.getPlaylistCount();
                                preferences.setPlaylistCount(playlistId + 1);
                                MyPlayListObject playlist = new MyPlayListObject(playlistId, name, "", 0);
                                // The playlist row is inserted before addTrack, which then updates
                                // the count and image of that same row.
                                repository.insertPlaylist(playlist);
                                addTrack(activity, repository, playlist, track);
                            }
                        });
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Stores the track when it is unknown, links it to the playlist and keeps the playlist's count
     * and cover: the count grows only when the track was not there yet, and a playlist without a
     * cover takes the track's image.
     */
    private static void addTrack(Activity activity, PlaylistRepository repository, MyPlayListObject playlist, TrackObject track) {
        // The link holds only the track's id, so the track row has to exist in TrackStore; a row
        // that already exists is left as it is.
        TrackStore trackStore = new TrackStore(activity);
        if (!trackStore.hasTrack(track.getId())) {
            trackStore.insertTrack(track);
        }
        // For example, a playlist at count 4 becomes 5 only when a new link row was written; a
        // duplicate leaves it at 4.
        if (repository.addTrack(playlist.getPlaylistId(), track.getId())) {
            playlist.setCount(playlist.getCount() + 1);
            if (TextUtils.isEmpty(playlist.getImage())) {
                playlist.setImage(track.getImage());
            }
            // The playlist object is written back as a whole, so its current name, image and count
            // all replace the stored values.
            repository.updatePlaylist(playlist);
            Toast.makeText(activity, "Added to " + playlist.getName(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Track is already in " + playlist.getName(), Toast.LENGTH_SHORT).show();
        }
        // Sent on both branches, so open lists reload even when nothing changed.
        activity.sendBroadcast(new Intent("action.ACTION_REFRESH_MYPLAYLIST"));
    }

    /**
     * Gives the track the next favourite order, so the favourites list (highest order first) shows
     * it on top.
     */
    public static void addToFavorite(Activity activity, TrackObject track) {
        AppPreferences preferences = new AppPreferences(activity);
        TrackStore trackStore = new TrackStore(activity);
        // For example, a counter at 7 gives this track the order 7 and stores 8, so the next
        // favourite ranks above it.
        int order = preferences.getBookmarkCount();
        preferences.setBookmarkCount(order + 1);
        track.setFavorite(order);
        // setFavorite has already run, so both the update and the insert see the new order.
        if (trackStore.hasTrack(track.getId())) {
            trackStore.updateFavorite(track);
        } else {
            trackStore.insertTrack(track);
        }
        Toast.makeText(activity, "Added to favorite", Toast.LENGTH_SHORT).show();
        activity.sendBroadcast(new Intent("action.ACTION_REFRESH_FAVORITE"));
    }

    public static void renamePlaylist(final Activity activity, final MyPlayListObject playlist) {
        // The field starts with the current name, and nothing is written unless askName calls
        // back.
        askName(activity, "Rename playlist", playlist.getName(), new NameListener() {
            @Override
            public void onName(String name) {
                // The caller's own object is renamed in memory as well as in the database.
                playlist.setName(name);
                new PlaylistRepository(activity).updatePlaylist(playlist);
                activity.sendBroadcast(new Intent("action.ACTION_REFRESH_MYPLAYLIST"));
            }
        });
    }

    public static void deletePlaylist(final Activity activity, final MyPlayListObject playlist) {
        new AlertDialog.Builder(activity)
                .setTitle("Delete playlist")
                .setMessage("Delete " + playlist.getName() + "?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the playlist and its link rows are deleted; the tracks stay in
                        // TrackStore.
                        new PlaylistRepository(activity).deletePlaylist(playlist.getPlaylistId());
                        activity.sendBroadcast(new Intent("action.ACTION_REFRESH_MYPLAYLIST"));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Takes the track out of the playlist it was listed under (its playlistId) and lowers that
     * playlist's count when a link was removed.
     */
    public static void remove(Activity activity, TrackObject track) {
        PlaylistRepository repository = new PlaylistRepository(activity);
        // For example, track 12 listed under playlist 3 removes only the link between 3 and 12,
        // leaving the track in any other playlist.
        int playlistId = track.getPlaylistId();
        if (repository.removeTrack(playlistId, track.getId()) > 0) {
            // The playlist row is found by scanning all playlists for the id. Its count drops by
            // one only when a link was actually deleted, which keeps the count in step with the
            // link rows.
            for (MyPlayListObject playlist : repository.getAllPlaylists()) {
                if (playlist.getPlaylistId() == playlistId) {
                    playlist.setCount(playlist.getCount() - 1);
                    repository.updatePlaylist(playlist);
                }
            }
        }
        // Sent even when no link was removed, so the list reloads either way.
        activity.sendBroadcast(new Intent("action.ACTION_REFRESH_MYPLAYLIST"));
    }

    /**
     * Asks for a playlist name in a dialog with one text field. An empty name is refused with a
     * toast and the listener is not called.
     */
    private static void askName(final Activity activity, String title, String name, final NameListener listener) {
        final EditText input = new EditText(activity);
        // A single-line field keeps line breaks out of the name.
        input.setSingleLine(true);
        input.setText(name);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed first, so a name made only of spaces counts as empty. For
                        // example, "  Rock " is saved as "Rock".
                        String value = input.getText().toString().trim();
                        if (TextUtils.isEmpty(value)) {
                            Toast.makeText(activity, "Please enter a playlist name", Toast.LENGTH_SHORT).show();
                            // The dialog still closes after this return, because an AlertDialog
                            // button dismisses it once its listener finishes; the typed text is
                            // lost.
                            return;
                        }
                        listener.onName(value);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Receives the trimmed, non-empty name once OK is accepted.
     */
    private interface NameListener {
        void onName(String name);
    }
}
