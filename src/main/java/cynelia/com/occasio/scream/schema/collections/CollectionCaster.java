/*
 * An empty abstract class with no fields, constructors or methods.
 */
package cynelia.com.occasio.scream.schema.collections;

public abstract class CollectionCaster {}
