/*
 * Runs the download list screen. onCreateView creates the TrackStore, sets up the list with a
 * DownloadAdapter and a swipe helper, starts a background load of the queue, and registers for the
 * download broadcasts. Each load fetches the queue away from the views, then hands the result to
 * the adapter and switches the progress bar and empty view. Broadcasts either rerun the load or
 * push a new percent into the adapter, whose bind step turns each track's status into row text. A
 * swipe removes a row and then either cancels the running download, or deletes the file and clears
 * the track's status in the store.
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

import com.music.mp3downloader2.MainActivity;
import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.TrackObject;

import java.util.ArrayList;

/**
 * The "Downloaded" tab: every track in the download queue (status 1 queued, 2 downloading, 3
 * downloaded, 4 failed) with its state on the row. It reloads on the broadcasts MainActivity's
 * download thread sends, and a swipe removes a download.
 */
public class DownloadFragment extends Fragment {
    public Activity activity;
    /**
     * Store that every load reads from and that a swiped download is written back to.
     */
    public TrackStore downloadQueue;
    /**
     * Set to an empty list when a load starts, then replaced by the loaded list when the load
     * finishes.
     */
    public ArrayList<TrackObject> tracks;
    public DownloadAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * Only the most recent load is held here; loadTracks cancels and replaces it.
     */
    public BackgroundTask loadTask;
    public View emptyView;
    public TextView emptyText;
    public ItemTouchHelper itemTouchHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The queue must exist before loadTracks reads it, and initViews must run before loadTracks
        // uses the progress bar and adapter.
        View layout = inflater.inflate(R.layout.history_fragment, container, false);
        activity = getActivity();
        downloadQueue = new TrackStore(activity);
        initViews(layout);
        loadTracks();
        registerReceivers();
        return layout;
    }

    /**
     * Every field this assigns is read later by loadTracks, the receiver and the click handler.
     */
    public final void initViews(View layout) {
        recyclerView = layout.findViewById(R.id.recycle_view);
        // A fixed size lets the list skip a full relayout when its contents change, and nested
        // scrolling is turned off for the list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DownloadAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new TrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A downloaded track carries its file path, which the player prefers to the link.
                AppUtils.playTracks(activity, position, adapter.getTracks());
            }
        });
        progressBar = layout.findViewById(R.id.progressbar);
        emptyView = layout.findViewById(R.id.view_empty);
        emptyText = layout.findViewById(R.id.txt_empty);
        emptyText.setText("No Track");
        // Stays hidden until the first load finishes, and onPostExecute then shows it for an empty
        // queue.
        emptyView.setVisibility(View.GONE);
        // Swipes on the list reach DownloadAdapter.onItemDismiss through this callback.
        itemTouchHelper = new ItemTouchHelper(new SwipeCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Runs on creation and on the status-change and download-finished broadcasts. The spinner
     * covers the time until the stored queue is shown.
     */
    public final void loadTracks() {
        // Status broadcasts can come while a load is still running, so the older load is cancelled.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        // Until the load ends this field is an empty list, and the adapter keeps whatever list it
        // last received.
        tracks = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new BackgroundTask(activity) {
            // Each task keeps its own result, so an older, cancelled load that ends late
            // cannot replace the newer one in tracks.
            ArrayList<TrackObject> result;

            @Override
            public void doInBackground() {
                // Only the store is read here, and every view change waits for onPostExecute.
                result = downloadQueue.getActiveTracks();
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                tracks = result;
                progressBar.setVisibility(View.GONE);
                adapter.setTracks(tracks);
                // An empty queue shows the empty view with its "No Track" text.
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
     * A queued, finished or failed download changes status, so the list reloads; a progress step
     * only redraws the downloading row.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.INTENT_LOAD_STATUS_SAVE_FILE")) {
                loadTracks();
            } else if (action.equals("action.INTENT_SAVE_SUCCESSED")) {
                // The percent is reset before the reload, so the next downloading row starts its
                // text at 0%, not at the last track's 100%.
                adapter.setPercent(0);
                loadTracks();
            } else if (action.equals("action.INTENT_PERCENT_UPDATE")) {
                // A missing extra gives 0. Only the rows are redrawn; the store is not read again.
                adapter.setPercent(intent.getIntExtra("percent", 0));
            } else if (action.equals("action.intent.track.current.play")) {
                // Rebinds all rows without reloading the queue.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The receiver is registered on the activity, so onDestroy has to unregister it through that
     * same activity.
     */
    public final void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        filter.addAction("action.INTENT_SAVE_SUCCESSED");
        filter.addAction("action.INTENT_PERCENT_UPDATE");
        filter.addAction("action.intent.track.current.play");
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

    /**
     * TrackAdapter's rows with the download state shown in each row's status text. Rows keep the
     * queue's order, so they cannot be moved; a swiped row removes its download.
     */
    public static class DownloadAdapter extends TrackAdapter implements ItemTouchAdapter {
        /**
         * Only one track downloads at a time, so the percent belongs to the row with status 2.
         */
        public int percent = 0;

        public DownloadAdapter(Activity activity) {
            super(activity);
        }

        /**
         * Keeps the value and rebinds every row, but only a row whose track has status 2 shows it.
         */
        @Override
        public void setPercent(int percent) {
            this.percent = percent;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The base bind fills the row first, and then the status text is set and made visible
            // on top of it.
            super.onBindViewHolder(holder, position);
            if (holder instanceof TrackViewHolder) {
                TextView status = ((TrackViewHolder) holder).status;
                status.setText(getStatusText(getTracks().get(position)));
                status.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Any status other than 1 to 4, including 0, gives an empty string. Example: status 2 with
         * percent 45 gives "Downloading 45%".
         */
        public String getStatusText(TrackObject track) {
            switch (track.getStatus()) {
                case 1:
                    return "Queued";
                case 2:
                    return "Downloading " + percent + "%";
                case 3:
                    return "Downloaded";
                case 4:
                    return "Failed";
            }
            return "";
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Refusing every drag keeps the rows in the queue's order.
            return false;
        }

        /**
         * A running download is cancelled: MainActivity's loop stops at its next chunk and stores
         * status 0 itself. Any other download has its file deleted and leaves the queue here.
         */
        @Override
        public void onItemDismiss(int position) {
            // The track is read before it is removed, because remove shifts every later row down
            // one index.
            TrackObject track = getTracks().get(position);
            getTracks().remove(position);
            notifyItemRemoved(position);
            if (track.getStatus() == 2) {
                activity.sendBroadcast(new Intent("action.INTENT_CANCEL_SAVE_FILE"));
            } else {
                AppUtils.deleteFile(track.getPath());
                // Status 0 and an empty path together mark the track as no longer downloaded, and
                // updateStatusAndPath stores both values.
                track.setStatus(0);
                track.setPath("");
                downloadQueue.updateStatusAndPath(track);
                // MainActivity answers this by stopping the download loop, so it is sent only
                // while no download thread runs: another track's download goes on to its end.
                Thread running = MainActivity.downloadThread;
                if (running == null || !running.isAlive()) {
                    activity.sendBroadcast(new Intent("action.INTENT_DELETE_FILE_SS"));
                }
            }
        }
    }
}
