/*
 * Makes history rows swipe-only. A drag is refused, and a swipe takes the track out of the shown
 * list, clears its history mark and passes it to downloadQueue.updateHistory so the stored record
 * changes too.
 */
package unnamed;

import android.app.Activity;

import com.music.mp3downloader2.model.TrackObject;

/**
 * The history list: TrackAdapter's rows, where a swiped track leaves the history. The history
 * keeps its play order, so rows cannot be moved.
 */
public class HistoryAdapter extends TrackAdapter implements ItemTouchAdapter {

    public HistoryAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // false tells the caller that no move happened, so a drag leaves the row where it was.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        // The track is read before removal, because remove shifts every later item down one index.
        TrackObject track = getTracks().get(position);
        getTracks().remove(position);
        notifyItemRemoved(position);
        // A history of 0 is what getHistoryTracks leaves out.
        track.setHistory(0);
        downloadQueue.updateHistory(track);
    }
}
