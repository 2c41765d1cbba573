/*
 * Encodes a run of equal-sized bitmaps to H.264 and hands the compressed samples to a
 * VideoRenderer.Muxer. create picks the first encoder on the host that lists video/avc. The codec
 * itself is configured lazily on the first encodeFrame, from that frame's size, so every later
 * frame must match it. Each encodeFrame converts its frame to YUV 4:2:0, queues it and drains any
 * ready output; finish queues end of stream and drains until the codec reports it; release stops
 * and frees the codec.
 */
package org.cynefen.lib.filter.gpu.encoder;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/** H.264 encoder fed with bitmaps (converted to YUV 4:2:0), writing its samples to a muxer. */
public class MediaEncoder {
    public interface ProgressListener {
        void onProgress(float p);
    }

    static final String MIME = "video/avc";
    public ProgressListener progressListener;
    private final String codecName;
    private final long durationUs;
    private MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int track = -1;

    private MediaEncoder(String codecName, long durationUs) {
        this.codecName = codecName;
        this.durationUs = durationUs;
    }

    /** Returns null when the host has no H.264 encoder. */
    public static MediaEncoder create(long durationUs) {
        // The first encoder whose types include video/avc, compared case-insensitively, is chosen;
        // only its name is kept, and the codec is created later.
        for (MediaCodecInfo ci : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!ci.isEncoder()) {
                continue;
            }
            for (String type : ci.getSupportedTypes()) {
                if (MIME.equalsIgnoreCase(type)) {
                    return new MediaEncoder(ci.getName(), durationUs);
                }
            }
        }
        return null;
    }

    /** Encodes one frame; the codec is set up at the first frame, with its size (made even). */
    void encodeFrame(Bitmap frame, long ptsUs, VideoRenderer.Muxer muxer) throws IOException {
        // 4:2:0 chroma halves both axes, so an odd side loses one pixel, e.g. 405 becomes 404.
        int w = frame.getWidth() & ~1;
        int h = frame.getHeight() & ~1;
        if (codec == null) {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, w, h);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // 4 Mi bit/s at FRAME_RATE, with a key frame every second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 4 * 1024 * 1024);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, VideoRenderer.FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createByCodecName(codecName);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        }
        // Waits up to 100 ms for an input buffer. If none is free the frame is dropped, but output
        // is still drained.
        int index = codec.dequeueInputBuffer(100000);
        if (index >= 0) {
            Image image = codec.getInputImage(index);
            int[] argb = new int[w * h];
            frame.getPixels(argb, 0, w, 0, 0, w, h);
            Image.Plane[] planes = image.getPlanes();
            for (int p = 0; p < 3; p++) {
                ByteBuffer buf = planes[p].getBuffer();
                int rowStride = planes[p].getRowStride();
                int pixelStride = planes[p].getPixelStride();
                // Plane 0 is full-size luma; planes 1 and 2 (U and V) take the top-left pixel of
                // each 2x2 block, with no averaging.
                int step = p == 0 ? 1 : 2;
                for (int y = 0; y < h; y += step) {
                    for (int x = 0; x < w; x += step) {
                        int c = argb[y * w + x];
                        int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                        // BT.601 limited-range integer conversion: luma 16–235, chroma centred on
                        // 128.
                        int v = p == 0 ? ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16
                                : p == 1 ? ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128
                                : ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                        // Row and pixel strides come from the plane, so the same write serves both
                        // planar chroma and interleaved chroma with pixel stride 2.
                        buf.put((y / step) * rowStride + (x / step) * pixelStride, (byte) v);
                    }
                }
            }
            // One luma byte per pixel plus half as much again for chroma, e.g. 404x720 gives
            // 436320 bytes.
            codec.queueInputBuffer(index, 0, w * h * 3 / 2, ptsUs, 0);
        }
        drain(muxer, false);
    }

    void finish(VideoRenderer.Muxer muxer) {
        if (codec == null) {
            return;
        }
        int index = codec.dequeueInputBuffer(100000);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        drain(muxer, true);
    }

    /**
     * Without end of stream it polls without waiting and returns at the first empty poll. At end
     * of stream it waits 10 ms per poll and loops until the end-of-stream buffer comes out. The
     * track is added when the codec reports its output format, which is also what lets the Muxer
     * start.
     */
    private void drain(VideoRenderer.Muxer muxer, boolean endOfStream) {
        while (true) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                // Codec-config buffers are skipped because their data travels in the output
                // format. Progress is pts over duration, e.g. 2,000,000 of 8,000,000 µs gives
                // 0.25, capped at 1.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    muxer.writeSampleData(track, data, info);
                    if (progressListener != null && durationUs > 0) {
                        progressListener.onProgress(Math.min(1f, info.presentationTimeUs * 1f / durationUs));
                    }
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    void release() {
        if (codec != null) {
            try {
                // stop throws IllegalStateException when the codec's state doesn't allow it;
                // release still follows, and codec is nulled so a second call does nothing.
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
            codec = null;
        }
    }
}
