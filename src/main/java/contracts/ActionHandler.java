/*
 * Declares one operation that hands an implementer a no-argument Kotlin function to run.
 */
package contracts;

import kotlin.jvm.functions.Function0;

public interface ActionHandler {
    void runAction(Function0 cb);
}
