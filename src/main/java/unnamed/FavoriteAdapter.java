/*
 * Binds the favorite tracks to rows and turns row gestures and menu choices into database writes.
 * setTracks receives the list the fragment loaded. Binding draws the name, author, thumbnail and
 * playing indicator, and each row's option button opens a popup menu. A swipe clears a track's
 * favorite order. A drag swaps orders between neighbours and saves them. The download choice
 * queues the track in TrackStore and broadcasts so the download list reloads. One TrackStore and
 * one AppPreferences, created in the constructor, serve all of these paths.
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

import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.TrackObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter for the favorites list. A null entry in the list is drawn as a loading row. Swipe and
 * drag changes are written back through each track's favorite order.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {

    /**
     * Null until setTracks is called. Only getItemCount checks for null; the other readers need
     * the list to be set.
     */
    private ArrayList<TrackObject> tracks;
    private ItemClickListener listener;
    /**
     * View types: a normal track row, or a loading row for a null entry.
     */
    private final int TYPE_TRACK = 0, TYPE_LOADING = 1;
    private Activity activity;
    private AppPreferences preferences;
    private TrackStore database;

    private int currentPosition = 0;
    /**
     * The store and preferences built here are used for every later read and write in this
     * adapter.
     */
    public FavoriteAdapter(Activity context)
    {
        this.activity = context;
        database = new TrackStore(activity);
        preferences = new AppPreferences(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TRACK)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_track_adapter, parent, false);
            return new TrackViewHolder(view);
        }
        else if (viewType == TYPE_LOADING)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false);
            return new LoadingViewHolder(view);
        }
        // getItemViewType only yields TYPE_TRACK or TYPE_LOADING, so this line is not reached.
        return null;
    }

    /**
     * Swipe handler: takes the row out of the list and the track out of the favorites.
     */
    @Override
    public void onItemDismiss(int position) {
        // The track is read before removal, because remove shifts every later item down one index.
        TrackObject object = getTracks().get(position);
        getTracks().remove(position);
        notifyItemRemoved(position);
        // An order of 0 is what "Remove from Favorite" also writes for a track leaving the
        // favorites.
        object.setFavorite(0);
        database.updateFavorite(object);
    }

    /**
     * Returning true reports the move as done.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list swap comes before updatePositions, which reads the already swapped list.
        Collections.swap(getTracks(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        updatePositions(fromPosition, toPosition);
        return true;
    }

    /**
     * Returns the held list itself, so callers that change it change the adapter's data.
     */
    public ArrayList<TrackObject> getTracks()
    {
        return tracks;
    }

    /**
     * Walks from the item next to fromPosition toward toPosition. It exchanges the carried track's
     * favorite order with each item in turn and persists each one. For an adjacent move each index
     * keeps its order value: A at 2 (order 5) and B at 3 (order 6), moved 3→2, become B at 2
     * (order 5) and A at 3 (order 6).
     */
    public void updatePositions(int fromPosition, int toPosition)
    {
        // A null or empty list leaves all stored orders untouched.
        if (getTracks() != null && getTracks().size() > 0)
        {
            // swap position
            TrackObject track = getTracks().get(fromPosition);
            // Moving up: the walk starts just above fromPosition and goes down to toPosition.
            if (fromPosition > toPosition)
            {
                for (int i = fromPosition - 1; i >= toPosition; i--)
                {
                    // The carried track's order is kept before the neighbour's overwrites it.
                    int carriedOrder = track.getFavorite();
                    TrackObject neighbour = getTracks().get(i);
                    track.setFavorite(neighbour.getFavorite());
                    neighbour.setFavorite(carriedOrder);
                    // Each neighbour is saved as soon as its order changes, so a failure partway
                    // leaves the earlier swaps stored.
                    database.updateFavorite(neighbour);
                }
            }
            else
            {
                // Moving down: the walk starts just below fromPosition and goes up to toPosition.
                // When fromPosition equals toPosition the loop does not run, and the track is
                // saved with its order unchanged.
                for (int i = fromPosition + 1; i <= toPosition; i++)
                {
                    int carriedOrder = track.getFavorite();
                    TrackObject neighbour = getTracks().get(i);
                    track.setFavorite(neighbour.getFavorite());
                    neighbour.setFavorite(carriedOrder);
                    database.updateFavorite(neighbour);
                }
            }
            // The carried track is written once, after the loop, with its final order.
            database.updateFavorite(track);
        }
    }

    /**
     * Holds the row's views so binding does not search the layout again. The click listener is set
     * once per holder and reads the current position only when the row is clicked.
     */
    public class TrackViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView nameText;
        public TextView authorText;
        public ImageView optionButton;
        public TextView statusText;
        public ImageView animImage;

        public TrackViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            nameText = itemView.findViewById(R.id.txt_name);
            authorText = itemView.findViewById(R.id.txt_author);
            optionButton = itemView.findViewById(R.id.btn_option);
            statusText = itemView.findViewById(R.id.txt_status);
            animImage = itemView.findViewById(R.id.imageAnim);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This can be RecyclerView.NO_POSITION (-1) while the row is being removed or
                    // laid out. Such a click has no item and is dropped.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION)
                    {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    /**
     * Row drawn for a null list entry; it shows only a progress bar.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    @Override
    public int getItemCount() {
        // Before setTracks is called there is no list, so no rows are shown.
        if (getTracks() == null)
            return 0;
        return getTracks().size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so a null list is never read
        // here.
        return getTracks().get(position) == null ? TYPE_LOADING : TYPE_TRACK;
    }

    /**
     * Statuses other than 1, 2 and 3 queue the track with status 1. An existing row is updated,
     * otherwise a new row is inserted.
     */
    public void downloadTrack(TrackObject object)
    {
        // status 3: already downloaded, 1 or 2: queued or downloading
        if (object.getStatus() == 3)
        {
            // Status 3 only shows a toast, and nothing is stored or broadcast.
            Toast.makeText(activity, "Track downloaded", Toast.LENGTH_SHORT).show();
        }
        else if (object.getStatus() == 2 || object.getStatus() == 1)
        {
            Toast.makeText(activity, "Track is downloading", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // hasTrack chooses update or insert, so a track that is already stored is updated
            // rather than inserted again. Example: a stored track with status 4 is saved again as
            // status 1.
            if (database.hasTrack(object.getId()))
            {
                // The status is set on the object first so that the stored row carries status 1.
                object.setStatus(1);
                database.updateTrack(object);
            }
            else
            {
                object.setStatus(1);
                database.insertTrack(object);
            }
            Toast.makeText(activity, "Added Track to download list", Toast.LENGTH_SHORT).show();
            // These broadcasts go out only when the track was newly queued, not for the two
            // toast-only cases.
            activity.sendBroadcast(new Intent("action.INTENT_SHOW_ADS_DOWNLOAD"));
            // The download list reloads on this action, and the favorites list rebinds its rows.
            activity.sendBroadcast(new Intent("action.INTENT_LOAD_STATUS_SAVE_FILE"));
        }
    }

    public void setDownloadPercent(int percent)
    {
    }

    public void setItemClickListener(ItemClickListener itemClickListener)
    {
        listener = itemClickListener;
    }

    /**
     * Receives the row's adapter position, never NO_POSITION, because the holder drops those
     * clicks.
     */
    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }

    /**
     * The list is kept by reference, so swipe removal and drag swaps change the caller's list as
     * well.
     */
    public void setTracks(ArrayList<TrackObject> tracks)
    {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    /**
     * Opens the row's option menu anchored to the button. Each handled choice returns true to show
     * it was consumed.
     */
    public void showPopupMenu(View v, TrackObject object, int pos)
    {
        TrackObject trackObj = object;
        // A stored copy, when one exists, is preferred so downloadTrack sees its saved download
        // status. The other actions use the passed object.
        if (database.hasTrack(object.getId()))
            trackObj = database.getTrackById(object.getId());
        // trackObj is reassigned above, so this final copy is what the anonymous listener can
        // capture.
        TrackObject track = trackObj;
        PopupMenu popup = new PopupMenu(activity, v);
        // The menu resource decides which items appear, and any item the switch does not handle
        // returns false.
        popup.getMenuInflater().inflate(R.menu.menu_item_track_favorite, popup.getMenu());
        // These titles replace whatever the menu resource defines.
        popup.getMenu().findItem(R.id.menu_download).setTitle("Download");
        popup.getMenu().findItem(R.id.menu_remove).setTitle("Remove from Favorite");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId())
                {
                    case R.id.menu_add_favorite:
                        PlaylistHelper.addToFavorite(activity, object);
                        return true;
                    case R.id.menu_add_playlist:
                        PlaylistHelper.addToPlaylist(activity, object);
                        return true;
                    case R.id.menu_share:
                        // Shares the track's mp3 link as plain text.
                        AppUtils.shareText(activity, object.getUrlMp3());
                        return true;
                    case R.id.menu_download:
                        downloadTrack(track);
                        return true;

                    case R.id.menu_remove:
                        // Unlike a swipe, this does not touch the adapter list. The broadcast
                        // makes the favorites screen reload from the database.
                        object.setFavorite(0);
                        database.updateFavorite(object);
                        activity.sendBroadcast(new Intent("action.ACTION_REFRESH_FAVORITE"));
                        return true;
                    default:
                        return false;

                }
            }
        });

        popup.show();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TrackViewHolder)
        {
            final TrackViewHolder viewHolder = (TrackViewHolder) holder;

            // Captured for the option button, so the menu acts on the track bound here.
            final TrackObject track = getTracks().get(position);
            viewHolder.nameText.setText(track.getName());
            viewHolder.authorText.setText(track.getAuthor());
            if (!TextUtils.isEmpty(track.getImage()))
            {
                ImageLoader.getInstance().displayImage(AppUtils.formatImageUrl(track.getImage()), viewHolder.thumbnail);
            }
            else
            {
                // A recycled row drops the image it showed for another item, and that item's load.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.thumbnail);
                viewHolder.thumbnail.setImageDrawable(null);
                // A placeholder background takes the thumbnail's place when the track has no
                // image.
                viewHolder.thumbnail.setBackgroundResource(R.drawable.thumb_no_fill_image);
            }
            viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v, track, position);
                }
            });
            // A new drawable is built on every bind. Its frames last 80, 160 and 240 ms, one 480
            // ms cycle, repeated because it is not one-shot.
            final AnimationDrawable animDrawableEqualize = new AnimationDrawable();
            animDrawableEqualize.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_1), 80);
            animDrawableEqualize.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_2), 160);
            animDrawableEqualize.addFrame(activity.getResources().getDrawable(R.drawable.image_gif_3), 240);
            animDrawableEqualize.setOneShot(false);
            // The animation runs on every row, even where the indicator is then hidden.
            animDrawableEqualize.start();
            viewHolder.animImage.setImageDrawable(animDrawableEqualize);

            // Only the row matching the playing id shows the indicator. Other rows reset it to
            // GONE, since a recycled holder may carry a VISIBLE state.
            if (preferences.getPlayingStatus() == track.getId())
            {
                // getPlayingStatus is compared with the track id here, so a row shows the
                // indicator when the two values match.
                viewHolder.animImage.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.animImage.setVisibility(View.GONE);
            }
        }
        else if (holder instanceof LoadingViewHolder)
        {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Loading rows only spin, and no track data is bound to them.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }
}
