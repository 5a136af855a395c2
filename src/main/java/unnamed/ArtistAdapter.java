/*
 * RecyclerView adapter that shows artists as rows with a square thumbnail, name and bio text, plus
 * a loading row for each null entry in the list. getItemViewType maps a null entry to type 1, the
 * loading row, and any other entry to type 0, the artist row. onCreateViewHolder inflates the
 * matching layout and onBindViewHolder fills it. Thumbnail size is computed once in the
 * constructor from the screen width so that three fit across. Taps go to the listener given by
 * setOnItemClickListener, along with the adapter position.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.music.mp3downloader2.R;
import com.music.mp3downloader2.model.ArtistObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public ArrayList<ArtistObject> artists;
    public OnItemClickListener itemClickListener;
    /**
     * In pixels, fixed at construction; a later change in screen width does not update it.
     */
    public int itemWidth;
    /**
     * These match the literals 0 and 1 that getItemViewType and onCreateViewHolder use.
     */
    public final int VIEW_TYPE_ARTIST = 0;
    public final int VIEW_TYPE_LOADING = 1;

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        public TextView countryText;
        public CircleImageView thumbnail;
        public TextView nameText;

        public ArtistViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.img_thumb);
            this.nameText = view.findViewById(R.id.txt_name);
            this.countryText = view.findViewById(R.id.txt_country);
            // Width and height are both itemWidth, so the thumbnail is square. This reads the
            // outer adapter's field, which is already set when holders are made.
            this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This may be RecyclerView.NO_POSITION (-1) while the item is being removed
                    // or the list replaced; such a click has no item and is dropped.
                    int adapterPosition = getAdapterPosition();
                    if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(view, adapterPosition);
                    }
                }
            });
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    public ArtistAdapter(Activity activity) {
        this.activity = activity;
        // Three thumbnails per row, minus a small margin
        this.itemWidth = (getScreenWidth() / 3) - Utils.dpToPx(activity, 3);
    }

    public ArrayList<ArtistObject> getArtists() {
        return this.artists;
    }

    public int getScreenWidth() {
        // Width in pixels of the default display, as reported by Display.getSize.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }


    public void setArtists(ArrayList<ArtistObject> artists) {
        // Keeps the caller's list itself, so later edits to that list appear only after another
        // notify call.
        this.artists = artists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before setArtists is called.
        return getArtists() == null ? 0 : getArtists().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row.
        return getArtists().get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArtistViewHolder) {
            ArtistViewHolder videoHolder = (ArtistViewHolder) holder;
            ArtistObject ArtistObject = getArtists().get(position);
            videoHolder.nameText.setText(ArtistObject.getArtistName());
            videoHolder.countryText.setText(ArtistObject.getArtistBio());
            if (!TextUtils.isEmpty(ArtistObject.getArtistImage())) {
                ImageLoader.getInstance().displayImage(ArtistObject.getArtistImage(), videoHolder.thumbnail);
            } else {
                // A recycled row drops the image it showed for another item, and that item's load.
                ImageLoader.getInstance().cancelDisplayTask(videoHolder.thumbnail);
                videoHolder.thumbnail.setImageDrawable(null);
                videoHolder.thumbnail.setBackgroundResource(R.drawable.thumb_no_fill_image);
            }
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // getItemViewType only yields 0 or 1, so one of these two branches is always taken.
        if (viewType == 0) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_artist_adapter, parent, false);
            return new ArtistViewHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_loading_adapter, parent, false);
            return new LoadingViewHolder(view);
        } else {
            return null;
        }
    }
}
