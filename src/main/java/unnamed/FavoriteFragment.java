/*
 * Runs the favorites tab. onCreateView creates a TrackStore, sets up the list with a
 * FavoriteAdapter and an ItemTouchHelper, loads the favorites in a background task, and registers
 * a receiver on the activity. Each load cancels the task before it, shows a spinner, then gives
 * the result to the adapter and shows the empty view when nothing came back. A refresh broadcast
 * reruns the load, while playback and download broadcasts only rebind rows or pass a percent to
 * the adapter. onDestroy unregisters the receiver.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.TrackObject;

import java.util.ArrayList;

/**
 * Shows the favorite tracks with drag and swipe handling. The list reloads when a favorites
 * refresh is broadcast.
 */
public class FavoriteFragment extends Fragment {
    private RecyclerView recyclerView;
    private FavoriteAdapter adapter;
    private ArrayList<TrackObject> tracks;
    private ItemTouchHelper itemTouchHelper;
    private ProgressBar progressBar;
    private View emptyView;
    private TextView emptyText;
    /**
     * Holds only the latest load, so a refresh cancels the task before it.
     */
    private BackgroundTask loadTask;
    private Activity activity;
    /**
     * Created in onCreateView and read by each load's background step.
     */
    private TrackStore database;

    /**
     * Runs on creation and on every favorites refresh, possibly while an earlier load is still
     * pending.
     */
    private void loadTracks()
    {
        // Any earlier load is cancelled first, so only the latest task is held.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        // onPostExecute replaces this field with the task's result, which it then hands to the
        // adapter and so shares with it: swipes and drags change it too.
        tracks = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new BackgroundTask(activity) {
            // Each task keeps its own result, so an older, cancelled load that ends late
            // cannot replace the newer one in tracks.
            ArrayList<TrackObject> result;

            @Override
            public void doInBackground() {
                // The list getFavoriteTracks returns is the one shown, and its order is both the
                // display order and the play order.
                result = database.getFavoriteTracks();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                tracks = result;
                progressBar.setVisibility(View.GONE);
                adapter.setTracks(tracks);
                // The empty view appears only when the loaded list has no tracks.
                if (tracks.size() > 0)
                    emptyView.setVisibility(View.GONE);
                else emptyView.setVisibility(View.VISIBLE);
            }
        };
        loadTask.start();
    }

    /**
     * Assigns every view field and the adapter. The click handler reads the adapter's list at the
     * moment of the click, not at setup.
     */
    private void initViews(View view)
    {
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        adapter = new FavoriteAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new FavoriteAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's list is passed, so playback follows the order after any drags.
                AppUtils.playTracks(activity, position, adapter.getTracks());
            }
        });
        progressBar = view.findViewById(R.id.progressbar);
        emptyView = view.findViewById(R.id.view_empty);
        emptyText = view.findViewById(R.id.txt_empty);
        // The empty view's visibility is left as the layout sets it until the first load ends.
        emptyText.setText("No Track");
        // ItemTouchHelper drives drag and swipe on the list through this callback, which wraps the
        // adapter.
        ItemTouchHelper.Callback callback = new SwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same history_fragment layout as the download tab, with the same view ids.
        final View view = inflater.inflate(R.layout.history_fragment, container, false);
        // The activity must be set before TrackStore and initViews use it. initViews must run
        // before loadTracks, which needs progressBar and adapter.
        activity = getActivity();
        database = new TrackStore(activity);
        initViews(view);
        loadTracks();
        registerReceivers();
        return view;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws when the receiver is not registered, and getActivity can be
        // null once detached. The exception is printed and destruction continues.
        try
        {
            getActivity().unregisterReceiver(receiver);
        }
        catch (Exception ex){ ex.printStackTrace();}
        super.onDestroy();
    }

    /**
     * A favorites refresh reloads the whole list from the database. A change of playing track
     * rebinds the rows to move the playing indicator.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.ACTION_REFRESH_FAVORITE"))
            {
                loadTracks();
            }
            else if (action.equals("action.intent.track.current.play"))
            {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            else if (action.equals("action.INTENT_LOAD_STATUS_SAVE_FILE"))
            {
                // A queued or finished download rebinds the rows only; the favorites are not read
                // again.
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else if  (action.equals("action.INTENT_PERCENT_UPDATE"))
            {
                if (adapter != null)
                {
                    int percent = intent.getIntExtra("percent", 0);
                    adapter.setDownloadPercent(percent);
                }
            }
            else if (action.equals("action.INTENT_SAVE_SUCCESSED"))
            {
                if (adapter != null)
                {
                    // After a download completes, the percent is reset to 0 and all rows are
                    // rebound.
                    adapter.setDownloadPercent(0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void registerReceivers()
    {
        IntentFilter filters = new IntentFilter();
        filters.addAction("action.ACTION_REFRESH_FAVORITE");
        filters.addAction("action.intent.track.current.play");
        filters.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        filters.addAction("action.INTENT_PERCENT_UPDATE");
        filters.addAction("action.INTENT_SAVE_SUCCESSED");
        // Registered on the activity, which is why onDestroy unregisters it there too.
        getActivity().registerReceiver(receiver, filters);
    }
}
