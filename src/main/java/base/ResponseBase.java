package base;

/**
 * Common base of immutable value records; equality, hashing and text are left to each record.
 */
public abstract class ResponseBase {
}
