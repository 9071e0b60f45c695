/*
 * Result types for a data bundle download: ModifiedSuccess carries the saved file path and whether
 * it was a delta, and the Unsuccessful subclasses wrap an ErrorResponse with a shouldReport
 * decision.
 */
package cynelia.com.occasio.api.retrofit.requests;

import androidx.annotation.NonNull;

import cynelia.com.occasio.api.retrofit.ErrorResponse;

import okhttp3.ResponseBody;

public interface DataBundleResult {
    class ModifiedSuccess {

        public final String zipPath;
        public final boolean delta;

        public ModifiedSuccess(String zipPath, boolean delta) {
            this.zipPath = zipPath;
            this.delta = delta;
        }

        @Override
        public boolean equals(Object o) {
            // instanceof also rejects null. Paths count as equal when both are null or when they
            // are equal strings; the XOR line returns false when only one is null.
            if (!(o instanceof ModifiedSuccess)) return false;
            ModifiedSuccess that = (ModifiedSuccess) o;
            if (delta != that.delta) return false;

            if(zipPath == null ^ that.zipPath == null) return false;
            return zipPath == null || zipPath.equals(that.zipPath);
        }
    }

    abstract class Unsuccessful extends ErrorResponse {
        public Unsuccessful(int errorCode, ResponseBody errorBody) {
            super(errorCode, errorBody);
        }

        public Unsuccessful(@NonNull java.lang.Throwable e) {
            super(e);
        }

        /**
         * Tells a listener whether this failure should be reported: Throwable and NotModified
         * answer false, Download answers true.
         */
        public abstract boolean shouldReport();
    }

    /**
     * This name hides java.lang.Throwable inside the interface, which is why the constructors
     * spell out java.lang.Throwable.
     */
    class Throwable extends Unsuccessful {
        public Throwable(@NonNull java.lang.Throwable e) {
            super(e);
        }

        @Override
        public boolean shouldReport() {
            return false;
        }
    }

    class NotModified extends Unsuccessful {
        public NotModified(int errorCode, ResponseBody errorBody) {
            super(errorCode, errorBody);
        }

        @Override
        public boolean equals(Object o) {
            // Because of the type check, a NotModified and a Download with the same status are
            // never equal; past it, equality is ErrorResponse's.
            if (!(o instanceof NotModified)) return false;
            return super.equals((NotModified) o);
        }

        @Override
        public boolean shouldReport() {
            return false;
        }
    }

    class Download extends Unsuccessful {
        public Download(int errorCode, ResponseBody errorBody) {
            super(errorCode, errorBody);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Download)) return false;
            return super.equals((Download) o);
        }

        @Override
        public boolean shouldReport() {
            return true;
        }
    }

}
