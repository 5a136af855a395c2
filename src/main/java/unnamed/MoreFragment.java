/*
 * Builds the More tab's menu and hosts every screen reached from it inside its own child fragment
 * manager. A tapped row creates a fresh screen and adds it to frameMore with a back-stack entry. A
 * back-stack listener hides the menu while any entry exists and shows it again when the stack is
 * empty, and isAtRoot lets the host pop that stack on a back press. PlaylistFragment reports a
 * chosen playlist through onPlaylistSelected, which opens PlaylistTracksFragment with the playlist
 * in its arguments. The sleep switch stores its state in AppPreferences and sends a start or end
 * broadcast on every change.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.AlbumObject;
import com.music.mp3downloader2.model.MyPlayListObject;
import com.music.mp3downloader2.model.TrackObject;

import java.util.ArrayList;

/**
 * The "More" tab: rows that open History, Favorites and Playlists over it, and the sleep timer
 * switch. The screens it opens live in its own child back stack, so a back press pops only them.
 */
public class MoreFragment extends Fragment implements AlbumClickHandler {
    /**
     * Set in onCreateView and used to build AppPreferences and to send the sleep broadcasts.
     */
    public Activity activity;
    public AppPreferences preferences;
    public View menuLayout;
    public TextView historyText;
    public TextView favoriteText;
    public TextView playlistText;
    public TextView sleepText;
    public Switch sleepSwitch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_fragment, container, false);
        // The fragment is attached by the time onCreateView runs, so getActivity returns the host
        // here.
        activity = getActivity();
        preferences = new AppPreferences(activity);
        // initViews reads preferences for the sleep row, so preferences must be set first.
        initViews(view);
        return view;
    }

    public final void initViews(View view) {
        menuLayout = view.findViewById(R.id.layout_more_menu);
        historyText = view.findViewById(R.id.txt_history);
        favoriteText = view.findViewById(R.id.txt_favorite);
        playlistText = view.findViewById(R.id.txt_playlist);
        sleepText = view.findViewById(R.id.txt_sleep);
        sleepSwitch = view.findViewById(R.id.switch_sleep);

        historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new HistoryFragment instead of reusing an earlier one.
                openScreen(new HistoryFragment());
            }
        });
        favoriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(new FavoriteFragment());
            }
        });
        playlistText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistFragment playlistFragment = new PlaylistFragment();
                // The listener is set before the screen is shown, so a playlist tap reaches
                // onPlaylistSelected here, which opens its tracks in this same child stack.
                playlistFragment.setListener(MoreFragment.this);
                openScreen(playlistFragment);
            }
        });

        // PlayerServives reads the delay when the timer starts.
        sleepText.setText("Sleep timer (" + preferences.getTimeSleep() + " min)");
        // The stored state is shown before the listener is set, so showing it sends nothing.
        sleepSwitch.setChecked(preferences.isEnableSleep());
        sleepSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The service closes the app only while sleep is still enabled when its timer ends.
                preferences.setEnableSleep(isChecked);
                // Neither intent carries extras; a receiver learns only which way the switch
                // moved.
                if (isChecked) {
                    activity.sendBroadcast(new Intent("a.intent.sleep.started"));
                } else {
                    activity.sendBroadcast(new Intent("a.intent.sleep.end"));
                }
            }
        });

        // The menu is hidden while a screen is open over it, so its rows cannot be tapped through
        // that screen.
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The count includes every screen opened through openScreen,
                // PlaylistTracksFragment among them, so the menu stays hidden until the last one
                // is popped. For example, opening History gives a count of 1, and going back gives
                // 0.
                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    menuLayout.setVisibility(View.GONE);
                } else {
                    menuLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * add, not replace, keeps the screen beneath; the back-stack entry lets a back press remove the
     * new one again.
     */
    public final void openScreen(Fragment fragment) {
        // commit only schedules the transaction, so the back-stack count and the menu's visibility
        // change once it runs, not when this method returns.
        getChildFragmentManager().beginTransaction()
                .add(R.id.frameMore, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Returns false when this fragment consumed the back press by closing an opened screen, and
     * true when the caller should handle it.
     */
    public boolean isAtRoot() {
        // popBackStack is asynchronous and removes only the top entry. For example, a back press
        // over playlist tracks returns to the Playlists screen, and a second press returns to the
        // menu.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return false;
        }
        return true;
    }

    @Override
    public void onAlbumSelected(AlbumObject albumObject) {

    }

    @Override
    public void onPlaylistSelected(MyPlayListObject playlistObject) {
        PlaylistTracksFragment fragment = new PlaylistTracksFragment();
        Bundle data = new Bundle();
        // The key must match the one PlaylistTracksFragment reads in onCreateView; the playlist
        // travels as a Parcelable in the fragment's arguments.
        data.putParcelable("KEY_PLAYLIST_OBJECT", playlistObject);
        fragment.setArguments(data);
        openScreen(fragment);
    }

    /**
     * The tracks of the playlist passed under "KEY_PLAYLIST_OBJECT". It reloads on the playlist
     * refresh broadcast, which PlaylistHelper sends after a track is added or removed.
     */
    public static class PlaylistTracksFragment extends Fragment {
        /**
         * This screen's own copy of the host, used for TrackStore, the adapter, playback and the
         * receiver.
         */
        public Activity activity;
        public TrackStore trackStore;
        /**
         * Taken from the arguments; its id selects the tracks to load and its name titles the
         * screen.
         */
        public MyPlayListObject playlist;
        /**
         * Replaced as a whole by each finished load and never changed in place here.
         */
        public ArrayList<TrackObject> tracks;
        public PlaylistTrackAdapter adapter;
        public RecyclerView recyclerView;
        public ProgressBar progressBar;
        /**
         * The load in progress, if any; loadTracks cancels it before starting another.
         */
        public BackgroundTask loadTask;
        public View emptyView;
        public TextView emptyText;
        public TextView titleText;
        public ImageView backButton;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.track_details_byartistid_fragment, container, false);
            activity = getActivity();
            trackStore = new TrackStore(activity);
            // Requires arguments holding a playlist under this key, as onPlaylistSelected
            // supplies; without them getArguments returns null and this line throws.
            playlist = getArguments().getParcelable("KEY_PLAYLIST_OBJECT");
            // initViews must run before loadTracks, which uses progressBar, adapter and emptyView.
            initViews(view);
            loadTracks();
            // Registered after the first load has started, so a refresh that arrives later cancels
            // that load and starts a new one.
            registerReceivers();
            return view;
        }

        public final void initViews(View view) {
            recyclerView = view.findViewById(R.id.recycle_view);
            // A fixed size lets the list skip measuring itself again when its rows change.
            recyclerView.setHasFixedSize(true);
            // With nested scrolling off, the list does not pass its scroll gestures to a scrolling
            // parent.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new PlaylistTrackAdapter(activity);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new PlaylistTrackAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Plays the whole list starting at the tapped row. adapter.getTracks() is the
                    // list the latest load handed to setTracks.
                    AppUtils.playTracks(activity, position, adapter.getTracks());
                }
            });
            progressBar = view.findViewById(R.id.progressbar);
            emptyView = view.findViewById(R.id.view_empty);
            emptyText = view.findViewById(R.id.txt_empty);
            emptyText.setText("No Track");
            // Stays hidden until a load finishes with no tracks.
            emptyView.setVisibility(View.GONE);

            titleText = view.findViewById(R.id.txt_title);
            titleText.setText(playlist.getName());
            backButton = view.findViewById(R.id.btn_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getFragmentManager here is MoreFragment's child manager, so this acts like a
                    // back press: the menu returns when this was the last screen.
                    getFragmentManager().popBackStack();
                }
            });
        }

        public final void loadTracks() {
            // An earlier load is cancelled and dropped before a new one starts, so loadTask always
            // names the latest load.
            if (loadTask != null) {
                loadTask.cancel();
                loadTask = null;
            }
            // tracks is emptied at once, but the adapter keeps showing its old list until the new
            // result is set.
            tracks = new ArrayList<>();
            progressBar.setVisibility(View.VISIBLE);
            loadTask = new BackgroundTask(activity) {
                // Each task keeps its own result, so an older, cancelled load that ends late
                // cannot replace the newer one in tracks.
                ArrayList<TrackObject> result;

                @Override
                public void doInBackground() {
                    // Only the stored playlist id is used; the playlist object is not read again,
                    // so titleText keeps the name it had when the screen opened.
                    result = trackStore.getTracksByPlaylist(playlist.getPlaylistId());
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    tracks = result;
                    progressBar.setVisibility(View.GONE);
                    adapter.setTracks(tracks);
                    // An empty result shows "No Track" in place of the list. For example, removing
                    // a playlist's last track triggers a refresh that ends here with a size of 0.
                    if (tracks.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            };
            loadTask.start();
        }

        /**
         * Created with the fragment, so the same instance is both registered and later
         * unregistered.
         */
        public BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A playlist change reloads from the store. A change of playing track only rebinds
                // the rows, so the playing marker moves to the new row without a query.
                if (action.equals("action.ACTION_REFRESH_MYPLAYLIST")) {
                    loadTracks();
                } else if (action.equals("action.intent.track.current.play")) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };

        public final void registerReceivers() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.ACTION_REFRESH_MYPLAYLIST");
            filter.addAction("action.intent.track.current.play");
            // Registered on the activity rather than the fragment, which is why onDestroy has to
            // unregister it.
            activity.registerReceiver(receiver, filter);
        }

        @Override
        public void onDestroy() {
            // Unregistering a receiver that was never registered throws; destroy goes on anyway.
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroy();
        }
    }
}
