// Stand-in for Facebook Audience Network's MediaView: the frame a native ad's image or video goes in;
// no ad fills it here.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
