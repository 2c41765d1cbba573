/*
 * Owns the output side of an export. prepareEncoder chooses between the MP4 path (a MediaEncoder
 * plus a Muxer, with an optional audio track copied from another file) and a FrameFileRenderer
 * when the host has no H.264 encoder. writeFrame forwards frames to whichever was chosen; finish
 * ends the video stream, then copies the audio and stops the muxer. release frees whatever is
 * still held, after finish or after a failure. The nested Muxer holds back MediaMuxer.start until
 * the caller has asked for it and the video track exists.
 */
package org.cynefen.lib.filter.gpu.encoder;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Turns frames into the output video: through MediaEncoder into an MP4 where the host has an
 * H.264 encoder, else through the frame-file stand-in.
 */
public class VideoRenderer {
    /**
     * Frame times step by 40 ms, or 40,000 µs, at this rate.
     */
    public static final int FRAME_RATE = 25;
    public MediaEncoder encoder;
    public Muxer muxer;
    public MediaEncoder.ProgressListener progressListener;
    private final String outputPath;
    private FrameFileRenderer fileRenderer;
    private long videoDurationUs;
    private MediaExtractor audio;
    private int audioTrack = -1;
    private long audioStartUs;
    private long audioEndUs;
    private boolean loopAudio;

    public VideoRenderer(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * Sets up the encoder for videoDuration ms, with the audio of audioPath from audioStart to
     * audioEnd (or audioStart + audioDuration) ms under it, looped if asked. Audio needs the MP4 path.
     */
    public void prepareEncoder(String audioPath, long audioStart, long audioEnd, long audioDuration,
                               long videoDuration, boolean loopAudio) throws IOException {
        // Durations arrive in ms and are kept in µs.
        videoDurationUs = videoDuration * 1000;
        encoder = MediaEncoder.create(videoDurationUs);
        if (encoder != null) {
            muxer = new Muxer(new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4));
            if (audioPath != null) {
                audio = new MediaExtractor();
                audio.setDataSource(audioPath);
                // Only the first audio track is taken. It is added straight on the MediaMuxer,
                // before the video track, because MediaMuxer accepts no tracks after start.
                for (int i = 0; i < audio.getTrackCount() && audioTrack < 0; i++) {
                    MediaFormat f = audio.getTrackFormat(i);
                    String mime = f.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        audio.selectTrack(i);
                        audioTrack = muxer.muxer.addTrack(f);
                    }
                }
                audioStartUs = audioStart * 1000;
                // audioEnd is used when it lies past audioStart, else audioStart + audioDuration
                // when positive, else the range is open; e.g. start 2000 and end 5000 give
                // 5,000,000 µs, while 0, 0 and 0 give Long.MAX_VALUE.
                long end = audioEnd > audioStart ? audioEnd : audioDuration > 0 ? audioStart + audioDuration : -1;
                audioEndUs = end > 0 ? end * 1000 : Long.MAX_VALUE;
                this.loopAudio = loopAudio;
            }
        } else {
            fileRenderer = new FrameFileRenderer(outputPath);
        }
    }

    public boolean hasMuxer() {
        return muxer != null;
    }

    public void writeFrame(Bitmap frame, long ptsUs) throws IOException {
        if (encoder != null) {
            encoder.encodeFrame(frame, ptsUs, muxer);
        } else if (fileRenderer != null) {
            fileRenderer.writeFrame(frame);
        }
    }

    /** Ends the stream and closes the file. */
    public void finish() throws IOException {
        // Audio is written only after the encoder has drained, because the muxer starts only once
        // the video format has arrived.
        if (encoder != null) {
            encoder.finish(muxer);
            writeAudio();
        }
        if (muxer != null) {
            muxer.stop();
        }
        if (fileRenderer != null) {
            fileRenderer.close();
        }
    }

    /** Copies the audio samples under the video, from the start of the range again when looping. */
    private void writeAudio() {
        // Without an audio track, or when no video track ever started the muxer, no audio is
        // written.
        if (audioTrack < 0 || !muxer.started) {
            return;
        }
        ByteBuffer buf = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long offset = 0;
        long lastPts = -1;
        // Seeking to the closest sync sample can land before audioStartUs; Math.max below clamps
        // such samples to the offset.
        audio.seekTo(audioStartUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        while (true) {
            int size = audio.readSampleData(buf, 0);
            long t = audio.getSampleTime();
            if (size < 0 || t > audioEndUs) {
                // At the end of the range, looping restarts it with offset just past the last
                // written pts. If a whole pass wrote nothing at or past offset, it stops instead
                // of cycling forever. E.g. a 3 s range under 7 s of video gives passes starting
                // near 0, 3 and 6 s, cut at 7 s.
                if (!loopAudio || lastPts < offset) {
                    return;
                }
                offset = lastPts + 1;
                audio.seekTo(audioStartUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                continue;
            }
            long pts = offset + Math.max(0, t - audioStartUs);
            // Audio never runs past the video's length.
            if (pts >= videoDurationUs) {
                return;
            }
            info.set(0, size, pts, audio.getSampleFlags());
            muxer.muxer.writeSampleData(audioTrack, buf, info);
            lastPts = pts;
            audio.advance();
        }
    }

    /**
     * Each field is nulled once released, so a second call does nothing; after finish, the frame
     * file is closed again and its IOException ignored.
     */
    public void release() {
        if (audio != null) {
            audio.release();
            audio = null;
        }
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            muxer.muxer.release();
            muxer = null;
        }
        if (fileRenderer != null) {
            try {
                fileRenderer.close();
            } catch (IOException ignored) {
            }
            fileRenderer = null;
        }
    }

    /** MP4 muxer that may be started before its track exists; it starts once both happened. */
    public static final class Muxer {
        /**
         * Also used directly for the audio track, which bypasses track below.
         */
        final MediaMuxer muxer;
        private boolean startAsked;
        boolean started;
        /**
         * Index of the video track only, which gates startIfReady.
         */
        private int track = -1;

        Muxer(MediaMuxer muxer) {
            this.muxer = muxer;
        }

        public void start() {
            startAsked = true;
            startIfReady();
        }

        int addTrack(MediaFormat format) {
            track = muxer.addTrack(format);
            startIfReady();
            return track;
        }

        private void startIfReady() {
            if (startAsked && track >= 0 && !started) {
                muxer.start();
                started = true;
            }
        }

        /**
         * Samples that arrive before start are dropped.
         */
        void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
            if (started) {
                muxer.writeSampleData(trackIndex, data, info);
            }
        }

        /**
         * Only a started muxer is stopped; one that never started is left for release.
         */
        void stop() {
            if (started) {
                muxer.stop();
                started = false;
            }
        }
    }
}
