// Stand-in for the video engine's GL frame encoder, used where the host has no H.264 codec:
// it writes each frame as a JPEG, one after another (a motion-JPEG stream), into the output file.
package org.cynefen.lib.filter.gpu.encoder;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

class FrameFileRenderer {
    private FileOutputStream out;

    FrameFileRenderer(String path) throws IOException {
        out = new FileOutputStream(path);
    }

    void writeFrame(Bitmap frame) throws IOException {
        if (out != null) {
            frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
    }

    void close() throws IOException {
        if (out != null) {
            out.close();
            out = null;
        }
    }
}
