/*
 * Interface for anything that can report its name as a string.
 */
package app.types;

public interface Named {
    String getName();
}
