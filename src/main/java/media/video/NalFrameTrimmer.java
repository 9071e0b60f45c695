package media.video;

import java.nio.ByteBuffer;
import java.util.List;

/** Finds how much trailing data of a compressed frame can be trimmed. */
public final class NalFrameTrimmer {
    private codec.UnitParser.EvalMode header;

    /** @param compressedFrame frame data to read the header from **/
    public void feed(ByteBuffer compressedFrame) {
        // Splitting also refreshes the stored header, so a header unit in any fed frame applies to
        // later frames.
        List<codec.UnitParser.Unit> nals = codec.UnitParser.split(compressedFrame);
        updateHeader(nals);
    }

    /** Removes the stored header. **/
    public void reset() {
        header = null;
    }

    /**
     * Finds the buffer index at which reading of the frame data can stop.
     *
     * @param compressedFrame frame to minimize
     * @param wasSliceNeeded whether units of type 3 are considered for trimming
     * @return an exclusive byte-index to where we need to trim.
     */
    public int findTrimLimit(ByteBuffer compressedFrame, boolean wasSliceNeeded) {
        List<codec.UnitParser.Unit> nals = codec.UnitParser.split(compressedFrame);
        // The header is refreshed before the walk, so a type 1 unit in this frame already applies
        // to its own type 3 and 6 units.
        updateHeader(nals);
        int sps = 0;

        // Walk back from the end over units that can be dropped, counting the dropped frames.
        int nalIndex = nals.size() - 1;

        // Walks back past units for which shouldKeepNal is true; nalIndex ends on the last unit
        // that stops the walk, or -1 if none does.
        for (; nalIndex >= 0 && shouldKeepNal(nals.get(nalIndex), wasSliceNeeded); nalIndex--) {
            if (nals.get(nalIndex).type == 6 || nals.get(nalIndex).type == 3) {
                sps++;
            }
        }
        // Trim only when at most one frame is dropped and fewer than 8 units remain.
        if (sps <= 1 && (nalIndex + 1) < 8) {
            if (nalIndex >= 0) return nals.get(nalIndex).payload.limit();
            else return compressedFrame.position();
        } else return compressedFrame.limit();
    }

    /**
     * True means the trim walk may pass over this unit.
     */
    private boolean shouldKeepNal(codec.UnitParser.Unit nal, boolean wasSliceNeeded) {
        switch (nal.type) {
            case 2:
            case 15:
                return true;
            case 3:
                if (!wasSliceNeeded) {
                    return false;
                }
                // otherwise handled like type 6
            case 6:
                // With no header yet the unit cannot be parsed, so it stops the walk.
                if (header == null) {
                    return false;
                }
                codec.UnitParser.FrameInfo frame = codec.UnitParser.FrameInfo.parse(header, nal);
                return frame != null && !frame.isReferenced();
            default:
                return false;
        }
    }

    private void updateHeader(List<codec.UnitParser.Unit> nals) {

        // The last type 1 unit wins; the header persists across calls until reset.
        for (int i = 0; i < nals.size(); ++i) {
            if (nals.get(i).type == 1) {
                header = codec.UnitParser.EvalMode.parse(nals.get(i));
            }
        }
    }
}
