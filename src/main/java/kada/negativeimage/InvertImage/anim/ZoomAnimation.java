package kada.negativeimage.InvertImage.anim;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Pulse of a view around its centre (100% to 120% and back, four times), for the gift icon. It ends,
 * so a view hidden meanwhile stops being drawn (a parent keeps drawing hidden children that animate).
 */
public class ZoomAnimation extends ScaleAnimation {
    public ZoomAnimation() {
        super(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(600);
        setRepeatCount(7);
        setRepeatMode(Animation.REVERSE);
    }
}
