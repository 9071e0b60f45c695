/*
 * Offers the current OutputData both directly and as a raw Flow.
 */
package contracts;

import component.OutputData;

import kotlinx.coroutines.flow.Flow;

public interface ResultSource {
    OutputData getResult();
    Flow getResultFlow();
}
