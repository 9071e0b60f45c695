package cynelia.com.occasio.scream.exceptions.nodes;

/**
 * A node definition names no known kind of node, or is malformed (the kind is then null).
 */
public class UnknownNodeType extends RuntimeException {
    public UnknownNodeType(String type) {
        super("Unknown node type: " + type);
    }
}
