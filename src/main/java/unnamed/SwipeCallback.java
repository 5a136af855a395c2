/*
 * Sets up a RecyclerView's ItemTouchHelper so that every row can be dragged vertically and swiped
 * horizontally. Each gesture is passed to the ItemTouchAdapter as adapter positions. The adapter
 * owns the data and decides what a move or a dismissal does.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Hands drags up and down to the adapter's onItemMove and swipes to either side to its
 * onItemDismiss. A long press starts a drag.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {
    public ItemTouchAdapter adapter;

    public SwipeCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Rows never drag sideways; a swipe to START or END reaches onSwiped with a direction that
        // the code ignores.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // The adapter decides whether the move happens; returning false leaves the row where it was.
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Both swipe directions are the same removal; the row index is all the adapter gets.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
