/*
 * Builds a live list of one entity's records, optionally filtered and sorted by expression nodes
 * evaluated per record, and can index records for prefix search. A Definition parsed from JSON
 * becomes a DynamicRecordCollection through construct. The collection's CacheObserver rebuilds the
 * list by copying the entity's records from the application schema, keeping those whose filter
 * node yields true and ordering them by the sort nodes. Each evaluation records its dependencies
 * in the IUpdatables it receives, and a changed result is passed on through the collection's
 * UpdateManager to whoever read it via immutableCollection. Filter and Sort keep per-record node
 * instances in LRU caches, with the record bound to a named variable, and Search builds a
 * character trie from text nodes so a typed prefix leads to scored records.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.LruCache;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitions;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.utils.MapMerger;
import cynelia.com.occasio.view_context.ViewContext;
import cynelia.com.occasio.view_context.ViewContextContainer;
import cynelia.com.occasio.view_context.context_scope.ContextScope;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so instances come only from Definition.construct; the filter, sort
 * and search settings are fixed once built.
 */
public final class DynamicRecordCollection implements RecordCollection {

    private final Entity mEntity;
    /**
     * Null when the definition has no filter; evaluateStaticValues then keeps every record.
     */
    private final Filter mFilter;
    private final Sort mSort;
    /**
     * Not applied here; it is handed unchanged to every ImmutableCollection this collection
     * builds, and may be null.
     */
    private final Search.Definition mSearchDefinition;
    /**
     * Holds the last built collection. updateCache rebuilds it through evaluateCacheValue with the
     * dependency set it is given, cacheEquals compares two results by their value lists, and
     * cacheChangedUpdate passes a change on to the observers of mCacheUpdateManager.
     */
    private final CacheObserver<ImmutableCollection<Record>> mCacheObserver = new CacheObserver<ImmutableCollection<Record>>() {
        @Override
        protected ImmutableCollection<Record> updateCache(IUpdatables updatables) {
            return evaluateCacheValue(DynamicRecordCollection.this, updatables);
        }

        @Override
        protected void cacheChangedUpdate() {
            getCacheUpdateManager(DynamicRecordCollection.this).notifyObservers();
        }

        @Override
        protected boolean cacheEquals(@NonNull ImmutableCollection<Record> lhs, @NonNull ImmutableCollection<Record> rhs) {
            return lhs.getValues().equals(rhs.getValues());
        }
    };
    /**
     * Readers of immutableCollection register against this manager, so it is the channel through
     * which they learn the cached list changed.
     */
    private final UpdateManager mCacheUpdateManager = new UpdateManager();

    private static final String TAG = "DynamicRecordCollection";

    /**
     * Parsed form of the JSON settings: "entity" is required and getString throws JSONException
     * without it, while "filter", "sort" and "search" are each optional and left null when absent
     * or not an object.
     */
    public static class Definition implements RecordCollection.Definition {
        private final String mEntityName;
        private final Filter.Definition mFilter;
        private final Sort.Definition mSort;
        private final Search.Definition mSearch;

        public Definition(JSONObject object) throws JSONException {
            mEntityName = object.getString("entity");
            JSONObject filter = object.optJSONObject("filter");
            if(filter != null) {
                mFilter = new Filter.Definition(filter);
            } else {
                mFilter = null;
            }

            JSONObject sort = object.optJSONObject("sort");
            if(sort != null) {
                mSort = new Sort.Definition(sort);
            } else {
                mSort = null;
            }

            JSONObject search = object.optJSONObject("search");
            if(search != null) {
                mSearch = new Search.Definition(search);
            } else {
                mSearch = null;
            }
        }

        @Override
        public DynamicRecordCollection construct(@NonNull String name, @NonNull Database schema, JSONObject params) {
            // The entity is looked up by name in the given schema at this point; the filter and
            // sort definitions are turned into live objects by the private constructor.
            return new DynamicRecordCollection(this, schema.getEntity(mEntityName));
        }
    }

    static UpdateManager getCacheUpdateManager(DynamicRecordCollection base) {
        return base.mCacheUpdateManager;
    }

