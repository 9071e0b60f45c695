/*
 * Declares a store that adds items singly or as a list and removes one by int index. Each call
 * takes a Kotlin Continuation and returns Object, the form Kotlin gives suspend functions.
 */
package app.store;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface ItemStore {

    Object put(Object obj, Continuation continuation);

    Object putAll(List list, Continuation continuation);

    Object remove(int i, Continuation continuation);
}
