package org.galmerix.lib.widget.listener;

import android.view.View;

public interface ColorChangeListener {

    /** view is the picker whose colour changed. */
    void onColorChanged(int color, View view);
}
