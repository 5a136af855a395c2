/*
 * Callback reporting whether a load succeeded or failed with an exception.
 */
package unnamed;

public interface LoadCallback {
    public void onSuccess();
    public void onError(Exception e);
}
