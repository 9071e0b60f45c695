/*
 * Represents one record as the node through which attribute, link and computed-property reads go.
 * Attribute changes notify the record's own manager. Links set through setRelation are usually
 * silent, so subscript also registers the entity for those readers. setRelation keeps inverse
 * relations on the linked records in step through the private link and unlink, which edit only the
 * other record's list and never notify. The record is written out as entity name plus identifier
 * (parcel) or as _entity, _id and _source (script value), and both CREATOR paths resolve back to
 * the schema's existing instance.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Parcel;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One record of an entity: its attribute values, its links to other records and its computed
 * properties. Readers of a member hear when the record (or, for links, its entity) changes. There
 * is one instance per record in the schema, so records compare by identity.
 */
public final class Record implements Type.Member, Type.Data, UpdatingType {
    private final Entity entity;
    private final RecordIdentifier identifier;
    /**
     * Copied in the constructor, so later changes to the caller's map do not reach the record;
     * null values may be stored and stand for an unset attribute.
     */
    private final Map<String, Type.Data> attributes;
    /**
     * Relation name -> linked records in order, without duplicates when set through setRelation; a
     * missing key means no links.
     */
    private final Map<String, List<Record>> relations = new HashMap<>();
    private final UpdateManager updateManager = new UpdateManager();
    /**
     * Built on first need by getComputedProperties and then reused; stays null when the entity
     * defines no computed properties.
     */
    private ComputedProperties computedProperties;

    public Record(final Entity entity, final RecordIdentifier identifier, final Map<String, Type.Data> attributes) {
        this.entity = entity;
        this.identifier = identifier;
        this.attributes = new HashMap<>(attributes);
    }

    public Entity getEntity() {
        return entity;
    }

    public RecordIdentifier getIdentifier() {
        return identifier;
    }

    public Map<String, Type.Data> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    /**
     * The records linked under the relation's name, in order; empty when none.
     */
    public List<Record> getRelation(final String name) {
        final List<Record> related = relations.get(name);
        // Returns a copy, so callers may change it freely and setRelation can still compare
        // against the old links after replacing the map entry.
        return related != null ? new ArrayList<>(related) : new ArrayList<>();
    }

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    public void setAttribute(final String name, final Type.Data value) {
        // put returns the previous value, so one call both stores and gives the change test; an
        // equal value, including null over a missing key, does not notify.
        final Type.Data old = attributes.put(name, value);
        if (!Objects.equals(old, value))
            updateManager.notifyObservers();
    }

    /**
     * Replaces the records linked under the relation (null clears it). Where the relation names an
     * inverse, the other side is kept in step. Silent: only the caller tells the entities' readers.
     */
    public void setRelation(final String name, final Collection<Record> records, final boolean silent) {
        // LinkedHashSet drops duplicates but keeps first-seen order: [a, b, a] becomes [a, b].
        final List<Record> newRecords = records != null ? new ArrayList<>(new LinkedHashSet<>(records)) : new ArrayList<>();
        // Captured before the entry is replaced, since the diff below needs the links as they
        // were.
        final List<Record> oldRecords = getRelation(name);
        relations.put(name, newRecords);

        final Relation relation = entity.getRelations().get(name);
        final String inverse = relation != null ? relation.getInverse() : null;
        // Only records that leave or join are touched on the other side; example: old [a, b], new
        // [b, c] unlinks a and links c, leaving b alone.
        if (inverse != null) {
            for (final Record old : oldRecords) {
                if (!newRecords.contains(old))
                    old.unlink(inverse, this);
            }
            for (final Record added : newRecords) {
                if (!oldRecords.contains(added))
                    added.link(inverse, this);
            }
        }

        if (!silent)
            updateManager.notifyObservers();
    }

    /**
     * Adds record under name on this side only. A to-many relation with a list appends to it.
     * Otherwise (to-one, unknown relation, or no list yet) the list is rebuilt to hold just
     * record.
     */
    private void link(final String name, final Record record) {
        final Relation relation = entity.getRelations().get(name);
        List<Record> related = relations.get(name);
        if (related == null || relation == null || !relation.isMany()) {
            // A single link replaces the previous one, which then no longer links back here.
            if (relation != null && relation.getInverse() != null && related != null) {
                for (final Record previous : related) {
                    if (previous != record)
                        previous.unlink(relation.getInverse(), this);
                }
            }
            related = new ArrayList<>();
            relations.put(name, related);
        }
        // Skips the add when record is already linked, so repeated links never duplicate.
        if (!related.contains(record))
            related.add(record);
    }

    /**
     * A missing list makes this a no-op.
     */
    private void unlink(final String name, final Record record) {
        final List<Record> related = relations.get(name);
        if (related != null)
            related.remove(record);
    }

    @Override
    public Type.Any subscript(final String name, final IUpdatables updatables) {
        // Every read depends on the record itself, whichever branch answers it.
        updatables.add(this);
        // A declared attribute wins even when unset, returning null rather than falling through to
        // a relation or computed property of the same name.
        if (attributes.containsKey(name) || entity.getAttribute(name) != null)
            return attributes.get(name);

        final Relation relation = entity.getRelations().get(name);
        if (relation != null) {
            // Links are set silently and announced through the entity.
            updatables.add(entity);
            final List<Record> related = getRelation(name);
            // To-many relations read as an immutable collection over a copy; to-one as the first
            // linked record, or null when none.
            if (relation.isMany())
                return new ImmutableCollection<>(related);
            return related.isEmpty() ? null : related.get(0);
        }

        // A name that is no attribute, relation or computed property gives null.
        final ComputedProperties computed = getComputedProperties();
        return computed != null ? computed.subscript(name, updatables) : null;
    }

