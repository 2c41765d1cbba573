// Stand-in for Facebook Audience Network's AdChoicesView: the small AdChoices mark shown next to a native
// ad; here a labelled text.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(8);
    }
}
