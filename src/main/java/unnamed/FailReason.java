package unnamed;

/**
 * Why an image load failed, handed to ImageLoadingListener.onLoadingFailed.
 */
public class FailReason {
}
