package kada.negativeimage.InvertImage.video;

/** Callbacks the video picker hands its pages. */
public final class RxCallbacks {
    public interface ItemCallback {
        void onItem(MediaItemInfo result);
    }
}
