/*
 * Shows tracks from the database for the chosen type and genre. onCreateView builds every helper,
 * then starts the genre load and a first track load, and registers a receiver for playing-track
 * broadcasts; onDestroy unregisters it. Each spinner choice updates typeId or genreId and calls
 * loadTracks. loadTracks cancels any BackgroundTask still running and starts a new one, whose
 * result replaces the adapter's list. The genre spinner is filled, and its listener attached, only
 * after the genres arrive from their own background load.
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
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.TrackObject;

import java.util.ArrayList;

/**
 * The Music tab's "Track" page: tracks filtered by the same type and genre spinners as
 * AlbumsFragment. Every selection reloads the list, and a click plays the list from that row.
 */
public class TrackListFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    public Activity activity;
    public TrackStore trackStore;
    public GenreLoader genreFetcher;
    public TrackAdapter adapter;
    public ArrayList<TrackObject> tracks;
    public ArrayList<GenreEntry> genres;
    /**
     * 0 for the first load from initViews; a selection on the type spinner sets it to 1, 2 or 3.
     */
    public int typeId = 0;
    /**
     * 0 for the first load, which DatabaseTest shows returns every track; after that it comes from
     * the chosen GenreEntry.
     */
    public int genreId = 0;
    /**
     * Only the latest track load is kept, so loadTracks can cancel it.
     */
    public BackgroundTask loadTask;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView resultText;
    public StringSpinnerAdapter typeAdapter, genreAdapter;
    public Spinner typeSpinner, genreSpinner;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.track_sort_fragment, container, false);
        // activity must be set before initViews, which builds every helper from it.
        activity = getActivity();
        initViews(view);
        // Registered after initViews, so the adapter the receiver redraws already exists.
        registerReceivers();
        return view;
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

    public final void initViews(View view) {
        trackStore = new TrackStore(activity);
        genreFetcher = new GenreLoader(activity);
        adapter = new TrackAdapter(activity);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Tells the RecyclerView that its size does not depend on the adapter's contents, so
        // replacing the list does not relayout the parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new TrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's list is the one the position refers to.
                AppUtils.playTracks(activity, position, adapter.getTracks());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The spinner and the "No Track" text stay hidden until loadTracks shows the spinner; the
        // text shows only after a load returns nothing.
        progressBar.setVisibility(View.GONE);
        resultText = view.findViewById(R.id.txt_result);
        resultText.setText("No Track");
        resultText.setVisibility(View.GONE);
        genreSpinner = view.findViewById(R.id.spinner_genres);
        typeSpinner = view.findViewById(R.id.spinner_type);

        // The type spinner is filled at once; the genre spinner waits for loadGenres, and the
        // first loadTracks runs with both ids still 0.
        setupTypeSpinner();
        loadGenres();
        loadTracks();
    }

    public final void loadTracks() {
        // A newer selection cancels the load still running for an older one.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        // tracks is reset at once, but the adapter keeps showing the old list until onPostExecute
        // hands it the new result.
        tracks = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new BackgroundTask(activity) {
            // Each task keeps its own result, so an older, cancelled load that ends late
            // cannot replace the newer one in tracks.
            ArrayList<TrackObject> result;

            @Override
            public void doInBackground() {
                // Reads typeId and genreId when the background work runs, so a later change takes
                // effect only through the next load.
                result = trackStore.getTracksByTypeAndGenre(typeId, genreId);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                tracks = result;
                adapter.setTracks(tracks);
                progressBar.setVisibility(View.GONE);
                // An empty result shows the "No Track" text in place of the list.
                if (tracks.size() > 0) {
                    resultText.setVisibility(View.GONE);
                } else {
                    resultText.setVisibility(View.VISIBLE);
                }
            }
        };
        loadTask.start();
    }

    public final void loadGenres() {
        // The empty list guards setupGenreSpinner's reads until the background result replaces it
        // as a whole.
        genres = new ArrayList<>();
        new BackgroundTask(activity) {
            @Override
            public void doInBackground() {
                genres = genreFetcher.getGenres();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // The spinner is filled only here, so a genre position can never arrive before
                // genres holds the list it indexes.
                setupGenreSpinner();
            }
        }.start();
    }

    public final void setupGenreSpinner() {
        // Labels keep the order of genres, so a spinner position indexes genres directly.
        String[] genresStrs = new String[genres.size()];
        for (int i = 0; i < genres.size(); i++) {
            // Titles are upper-cased only for display; the ids stay in genres.
            genresStrs[i] = genres.get(i).getTitle().toUpperCase();
        }
        genreAdapter = new StringSpinnerAdapter(activity, genresStrs);
        genreSpinner.setAdapter(genreAdapter);
        genreSpinner.setOnItemSelectedListener(this);
    }

    public final void setupTypeSpinner() {
        // The order fixes the type id: BEST OF is 1, TRENDING 2, LATEST 3.
        String[] types = new String[]{"BEST OF", "TRENDING", "LATEST"};
        typeAdapter = new StringSpinnerAdapter(activity, types);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
        // Both spinners share this listener, so the spinner's id tells which filter changed.
        switch (spinner.getId()) {
            // An id matching neither case falls through and changes nothing.
            case R.id.spinner_type:
                typeId = position + 1;
                // The spinner adapter is told the chosen position before the reload starts.
                typeAdapter.setSelectedPosition(position);
                loadTracks();
                break;
            case R.id.spinner_genres:
                // The genre id comes from the entry itself, not from the spinner position.
                genreId = genres.get(position).getGenreId();
                genreAdapter.setSelectedPosition(position);
                loadTracks();
                break;
        }
    }

    /**
     * Losing the selection keeps the current filters and list.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public final void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.intent.track.current.play");
        // Registered on the activity, so onDestroy must unregister it there.
        activity.registerReceiver(receiver, filter);
    }

    /**
     * A change of playing track only redraws the rows, so the playing indicator moves.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.intent.track.current.play".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
