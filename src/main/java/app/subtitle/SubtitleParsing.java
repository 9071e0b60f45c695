/*
 * Provides helpers around SubtitleParser; parseSubtitles runs a parser once over a byte range and
 * returns every cue it emits as one Subtitle.
 */
package app.subtitle;

import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.CuesWithTimingSubtitle;
import androidx.media3.extractor.text.Subtitle;

import com.google.common.collect.ImmutableList;

public abstract class SubtitleParsing {

    public static void warmUp(SubtitleParser subtitleParser) {
    }

    public static Subtitle parseSubtitles(SubtitleParser subtitleParser, byte[] data, int offset, int length) {
        ImmutableList.Builder<CuesWithTiming> builder = ImmutableList.builder();
        // Asks for all cues and collects each CuesWithTiming in the order the parser emits it. The
        // list is built as immutable before it is wrapped in a CuesWithTimingSubtitle.
        subtitleParser.parseInto(data, offset, length, SubtitleParser.OutputOptions.allCues(), builder::add);
        return new CuesWithTimingSubtitle(builder.build());
    }
}