    /**
     * Entry point used by the cache observer's updateCache; it delegates to evaluateStaticValues.
     */
    static ImmutableCollection<Record> evaluateCacheValue(DynamicRecordCollection base, IUpdatables updatables) {
        return base.evaluateStaticValues(updatables);
    }

    private ImmutableCollection<Record> evaluateStaticValues(IUpdatables updatables) {
        // Registering the entity first means any change to its records reaches the cache, even
        // when the early return below is taken.
        updatables.add(mEntity);
        // Copying into a new LinkedList lets filtering and sorting work on their own list instead
        // of the schema's collection.
        LinkedList<Record> list = new LinkedList<>(BaseOccasioApplication.getSchema().getRecordsCollection(mEntity.getName()));

        // An empty entity returns early, so no filter or sort node is built or evaluated and none
        // of their dependencies are registered on this pass.
        if(list.isEmpty()) {
            return ImmutableCollection.construct(mSearchDefinition, Collections.emptySet());
        }

        // Filtering runs before sorting, so sort nodes are only evaluated for records that passed
        // the filter.
        if(mFilter != null) {
            list = mFilter.filter(list, updatables);
        }

        if(mSort != null) {
            list = mSort.sort(list, updatables);
        }

        return ImmutableCollection.construct(mSearchDefinition, list);
    }

    @Override
    public Entity getEntity() {
        return mEntity;
    }

    @Override
    public ImmutableCollection<Record> immutableCollection(IUpdatables updatables) {
        // Exposes mCacheUpdateManager as a dependency, so the caller's update set is told about
        // later changes to this collection before the cached list is returned.
        updatables.add(new UpdatingType() {
            @Override
            public UpdateManager getUpdateManager() {
                return getCacheUpdateManager(DynamicRecordCollection.this);
            }
        });

        return mCacheObserver.getCache();
    }

    @Override
    public boolean equals(Object object) {
        return false;
    }

    private DynamicRecordCollection(Definition definition, Entity entity){
        mEntity = entity;
        // Live filter and sort objects are created once per collection, so their per-record caches
        // last as long as the collection does.
        mFilter = definition.mFilter != null ? Filter.Definition.createFilter(definition.mFilter) : null;
        mSort = definition.mSort != null ? Sort.Definition.createSort(definition.mSort) : null;
        mSearchDefinition = definition.mSearch;
    }

    /**
     * Keeps records whose filter node evaluates to a Bool true; each record gets its own node
     * instance with the record bound to the definition's variable name.
     */
    private static class Filter {

        private static class Definition {
            private final String variable;
            private final Node.Definition node;

            static Filter createFilter(Definition definition) {
                return definition.construct();
            }

            private Filter construct() {
                return new Filter(this);
            }

            private Definition(JSONObject object) throws JSONException {
                variable = object.optString("variable");
                if (variable == null) {
                    throw new JSONException("Filter variable is not a string");
                }
                // The filter expression comes from the "node" object, and "variable" names the
                // variable the record is bound to inside it.
                node = NodeDefinitions.parseDefinition(object.optJSONObject("node"));
            }
        }

        private final Definition definition;
        /**
         * LruCache's default sizeOf counts each entry as 1, so this holds up to 4194304 record
         * filters before evicting the least recently used; an evicted record just gets a new
         * RecordFilter on its next evaluation.
         */
        private final LruCache<Record, RecordFilter> cache = new LruCache<>(1024 * 1024 * 4);

        /**
         * Pairs one record with a node built in a context whose variable map holds only that
         * record.
         */
        private static class RecordFilter {
            private final Node node;

            static boolean passes(RecordFilter filter, IUpdatables updatables) {
                return filter.filter(updatables);
            }

            /**
             * Anything other than a Bool, including null, counts as not passing, so a node
             * yielding text or a number drops every record.
             */
            private boolean filter(IUpdatables updatables) {
                Type.Any type = node.value(updatables);
                boolean filtered = false;
                if (type instanceof Bool) {
                    filtered = ((Bool) type).getValue();
                }
                return filtered;
            }

