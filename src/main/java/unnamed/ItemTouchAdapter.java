/*
 * Two callbacks the adapter answers: one for a drag between positions, one for a swipe that
 * removes a row.
 */
package unnamed;

/**
 * An adapter whose rows can be dragged and swiped through SwipeCallback.
 */
public interface ItemTouchAdapter {
    /**
     * Returns true when the row was moved from fromPosition to toPosition.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
