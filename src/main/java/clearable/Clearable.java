package clearable;

/**
 * Something that holds subscriptions or children it can let go of.
 */
public interface Clearable {
    void clear();
}
