/*
 * Lists playlists in a RecyclerView, one card per MyPlayListObject, showing the name, a track
 * count and a thumbnail loaded by Universal Image Loader. The list stays null until setPlaylists
 * is called, and getItemCount reports 0 until then, so no row is bound. A row click passes the
 * row's current adapter position to the OnPlaylistClickListener. Each row's options button opens a
 * popup whose rename and delete items hand the playlist to PlaylistHelper.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.MyPlayListObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    public OnPlaylistClickListener listener;
    public ArrayList<MyPlayListObject> playlists;
    public Activity activity;

    public PlaylistAdapter(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<MyPlayListObject> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(ArrayList<MyPlayListObject> playlists) {
        // The given list is kept as is and every row is redrawn. Later changes the caller makes to
        // the same list show only after another notify.
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.item_myplaylist_vertical, parent, false);

        PlaylistViewHolder viewHolder = new PlaylistViewHolder(contactView);
        return viewHolder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(final PlaylistViewHolder viewHolder, final int position) {
        // The position comes from RecyclerView and is below getItemCount, so the list is non-null
        // here.
        final MyPlayListObject myPlayListObject = getPlaylists().get(position);

        viewHolder.nameText.setText(myPlayListObject.getName());
        // Counts above 1 take the plural label and counts of 1 or less the singular: a count of 5
        // ends in tracks, a count of 1 ends in track.
        if (myPlayListObject.getCount() > 1) {
            viewHolder.countText.setText(AppUtils.formatCount(myPlayListObject.getCount()) + " tracks");
        } else {
            viewHolder.countText.setText(AppUtils.formatCount(myPlayListObject.getCount()) + " track");
        }

        if (!TextUtils.isEmpty(myPlayListObject.getImage())) {
            ImageLoader.getInstance().displayImage(AppUtils.formatImageUrl(myPlayListObject.getImage()), viewHolder.thumbImage);
        } else {
            // A recycled row drops the image it showed for another item, and that item's load.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.thumbImage);
            viewHolder.thumbImage.setImageDrawable(null);
            viewHolder.thumbImage.setBackgroundResource(R.drawable.thumb_no_fill_image);
        }

        // The listener is set again on every bind, so the popup acts on the item now in this
        // recycled row, not on the one the row was first bound to.
        viewHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v, myPlayListObject);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getPlaylists() == null ? 0 : getPlaylists().size();
    }

    public void setOnItemClickListener(OnPlaylistClickListener listener) {
        this.listener = listener;
    }

    /**
     * The holder is an inner, not static, class, so its click handler reads the adapter's listener
     * field at click time. A listener set after rows exist still gets clicks.
     */
    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView countText;
        public ImageView thumbImage;
        public ImageView optionsButton;
        public CardView cardView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);

            optionsButton = itemView.findViewById(R.id.btn_option);
            nameText = itemView.findViewById(R.id.txt_name);
            countText = itemView.findViewById(R.id.txt_count);
            thumbImage = itemView.findViewById(R.id.image);
            cardView = itemView.findViewById(R.id.cardview);

            // This listener is set once per holder. The position is looked up on each click rather
            // than captured at bind time, so it stays correct after rows move.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Can be RecyclerView.NO_POSITION while the list is being updated; such a
                    // click has no item and is dropped.
                    int position = getAdapterPosition();

                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public interface OnPlaylistClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * show popup menu
     */
    public void showPopupMenu(View anchorView, final MyPlayListObject playlistObject) {
        // The ContextThemeWrapper applies the AppTheme_PopupOverlay style to this popup only.
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(activity, R.style.AppTheme_PopupOverlay), anchorView);
        popup.getMenuInflater().inflate(R.menu.menu_item_playlist, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                switch (id) {
                    case R.id.menu_rename:
                        PlaylistHelper.renamePlaylist(activity, playlistObject);
                        // Returning true marks the item as handled; any other menu id falls
                        // through to false.
                        return true;
                    case R.id.menu_delete:
                        PlaylistHelper.deletePlaylist(activity, playlistObject);
                        return true;
                }

                return false;
            }
        });

        popup.show();
    }
}
