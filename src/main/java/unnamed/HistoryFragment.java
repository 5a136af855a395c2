/*
 * Shows the stored history of tracks as a swipeable list, loads that list through a background
 * task and keeps it current from app-wide broadcasts. onCreateView fills the shared fields in
 * order, and then loadTracks and the receiver work through them. Each load resets tracks, shows
 * the progress bar, and hands the finished result to the adapter. The broadcast receiver reloads
 * the list, redraws it or passes a download percent to the adapter, and is unregistered in
 * onDestroy.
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

public class HistoryFragment extends Fragment {

    public Activity activity;
    public TrackStore history;
    public ArrayList<TrackObject> tracks;
    public HistoryAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * Holds the newest load task only, so a new load can cancel the one still running.
     */
    public BackgroundTask loader;
    public View emptyView;
    public TextView emptyText;
    public ItemTouchHelper itemTouchHelper;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: the store must exist before loadTracks reads it, initViews must run
        // before loadTracks uses the progress bar and adapter, and receivers register last so a
        // refresh broadcast finds both ready.
        View layout = inflater.inflate(R.layout.history_fragment, container, false);
        activity = getActivity();
        history = new TrackStore(activity);
        initViews(layout);
        loadTracks();
        registerReceivers();
        return layout;

    }

    /**
     * Needs activity to be set first, because the layout manager, adapter and click handler all
     * use it.
     */
    public final void initViews(View layout) {
        recyclerView = layout.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's own list, which is the list last passed to
                // setTracks, not the tracks field.
                AppUtils.playTracks(activity, position, adapter.getTracks());
            }
        });
        progressBar = layout.findViewById(R.id.progressbar);
        emptyView = layout.findViewById(R.id.view_empty);
        emptyText = layout.findViewById(R.id.txt_empty);
        // The text is fixed here, but whether the empty view shows is decided only after each load
        // finishes.
        emptyText.setText("No Track");
        // Swipe gestures on the list are handled by the callback bound to the adapter
        SwipeCallback swipeCallback = new SwipeCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public final void loadTracks(){
        // A second refresh while a load is running cancels the earlier task and drops it before
        // the new one starts.
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        // Until the result arrives, tracks is a fresh empty list, and onPostExecute then replaces
        // it.
        tracks = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        loader = new BackgroundTask(activity) {
            // Each task keeps its own result, so an older, cancelled load that ends late
            // cannot replace the newer one in tracks.
            ArrayList<TrackObject> result;

            @Override
            public void doInBackground() {
                // Only the store read happens here, and every view change waits for onPostExecute.
                result = history.getHistoryTracks();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                tracks = result;
                progressBar.setVisibility(View.GONE);
                adapter.setTracks(tracks);
                // For example, 3 loaded tracks hide the empty view, and 0 tracks show it over the
                // list.
                if (tracks.size()>0){
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        loader.start();
    }

    /**
     * Picks its branch by matching the intent action against the five actions that
     * registerReceivers adds to its filter.
     */
    public BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A refresh runs the whole load again, including the progress bar and the empty-view
            // check.
            if (action.equals("action.ACTION_REFRESH_HISTORY")){
                loadTracks();

            } else if (action.equals("action.intent.track.current.play")){
                if (adapter != null){
                    // Redraws every row from the adapter's current list without reading the store
                    // again.
                    adapter.notifyDataSetChanged();
                }

            } else if (action.equals("action.INTENT_LOAD_STATUS_SAVE_FILE")){
                if (adapter != null)
                    adapter.notifyDataSetChanged();

            } else if (action.equals("action.INTENT_PERCENT_UPDATE")){
                if (adapter != null){
                    // A broadcast without a "percent" extra sets the percent to 0.
                    int percent = intent.getIntExtra("percent", 0);
                    adapter.setPercent(percent);
                }
            } else if (action.equals("action.INTENT_SAVE_SUCCESSED")) {
                if (adapter != null) {
                    // Resets the percent to 0 before redrawing, so no row keeps the last progress
                    // value after the save completes.
                    adapter.setPercent(0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Any exception is caught and printed, so destroy still reaches super.onDestroy, for
        // example when the receiver was never registered.
        try {
            activity.unregisterReceiver(historyReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public final void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.ACTION_REFRESH_HISTORY");
        intentFilter.addAction("action.intent.track.current.play");
        intentFilter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        intentFilter.addAction("action.INTENT_PERCENT_UPDATE");
        intentFilter.addAction("action.INTENT_SAVE_SUCCESSED");
        // The receiver is registered on the activity, not on the fragment, so it stays active
        // until onDestroy unregisters it.
        activity.registerReceiver(historyReceiver, intentFilter);
    }

}
