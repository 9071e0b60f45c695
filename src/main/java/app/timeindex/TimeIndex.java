package app.timeindex;

import subtitle.SubtitleIndex;
import text.Caption;
import util.ArrayUtil;
import util.Checks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Looks up the captions showing at a given time and the sorted start and end times across all
 * items.
 */
final class TimeIndex implements SubtitleIndex {
    private final long[] intervals;
    private final long[] sortedBounds;
    private final List<TimedItem> items;

    /**
     * Item i's start sits at intervals[2 * i] and its end at intervals[2 * i + 1]. sortedBounds
     * holds all 2n values sorted, duplicates kept, so two items give four bounds.
     */
    public TimeIndex(List<TimedItem> timedItems) {
        // Items are copied into a list that cannot be changed, so later edits to the caller's list
        // cannot shift item indices away from their intervals.
        items = Collections.unmodifiableList(new ArrayList<>(timedItems));
        intervals = new long[timedItems.size() * 2];
        for (int i = 0; i < timedItems.size(); i++) {
            TimedItem item = timedItems.get(i);
            intervals[2 * i] = item.startTime;
            intervals[2 * i + 1] = item.endTime;
        }
        sortedBounds = Arrays.copyOf(intervals, intervals.length);
        Arrays.sort(sortedBounds);
    }

    private static int compareByStart(TimedItem t1, TimedItem t2) {
        return Long.compare(t1.startTime, t2.startTime);
    }

    @Override
    public int indexOfBound(long boundMicros) {
        // Returns -1 when the search lands past the last bound.
        int boundIndex = ArrayUtil.binarySearchCeil(sortedBounds, boundMicros, false, false);
        return boundIndex < sortedBounds.length ? boundIndex : -1;
    }

    @Override
    public List<Caption> itemsAt(long timeMicros) {
        List<Caption> subtitles = new ArrayList<>();
        List<TimedItem> unindexedCaptions = new ArrayList<>();
        for (int itemIndex = 0; itemIndex < items.size(); ++itemIndex) {
            long start = intervals[itemIndex * 2];
            long end = intervals[itemIndex * 2 + 1];
            // The interval is half-open, so an item ending at 5 is not shown at 5.
            if (start <= timeMicros && timeMicros < end) {
                TimedItem timedItem = items.get(itemIndex);
                Caption cue = timedItem.caption;
                // cues without a set line get one below, in order of their start
                if (cue.line == -3.4028235E38F) {
                    unindexedCaptions.add(timedItem);
                } else {
                    subtitles.add(cue);
                }
            }
        }
        // Collections.sort is stable, so cues with equal starts keep their item order.
        Collections.sort(unindexedCaptions, (t1, t2) -> TimeIndex.compareByStart(t1, t2));
        for (int i = 0; i < unindexedCaptions.size(); ++i) {
            // The first unlined cue gets line -1, the next -2, and so on.
            int sign = i + 1;
            subtitles.add(unindexedCaptions.get(i).caption.buildUpon().setLine(-sign, 1).build());
        }
        return subtitles;
    }

    @Override
    public long boundAt(int boundIndex) {
        // The bound index must be in [0, boundCount()).
        Checks.checkArgument(boundIndex >= 0);
        Checks.checkArgument(boundIndex < sortedBounds.length);
        return sortedBounds[boundIndex];
    }

    @Override
    public int boundCount() {
        return sortedBounds.length;
    }
}
