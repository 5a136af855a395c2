/*
 * Shows a list of albums in a RecyclerView grid, reusing the artist cell layout. The constructor
 * works out one cover width from the screen width, and setAlbums swaps in a whole list and
 * redraws. onBindViewHolder fills one cell from its AlbumObject, and a click is passed to the
 * listener with the cell's position. The list is held rather than copied, so changes made to it
 * show only after setAlbums or a notify call. Covers load asynchronously, so the bind step cancels
 * any pending load when a recycled cell has no image.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.AlbumObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of albums: the cover, the album name and its artist, in the artist grid's cell.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    /**
     * Supplies the window size and serves as the inflater's context.
     */
    public Activity activity;
    public ArrayList<AlbumObject> albums;
    public OnItemClickListener itemClickListener;
    /**
     * Pixel side of each square cover, set once in the constructor, so a later rotation does not
     * change it. For a screen 1080 px wide where 3 dp is 9 px: 1080 / 3 - 9 = 351.
     */
    public int itemWidth;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public AlbumAdapter(Activity activity) {
        this.activity = activity;
        // Three covers per row, minus a small margin, as in ArtistAdapter.
        this.itemWidth = (getScreenWidth() / 3) - Utils.dpToPx(activity, 3);
    }

    /**
     * Width in pixels of the default display, read again on every call.
     */
    public int getScreenWidth() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public ArrayList<AlbumObject> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<AlbumObject> albums) {
        this.albums = albums;
        // Rebinds every row, because no per-item change is worked out between the old list and the
        // new one.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid can be attached before the first load ends.
        return getAlbums() == null ? 0 : getAlbums().size();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached to it, so the parent's layout params apply
        // and the RecyclerView adds the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_artist_adapter, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        AlbumObject album = getAlbums().get(position);
        // The cell's txt_country view carries the artist name in this adapter.
        holder.nameText.setText(album.getAlbumName());
        holder.artistText.setText(album.getAlbumArtist());
        // Without an image, the placeholder background is shown and nothing is loaded.
        if (!TextUtils.isEmpty(album.getAlbumImage())) {
            // formatImageUrl turns a bare path into a file URI, which is the form the loader
            // takes.
            ImageLoader.getInstance().displayImage(AppUtils.formatImageUrl(album.getAlbumImage()), holder.thumbnail);
        } else {
            // A recycled row drops the image it showed for another item, and that item's load.
            ImageLoader.getInstance().cancelDisplayTask(holder.thumbnail);
            holder.thumbnail.setImageDrawable(null);
            holder.thumbnail.setBackgroundResource(R.drawable.thumb_no_fill_image);
        }
    }

    /**
     * An inner class rather than a static nested one, so it can read itemWidth and
     * itemClickListener from the adapter.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;
        public TextView artistText;

        public AlbumViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_thumb);
            nameText = view.findViewById(R.id.txt_name);
            artistText = view.findViewById(R.id.txt_country);
            // Square covers sized from itemWidth, which the constructor has already set.
            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
            // The listener is read at click time, so a listener set after the rows exist still
            // receives clicks.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // May be RecyclerView.NO_POSITION (-1) while the row is being removed or the
                    // list replaced; such a click has no item and is dropped, as in the other
                    // adapters.
                    int position = getAdapterPosition();
                    if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }
}
