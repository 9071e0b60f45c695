/*
 * Wraps a list of Type.Any values and sends every query to one of three private Impl variants,
 * chosen by the factory or constructor used. Generic holds arbitrary values. UserRecordCollection
 * also keeps the source user collection. DynamicRecordCollection also keeps a search definition
 * and runs that search lazily through a CacheObserver. Parceling writes the chosen Impl with
 * writeParcelable, and the Parcel constructor reads the same class back, so each variant's CREATOR
 * and its write order decide the parcel format. Only the dynamic variant answers search(); the
 * other two throw InputError.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.exceptions.functions.InputError;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.CacheObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;

import app.types.TypeCasts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class ImmutableCollection<T extends Type.Any> implements Type.Any {
    /**
     * Keeps the source collection, so getUserRecordCollection returns it and parceling stores its
     * name next to the records.
     */
    public static ImmutableCollection<Record> construct(UserRecordCollection collection, Collection<Record> records) {
        return new ImmutableCollection<>(new Impl.UserRecordCollection(records, collection));
    }

    /**
     * The search definition is turned into a search once, when the Impl is built; search() later
     * runs it over these records.
     */
    public static ImmutableCollection<Record> construct(DynamicRecordCollection.Search.Definition search, Collection<Record> records) {
        return new ImmutableCollection<>(new Impl.DynamicRecordCollection(records, search));
    }

    /**
     * The returned Castable's cast hands itself and the value to TypeCasts.passThrough. T is not
     * used in the body.
     */
    public static <T extends Type.Any> cynelia.com.occasio.io.types.Creator.Castable constructor() {
        return new cynelia.com.occasio.io.types.Creator.Castable() {
            @Override
            public Object cast(Type.Any value) {
                return TypeCasts.passThrough(this, value);
            }
        };
    }

    /**
     * A Generic variant: getUserRecordCollection returns null and search throws InputError.
     */
    public static <T extends Type.Any> ImmutableCollection<T> construct(Collection<T> collection) {
        return new ImmutableCollection<>(new Impl.Generic<>(collection));
    }

    /**
     * Reads back through the private Parcel constructor, which gets the concrete Impl class from
     * the parcel.
     */
    public static final Parcelable.Creator<ImmutableCollection<?>> CREATOR = new Parcelable.Creator<ImmutableCollection<?>>() {
        @Override
        public ImmutableCollection<?> createFromParcel(Parcel source) {
            return new ImmutableCollection<>(source);
        }

        @Override
        public ImmutableCollection<?>[] newArray(int size) {
            return new ImmutableCollection[size];
        }
    };

    @NonNull
    private final Impl<T> impl;

    /**
     * The varargs go through Arrays.asList into a Generic variant.
     */
    public ImmutableCollection(@NonNull T... value) {
        this(new Impl.Generic<>(value));
    }

    public ImmutableCollection(Collection<T> value) {
        this(new Impl.Generic<>(value));
    }

    private ImmutableCollection(@NonNull Impl<T> impl) {
        this.impl = impl;
    }

    @SuppressWarnings("unchecked")
    private ImmutableCollection(@NonNull Parcel source) {
        impl = (Impl) source.readParcelable(Impl.class.getClassLoader());
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        List<JavaScriptValue> values = new ArrayList<>();
        for (T value : impl.getValues()) {
            values.add(value.createJavaScriptValue());
        }
        return JavaScriptValueFactory.create(values);
    }

    @Override
    public boolean equals(Object other) {
        // Each variant's contentEquals accepts any BaseCollection and defers to
        // BaseCollection.contentEquals. So the search definition and the source user collection
        // take no part in equality, and wrappers of different variants can compare equal.
        return other instanceof ImmutableCollection && impl.contentEquals(((ImmutableCollection) other).impl);
    }

    public int getCount() {
        return impl.getCount();
    }

    /**
     * Null for the Generic and dynamic variants.
     */
    public UserRecordCollection getUserRecordCollection() {
        return impl.getUserRecordCollection();
    }

    public T getValue(int index) {
        return impl.getValue(index);
    }

    public List<T> getValues() {
        return impl.getValues();
    }

    @Override
    public int hashCode() {
        // Hashes only the value list, so the variant and its extra state do not change the hash.
        return impl.getValues().hashCode();
    }

    /**
     * Only a collection built with a search definition returns a result; the other variants throw
     * InputError.
     */
    public DynamicRecordCollection.Search.Result search(ExecutionContext executionContext, IUpdatables updatables) throws InputError {
        return impl.search(executionContext, updatables);
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // writeParcelable also writes the Impl's class name, which the Parcel constructor needs in
        // order to pick the right CREATOR.
        dest.writeParcelable(impl, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The three implementations below differ in extra state, parcel format and search support.
     * Every one of them gets its values from BaseCollection.
     */
    private interface Impl<X extends Type.Any> extends Parcelable {
        boolean contentEquals(Impl<X> other);

        int getCount();

        cynelia.com.occasio.scream.schema.collections.UserRecordCollection getUserRecordCollection();

        X getValue(int index);

        List<X> getValues();

        cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Result search(ExecutionContext executionContext, IUpdatables updatables) throws InputError;

        /**
         * Records plus a search definition. The search result is cached and recomputed through
         * searchCacheObserver.
         */
        class DynamicRecordCollection extends BaseCollection<Record> implements Impl<Record> {
            public static final Parcelable.Creator<DynamicRecordCollection> CREATOR = new Parcelable.Creator<DynamicRecordCollection>() {
                @Override
                public DynamicRecordCollection createFromParcel(Parcel source) {
                    return new DynamicRecordCollection(source);
                }

                @Override
                public DynamicRecordCollection[] newArray(int size) {
                    return new DynamicRecordCollection[size];
                }
            };

            /**
             * Written to the parcel after the records; search is rebuilt from it on read.
             */
            private final cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Definition searchDefinition;
            /**
             * Not final: it is replaced by each search() call before the cache is read, so
             * evaluateSearch uses the latest caller's context.
             */
            private ExecutionContext searchExecutionContext;
            private final cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search search;
            /**
             * Observers reach this through the UpdatingType that search() adds to the caller's
             * updatables.
             */
            private final UpdateManager searchUpdateManager = new UpdateManager();
            /**
             * The hooks: updateCache gives a fresh result by running the search, cacheEquals
             * decides whether two results match, and cacheChangedUpdate notifies
             * searchUpdateManager's observers.
             */
            private final CacheObserver searchCacheObserver =
                    new CacheObserver() {
                        @Override
                        protected boolean cacheEquals(@NonNull Object first, @NonNull Object second) {
                            // Casts the untyped values and defers to the typed overload below.
                            return cacheEquals((cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Result) first,
                                    (cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Result) second);
                        }

                        protected boolean cacheEquals(@NonNull cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Result first,
                                @NonNull cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Result second) {
                            // Two results match only if both their records lists and their results
                            // lists are equal.
                            return first.records.equals(second.records) && first.results.equals(second.results);
                        }

                        @Override
                        protected cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Result updateCache(IUpdatables updatables) {
                            return evaluateSearch(updatables);
                        }

                        @Override
                        protected void cacheChangedUpdate() {
                            searchUpdateManager.notifyObservers();
                        }
                    };

            public DynamicRecordCollection(Collection<Record> values, cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Definition searchDefinition) {
                super(values);
                this.searchDefinition = searchDefinition;
                // A null definition leaves search null as well.
                this.search = searchDefinition != null ? searchDefinition.construct() : null;
            }

            protected DynamicRecordCollection(Parcel source) {
                // Read order: typed record list, then definition. It must match writeToParcel.
                super(source.createTypedArrayList(Record.CREATOR));
                searchDefinition = source.readParcelable(cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Definition.class.getClassLoader());
                this.search = searchDefinition != null ? searchDefinition.construct() : null;
            }

            private cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Result evaluateSearch(IUpdatables updatables) {
                // Searches the current values with the context stored by the most recent search()
                // call.
                return search.search(getValues(), updatables, searchExecutionContext);
            }

            @Override
            public boolean contentEquals(Impl<Record> other) {
                return other instanceof BaseCollection && super.contentEquals((BaseCollection) other);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public cynelia.com.occasio.scream.schema.collections.UserRecordCollection getUserRecordCollection() {
                return null;
            }

            @Override
            public cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Result search(ExecutionContext executionContext, IUpdatables updatables) {
                // Set before getCache so that any evaluation triggered by the read sees this
                // context.
                searchExecutionContext = executionContext;
                // Each call adds a new wrapper around the same searchUpdateManager, so the caller
                // is told when the cached result changes.
                updatables.add(new UpdatingType() {
                    @Override
                    public UpdateManager getUpdateManager() {
                        return searchUpdateManager;
                    }
                });
                // The cached value is cast back to a search result.
                return (cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Result) searchCacheObserver.getCache();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Records first, then definition, the order the Parcel constructor reads.
                dest.writeTypedList(getValues());
                dest.writeParcelable(searchDefinition, flags);
            }
        }

        /**
         * Arbitrary Type.Any values with no extra state.
         */
        class Generic<X extends Type.Any> extends BaseCollection<X> implements Impl<X> {
            public static final Parcelable.Creator<Generic<?>> CREATOR = new Parcelable.Creator<Generic<?>>() {
                @Override
                public Generic<?> createFromParcel(Parcel source) {
                    return new Generic<>(source);
                }

                @Override
                public Generic<?>[] newArray(int size) {
                    return new Generic[size];
                }
            };

            public Generic(X... values) {
                super(Arrays.asList(values));
            }

            public Generic(Collection<X> values) {
                super(values);
            }

            @SuppressWarnings("unchecked")
            protected Generic(Parcel source) {
                // The element type is not in the parcel, so the list is read untyped.
                super(Generic.<X>readInline(source));
            }

            @Override
            public boolean contentEquals(Impl<X> other) {
                return other instanceof BaseCollection && super.contentEquals((BaseCollection) other);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public cynelia.com.occasio.scream.schema.collections.UserRecordCollection getUserRecordCollection() {
                return null;
            }

            @Override
            public cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Result search(ExecutionContext executionContext, IUpdatables updatables) throws InputError {
                // Always throws; generic values carry no search definition.
                throw new InputError("Generic collection does not support search");
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeList stores each element with its own type tag. readInline reads them back
                // with Type.Any's class loader.
                dest.writeList(getValues());
            }

            @SuppressWarnings("unchecked")
            private static <X> List<X> readInline(Parcel source) {
                List<X> values = new ArrayList<X>();
                source.readList(values, Type.Any.class.getClassLoader());
                return values;
            }
        }

        /**
         * Records plus the user collection they came from.
         */
        class UserRecordCollection extends BaseCollection<Record> implements Impl<Record> {
            public static final Parcelable.Creator<UserRecordCollection> CREATOR = new Parcelable.Creator<UserRecordCollection>() {
                @Override
                public UserRecordCollection createFromParcel(Parcel source) {
                    return new UserRecordCollection(source);
                }

                @Override
                public UserRecordCollection[] newArray(int size) {
                    return new UserRecordCollection[size];
                }
            };

            /**
             * Stored in a parcel only by name and looked up again in the schema on read.
             */
            private final cynelia.com.occasio.scream.schema.collections.UserRecordCollection userRecordCollection;

            public UserRecordCollection(Collection<Record> values, cynelia.com.occasio.scream.schema.collections.UserRecordCollection userRecordCollection) {
                super(values);
                this.userRecordCollection = userRecordCollection;
            }

            protected UserRecordCollection(Parcel source) {
                super(source.createTypedArrayList(Record.CREATOR));
                // The name is read after the records. The schema entry for that name is cast to
                // UserRecordCollection, so a collection of another kind under that name throws
                // ClassCastException.
                userRecordCollection =
                        (cynelia.com.occasio.scream.schema.collections.UserRecordCollection) BaseOccasioApplication.getSchema().getCollection(source.readString());
            }

            @Override
            public boolean contentEquals(ImmutableCollection.Impl<Record> other) {
                return other instanceof BaseCollection && super.contentEquals((BaseCollection) other);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public cynelia.com.occasio.scream.schema.collections.UserRecordCollection getUserRecordCollection() {
                return userRecordCollection;
            }

            @Override
            public cynelia.com.occasio.scream.schema.collections.DynamicRecordCollection.Search.Result search(ExecutionContext executionContext, IUpdatables updatables) throws InputError {
                // Always throws; only the dynamic variant searches.
                throw new InputError("UserRecordCollection does not support search");
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(getValues());
                // Needs a non-null source collection, since its name is read here.
                dest.writeString(userRecordCollection.getCollectionName());
            }
        }
    }
}
