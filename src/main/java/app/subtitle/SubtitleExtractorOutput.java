/*
 * Wraps another ExtractorOutput so that each track requested with type 3 is replaced by a
 * SubtitleTrackOutput built from the delegate's track and the given parser factory. Tracks of
 * every other type, seek maps and endTracks pass straight through to the delegate. Wrappers are
 * cached per track id, so repeated track calls return the same object. Once any track of another
 * type has been requested, endTracks also marks every cached wrapper as at end of stream.
 */
package app.subtitle;

import android.util.SparseArray;

import extractor.SeekMap;
import extractor.TrackOutput;
import extractor.ExtractorOutput;

public final class SubtitleExtractorOutput implements ExtractorOutput {
    private final ExtractorOutput delegate;
    /**
     * Set by the first track call with a type other than 3 and never cleared afterwards.
     */
    private boolean hasNonTextTrack;
    /**
     * Maps each track id to its SubtitleTrackOutput wrapper, so an id never gets a second wrapper.
     */
    private final SparseArray textTracks;
    private final SubtitleParser.SubtitleParserFactory parserFactory;

    public SubtitleExtractorOutput(ExtractorOutput extractorOutput, SubtitleParser.SubtitleParserFactory subtitleParserFactory) {
        this.delegate = extractorOutput;
        this.parserFactory = subtitleParserFactory;
        this.textTracks = new SparseArray();
    }

    @Override // extractor.ExtractorOutput
    public final void endTracks() {
        this.delegate.endTracks();
        // End of stream is flagged on the wrappers only if a track of another type was seen; when
        // only type 3 tracks exist, the wrappers are left as they are.
        if (this.hasNonTextTrack) {
            for (int i = 0; i < this.textTracks.size(); i++) {
                ((SubtitleTrackOutput) this.textTracks.valueAt(i)).setEndOfStream(true);
            }
        }
    }

    @Override // extractor.ExtractorOutput
    public final void seekMap(SeekMap seekMap) {
        this.delegate.seekMap(seekMap);
    }

    @Override // extractor.ExtractorOutput
    public final TrackOutput track(int i, int i2) {
        // For example, track(0, 1) goes to the delegate and sets the flag. Calling track(2, 3)
        // twice returns the same wrapper, and the delegate's track(2, 3) is called only the first
        // time.
        if (i2 != 3) {
            this.hasNonTextTrack = true;
            return this.delegate.track(i, i2);
        }
        SubtitleTrackOutput subtitleTrackOutput = (SubtitleTrackOutput) this.textTracks.get(i);
        if (subtitleTrackOutput != null) {
            return subtitleTrackOutput;
        }
        SubtitleTrackOutput subtitleTrackOutput2 = new SubtitleTrackOutput(this.delegate.track(i, i2), this.parserFactory);
        this.textTracks.put(i, subtitleTrackOutput2);
        return subtitleTrackOutput2;
    }
}
