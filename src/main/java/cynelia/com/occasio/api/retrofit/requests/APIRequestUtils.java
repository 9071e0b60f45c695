/*
 * Shared helpers for the request classes: spotting an unknown-installation error and starting a
 * new installation token request, building a multipart form-data body by hand, and upper-casing an
 * HTTP method name.
 */
package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.utils.DateFormatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class APIRequestUtils {
    /**
     * Delimits each form part, and the same value goes into the Content-Type header below; a field
     * value containing it would split the part wrongly.
     */
    public static final String BOUNDARY = "s47UC4ujBvwu4tUZny16oB9EYPIK2lYen2gqiaI3cG8N2xg2xG4CuZ88uVFUzeVBcHglTSA5twz4fJCrDwgWt1vy0Ff8gIwp3DPc";

    /**
     * Returns true when it has taken over the error by asking for a new installation token with
     * the caller's listener; on false, callers report the error themselves.
     */
    public static boolean handleServerError(ErrorResponse response, final APIInstallation.Installation installation, final APIInstallation.Listener listener) {
        if (response.hasFlag("authorization_unknown_installation")) {
            APIInstallation.getInstance().getNewInstallationToken(installation, listener);
            return true;
        }
        return false;
    }

    public static RequestBody createFormDataRequestBody(Map<String, Object> fields) {
        // No body for an empty map.
        if (fields.size() == 0) { return null; }

        // Create a form data request body.
        Set<String> keys = fields.keySet();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (String entry : keys) {
                Object value = fields.get(entry);
                // Each form data part needs to start with a "--${BOUNDARY}"
                body.write(String.format("\r\n--%1$s\r\n", APIRequestUtils.BOUNDARY).getBytes());
                body.write(String.format("Content-Disposition: form-data; name=\"%1$s\"\r\n\r\n", entry).getBytes());
                // Values are written with String.valueOf in the platform default charset, so a
                // Double 5.0 becomes the bytes of "5.0" and a null value becomes "null".
                body.write(String.valueOf(value).getBytes());
            }
            // After the last key, value pair a boundary with an additional "--" is used.
            body.write(String.format("\r\n--%1$s--\r\n", APIRequestUtils.BOUNDARY).getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return RequestBody.create
                ( MediaType.get("multipart/form-data; boundary=" + APIRequestUtils.BOUNDARY)
                        , body.toByteArray()
                );
    }

    public static String getHttpMethodType(String oldHttpMethodType) {
        // Upper-cases with the DateFormatter's locale; for example, "patch" becomes "PATCH".
        return oldHttpMethodType.toUpperCase(DateFormatter.getInstance().locale);
    }
}