            /**
             * The node is built once per record here; later calls only re-evaluate it with new
             * updatables.
             */
            private RecordFilter(Node.Definition nodeDefinition, String variable, Record record) {
                Map<String, Type.Any> variables = new HashMap<>();
                variables.put(variable, record);
                node = nodeDefinition.construct(new ViewContextContainer.Immutable(new ViewContext(null, new ExecutionContext(new VariableScope(null, variables), new ContextScope()))));
            }
        }

        /**
         * Keeps the input order and returns a new list, leaving the input unchanged.
         */
        public LinkedList<Record> filter(Collection<Record> records, IUpdatables updatables) {
            LinkedList<Record> ret = new LinkedList<>();
            for(Record record : records) {
                if(filter(record, updatables)) {
                    ret.add(record);
                }
            }
            return ret;
        }

        private Filter(Definition definition) {
            this.definition = definition;
        }

        /**
         * Reuses the cached node for this record so construction happens once, but every call
         * still evaluates the node against the given updatables so its dependencies are recorded
         * again.
         */
        private boolean filter(Record record, IUpdatables updatables) {
            RecordFilter filter = cache.get(record);
            if(filter == null) {
                filter = new RecordFilter(definition.node, definition.variable, record);
                cache.put(record, filter);
            }

            return RecordFilter.passes(filter, updatables);
        }
    }

    /**
     * Orders records by a list of nodes, each with its own direction, and falls back to the input
     * order in the default direction when every node ties.
     */
    private static class Sort {

        /**
         * apply turns "the first argument comes before the second" into a comparator sign. Ascend
         * maps true to -1 and false to 1; Descend flips both, so apply(true) gives 1 and places
         * the first argument after the second.
         */
        public enum Direction {

            Ascend {
                @Override
                protected int apply(boolean sort) {
                    return sort ? -1 : 1;
                }
            },
            Descend {
                @Override
                protected int apply(boolean sort) {
                    return sort ? 1 : -1;
                }
            };

            static Direction parse(String directionString) {
                return getFromString(directionString);
            }

            /**
             * Only the exact strings "ascend" and "descend" are accepted; anything else, including
             * the empty string optString gives for a missing key, throws
             * EnumConstantNotPresentException.
             */
            private static Direction getFromString(String directionString) {
                switch(directionString) {
                    case "ascend":
                        return Ascend;
                    case "descend":
                        return Descend;
                    default:
                        throw new EnumConstantNotPresentException(Direction.class, directionString);
                }
            }

            protected abstract int apply(boolean sort);
        }

        private static class Definition {
            private final String variable;
            private final Direction defaultDirection;
            private final List<DirectionalNode.Definition> directionalNodes;

            static Sort createSort(Definition definition) {
                return definition.construct();
            }

            private Sort construct() {
                return new Sort(this);
            }

            /**
             * Each element of "nodes" becomes a DirectionalNode.Definition, and its position in
             * the array is its priority, so index 0 is compared first.
             */
            private Definition(JSONObject object) throws JSONException {
                variable = object.optString("variable");
                defaultDirection = Direction.parse(object.optString("direction"));
                JSONArray nodeArray = object.optJSONArray("nodes");
                if (variable == null || nodeArray == null) {
                    throw new JSONException("Sort variable is not a string, or nodes is not an array");
                }

                directionalNodes = new ArrayList<>();
                for(int i = 0; i < nodeArray.length(); i ++) {
                    directionalNodes.add(new DirectionalNode.Definition(nodeArray.optJSONObject(i)));
                }
            }
        }

        private static class DirectionalNode {

            private static class Definition {

                private final Node.Definition nodeDefinition;
                private final Direction direction;

                public DirectionalNode construct(ViewContextContainer container) {
                    return new DirectionalNode(container, this);
                }

                /**
                 * Each sort node carries its own direction, parsed with the same strict rule as
                 * the default direction.
                 */
                private Definition(JSONObject object) {
                    nodeDefinition = NodeDefinitions.parseDefinition(object.optJSONObject("node"));
                    direction = Direction.parse(object.optString("direction"));
                }
            }

            private final Node node;

            private DirectionalNode(ViewContextContainer container, Definition definition) {
                node = definition.nodeDefinition.construct(container);
            }
        }

