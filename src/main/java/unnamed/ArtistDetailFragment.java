/*
 * Shows the tracks of one artist, taken from the fragment arguments, in a list where tapping a row
 * starts playback from that row. onCreateView builds the views, then starts a background load from
 * TrackStore, then registers a broadcast receiver. When the load finishes, its onPostExecute fills
 * the adapter and switches the progress bar and empty view. The receiver reloads the list when
 * favourites change and redraws rows on playback and save-progress broadcasts, and onDestroy
 * unregisters it.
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
import com.music.mp3downloader2.model.ArtistObject;
import com.music.mp3downloader2.model.TrackObject;

import java.util.ArrayList;

public class ArtistDetailFragment extends Fragment {
    public RecyclerView recyclerView ;
    public TrackAdapter adapter ;
    /**
     * Replaced by a new empty list whenever a load starts and by the task's result when it
     * finishes, so it is empty while a load runs.
     */
    public ArrayList<TrackObject> tracks ;
    /**
     * The load in flight, if any; loadTracks cancels it before starting another.
     */
    public BackgroundTask loadTask ;
    public ProgressBar progressBar ;
    public View emptyView ;
    public TextView emptyText ;
    public Activity activity ;
    public ArtistObject artist ;
    public TrackStore trackStore ;
    public TextView titleText ;
    public ImageView backButton ;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.track_details_byartistid_fragment, container, false) ;
        activity = getActivity() ;
        // The store and artist must be set before initViews, which shows the artist name, and
        // before loadTracks, which queries by artist id.
        trackStore = new TrackStore(activity) ;
        // The arguments must carry the artist under this key; without it artist is null and
        // initViews fails when reading its name.
        artist = getArguments().getParcelable("KEY_ARTIST_OBJECT") ;
        initViews(view) ;
        // loadTracks uses progressBar and adapter, so it must run after initViews.
        loadTracks() ;
        registerTrackReceiver() ;
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering a receiver that is not registered throws; any such exception is
            // printed and destruction still goes on.
            getActivity().unregisterReceiver(receiver) ;
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public final void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycle_view) ;
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TrackAdapter(activity) ;
        recyclerView.setAdapter(adapter) ;
        adapter.setItemClickListener(new TrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the tapped position together with the adapter's current list, so the
                // position refers to the same list that is on screen.
                AppUtils.playTracks(activity, position, adapter.getTracks());
            }
        });

        progressBar = view.findViewById(R.id.progressbar) ;
        emptyView = view.findViewById(R.id.view_empty) ;
        emptyText = view.findViewById(R.id.txt_empty) ;
        emptyText.setText("No Track");
        // Stays hidden until a finished load reports zero tracks.
        emptyView.setVisibility(View.GONE);

        titleText = view.findViewById(R.id.txt_title) ;
        titleText.setText(artist.getArtistName());
        backButton = view.findViewById(R.id.btn_back) ;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack() ;
            }
        });
    }

    public final void loadTracks() {
        // Cancelling and dropping the old task means a reload, such as one set off by a favourite
        // broadcast, leaves only the newest task in loadTask.
        if (loadTask != null){
            loadTask.cancel()  ;
            loadTask = null ;
        }
        tracks = new ArrayList<>() ;
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new BackgroundTask(activity) {
            // Each task keeps its own result, so an older, cancelled load that ends late
            // cannot replace the newer one in tracks.
            ArrayList<TrackObject> result;

            @Override
            public void doInBackground() {
                result = trackStore.getTracksByArtist(artist.getArtistId()) ;
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                // tracks takes this task's result; the size() call below needs it to be non-null.
                tracks = result;
                progressBar.setVisibility(View.GONE);
                adapter.setTracks(tracks);

                // One or more tracks hide the empty view, zero tracks show it.
                if (tracks.size()  > 0) {
                    emptyView.setVisibility(View.GONE);
                }else {
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        };
        loadTask.start();
    }

    public final void registerTrackReceiver() {
        IntentFilter filter  = new IntentFilter() ;
        filter.addAction("action.intent.track.current.play") ;
        filter.addAction("action.ACTION_REFRESH_FAVORITE");
        filter.addAction("action.INTENT_LOAD_STATUS_SAVE_FILE");
        filter.addAction("action.INTENT_PERCENT_UPDATE");
        filter.addAction("action.INTENT_SAVE_SUCCESSED");
        // Registered on the host activity, so it has to be unregistered there, which onDestroy
        // does.
        getActivity().registerReceiver(receiver, filter);
    }


    /**
     * Created along with the fragment, so it already exists when registerTrackReceiver and
     * onDestroy use it.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A favourite change reloads the whole list from the store; the other actions only
            // redraw rows or pass download progress to the adapter.
            if(action.equals("action.ACTION_REFRESH_FAVORITE")){
                loadTracks();
            }else if(action.equals("action.intent.track.current.play")){
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals("action.INTENT_LOAD_STATUS_SAVE_FILE")) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (action.equals("action.INTENT_PERCENT_UPDATE")) {
                if (adapter != null) {
                    // A broadcast without the extra gives 0.
                    int percent = intent.getIntExtra("percent" , 0) ;
                    adapter.setPercent(percent); ;
                }
            } else if (action.equals("action.INTENT_SAVE_SUCCESSED")) {
                if (adapter != null) {
                    // A finished save resets the progress to 0 before the rows are redrawn.
                    adapter.setPercent(0);;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
}
