/*
 * A callable value that pairs captured variables and parameter names with a node definition.
 * execute lays the arguments over a copy of the captured variables and opens a child of the
 * caller's variable scope. It then builds a fresh node from the definition and evaluates it. The
 * parcel form writes the variables as a Bundle, then the names, then the definition, and CREATOR
 * reads them back in the same order.
 */
package cynelia.com.occasio.io.types.any;

import parcel.ParcelCodec;
import app.types.TypeHashes;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.functions.Callable;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.ViewContext;
import cynelia.com.occasio.view_context.ViewContextContainer;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

public class Closure implements Type.Any, Callable {

    /**
     * Equality is by identity only, and hashCode is inherited from Object, so the two stay
     * consistent.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    private final Map variables;
    private final String[] names;
    private final Node.Definition definition;

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return null;
    }


    @Override
    public int describeContents() {
        return TypeHashes.hashOf(this);
    }

    public Closure(Map variables, String[] names, Node.Definition definition) {
        this.variables = variables;
        this.names= names;
        this.definition = definition;
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, ExecutionContext context, IUpdatables cancelable) {
        // Copying keeps each call's arguments out of the captured map that all calls share.
        HashMap variables = new HashMap<String,Type.Any>(this.variables);
        int varCount = this.names == null
                ?   0
                :   this.names.length;

        // Binds argument i to names[i], overriding any captured variable of the same name. For
        // names {"a","b"} and captured {"a":x,"c":y}, the scope holds a = argument 0, b = argument
        // 1 and c = y.
        for(int varIndex = 0; varIndex < varCount; ++varIndex) {
            variables.put(names[varIndex],arguments.getOptional(varIndex));
        }

        VariableScope variableScope = new VariableScope(context.getVariableScope(),variables);

        // A new node is built on every call, in a context whose parent scope is the caller's, and
        // the ViewContext gets null as its first argument.
        Node constructor = definition.construct(new ViewContextContainer.Immutable(new ViewContext(null,new ExecutionContext(variableScope, context.getContextScope()))));
        return constructor.value(cancelable);
    }

    @Override
    public void activateFunction() {
    }

    @Override
    public void deactivateFunction() {
    }


    /* Parcelable Methods */

    static public final Parcelable.Creator<Closure> CREATOR = new cynelia.com.occasio.io.types.Creator() {
        @Override
        public Closure createFromParcel(Parcel source) {
            Map variables = Closure.readMap(source);
            String[] names = source.createStringArray();
            Node.Definition definition = ParcelCodec.read(source,Node.Definition.class);

            return new Closure(variables,names,definition);
        }

        @Override
        public Closure[] newArray(int size) {
            return new Closure[size];
        }
    };

    static Map readMap(Parcel parcel) {
        return readBundleMap(parcel);
    }

    /**
     * A null bundle yields an empty map rather than null.
     */
    private static Map readBundleMap(Parcel parcel) {
        // Uses the class loader of Type.Any so the bundle can rebuild the app's own value types.
        Bundle bundle = parcel.readBundle((Type.Any.class).getClassLoader());

        Map out = new HashMap<String,Type.Any>();

        if(bundle != null) {
            for(String key : bundle.keySet()){
                out.put(key,(Type.Any)bundle.getParcelable(key));
            }
        }

        return out;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The captured variables go first, as a bundle, matching createFromParcel.
        Bundle bundle = new Bundle();
        // Null variables are written as an empty Bundle, so after a parcel round trip they come
        // back as an empty map.
        if(variables != null) {
            for(Object entry : variables.entrySet()) {
                Map.Entry variable = (Map.Entry) entry;
                // Keys must be Strings and values Type.Any, or the casts throw.
                bundle.putParcelable((String) variable.getKey(),(Type.Any) variable.getValue());
            }
        }
        dest.writeBundle(bundle);
        dest.writeStringArray(this.names);
        ParcelCodec.write(dest,flags,definition);
    }

}
