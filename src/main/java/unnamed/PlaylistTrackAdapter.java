/*
 * Binds a list of TrackObject entries to track rows, and null entries to a spinner row, with a
 * popup menu on each row for favourite, playlist, remove, download and share. setTracks swaps in
 * the list and rebinds everything; getItemCount, getItemViewType and onBindViewHolder all read
 * that same list. Row taps go to OnItemClickListener. The popup calls PlaylistHelper and this
 * class's downloadTrack, which writes queue state through the TrackStore held in downloadManager.
 * A row shows the playing animation when its track id equals the playing status stored in
 * AppPreferences.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.TrackObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Adapter for a list of tracks in which a null element is shown as a loading row instead of a
 * track row.
 */
public class PlaylistTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as the caller passed it, not copied, so later edits to that list show after the next
     * notify.
     */
    public ArrayList<TrackObject> tracks;
    public Activity activity;
    public OnItemClickListener listener;
    /**
     * Used to check whether a track is stored and to insert or update its queued copy.
     */
    public TrackStore downloadManager;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public final int TYPE_TRACK = 0;
    public final int TYPE_LOADING = 1;
    /**
     * Read on every bind for the playing status.
     */
    public AppPreferences preferences;

    public PlaylistTrackAdapter(Activity activity) {
        this.activity = activity;
        downloadManager = new TrackStore(activity);
        preferences = new AppPreferences(activity);
    }

    public ArrayList<TrackObject> getTracks() {
        return tracks;
    }

    // Download status: 3 = downloaded, 1 or 2 = queued or downloading
    public void downloadTrack(TrackObject trackObject) {
        // Statuses other than 1, 2 and 3 fall through to queuing; statuses 1-3 only show a toast
        // and change nothing.
        if (trackObject.getStatus() == 3 )
        {
            // Status 3 is checked before the queued statuses, so a downloaded track is never
            // queued again from here.
            Toast.makeText(activity, "Track downloaded",
                    Toast.LENGTH_SHORT).show();
        }
        else if (trackObject.getStatus() == 2 || trackObject.getStatus() == 1)
        {
            Toast.makeText(activity, "Track is downloading",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            // An existing queue entry is updated instead of inserted again; both paths set status
            // 1 first so the stored record is marked as queued.
            if (downloadManager.hasTrack(trackObject.getId())) {
                trackObject.setStatus(1);
                downloadManager.updateTrack(trackObject);
            } else {
                trackObject.setStatus(1);
                downloadManager.insertTrack(trackObject);
            }

            // For example, a track with status 0 that is not yet stored is inserted with status 1,
            // and then this toast and both broadcasts follow.
            Toast.makeText(activity, "Added Track to download list", Toast.LENGTH_SHORT).show();
            // These two broadcasts go out only when a track was actually queued, not for the
            // toast-only statuses.
            activity.sendBroadcast(new Intent("action.INTENT_SHOW_ADS_DOWNLOAD"));
            activity.sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
        }
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setTracks(ArrayList<TrackObject> tracks) {
        // The new reference replaces the old list and every row is rebound; passing an empty list
        // shows no rows.
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setTracks is called.
        return getTracks() == null ? 0 : getTracks().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element selects the loading row; position stays within the list because
        // getItemCount bounds it.
        return getTracks().get(position) != null ? TYPE_TRACK : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type == TYPE_TRACK) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_track_adapter, viewGroup, false);
            return new TrackViewHolder(view);
        } else if (type == TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        // Any view type other than TYPE_TRACK or TYPE_LOADING yields null.
        return null;
    }

    /**
     * Builds the row's popup anchored at the tapped option button. The stored copy is looked up
     * when the menu opens, not when an item is tapped.
     */
    public void showPopupMenu(final View view, final TrackObject track, final int position){
        // Prefers the stored queue copy so its saved download status decides what downloadTrack
        // does; every other menu action uses the row's own track.
        final TrackObject trackToDownload;
        if (downloadManager.hasTrack(track.getId()))
        {
            // For example, a stored status of 3 makes the Download item show only the downloaded
            // toast.
            trackToDownload = downloadManager.getTrackById(track.getId()) ;
        }
        else
        {
            trackToDownload = track ;
        }

        final PopupMenu menu = new PopupMenu(activity, view);
        menu.getMenuInflater().inflate(R.menu.menu_item_track_favorite, menu.getMenu());
        // The Download item's title is set in code after inflating, replacing whatever the menu
        // resource gives it.
        MenuItem downloadItem = menu.getMenu().findItem(R.id.menu_download);
        downloadItem.setTitle("Download");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A handled item returns true to mark the click as consumed; any other id returns
                // false.
                switch (item.getItemId()) {
                    case R.id.menu_add_favorite:
                        PlaylistHelper.addToFavorite(activity, track);
                        return true;
                    case R.id.menu_add_playlist:
                        PlaylistHelper.addToPlaylist(activity, track);
                        return true;
                    case R.id.menu_remove:
                        // The row does not disappear here. The list changes when a screen
                        // listening for the refresh broadcast reloads it.
                        PlaylistHelper.remove(activity, track);
                        return true;
                    case R.id.menu_download:
                        downloadTrack(trackToDownload) ;
                        return true;
                    case R.id.menu_share:
                        AppUtils.shareText(activity, track.getUrlMp3());
                        return true;
                }
                return false;
            }
        });
        menu.show();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,final int position) {
        // Dispatches on the holder's class rather than the view type, which matches the choice
        // made in onCreateViewHolder.
        if (viewHolder instanceof TrackViewHolder) {
            TrackViewHolder trackViewHolder = (TrackViewHolder) viewHolder;
            // position is captured at bind time and passed to the popup menu; the row click in
            // TrackViewHolder reads getAdapterPosition at click time instead.
            final  TrackObject track = getTracks().get(position);

            trackViewHolder.titleText.setText(track.getName());
            trackViewHolder.authorText.setText(track.getAuthor());
            if (!TextUtils.isEmpty(track.getImage())) {
                ImageLoader.getInstance().displayImage(AppUtils.formatImageUrl(track.getImage()), trackViewHolder.thumbnail);
            }else {
                // A recycled row drops the image it showed for another item, and that item's load.
                ImageLoader.getInstance().cancelDisplayTask(trackViewHolder.thumbnail);
                trackViewHolder.thumbnail.setImageDrawable(null);
                // The placeholder goes on the background, behind the image drawable that was just
                // cleared.
                trackViewHolder.thumbnail.setBackgroundResource(R.drawable.thumb_no_fill_image);
            }
            trackViewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu acts on the track captured at bind time.
                    showPopupMenu(v, track, position) ;
                }
            });
            // A new animation is built on every bind. Frames last 80, 160 and 240 ms, so one loop
            // takes 480 ms, and it keeps looping because setOneShot is false.
            AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_1), 80);
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_2), 160);
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_3), 240);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
            // The animation is attached whether or not the row is playing; only its visibility
            // differs.
            trackViewHolder.animationView.setImageDrawable(animationDrawable);
            // Only the row whose id equals the stored playing status shows the animation. The GONE
            // branch is needed because holders are recycled and could keep VISIBLE from another
            // row.
            if (preferences.getPlayingStatus() == track.getId()) {
                trackViewHolder.animationView.setVisibility(View.VISIBLE);
            } else {
                trackViewHolder.animationView.setVisibility(View.GONE);
            }

        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            // The loading row needs no data; being indeterminate keeps its spinner running without
            // a progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    public void onPositionChanged(int position) {
    }


    /**
     * Holds one track row's views; they are looked up once per holder, not on every bind.
     */
    public class TrackViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleText;
        public TextView authorText;
        public ImageView optionButton;
        public TextView statusText  ;
        public ImageView animationView ;
        public TrackViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.txt_name);
            authorText = itemView.findViewById(R.id.txt_author);
            optionButton = itemView.findViewById(R.id.btn_option);
            statusText = itemView.findViewById(R.id.txt_status) ;
            animationView = itemView.findViewById(R.id.imageAnim);
            // The status text is always hidden for rows of this adapter.
            statusText.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time, so it reflects moves since binding. NO_POSITION (-1), a
                    // click with no item, is dropped.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(view, position);
                    }
                }
            });

        }
    }

    /**
     * The row shown for a null list entry; it contains only a spinner.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Receives the clicked row view and its adapter position at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