    private ComputedProperties getComputedProperties() {
        if (computedProperties == null && entity.getComputedPropertyDefinitions() != null)
            computedProperties = new ComputedProperties(entity.getComputedPropertyDefinitions(), this);
        return computedProperties;
    }

    @Override
    public PrimitiveWrapper getPrimitiveWrapper() {
        // Numeric ids wrap as numbers, UUIDs as their string form, the two forms IDType.fromJson
        // accepts in withPrimitive.
        final RecordIdentifier.IDType id = identifier.getIdentifier();
        if (id instanceof RecordIdentifier.IDType.Numeric)
            return new PrimitiveWrapper.Number(((RecordIdentifier.IDType.Numeric) id).id);
        return new PrimitiveWrapper.String(id.toString());
    }

    /**
     * The attributes, the record's entity, id and source (under "_entity", "_id", "_source", which
     * CREATOR reads back) and the computed properties as functions.
     */
    @Override
    public JavaScriptValue createJavaScriptValue() {
        final Map<String, JavaScriptValue> values = new HashMap<>();
        for (final Map.Entry<String, Type.Data> attribute : attributes.entrySet()) {
            // Null attributes get no script value and are left out.
            if (attribute.getValue() != null)
                values.put(attribute.getKey(), attribute.getValue().createJavaScriptValue());
        }
        // Put after the attributes, so an attribute named _entity, _id or _source is overwritten;
        // computed properties, added last, overwrite any of these.
        values.put("_entity", JavaScriptValueFactory.create(entity.getName()));
        values.put("_id", JavaScriptValueFactory.create(identifier.getIdentifier()));
        values.put("_source", JavaScriptValueFactory.create(identifier.getSource().name()));
        final ComputedProperties computed = getComputedProperties();
        if (computed != null)
            values.putAll(computed.createJavaScriptValue());
        return JavaScriptValueFactory.create(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The entity's name and the identifier: the record is found again in the schema on reading.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Field order must match createFromParcel: entity name, source name, then a tag int (0
        // numeric, 1 UUID) and the id.
        dest.writeString(entity.getName());
        dest.writeString(identifier.getSource().name());
        final RecordIdentifier.IDType id = identifier.getIdentifier();
        if (id instanceof RecordIdentifier.IDType.Numeric) {
            dest.writeInt(0);
            dest.writeLong(((RecordIdentifier.IDType.Numeric) id).id);
        } else {
            dest.writeInt(1);
            dest.writeString(id.toString());
        }
    }

    public static final cynelia.com.occasio.io.types.Creator.Data<Record> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Record>() {
        @Override
        public Record createFromParcel(final Parcel source) {
            final String entityName = source.readString();
            final RecordIdentifier.Source recordSource = RecordIdentifier.Source.valueOf(source.readString());
            // Any tag other than 0 is read as a UUID string.
            final RecordIdentifier.IDType id = source.readInt() == 0
                    ? new RecordIdentifier.IDType.Numeric(source.readLong())
                    : new RecordIdentifier.IDType.Uuid(java.util.UUID.fromString(source.readString()));
            // Looks the record up rather than building one, so the result is the schema's own
            // instance and identity comparison still holds.
            return BaseOccasioApplication.getSchema().getRecord(entityName, new RecordIdentifier(id, recordSource));
        }

        @Override
        public Record[] newArray(final int size) {
            return new Record[size];
        }

        /**
         * A record's script form (see createJavaScriptValue), looked up in the schema.
         */
        @Override
        protected Type.Any with(final JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
            final JavaScriptValue entityName = value.getProperty("_entity");
            // A missing or unrecognised _source gives null here, which is rejected below like a
            // missing _entity.
            final RecordIdentifier.Source source = RecordIdentifier.Source.fromString(
                    value.getProperty("_source") != null ? value.getProperty("_source").asString() : null);
            if (entityName == null || source == null)
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            // IDType.fromJavaScriptValue throws InvalidPrimitive itself for a missing or malformed
            // _id.
            final Record record = BaseOccasioApplication.getSchema().getRecord(entityName.asString(),
                    new RecordIdentifier(RecordIdentifier.IDType.fromJavaScriptValue(value.getProperty("_id")), source));
            if (record == null)
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
            return record;
        }

        /**
         * A record id (a number or a UUID string) finds the record of that id in the schema; null
         * when there is none.
         */
        @Override
        public Object withPrimitive(final PrimitiveWrapper wrapper) {
            // A null wrapper gives a null value, which fromJson rejects with a JSONException that
            // is rethrown as InvalidPrimitive.
            final Object value = wrapper != null ? wrapper.getValue() : null;
            try {
                // Searches every entity, so an id present in two entities resolves to whichever
                // findRecord reaches first.
                return BaseOccasioApplication.getSchema().findRecord(RecordIdentifier.IDType.fromJson(value));
            } catch (final org.json.JSONException e) {
                throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive(e);
            }
        }
    };
}
