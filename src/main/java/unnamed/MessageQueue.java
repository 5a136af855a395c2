/*
 * Queue whose offer and remove simply delegate to BaseQueue's enqueue and dequeue.
 */
package unnamed;

public class MessageQueue<T> extends BaseQueue<T> {
    @Override
    public boolean offer(T t) {
        return super.enqueue(t);
    }

    @Override
    public T remove() {
        return super.dequeue();
    }
}
