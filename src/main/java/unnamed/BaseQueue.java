/*
 * A LinkedList-backed queue core whose offer and remove are left for subclasses to define.
 */
package unnamed;

import java.util.LinkedList;

/**
 * First in, first out: enqueue adds at the tail and dequeue takes from the head. Subclasses say
 * how offer and remove map onto them.
 */
public abstract class BaseQueue<T> {

    /**
     * Public, so callers can read or change the items directly, bypassing enqueue and dequeue.
     */
    public final LinkedList<T> items = new LinkedList<>();

    public boolean enqueue(T t) {
        // LinkedList.add always returns true and accepts null; a queued null then looks like an
        // empty queue to dequeue.
        return items.add(t);
    }

    /**
     * @return the oldest item, or null when the queue is empty
     */
    public T dequeue() {
        return items.poll();
    }

    public abstract boolean offer(T t);

    public abstract T remove();
}
