package media.video;

import android.media.MediaFormat;

/** A listener notified about video frames. */
public interface FrameRenderListener {
    /**
     * Render time is in nanoseconds, presentation time in microseconds.
     */
    void onFrameRendered(long renderTimeNs, long presentationTimeUs, androidx.media3.common.Format format, MediaFormat mediaFormat);
}
