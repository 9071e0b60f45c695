/*
 * Defines how subtitle bytes become timed cues: either as a whole Subtitle through parse, or
 * streamed as CuesWithTiming to a consumer through parseInto, which also takes OutputOptions. A
 * nested factory decides per Format whether it can build a parser, which cue replacement behavior
 * applies, and creates the parser. The NO_OP factory rejects every format and throws from create,
 * so checking supportsFormat first avoids that failure.
 */
package app.subtitle;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.util.Consumer;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.Subtitle;

public interface SubtitleParser {

    public interface SubtitleParserFactory {
        // Factory that supports no format at all.
        public static final SubtitleParserFactory NO_OP = new SubtitleParserFactory() {
            @Override
            public int getCueReplacementBehavior(Format format) {
                // Returns merge for any format, including the ones supportsFormat rejects.
                return Format.CUE_REPLACEMENT_BEHAVIOR_MERGE;
            }

            @Override
            public boolean supportsFormat(Format format) {
                return false;
            }

            @Override
            public SubtitleParser create(Format format) {
                // Always throws, matching supportsFormat returning false for every format.
                throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
            }
        };

        boolean supportsFormat(Format format);

        int getCueReplacementBehavior(Format format);

        SubtitleParser create(Format format);
    }

    public static class OutputOptions {
        /**
         * ALL_CUES pairs C.TIME_UNSET with afterTimeOnly false, so its timeUs holds no real time.
         * The private constructor leaves allCues and onlyCuesAfter as the only ways to get
         * options.
         */
        static final OutputOptions ALL_CUES = new OutputOptions(C.TIME_UNSET, false);
        public final boolean afterTimeOnly;
        public final long timeUs;

        private OutputOptions(long timeUs, boolean afterTimeOnly) {
            this.timeUs = timeUs;
            this.afterTimeOnly = afterTimeOnly;
        }

        public static OutputOptions allCues() {
            return ALL_CUES;
        }

        /**
         * Returns a fresh instance on each call, whereas allCues shares one. For example,
         * onlyCuesAfter(5000000) gives timeUs 5000000 with afterTimeOnly true.
         */
        public static OutputOptions onlyCuesAfter(long timeUs) {
            return new OutputOptions(timeUs, true);
        }
    }

    int getCueReplacementBehavior();

    /**
     * offset and length select the byte range of data to read, the same trio that parseInto takes.
     */
    Subtitle parse(byte[] data, int offset, int length);

    void parseInto(byte[] data, int offset, int length, OutputOptions outputOptions, Consumer<CuesWithTiming> cueConsumer);

    void reset();
}
