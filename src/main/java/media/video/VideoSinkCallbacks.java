/*
 * Static hooks for VideoSink listener events; every method body is empty, so each call ignores its
 * arguments and does nothing.
 */
package media.video;

import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.video.VideoSink;

public abstract class VideoSinkCallbacks {
    public static void onFirstFrameRendered(VideoSink.Listener sinkCallbacks) {

    }

    public static void onFrameDropped(VideoSink.Listener sinkCallbacks) {
    }

    public static void onVideoSizeChanged(VideoSink.Listener sinkCallbacks, VideoSize size) {
    }

    public static void onVideoSinkError(VideoSink.Listener sinkCallbacks) {
    }
}