        /**
         * Holds one built DirectionalNode per sort key for a single record, in the same order as
         * the definition's list, so index i here matches index i there.
         */
        private static class RecordComparator {

            private final List<DirectionalNode> directionalNodes;

            static Type.Comparable valueAt(RecordComparator comparator, int i, IUpdatables updatables) {
                return comparator.comparable(i, updatables);
            }

            private Type.Comparable comparable(int i, IUpdatables updatables) {
                // Each sort node must evaluate to a Type.Comparable or null, otherwise this cast
                // throws inside the comparator.
                Type.Any object = directionalNodes.get(i).node.value(updatables);
                return (Type.Comparable)object;
            }

            /**
             * All of a record's sort nodes share one container, so they see the same variable
             * binding.
             */
            private RecordComparator(List<DirectionalNode.Definition> nodeDefinitions, String variable, Record record) {
                Map<String, Type.Any> variables = new HashMap<>();
                variables.put(variable, record);
                ViewContextContainer container = new ViewContextContainer.Immutable(new ViewContext(null, new ExecutionContext(new VariableScope(null, variables), new ContextScope())));
                List<DirectionalNode> directionalNodes = new ArrayList<>(nodeDefinitions.size());
                for(DirectionalNode.Definition definition : nodeDefinitions) {
                    directionalNodes.add(definition.construct(container));
                }
                this.directionalNodes = directionalNodes;
            }
        }

        private final Definition definition;
        /**
         * Sized like the filter cache: up to 4194304 comparators, each built once per record and
         * reused across later sorts.
         */
        private final LruCache<Record, RecordComparator> cache = new LruCache<>(1024 * 1024 * 4);

        /**
         * Returns a sorted copy and leaves the input list unmodified; positions numbers each
         * distinct record from 0 in order of first appearance, for tie breaking.
         */
        public LinkedList<Record> sort(final LinkedList<Record> list, final IUpdatables updatables) {
            final LinkedList<Record> ret = new LinkedList<>(list);
            final Map<Record, Integer> positions = new HashMap<>();
            for (final Record record : list)
                positions.putIfAbsent(record, positions.size());
            try {
                // Comparators are created lazily inside compare, so only records that take part in
                // a comparison get nodes built; a one-record list builds none.
                Collections.sort(ret, new Comparator<Record>() {
                    @Override
                    public int compare(Record o1, Record o2) {
                        RecordComparator c1 = cache.get(o1);
                        if(c1 == null) {
                            c1 = new RecordComparator(definition.directionalNodes, definition.variable, o1);
                            cache.put(o1, c1);
                        }

                        RecordComparator c2 = cache.get(o2);
                        if(c2 == null) {
                            c2 = new RecordComparator(definition.directionalNodes, definition.variable, o2);
                            cache.put(o2, c2);
                        }

                        // Keys are compared in priority order and the first non-zero result
                        // decides. Example with keys [price ascend, name descend]: prices 3 and 5
                        // give -1 at key 0, so the 3 comes first and names are never evaluated for
                        // that pair.
                        for(int i = 0; i < definition.directionalNodes.size(); i ++) {
                            Type.Comparable t1 = RecordComparator.valueAt(c1, i, updatables);
                            Type.Comparable t2 = RecordComparator.valueAt(c2, i, updatables);

                            DirectionalNode.Definition directional = definition.directionalNodes.get(i);
                            int comparison = compareDirectional(directional.direction, t1, t2);
                            if(comparison != 0) {
                                return comparison;
                            }
                        }

                        // Ties keep the original order, following the default direction
                        int comparison = Integer.compare(positions.get(o1), positions.get(o2));
                        // positions holds the first index of each, so this is 0 only when both
                        // arguments are the same record or records that compare equal.
                        if(comparison == 0) {
                            return 0;
                        }

                        // Example: with default Ascend and o1 first seen at 0, o2 at 2, comparison
                        // is -1 and apply(true) returns -1, keeping o1 first; with Descend it
                        // returns 1, so tied records come out in reverse input order.
                        return definition.defaultDirection.apply(comparison < 0);
                    }
                });
            } catch(IllegalArgumentException e) {
                // Collections.sort throws IllegalArgumentException when it detects an inconsistent
                // ordering, for example from node values that change during the sort; the error is
                // only logged and ret is returned as it stands.
                Logger.logException(e);
            }
            return ret;
        }

