/*
 * Listener with one callback for cancellation and one for completion.
 */
package unnamed;

public interface Callback {
    void onCancel();

    void onDone();
}
