package media.video;

import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.video.VideoSink;

/**
 * Every method body is empty, so calls return at once without using the passed callbacks.
 */
public abstract class VideoSinkCallbacks {
    public static void onFirstFrameRendered(VideoSink.a_2 sinkCallbacks) {

    }

    public static void onFrameDropped(VideoSink.a_2 sinkCallbacks) {
    }

    public static void onVideoSizeChanged(VideoSink.a_2 sinkCallbacks, VideoSize size) {
    }

    public static void onVideoSinkError(VideoSink.a_2 sinkCallbacks) {
    }
}