        static int compareDirectional(Direction direction, Type.Comparable t1, Type.Comparable t2) {
            return compare(direction, t1, t2);
        }

        /**
         * Null counts as the largest value: with Ascend a non-null t1 against a null t2 gives
         * apply(true) = -1, so non-null values come first, while Descend puts nulls first. Two
         * nulls or equal values tie before lessThan is consulted.
         */
        private static int compare(Direction direction, Type.Comparable t1, Type.Comparable t2) {
            if (t1 == null || t2 == null) {
                if (t1 == null && t2 == null) {
                    return 0;
                } else if (t1 != null) {
                    return direction.apply(true);
                } else {
                    return direction.apply(false);
                }
            }

            if (t1.equals(t2)) {
                return 0;
            }

            // Only lessThan is used, so unequal values that are not less count as greater; with
            // Ascend that returns 1.
            return direction.apply(t1.lessThan(t2));
        }

        private Sort(Definition definition) {
            this.definition = definition;
        }
    }

    /**
     * Builds a prefix index over records from text nodes, weighting each node's words by its
     * score.
     */
    public static class Search {

        /**
         * writeToParcel and the Parcel constructor must keep the same field order: variable first,
         * then the typed list of node definitions.
         */
        public static class Definition implements Parcelable {
            public static final Creator<Definition> CREATOR = new Creator<Definition>() {
                @Override
                public Definition createFromParcel(Parcel in) {
                    return new Definition(in);
                }

                @Override
                public Definition[] newArray(int size) {
                    return new Definition[size];
                }
            };

            private final String variable;
            private final List<ScoredNode.Definition> nodes;

            public Search construct() {
                return new Search(this);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(variable);
                parcel.writeTypedList(nodes);
            }

            private Definition(JSONObject object) {
                // Unlike filter and sort, search accepts a missing variable or node list without
                // throwing.
                variable = object.optString("variable");
                nodes = new ArrayList<>();
                JSONArray nodesArray = object.optJSONArray("nodes");
                // Without "nodes" the search indexes nothing.
                for(int i = 0; nodesArray != null && i < nodesArray.length(); i ++) {
                    nodes.add(new ScoredNode.Definition(nodesArray.optJSONObject(i)));
                }
            }

            protected Definition(Parcel in) {
                variable = in.readString();
                nodes = in.createTypedArrayList(ScoredNode.Definition.CREATOR);
            }
        }

        public static class ScoredNode {

            /**
             * Decides how a node's text is split into word groups; every group is a list of
             * lowercase words.
             */
            public enum Type {
                Words {
                    @Override
                    public List<List<String>> splitString(String string) {
                        return Collections.singletonList(splitSentence(string));
                    }
                },
                /**
                 * Example: "Red Apple, pear" gives [["red", "apple"], ["pear"]]; an empty part
                 * between two commas yields an empty group.
                 */
                CommaSeparated {
                    @Override
                    public List<List<String>> splitString(String string) {
                        String[] strings = string.split(",");
                        List<List<String>> ret = new ArrayList<>();
                        for(String str : strings) {
                            ret.add(splitSentence(str));
                        }

                        return ret;
                    }
                };

                static Type parse(String stringType) {
                    return getFromString(stringType);
                }

                /**
                 * Unknown strings and null map to null rather than throwing, and search skips
                 * nodes whose type is null.
                 */
                private static Type getFromString(String stringType) {
                    Type type = null;
                    if(stringType != null) {
                        switch(stringType) {
                            case "words":
                                type = Words;
                                break;
                            case "comma_separated":
                                type = CommaSeparated;
                                break;
                        }
                    }

                    return type;
                }

