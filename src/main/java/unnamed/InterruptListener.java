/*
 * Callback interface that receives an InterruptedException through onInterrupted.
 */
package unnamed;

public interface InterruptListener {
    public void onInterrupted(InterruptedException ie);
}
