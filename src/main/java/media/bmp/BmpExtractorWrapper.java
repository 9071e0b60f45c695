package media.bmp;

import androidx.media3.datasource.AssetDataSource;
import androidx.media3.datasource.ContentDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.RawResourceDataSource;
import androidx.media3.datasource.UdpDataSource;

import e2.L_2;
import e2.O_2;
import e2.q_2;
import e2.r_2;
import e2.s_2;
import e2.t_2;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.util.List;

/** Extractor for "image/bmp" data that forwards its work to an {@link O_2}. */
public final class BmpExtractorWrapper implements r_2 {
    /**
     * All state lives in this one delegate, which is created once per wrapper; the wrapper keeps
     * none of its own.
     */
    private final O_2 delegate =
            new O_2(
                    16973,  // 0x424D, the "BM" file signature
                    2,
                    "image/bmp");

    @Override
    public void a(long position, long timeUs) {
        delegate.a(
                position,
                timeUs);
    }

    /**
     * Whatever the delegate throws, including end of input, reaches the caller unchanged. The
     * wrapper catches and retries nothing.
     */
    @Override
    public boolean c(s_2 extractorInput)
            throws
            AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException,
            FileDataSource.FileDataSourceException,
            HttpDataSource.HttpDataSourceException,
            RawResourceDataSource.RawResourceDataSourceException,
            UdpDataSource.UdpDataSourceException,
            EOFException,
            InterruptedIOException {
        return delegate.c(
                extractorInput);
    }

    /**
     * q_2 receives this wrapper, not the delegate. The same is true in k().
     */
    @Override
    public r_2 e() {
        return q_2.b(
               this);
    }

    /**
     * The return value and any write to positionHolder come straight from the delegate.
     */
    @Override
    public int f(s_2 extractorInput, L_2 positionHolder)
            throws
            AssetDataSource.AssetDataSourceException,
            ContentDataSource.ContentDataSourceException,
            FileDataSource.FileDataSourceException,
            HttpDataSource.HttpDataSourceException,
            RawResourceDataSource.RawResourceDataSourceException,
            UdpDataSource.UdpDataSourceException,
            EOFException,
            InterruptedIOException {
        return delegate.f(
                extractorInput,
                positionHolder);
    }

    @Override
    public void j(t_2 extractorOutput) {
        delegate.j(
                extractorOutput);
    }

    @Override
    public List k() {
        return q_2.a(
               this);
    }

    @Override
    public void release() {}
}