                /**
                 * Walks the word boundaries from BreakIterator; each segment is lowercased and
                 * stripped of everything but letters and digits, and segments left empty, such as
                 * spaces and punctuation, are dropped. Example: "Hello, World!" yields segments
                 * "Hello", ",", " ", "World", "!" and returns ["hello", "world"].
                 */
                public static List<String> splitSentence(String string) {
                    BreakIterator iterator = BreakIterator.getWordInstance();
                    iterator.setText(string);
                    int start = iterator.first();
                    int end;
                    List<String> ret = new ArrayList<>();
                    for (end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
                        String subString = string.substring(start, end);
                        String trimmed = null;
                        for(int i = 0; i < subString.length(); i ++) {
                            char charAt = Character.toLowerCase(subString.charAt(i));
                            if(Character.isLetterOrDigit(charAt)) {
                                if(trimmed == null) {
                                    trimmed = "" + charAt;
                                } else {
                                    trimmed += charAt;
                                }
                            }
                        }

                        if(trimmed != null) {
                            ret.add(trimmed);
                        }
                    }

                    return ret;
                }

                public abstract List<List<String>> splitString(String string);
            }

            /**
             * Score and type travel with each node; since optInt is used, score is 0 when "score"
             * is missing.
             */
            private static class Definition implements Parcelable {

                public static final Creator<Definition> CREATOR = new Creator<Definition>() {
                    @Override
                    public Definition createFromParcel(Parcel in) {
                        return new Definition(in);
                    }

                    @Override
                    public Definition[] newArray(int size) {
                        return new Definition[size];
                    }
                };

                private final Node.Definition node;
                private final int score;
                private final Type type;

                static Node.Definition getNode(Definition definition) {
                    return definition.node;
                }

                static Type getType(Definition definition) {
                    return definition.type;
                }

                static int getScore(Definition definition) {
                    return definition.score;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int flags) {
                    // Type is written by enum name, or null for an unknown type, and read back
                    // through valueOf, so a renamed enum constant would fail to read older
                    // parcels.
                    parcel.writeParcelable(node, flags);
                    parcel.writeInt(score);
                    parcel.writeString(type != null ? type.name() : null);
                }

                private Definition(JSONObject object) {
                    score = object.optInt("score");
                    type = Type.parse(object.optString("type"));
                    node = NodeDefinitions.parseDefinition(object.optJSONObject("node"));
                }

                protected Definition(Parcel parcel) {
                    node = parcel.readParcelable(Node.Definition.class.getClassLoader());
                    score = parcel.readInt();
                    final String typeName = parcel.readString();
                    type = typeName != null ? Type.valueOf(typeName) : null;
                }
            }


        }

        /**
         * The words produced by one node for one record, paired with that node's score.
         */
        private static class ScoredKeys {
            private final List<List<String>> keys; // words of each split part
            private final int score;

            static List<List<String>> getKeys(ScoredKeys keys) {
                return keys.keys;
            }

            static int getScore(ScoredKeys keys) {
                return keys.score;
            }

            private ScoredKeys(List<List<String>> keys, int score) {
                this.keys = keys;
                this.score = score;
            }
        }

        /**
         * One trie node: results maps the next character to a child node, and records holds the
         * records whose words end exactly here, each with its best score.
         */
        public static class Result {
            public final Map<Character, Result> results = new HashMap<>();
            public final HashMap<Record, Integer> records = new HashMap<>();

            static void putRecord(Result base, Record record, int score) {
                base.put(record, score);
            }

            static void putResult(Result base, Character character, Result result) {
                base.put(character, result);
            }

            private void put(Character character, Result result) {
                results.put(character, result);
            }

            private void put(Record record, int score) {
                // Keeps the highest score when the same record ends a word here more than once,
                // for example a word that appears in two scored nodes.
                if(!records.containsKey(record) || score > records.get(record)) {
                    records.put(record, score);
                }
            }

            /**
             * Orders records by score, highest first, by taking the distinct scores, sorting them
             * descending, then collecting the records with each score; records sharing a score
             * come in map iteration order.
             */
            public static List<Record> sortSet(Map<Record, Integer> entries) {
                List<Integer> sortedValues = new ArrayList<>(new HashSet<>(entries.values()));
                Collections.sort(sortedValues, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        if(o1 > o2) {
                            return -1;
                        } else if(o1 == o2) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });

