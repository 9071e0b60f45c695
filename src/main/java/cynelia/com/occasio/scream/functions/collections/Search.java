/*
 * Runs a keyword search over a collection of records and returns the records that match every word
 * of the query. The query text at position 0 is split into words, and the collection at position 1
 * builds one search result in which each word is looked up. Scores from successive words are
 * intersected, so only records found for all words remain, each keeping its highest score. The
 * final map goes through sortSet to produce the returned collection.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.MapMerger;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import lifecycle.FunctionLifecycle;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Search implements Function {

    public static final String TAG = "Search";

    public static final String TYPE = "keywordSearch";

    @Override
    public void activateFunction() {
        FunctionLifecycle.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionLifecycle.deactivate(this);
    }

    @Override
    public final Type.Any execute(final IFunctionArguments iFunctionArguments, final ExecutionContext executionContext, final IUpdatables iUpdatables) throws InputError {
        // Unwrap arguments
        final Text Query = (Text) iFunctionArguments.get(0);
        final ImmutableCollection<?> collection = (ImmutableCollection) iFunctionArguments.get(1);

        // Tokenizing happens once up front; each token is then searched separately below.
        final List<String> queries = DynamicRecordCollection.Search.ScoredNode.Type.splitSentence(Query.getText());

        // The collection's search result is built once and reused for every token.
        final DynamicRecordCollection.Search.Result searchResults = collection.search(executionContext, iUpdatables);

        // null means no token has been processed yet, which tells the first token apart from a
        // later empty intersection.
        Map<Record, Integer> intersectedResults = null;
        // for each token execute the search
        for (String q : queries) {
            DynamicRecordCollection.Search.Result searchResultsForQuery = searchResults.search(q);

            // if no results are found we can return empty set
            if (searchResultsForQuery == null) {
                // One token with no matches empties the intersection, and no later token can add
                // records back, so the loop stops early.
                intersectedResults = Collections.emptyMap();
                break;
            }
            Map<Record, Integer> currentScoredRecords = searchResultsForQuery.getAllScoredRecords();
            if (intersectedResults == null) {
                // first item not filtered intersection
                intersectedResults = currentScoredRecords;
            } else {
                // filter what is not in the following results
                intersectedResults = MapMerger.intersect(intersectedResults, currentScoredRecords, new MapMerger.ValueResolver<Record, Integer, Integer>() {
                    @Override
                    public Integer resolve(Integer value1, Integer value2) {
                        return Math.max(value1, value2);
                    }
                });
            }
        }
        // Covers a query that splits into no tokens as well as an empty intersection; both give an
        // empty collection.
        if (intersectedResults == null || intersectedResults.isEmpty()) {
            return new ImmutableCollection<>(Collections.<Record>emptySet());
        }
        return new ImmutableCollection<>(DynamicRecordCollection.Search.Result.sortSet(intersectedResults));
    }
}
