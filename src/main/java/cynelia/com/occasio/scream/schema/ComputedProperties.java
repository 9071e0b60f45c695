/*
 * Binds an entity's computed-property node definitions to one record and exposes them both as Java
 * values and as JavaScript functions. The constructor builds an immutable view context whose
 * variable scope names the record "Self". It creates one ComputedPropertyHolder per definition,
 * and subscript reads through these holders with caching and change tracking.
 * createJavaScriptValue builds, once, a map of zero-argument native functions; each reads a
 * Property built from the same definitions and context and converts its value for the script
 * engine.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.FunctionJavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.view_context.ViewContext;
import cynelia.com.occasio.view_context.ViewContextContainer;
import cynelia.com.occasio.view_context.context_scope.ContextScope;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;
import app.types.TypeCasts;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Scriptable;

public class ComputedProperties {
    /**
     * Keyed by computed property name; the same key set drives both the holders and the JavaScript
     * function map.
     */
    private final Map<String, Node.Definition> computedPropertyDefinitions;
    private final Map<String, ComputedPropertyHolder> computedPropertyHolders = new HashMap<>();
    private final ViewContextContainer viewContextContainer;
    /**
     * Declared as a raw LazyLoader, so createJavaScriptValue casts its result; the map is built on
     * the first request and reused after that.
     */
    private final LazyLoader javascriptValue = new LazyLoader<Map<String, JavaScriptValue>>() {

        @Override
        protected Map<String, JavaScriptValue> getInstanceOf() {
            final Map<String, Property> computedProperties = getComputedProperties(computedPropertyDefinitions, viewContextContainer);
            final Map<String, JavaScriptValue> functions = new HashMap<>();
            for (final Map.Entry<String, Property> entry : computedProperties.entrySet()) {
                functions.put(
                        entry.getKey(),
                        new FunctionJavaScriptValue(
                                new JavaScriptFunction(new ComputedPropertyFunction(entry.getValue()))
                        )
                );
            }
            return functions;
        }
    };

    public ComputedProperties(final Map<String, Node.Definition> computedPropertyDefinitions, final Record record) {
        super();
        final Map valueMap = new HashMap<>();
        valueMap.put("Self", record);
        // Null parents mean this context chains to no outer view context or variable scope;
        // "Self", bound to the record, is the one variable placed in it.
        viewContextContainer = new ViewContextContainer.Immutable(new ViewContext(null, new ExecutionContext(new VariableScope(null, valueMap), new ContextScope())));
        this.computedPropertyDefinitions = computedPropertyDefinitions;
        for (final String key : computedPropertyDefinitions.keySet()) {
            // Every holder shares one context, so all computed properties evaluate against the
            // same record.
            computedPropertyHolders.put(key, new ComputedPropertyHolder(key, computedPropertyDefinitions.get(key), viewContextContainer));
        }

    }

    /**
     * Constructs a fresh node for each definition, apart from the holders' nodes, and wraps it in
     * a Property whose cast delegates to TypeCasts.passThrough.
     */
    private static Map<String, Property> getComputedProperties(final Map<String, Node.Definition> computedPropertyDefinitions, final ViewContextContainer viewContextContainer) {
        final Map<String, Property> computedProperties = new HashMap<>();
        for (final Map.Entry<String, Node.Definition> entry : computedPropertyDefinitions.entrySet()) {
            computedProperties.put(entry.getKey(), Property.ofNode(entry.getKey(), new Creator.Castable() {
                @Override
                public Object cast(final Type.Any value) {
                    return TypeCasts.passThrough(this, value);
                }
            }, entry.getValue().construct(viewContextContainer)));
        }
        return computedProperties;
    }

    public Map<String, JavaScriptValue> createJavaScriptValue() {
        return (Map<String, JavaScriptValue>) javascriptValue.get();
    }

    /**
     * Exposes one Property to the script engine as a function; the overrides report zero
     * parameters and variables and ES6 as the language version.
     */
    private static class ComputedPropertyFunction extends NativeFunction {

        private final Property property;

        private ComputedPropertyFunction(Property property) {
            super();
            this.property = property;
        }

        @Override
        protected int getParamAndVarCount() {
            return 0;
        }

        @Override
        protected int getParamCount() {
            return 0;
        }

        @Override
        protected String getParamOrVarName(int index) {
            return null;
        }

        @Override
        protected int getLanguageVersion() {
            return Context.VERSION_ES6;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj,
                Object[] args) {
            // Reads the property on each call, so scripts see its current value rather than the
            // value at map creation.
            Type.Any value = (Type.Any) property.getValue();
            if (null != value) {
                JavaScriptValue javaScriptValue = value.createJavaScriptValue();
                if (null != javaScriptValue) {
                    return javaScriptValue.asJavaScriptValue();
                }
                // When the value or its JavaScript form is null, the factory's default value is
                // returned instead of Java null.
                return JavaScriptValueFactory.create().asJavaScriptValue();
            }
            return JavaScriptValueFactory.create().asJavaScriptValue();
        }

    }


    /**
     * Registers the matching holder with updatables and returns its cached value; a name not among
     * the definitions yields null.
     */
    public Type.Any subscript(String name, IUpdatables updatables) {
        if (computedPropertyDefinitions.keySet().contains(name)) {
            return computedPropertyHolders.get(name).getComputedProperty(updatables);
        }
        return null;
    }
}