                List<Record> sortedRecords = new ArrayList<>();
                for(int value : sortedValues) {
                    for(Map.Entry<Record, Integer> entry : entries.entrySet()) {
                        if(entry.getValue() == value) {
                            sortedRecords.add(entry.getKey());
                        }
                    }
                }
                return sortedRecords;
            }

            /**
             * Collects every record in this subtree, that is every record with a word starting
             * with the prefix leading here, keeping each record's maximum score across the
             * subtree.
             */
            public Map<Record, Integer> getAllScoredRecords() {
                Map<Record, Integer> ret = new HashMap<>(records);
                for(Result result : results.values()) {
                    ret = MapMerger.merge(ret, result.getAllScoredRecords(), new MapMerger.ValueResolver<Record, Integer, Integer>() {
                        @Override
                        public Integer resolve(Integer value1, Integer value2) {
                            return Math.max(value1, value2);
                        }
                    });
                }

                return ret;
            }

            /**
             * Follows one trie edge per character and returns the node for the whole prefix, or
             * null when the string is null or empty or some character has no edge. Keys hold only
             * lowercase letters and digits, so the search string must be in that form to match;
             * after indexing "apple", "ap" returns a node whose subtree contains that record.
             */
            public Result search(String searchString) {
                if(searchString == null || searchString.length() <= 0) {
                    return null;
                }

                Result base = this;
                for(int i = 0; i < searchString.length(); i ++) {
                    char charAt = searchString.charAt(i);
                    if(base != null) {
                        base = base.results.get(charAt);
                    }
                }

                return base;
            }

            private Result() {

            }
        }

        private final Definition definition;

        /**
         * Evaluates each scored node with the record bound to the definition's variable in a new
         * VariableScope made from the caller's, then builds the trie. Every node must evaluate to
         * Text, since the result is cast without a check.
         */
        public Result search(List<Record> records, IUpdatables updatables, ExecutionContext context) {
            ExecutionContext ex = new ExecutionContext(new VariableScope(context.getVariableScope()), context.getContextScope());
            Map<Record, List<ScoredKeys>> generatedKeys = new HashMap<>();
            for(Record record : records) {
                // Keys are generated on every search, so the nodes' dependencies are registered
                // each time and a change to a record's text reaches the search result.
                List<ScoredKeys> keys;
                {
                    keys = new ArrayList<>();
                    // One scope is shared across records; the variable is overwritten for each
                    // record before that record's nodes are built.
                    ex.getVariableScope().setVariableValueForName(definition.variable, record);
                    for(ScoredNode.Definition node : definition.nodes) {
                        // Nodes with an unrecognised type contribute no keys.
                        if(ScoredNode.Definition.getType(node) == null) {
                            continue;
                        }
                        Text text = (Text)ScoredNode.Definition.getNode(node).construct(new ViewContextContainer.Immutable(new ViewContext(null, ex))).value(updatables);
                        keys.add(new ScoredKeys(ScoredNode.Definition.getType(node).splitString(text.getText()), ScoredNode.Definition.getScore(node)));
                    }
                }

                generatedKeys.put(record, keys);
            }

            // Builds a character trie; each word's last character holds the record's score
            Result result = new Result();
            // Example: a record with the word "red" at score 5 adds nodes for r, e and d and
            // stores the record with 5 at d; a second record with "rest" at score 2 shares r and e
            // and is stored at t.
            for(Map.Entry<Record, List<ScoredKeys>> entry : generatedKeys.entrySet()) {
                for(ScoredKeys key : entry.getValue()) {
                    for(List<String> words : ScoredKeys.getKeys(key)) {
                        for(String word : words) {
                            Result base = result;
                            for(int i = 0; i < word.length(); i ++) {
                                char charAt = word.charAt(i);
                                Result next = base.results.get(charAt);
                                if(next == null) {
                                    next = new Result();
                                    Result.putResult(base, charAt, next);
                                }

                                base = next;
                                // Only the final character stores the record; shorter prefixes
                                // reach it through getAllScoredRecords.
                                if(i == word.length() - 1) {
                                    Result.putRecord(base, entry.getKey(), ScoredKeys.getScore(key));
                                }
                            }
                        }
                    }
                }
            }

            return result;
        }

        private Search(Definition definition) {
            this.definition = definition;
        }
    }
}
