/*
 * A FrameLayout that consumes the back key and holds an optional show listener whose interface
 * declares no methods.
 */
package kada.negativeimage.InvertImage.ad;

import android.view.KeyEvent;
import android.widget.FrameLayout;

public class AdLoadingView extends FrameLayout {

    protected AdLoadingView() {
        super(null);
    }

    public interface LoadingViewShowListener {

    }
    private LoadingViewShowListener listener;

    public void setLoadingViewShowListener(LoadingViewShowListener listener) {
        this.listener = listener;
    }

    /**
     * Returning true consumes the back press so it does not reach the activity; other keys go to
     * FrameLayout.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
