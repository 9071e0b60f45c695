/*
 * Empty abstract class with no members, so extending it adds nothing.
 */
package cynelia.com.occasio.api.retrofit.requests;

public abstract class RequestBase {
}
