/*
 * Indexes WebVTT cues by time, so a Media3 player can ask which cues show at a moment and when
 * that set next changes. The constructor copies the cue list and stores each cue's start and end
 * in a flat array matched to the list by index. It also keeps a sorted copy of all those bounds.
 * getNextEventTimeIndex, getEventTime and getEventTimeCount read the sorted bounds, while getCues
 * scans the matched array.
 */
package app.timeindex;

import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.webvtt.WebvttCueInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class TimeIndex implements Subtitle {
    /**
     * Cue i's start is at 2*i and its end at 2*i+1, so this array stays in step with items.
     */
    private final long[] intervals;
    /**
     * Duplicate bounds are kept: cues [0,5) and [5,9) give 0, 5, 5, 9.
     */
    private final long[] sortedBounds;
    private final List<WebvttCueInfo> items;

    public TimeIndex(List<WebvttCueInfo> timedItems) {
        items = Collections.unmodifiableList(new ArrayList<>(timedItems));
        intervals = new long[timedItems.size() * 2];
        for (int i = 0; i < timedItems.size(); i++) {
            WebvttCueInfo item = timedItems.get(i);
            intervals[2 * i] = item.startTimeUs;
            intervals[2 * i + 1] = item.endTimeUs;
        }
        sortedBounds = Arrays.copyOf(intervals, intervals.length);
        Arrays.sort(sortedBounds);
    }

    private static int compareByStart(WebvttCueInfo t1, WebvttCueInfo t2) {
        return Long.compare(t1.startTimeUs, t2.startTimeUs);
    }

    @Override
    public int getNextEventTimeIndex(long boundMicros) {
        // With inclusive false this finds the first bound strictly after boundMicros. For bounds
        // 0, 5, 5, 9 and time 5 it gives 3 (value 9); past the last bound it gives the array
        // length, which becomes -1.
        int boundIndex = Util.binarySearchCeil(sortedBounds, boundMicros, false, false);
        return boundIndex < sortedBounds.length ? boundIndex : -1;
    }

    @Override
    public List<Cue> getCues(long timeMicros) {
        List<Cue> subtitles = new ArrayList<>();
        List<WebvttCueInfo> unindexedCaptions = new ArrayList<>();
        for (int itemIndex = 0; itemIndex < items.size(); ++itemIndex) {
            long start = intervals[itemIndex * 2];
            long end = intervals[itemIndex * 2 + 1];
            // The range is half-open, so a cue ending at 5 is not shown at time 5.
            if (start <= timeMicros && timeMicros < end) {
                WebvttCueInfo timedItem = items.get(itemIndex);
                Cue cue = timedItem.cue;
                // cues without a set line get one below, in order of their start
                if (cue.line == Cue.DIMEN_UNSET) {
                    unindexedCaptions.add(timedItem);
                } else {
                    subtitles.add(cue);
                }
            }
        }
        // The sort is stable, so cues with the same start keep their list order.
        Collections.sort(unindexedCaptions, (t1, t2) -> TimeIndex.compareByStart(t1, t2));
        for (int i = 0; i < unindexedCaptions.size(); ++i) {
            int line = i + 1;
            // A negative line with LINE_TYPE_NUMBER counts up from the bottom. The
            // earliest-starting cue gets -1 (the bottom line) and the next gets -2.
            subtitles.add(unindexedCaptions.get(i).cue.buildUpon().setLine(-line, Cue.LINE_TYPE_NUMBER).build());
        }
        return subtitles;
    }

    @Override
    public long getEventTime(int boundIndex) {
        // The bound index must be in [0, getEventTimeCount()).
        Assertions.checkArgument(boundIndex >= 0);
        Assertions.checkArgument(boundIndex < sortedBounds.length);
        return sortedBounds[boundIndex];
    }

    @Override
    public int getEventTimeCount() {
        // Starts and ends are both counted, so n cues give 2n event times.
        return sortedBounds.length;
    }
}
