/*
 * Wraps a failed API call as one error value, either a transport Throwable or a non-2xx HTTP code
 * whose body is parsed from JSON shaped like {error:{reason,data,flags}}. Callers read the reason,
 * the optional metadata object and the flag strings, and test flags with hasFlag against constants
 * such as those declared here.
 */
package cynelia.com.occasio.api.retrofit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResponse {

    public static final String API_ERROR_FLAG_AUTHORIZATION_UNKNOWN_INSTALLATION
            = "authorization_unknown_installation";

    public static final String API_ERROR_FLAG_DATA_VERSION_NOT_FOUND = "data_version_must_exist";
    public static final String JSON_EXCEPTION_THROWABLE_REASON = "JSONException parsing response";
    public static final String NO_ERROR_KEY = "No error key";
    public static final String NO_BODY = "No body";

    /**
     * Never null: it is empty when the body has no flags array or could not be parsed.
     */
    @NonNull private final Collection<String> flags;
    private final String reason;
    /**
     * Can be null, because it stays null when the error object has no data object or when parsing
     * throws.
     */
    private final JSONObject metadata;
    @NonNull private final int errorCode;
    @NonNull private final Throwable throwable;

    public int getErrorCode() {
        return errorCode;
    }

    @NonNull public Collection<String> getFlags() {
        return flags;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public String getReason() {
        return reason;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean hasFlag(String flag) {
        return flags.contains(flag);
    }

    /**
     * Used for transport failures that have no HTTP response; error code 0 and empty flags and
     * metadata mark this case.
     */
    public ErrorResponse(Throwable failure) {
        errorCode = 0;
        reason = "Throwable";
        metadata = new JSONObject();
        flags = new ArrayList<>();
        throwable = failure;
    }

    public ErrorResponse(int argErrorCode, ResponseBody argErrorBody) {
        errorCode = argErrorCode;

        String body = null;
        try {
            body = argErrorBody.string();
        } catch (IOException e) {
            // An unreadable body is handled like an empty one
        }
        String reasonTmp = null;
        JSONObject metadataTmp = null;
        List<String> flagsTmp = new ArrayList<>();


        if (TextUtils.isEmpty(body)) {
            reasonTmp = NO_BODY;
            metadataTmp = new JSONObject();
        } else {
            try {
                JSONObject jo = new JSONObject(body);
                if (!jo.has("error")) {
                    reasonTmp = NO_ERROR_KEY;
                    metadataTmp = new JSONObject();
                } else {
                    JSONObject je = jo.getJSONObject("error");
                    // getString throws when reason is missing, which jumps to the catch with
                    // reason still null; for example a body of {error:{}} gives a null reason,
                    // null metadata and no flags.
                    reasonTmp = je.getString("reason");
                    metadataTmp = je.optJSONObject("data");

                    JSONArray flagArray = je.optJSONArray("flags");
                    if (flagArray != null) {
                        for (int i = 0; i < flagArray.length(); i++) {
                            // optString does not throw, so a non-string entry is added as its
                            // string form instead of aborting the loop.
                            flagsTmp.add(flagArray.optString(i));
                        }
                    }
                }
            } catch (JSONException e) {
                // Reason and metadata keep whatever was parsed before the failure
            }
        }
        reason = reasonTmp;
        metadata = metadataTmp;
        flags = flagsTmp;

        // The throwable's message is the parsed reason, so it is null whenever parsing failed
        // before a reason was read.
        throwable = new Throwable(getReason());
    }
}
