/*
 * Binds a list of tracks to RecyclerView rows; a null entry in the list becomes a loading row with
 * a spinner. A track row shows name, author and thumbnail, plus a looping animation when its id
 * matches the playing id in AppPreferences. Tapping a row goes to the item click listener, and the
 * options button opens a popup for playlist, favourite, download and share. download checks the
 * track's status, marks it 1, inserts or updates it in TrackStore, and broadcasts
 * "action.INTENT_LOAD_STATUS_SAVE_FILE", which the album fragment answers with a redraw.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.TrackObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and matched again in onCreateViewHolder to pick the row layout.
     */
    public final int TYPE_TRACK = 0;
    public final int TYPE_LOADING = 1;

    public Activity activity;
    /**
     * The same store is used both to look up a track's saved state and to queue it for download.
     */
    public TrackStore downloadQueue;
    public AppPreferences preferences;

    public ArrayList<TrackObject> tracks;
    public TrackAdapter.OnItemClickListener itemClickListener;

    public TrackAdapter(Activity act) {
        this.activity = act;
        downloadQueue = new TrackStore(act);
        preferences = new AppPreferences(act);
    }

    /**
     * Appends to the list last given to setTracks, which is held by reference, so the caller's
     * list grows too. Without an earlier setTracks the list is null.
     */
    public void addTracks(ArrayList<TrackObject> tracks) {
        this.tracks.addAll(tracks);
        notifyDataSetChanged();
    }

    public ArrayList<TrackObject> getTracks() {
        return this.tracks;
    }

    /**
     * A status of 3 is reported as downloaded and 1 or 2 as downloading, and both return early.
     * Any other status, e.g. 0, is set to 1 and saved, with an update if the id is already stored
     * and an insert if not.
     */
    public void download(final TrackObject track) {
        if (track.getStatus() == 3) {
            Toast.makeText(activity, "Track" + " downloaded", Toast.LENGTH_SHORT).show();
            return;
        }

        if (track.getStatus() == 2 || track.getStatus() == 1) {
            Toast.makeText(activity, "Track" + " is downloading", Toast.LENGTH_SHORT).show();
            return;
        }

        if (this.downloadQueue.hasTrack(track.getId()))
        {
            track.setStatus(1);
            this.downloadQueue.updateTrack(track);
        } else {
            track.setStatus(1);
            this.downloadQueue.insertTrack(track);
        }
        Toast.makeText(this.activity, "Added Track to download list", Toast.LENGTH_SHORT).show();

        // Notify that a download was queued and the save status changed
        activity.sendBroadcast(new Intent("action.INTENT_SHOW_ADS_DOWNLOAD"));
        this.activity.sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter shows nothing before setTracks is
        // called.
        return this.getTracks() == null ? 0 : this.getTracks().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to TYPE_LOADING; for example the list [t1, t2, null] gives two track
        // rows and one spinner row.
        return this.getTracks().get(position) == null ? this.TYPE_LOADING : this.TYPE_TRACK;
    }

    public void setItemClickListener(TrackAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Stores the caller's list itself, not a copy, and redraws every row.
     */
    public void setTracks(ArrayList<TrackObject> tracks) {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    public void setPercent(int percent) {
    }

    /**
     * Show popup menu item click, for each item of track
     * @param view of menu
     * @param track object
     * @param position of track
     */
    public void showPopupMenu(View view, final TrackObject track, final int position) {
        // Prefers the stored copy, so download sees the saved status. For example, a list item
        // with status 0 whose stored copy has status 3 gets the "downloaded" toast instead of
        // being queued again.
        TrackObject downloadTemp = track;
        if (this.downloadQueue.hasTrack(track.getId())) {
            downloadTemp = this.downloadQueue.getTrackById(track.getId());
        }
        final TrackObject downloadTarget = downloadTemp;

        PopupMenu menu = new PopupMenu(this.activity, view);
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.menu_item_track, menu.getMenu());

        // The download item's title is set in code, overriding whatever the menu resource gives
        // it.
        menu.getMenu().findItem(R.id.menu_download).setTitle("Download");

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_add_playlist: {
                        PlaylistHelper.addToPlaylist(activity, track);
                        return true;
                    }
                    case R.id.menu_add_favorite: {
                        PlaylistHelper.addToFavorite(activity, track);
                        return true;
                    }
                    case R.id.menu_download: {
                        // Only download uses the stored copy; playlist, favourite and share use
                        // the list item.
                        download(downloadTarget);
                        return true;
                    }
                    case R.id.menu_share: {
                        // Sharing uses the list item's link, not the queued copy. The API key stays
                        // out of text that leaves the app.
                        AppUtils.shareText(activity, track.getUrlMp3());
                        return true;
                    }
                }
                // Unhandled item ids return false, so the click is not consumed.
                return false;
            }
        });
        menu.show();
    }

    /**
     * The position is captured at bind time for the options menu, unlike the row click, which
     * reads getAdapterPosition when tapped.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TrackAdapter.TrackViewHolder) {
            TrackAdapter.TrackViewHolder trackHolder = (TrackAdapter.TrackViewHolder) holder;
            final TrackObject track = this.getTracks().get(position);

            trackHolder.name.setText(track.getName());
            trackHolder.author.setText(track.getAuthor());

            // Display image
            if (!TextUtils.isEmpty(track.getImage())) {
                ImageLoader.getInstance().displayImage(AppUtils.formatImageUrl(track.getImage()), trackHolder.thumb);
            } else {
                // A recycled row drops the image it showed for another item, and that item's load.
                ImageLoader.getInstance().cancelDisplayTask(trackHolder.thumb);
                trackHolder.thumb.setImageDrawable(null);
                trackHolder.thumb.setBackgroundResource(R.drawable.thumb_no_fill_image);
            }

            trackHolder.options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(view, track, position);
                }
            });

            // A new looping animation is built on every bind, with three frames of 80, 160 and 240
            // ms. It is shown only on the playing row.
            AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_1), 80);
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_2), 80*2);
            animationDrawable.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_3), 80*3);
            animationDrawable.setOneShot(false);
            animationDrawable.start();

            trackHolder.animView.setImageDrawable(animationDrawable);
            // Compares the playing id stored in preferences with this track's id. If the playing
            // id is 42, only the row for track 42 shows the animation; the others hide it, which
            // also resets recycled rows.
            if (preferences.getPlayingStatus() == track.getId()) {
                trackHolder.animView.setVisibility(View.VISIBLE);
            } else {
                trackHolder.animView.setVisibility(View.GONE);
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
            // Loading rows only spin, and carry no data from the list.
            loadingHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View itemView;
        if (viewType == TYPE_TRACK) {
            itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_track_adapter, viewGroup, false);
            return new TrackAdapter.TrackViewHolder(itemView);
        } else if (viewType == TYPE_LOADING) {
            itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_loading_adapter, viewGroup, false);
            return new TrackAdapter.LoadingViewHolder(itemView);
        }
        // Only the two view types produced by getItemViewType are handled; any other value falls
        // through to null.
        return null;
    }

    /**
     * ItemHolder Track
     */
    public class TrackViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb, options, animView;
        /**
         * status is looked up but never bound, and stays hidden for every row.
         */
        public TextView name, author, status;

        public TrackViewHolder(View view) {
            super(view);
            this.thumb = view.findViewById(R.id.image);
            this.name = view.findViewById(R.id.txt_name);
            this.author = view.findViewById(R.id.txt_author);
            this.options = view.findViewById(R.id.btn_option);
            this.status = view.findViewById(R.id.txt_status);
            this.animView = view.findViewById(R.id.imageAnim);

            // Status set default invisible
            this.status.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects later inserts or
                    // removals. It can be RecyclerView.NO_POSITION (-1), a click with no item,
                    // which is dropped.
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
        }
    }

    /**
     * ItemHolder Loading
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            // The loading row's spinner, made indeterminate in onBindViewHolder.
            this.progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Implemented by the album fragment; it receives the tapped row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
