/*
 * Looks up one named member of a script object after converting that object into a typed value by
 * its type name, and returns the member as a script value.
 */
package cynelia.com.occasio.javascript.action_bridges;

import app.types.TypeCreators;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.DependencySet;

/**
 * Gets a member from a javascript object.
 */
public class MemberLookup extends JavaScriptBridge {
    public static final String TAG = "MemberLookup";
    public static final String TYPE = "member_lookup";

    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue args) {
        JavaScriptValue object = JavaScriptUtils.getJSValue(args, "object");
        String type = JavaScriptUtils.getString(args, "type");
        String member = JavaScriptUtils.getString(args, "member");
        try {
            // Returns null when conversion throws, when the converted value is not a Type.Member,
            // or when subscript yields null. A fresh DependencySet is passed and then dropped, so
            // no dependency tracking outlives this call.
            Type.Any obj = TypeCreators.convert(type, object);
            if (obj instanceof Type.Member) {
                Type.Any ret = ((Type.Member)obj).subscript(member, new DependencySet());
                if (ret == null) {
                    return null;
                }
                return ret.createJavaScriptValue();
            }
        } catch (Creator.TypeError | Creator.InvalidPrimitive e) {
            e.printStackTrace();
        }
        return null;
    }
}
