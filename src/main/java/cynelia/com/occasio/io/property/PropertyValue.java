/*
 * Gives every property one read method, getValue(updates). A constant returns its stored object
 * and records nothing in updates. A casting value routes the read through an UpdatableValueCache,
 * whose evaluate reads a node with the same updates and casts the result through a
 * Creator.Castable.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.UpdatableValueCache;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * Used to contain the value of a property. There are two different property values:
 * Constant values and (reactive) casting values.
 */
public interface PropertyValue {

  Object getValue(IUpdatables updates);

  final class ConstantValue implements PropertyValue {

    private final Object value;

    public ConstantValue(Object value) {
      this.value = value;
    }

    @Override
    public Object getValue(IUpdatables updates) {
      return this.value;
    }
  }

  final class CastingValue implements PropertyValue {

    private final Node node;
    private final UpdatableValueCache cache;
    private final Creator.Castable castable;

    public CastingValue(Creator.Castable castable, Node node) {
      // The anonymous evaluate captures the constructor parameters, not the fields, which are
      // assigned only after the cache is built.
      cache = new UpdatableValueCache<>(new UpdatableValueCache.Implementation() {
        @Override
        public Object evaluate(IUpdatables updates) {
          // The caller's updates collector is passed on to the node, and the resulting Type.Any is
          // then cast to the object form the property exposes.
          Type.Any result = node.value(updates);
          Object value = castable.cast(result);
          return value;
        }
      });
      this.node = node;
      this.castable = castable;
    }

    @Override
    public Object getValue(IUpdatables updates) {
      return cache.value(updates);
    }
  }
}
