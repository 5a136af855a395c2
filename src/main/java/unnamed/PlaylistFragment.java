/*
 * Shows the user's saved playlists in a list with a title, back button, progress bar and
 * empty-state text. onCreateView sets up the views before the first load, because loading shows
 * the progress bar and fills the adapter. It then registers a receiver that reloads on the
 * action.ACTION_REFRESH_MYPLAYLIST broadcast, and onDestroy unregisters it. Each load reads all
 * playlists from PlaylistRepository in a BackgroundTask and, in onPostExecute, shows them or the
 * empty view. Row clicks pass the chosen playlist to the AlbumClickHandler set through
 * setListener.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.MyPlayListObject;

import java.util.ArrayList;

public class PlaylistFragment extends Fragment {
    public ImageView backButton;
    public TextView titleText;
    public PlaylistRepository playlistRepository;
    public RecyclerView recyclerView;
    public PlaylistAdapter adapter;
    public ProgressBar progressBar;
    public View emptyView;
    public TextView emptyText;
    public AlbumClickHandler listener;
    public Activity activity;
    public ArrayList<MyPlayListObject> playlists;
    public BackgroundTask loadTask;

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so this check matches every delivered intent.
            if (intent.getAction().equals("action.ACTION_REFRESH_MYPLAYLIST")) {
                loadPlaylists();
            }
        }
    };

    public void setListener(AlbumClickHandler listener) {
        this.listener = listener;
    }

    public final void loadPlaylists() {
        // cancel load task
        if (loadTask != null) {
            // A newer load supersedes any running one, so repeated refresh broadcasts leave at
            // most one task referenced here.
            loadTask.cancel();
            loadTask = null;
        }

        // The field is emptied at once. Until the task ends it holds this empty list, while the
        // adapter keeps showing the previous rows.
        playlists = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new BackgroundTask(activity) {
            // Each task keeps its own result, so an older, cancelled load that ends late
            // cannot replace the newer one in playlists.
            ArrayList<MyPlayListObject> result;

            @Override
            public void doInBackground() {
                result = playlistRepository.getAllPlaylists();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                playlists = result;
                progressBar.setVisibility(View.GONE);
                // The adapter takes the same list object as the playlists field.
                adapter.setPlaylists(playlists);

                if (playlists.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }

    public final void initViews(View parentView) {
        recyclerView = parentView.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PlaylistAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PlaylistAdapter.OnPlaylistClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // listener must be set through setListener before a row is clicked; the position
                // indexes the adapter's current list.
                listener.onPlaylistSelected(adapter.getPlaylists().get(position));
            }
        });

        progressBar = parentView.findViewById(R.id.progressbar);
        emptyView = parentView.findViewById(R.id.view_empty);
        emptyText = parentView.findViewById(R.id.txt_empty);
        emptyText.setText("No playlist");
        // The empty view stays hidden until a load finishes and finds no playlists, so the empty
        // text does not flash while loading.
        emptyView.setVisibility(View.GONE);

        titleText = parentView.findViewById(R.id.txt_title);
        titleText.setText("Playlist");

        backButton = parentView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.track_details_byartistid_fragment, container, false);
        activity = getActivity();
        playlistRepository = new PlaylistRepository(activity);

        initViews(view);
        loadPlaylists();
        registerRefreshReceiver();

        return view;
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, and the catch absorbs it.
            getActivity().unregisterReceiver(refreshReceiver);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    public final void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.ACTION_REFRESH_MYPLAYLIST");
        // The receiver is registered on the activity, not the fragment, so onDestroy must
        // unregister it through the activity too.
        getActivity().registerReceiver(refreshReceiver, filter);
    }
}
