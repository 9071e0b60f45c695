/*
 * Exposes BMP image decoding through the media3 Extractor interface by handing sniff, init, read
 * and seek straight to one SingleSampleExtractor owned by the wrapper. Because every call reaches
 * that same delegate, its internal state is the wrapper's state, so callers follow the usual
 * Extractor order of init before read, and use seek to restart. getUnderlyingImplementation and
 * getSniffFailureDetails fall back to the interface defaults, and release does nothing.
 */
package media.bmp;



import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

import java.io.IOException;
import java.util.List;

/** Extractor for "image/bmp" data that forwards its work to an {@link SingleSampleExtractor}. */
public final class BmpExtractorWrapper implements Extractor {
    /**
     * The 2 is the signature length in bytes, so sniff compares only the first two input bytes
     * against the signature, and the MIME type is what the delegate declares for the one sample it
     * emits.
     */
    private final SingleSampleExtractor delegate =
            new SingleSampleExtractor(
                    16973,  // 0x424D, the "BM" file signature
                    2,
                    "image/bmp");

    @Override
    public void seek(long position, long timeUs) {
        delegate.seek(
                position,
                timeUs);
    }

    @Override
    public boolean sniff(ExtractorInput extractorInput)
            throws IOException {
        return delegate.sniff(
                extractorInput);
    }

    /**
     * The default answers for this wrapper, not the delegate. The same is true in
     * getSniffFailureDetails().
     */
    @Override
    public Extractor getUnderlyingImplementation() {
        return Extractor.super.getUnderlyingImplementation();
    }

    @Override
    public int read(ExtractorInput extractorInput, PositionHolder positionHolder)
            throws IOException {
        return delegate.read(
                extractorInput,
                positionHolder);
    }

    @Override
    public void init(ExtractorOutput extractorOutput) {
        delegate.init(
                extractorOutput);
    }

    @Override
    public List getSniffFailureDetails() {
        return Extractor.super.getSniffFailureDetails();
    }

    @Override
    public void release() {}
}
