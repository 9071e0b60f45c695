/*
 * Supplies function arguments from a list of nodes, computing each one by calling
 * value(updatables) on its node at the moment it is read. No result is kept, so reading an index
 * twice, or iterating again, calls value again; get adds a null check on top of getOptional's
 * bounds check.
 */
package cynelia.com.occasio.scream.functions;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

public class NodeFunctionArguments implements IFunctionArguments {
    private final List<Node> nodes;
    private final IUpdatables updatables;

    public NodeFunctionArguments(IUpdatables updatables, List<Node> nodes){
        this.updatables = updatables;
        this.nodes = nodes;
    }

    @SneakyThrows
    @Override public @NonNull <T extends Type.Any> T get(int index) {
        T optional = getOptional(index);
        if (optional == null) {
            throw new UnexpectedArgumentNull(index);
        }
        return optional;
    }

    @Override public int getArgsCount() {
        return nodes.size();
    }

    @SneakyThrows
    @Override public <T extends Type.Any> T getOptional(int index) {
        // Valid indexes run from 0 to size minus 1; with two nodes, index 2 throws
        // UnexpectedArgumentIndex(2, 2).
        if (index < 0 || index >= nodes.size()) {
            throw new UnexpectedArgumentIndex(index, nodes.size());
        }

        @SuppressWarnings("unchecked")
        T result = (T) nodes.get(index).value(updatables);
        return result;
    }

    @Override public @NonNull Iterator<Type.Any> iterator() {
        final Iterator<Node> iterator = nodes.iterator();

        // The adapter has no remove override, so the Iterator default throws
        // UnsupportedOperationException.
        return new Iterator<Type.Any>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Type.Any next() {
                return iterator.next().value(updatables);
            }
        };
    }
}
