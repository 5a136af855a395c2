/*
 * Shows the stored tracks of one album, read from the fragment arguments under "KEY_ALBUM_OBJECT".
 * onCreateView reads the album, builds the views, starts a load and then registers a broadcast
 * receiver. The order matters: initViews needs the album for the title, and loadTracks needs the
 * adapter, progress bar and empty view that initViews sets. The receiver reloads from the store
 * when favourites change and redraws the list for play and download broadcasts; onDestroy
 * unregisters it from the activity.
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
import com.music.mp3downloader2.model.AlbumObject;
import com.music.mp3downloader2.model.TrackObject;

import java.util.ArrayList;

/**
 * Lists the stored tracks of the album passed in the fragment arguments.
 */
public class AlbumTracksFragment extends Fragment {
    /**
     * Captured in onCreateView before TrackStore and the adapter are built, since both take it.
     */
    public Activity activity;

    public TrackAdapter adapter;
    public BackgroundTask loadTask;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public View emptyView;
    public TextView emptyText;

    public TrackStore trackStore;
    public ArrayList<TrackObject> tracks;

    public AlbumObject album;
    public ImageView backButton;

    public TextView titleText;

    /**
     * Cancels any task still running before starting a new one, so at most one task is referenced
     * by loadTask. The progress bar stays visible until onPostExecute hides it.
     */
    public final void loadTracks() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        // tracks is reset to an empty list while the load runs, until onPostExecute assigns the
        // task's result.
        tracks = new ArrayList<TrackObject>();
        // Start task
        this.progressBar.setVisibility(View.VISIBLE);
        loadTask = new BackgroundTask(this.activity) {
            // Each task keeps its own result, so an older, cancelled load that ends late
            // cannot replace the newer one in tracks.
            ArrayList<TrackObject> result;


            @Override
            public void doInBackground() {
                // Queries the store by the id of the album taken from the arguments; the views are
                // only touched in onPostExecute.
                result = trackStore.getTracksByAlbum(album.getAlbumId());
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                tracks = result;
                progressBar.setVisibility(View.GONE);
                adapter.setTracks(tracks);
                // An empty result hides nothing but the progress bar and shows the empty view with
                // its "No Track" text.
                if (tracks.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.track_details_byartistid_fragment, container, false);

        // getActivity() is read here rather than passed in, and every later use in this fragment
        // goes through this field.
        this.activity = this.getActivity();
        trackStore = new TrackStore(this.activity);

        // Get album information
        album = getArguments().getParcelable("KEY_ALBUM_OBJECT");

        // Views must exist before loadTracks, whose callback writes to adapter, progressBar and
        // emptyView.
        initViews (rootView);
        loadTracks();
        // Registered last, so a refresh broadcast cannot call loadTracks before the views are set
        // up.
        registerReceivers();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregister listen receiver
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example if onCreateView never ran; the catch absorbs that so
            // super.onDestroy still runs.
            this.getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {e.printStackTrace();}
        super.onDestroy();
    }

    public final void initViews (View layoutView) {
        // Get the track list recycler view
        recyclerView = layoutView.findViewById(R.id.recycle_view);
        // Setting `setHasFixedSize` to `true` will improve the RecyclerView's performance.
        recyclerView.setHasFixedSize(true);
        // Nested Scrolling effects smoothness.
        recyclerView.setNestedScrollingEnabled(false);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        adapter = new TrackAdapter (activity);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new TrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the adapter's current list and the tapped position, so playback starts at
                // that row within the whole album.
                AppUtils.playTracks (
                        activity
                        , position, adapter.getTracks());
            }
        });

        this.progressBar = layoutView.findViewById(R.id.progressbar);
        emptyView = layoutView.findViewById(R.id.view_empty);
        emptyText = layoutView.findViewById(R.id.txt_empty);
        emptyText.setText("No Track");

        // Hidden until a load finishes and reports an empty list.
        emptyView.setVisibility(View.GONE);

        // Show album name
        titleText = layoutView.findViewById(R.id.txt_title);
        titleText.setText(album.getAlbumName());

        // Back button event
        backButton = layoutView.findViewById(R.id.btn_back);
        backButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to whatever fragment was shown before this one.
                getFragmentManager().popBackStack();
            }
        });
    }

    public final void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        // Every action the receiver handles, the download's save status and percent included.
        filter.addAction("action.ACTION_REFRESH_FAVORITE");
        filter.addAction("action.intent.track.current.play");
        filter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        filter.addAction("action.INTENT_PERCENT_UPDATE");
        filter.addAction("action.INTENT_SAVE_SUCCESSED");
        // Registered on the activity, so it needs the matching unregister in onDestroy. The
        // receiver field is set when the fragment is constructed, so it exists by now.
        this.getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Broadcast receiver
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String value = intent.getAction();
            // A favourite change reloads from the store. A play change only redraws, so the
            // playing indicator moves to the right row.
            if (value.equals("action.ACTION_REFRESH_FAVORITE")) {
                // Rebuilds the list from the store, cancelling any load already running.
                loadTracks();
            } else if (value.equals("action.intent.track.current.play")) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (value.equals("action.INTENT_LOAD_STATUS_SAVE_FILE")) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (value.equals("action.INTENT_PERCENT_UPDATE")) {
                if (adapter != null) {
                    // A broadcast without a "percent" extra counts as 0.
                    int percent = intent.getIntExtra("percent", 0);
                    adapter.setPercent(percent);
                }
            } else if (value.equals("action.INTENT_SAVE_SUCCESSED")) {
                if (adapter != null) {
                    // Clears the percent before redrawing, so the finished download no longer
                    // shows progress.
                    adapter.setPercent(0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
