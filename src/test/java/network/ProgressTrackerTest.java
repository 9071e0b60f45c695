package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

public class ProgressTrackerTest {

    // A video download reports each chunk read and then its end, against the body's length.
    @Test
    public void readingTheBodyReportsBytesSoFarAndTheEnd() throws Exception {
        final byte[] content = new byte[20000];
        final List<long[]> reports = new ArrayList<>();
        final ResponseBody body = new ProgressTracker(
                ResponseBody.create(content, MediaType.get("video/mp4")),
                (bytesRead, contentLength, done) -> reports.add(new long[]{bytesRead, contentLength, done ? 1 : 0}));

        assertEquals(20000, body.bytes().length);

        final long[] last = reports.get(reports.size() - 1);
        assertEquals(20000, last[0]);
        assertEquals(20000, last[1]);
        assertEquals(1, last[2]);
        for (int i = 1; i < reports.size(); i++) {
            assertTrue(reports.get(i)[0] >= reports.get(i - 1)[0]);
        }
    }
}
