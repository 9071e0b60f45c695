package cynelia.com.occasio.javascript.action_bridges;

import app.types.TypeCreators;

import android.util.Log;

import androidx.annotation.NonNull;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.schema.Attribute;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.scream.schema.Relation;
import cynelia.com.occasio.scream.schema.collections.RecordCollection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bridge that merges records sent from JavaScript into the schema, deletes records, updates user
 * collections, then saves user data and returns the identifiers given to each merged record.
 */
public class RecordSync extends JavaScriptBridge
{
	public static final String TYPE = "record_sync";
	public static final String TAG = "RecordSync";

	/**
	 * The order matters. Merging runs first so that "index" references in relations and
	 * collections can resolve against the records just merged. Deletes run after merging, and
	 * collections run last.
	 */
	@Override
	public JavaScriptValue execute(@NonNull JavaScriptValue js_input_parameters)
			throws JavaScriptBridgeException
	{
		JavaScriptValue js_return_value;

		Set<Entity> updated_entities = new HashSet<>();
		Map<Entity, List<RelationData>> new_data = new HashMap<>();
		Map<String, JavaScriptValue> return_data = new HashMap<>();

		if (js_input_parameters.hasProperty("entities")) {
			try {
				Map<String, JavaScriptValue> ids =
						updateEntities(JavaScriptUtils.getArray(js_input_parameters, "entities"),
						               updated_entities, new_data);

				return_data.put("identifiers", JavaScriptValueFactory.create(ids));
			}
			catch (CorruptPrimitive e) {
				e.printStackTrace();
				BaseOccasioApplication.getSchema().saveUserData();
				for (Entity updated_entity : updated_entities) {
					updated_entity.getUpdateManager().notifyObservers();
				}
				return null;
			}
		}

		JavaScriptValue[] delete_entities;
		if (js_input_parameters.hasProperty("deleteEntities"))
			delete_entities = JavaScriptUtils.getArray(js_input_parameters, "deleteEntities");
		else
			delete_entities = null;

		deleteEntities(delete_entities, updated_entities);

		JavaScriptValue[] collections;
		if (js_input_parameters.hasProperty("collections"))
			collections = JavaScriptUtils.getArray(js_input_parameters, "collections");
		else
			collections = null;

		syncCollections(collections, new_data);

		/*
		 * Save the results into user data and
		 * dispatch updates for anything that changed.
		 */
		BaseOccasioApplication.getSchema().saveUserData();

		// Runs once per touched entity, and only after the save.
		for (Entity updated_entity : updated_entities) {
			updated_entity.getUpdateManager().notifyObservers();
		}

		js_return_value = JavaScriptValueFactory.create(return_data);

		return js_return_value;
	}

	/**
	 * Records the relation data per entity so that relations can be applied later
	 *
	 * @param entity		Entity we are operating on
	 * @param relation_data	Relation data
	 * @param relation_map	Map of all interim relations
	 */
	private static void addRelationData(
			final Entity entity,
			final RelationData relation_data,
			Map<Entity, List<RelationData>> relation_map)
	{
		// Creates the list the first time an entity is seen; later calls append to it in call
		// order.
		if (relation_map.get(entity) == null)
			relation_map.put(entity, new ArrayList<>());

		relation_map.get(entity).add(relation_data);
	}

	/**
	 * Returns false only when there is nothing to delete. An exception stops the remaining deletes
	 * and is only logged; entities already marked as updated stay marked.
	 */
	private boolean deleteEntities(
			JavaScriptValue[] delete_entities,
			Set<Entity> updated_entities)
	{
		boolean ok = true;

		try {
			if (delete_entities == null || delete_entities.length == 0)
				return false;

			for (JavaScriptValue delete_entity : delete_entities) {
				/*
				 * Name
				 */
				String entity_name = JavaScriptUtils.getString(delete_entity, "entity");

				/*
				 * Entity
				 */
				Entity entity = BaseOccasioApplication.getSchema().getEntity(entity_name);
				// An unknown entity name aborts every delete still to come, not just this one.
				if (entity == null)
					throw new CorruptPrimitive();

				/*
				 * Records
				 */
				JavaScriptValue[] records = JavaScriptUtils.getArray(delete_entity, "records");
				if (records != null) {
					for (JavaScriptValue js_record : records) {
						boolean changed = deleteRecord(entity, js_record);
						if (changed)
							updated_entities.add(entity);
					}
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }

		return(ok);
	}

	/**
	 * Delete record on the entity
	 *
	 * @param	entity		Entity to delete
	 * @param	js_record	Payload with the ID
	 * @return  true is item was deleted
	 */
	private static boolean deleteRecord(
			final Entity entity,
			final JavaScriptValue js_record)
	{
		// A record without "_id" is skipped with a warning. Ids are always resolved as
		// user-sourced.
		JavaScriptValue js_id = JavaScriptUtils.getJSValue(js_record, "_id");
		if (js_id != null) {
			/*
			 * delete record
			 */
			final RecordIdentifier id = new RecordIdentifier(RecordIdentifier.IDType.fromJavaScriptValue(js_id), RecordIdentifier.Source.User);
			return BaseOccasioApplication.getSchema().removeRecord(entity.getName(), id);
		}
		else
			Log.w(TAG, "record JS not valid");

		return false;
	}

	/**
	 * Get the indexed record
	 *
	 * @param js_index	Index item
	 * @param entity	entity being proccess
	 * @param new_data	current state of all mid transition relation data
	 * @return			Record described by the result
	 * @throws CorruptPrimitive Cannot find indexed item
	 */
	private static Record getRecord(final JavaScriptValue js_index,
	                                final Entity entity,
	                                final Map<Entity, List<RelationData>> new_data)
			throws Creator.InvalidPrimitive, CorruptPrimitive
	{
		// An "existing" reference is looked up by id and source. An "index" reference points at a
		// position in the entity's list in new_data, which is the record's position in that
		// entity's "records" array.
		Record record = null;
		final String type = JavaScriptUtils.getString(js_index, "type");

		switch (type) {
			case "existing": {
				final JavaScriptValue id = JavaScriptUtils.getJSValue(js_index, "id");
				RecordIdentifier.Source source =
						RecordIdentifier.Source.fromString(JavaScriptUtils.getString(js_index, "source"));

				if (source == null)
					throw new CorruptPrimitive();

				final RecordIdentifier lookup_id = new RecordIdentifier(RecordIdentifier.IDType.fromJavaScriptValue(id), source);
				record = BaseOccasioApplication.getSchema().getRecord(entity.getName(), lookup_id);

				if (record == null)
					throw new Creator.InvalidPrimitive();

		} break;

		case "index": {
			final Number index_number = JavaScriptUtils.getNumber(js_index, "index");
			// Truncated toward zero, so an index of 2.7 reads position 2.
			final int index = index_number.intValue();

			if (new_data.get(entity) == null || index < 0 || index >= new_data.get(entity).size() || new_data.get(entity).get(index) == null)
				throw new CorruptPrimitive();

			record = new_data.get(entity).get(index).record;

		} break;

		default:
			throw new CorruptPrimitive();
		}

		return(record);
	}

	/**
	 * Get all the relationship records
	 *
	 * @param new_data			current state of all mid transition relation data
	 * @param entity			entity record belongs to
	 * @param js_records		JS records to get
	 * @return                  Records
	 * @throws CorruptPrimitive Corrupt primitive parsing
	 */
	private static List<Record> getRecords(
			Map<Entity, List<RelationData>> new_data,
			final Entity entity,
			final JavaScriptValue[] js_records)
			throws CorruptPrimitive
	{
		// References that fail with InvalidPrimitive are logged and left out, so the list can be
		// shorter than the input. A CorruptPrimitive stops the whole list.
		List<Record> records = new ArrayList<>();

		if (js_records != null) {
			for (JavaScriptValue js_index : js_records) {
				final Record record;
				try {
					record = getRecord(js_index, entity, new_data);

					records.add(record);
				}
				catch (Creator.InvalidPrimitive e) { e.printStackTrace(); }
			}

		}

		return(records);
	}

	/**
	 * Merge a payload of new entities data into the schema
	 *
	 * @param entity			Entity being populated
	 * @param js_record			Record JavaScript values
	 * @param new_data			mid process set of records to match in all relations
	 * @param updated_entities	list of entities that are touched
	 * @return                  Successful results with the ID
	 */
	private static MergedRecord mergeRecord(final Entity entity,
	                                        final JavaScriptValue js_record,
	                                        Map<Entity, List<RelationData>> new_data,
	                                        Set<Entity> updated_entities)
			throws JavaScriptBridgeException
	{
		final Map<String, Type.Data> record_data = new HashMap<>();
		final RecordIdentifier id;
		Record record;

		// Only declared attributes are read. Other properties, such as relations and "_id", are
		// handled elsewhere.
		Set<String> attributes = entity.getAttributes().keySet();

		/*
		 * Import as much as we can of the payload field information. If something fails here
		 * it wont be that big of a deal...
		 */
		for (String attribute_name : attributes) {
			/*
			 * We only care about the fields that are set
			 */
			if (!js_record.hasProperty(attribute_name))
				continue;

			final Attribute attribute = entity.getAttribute(attribute_name);
			final JavaScriptValue js_value = JavaScriptUtils.getJSValue(js_record, attribute_name);

			// A value that fails to convert is logged and left out, so that attribute keeps its
			// current value. A present property with no value is stored as null.
			try {
				if (js_value != null) {
					final Type.Data value =
							(Type.Data)TypeCreators.lookupDataCreator(attribute.getTypeName())
							                       .withJavaScriptValue(js_value);
					record_data.put(attribute_name, value);
				}
				else
					record_data.put(attribute_name, null);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}


		// Get the record ID, if it exists
		JavaScriptValue js_id = JavaScriptUtils.getJSValue(js_record, "_id");

		// Get the reserved _insertId, if it exists and there is no existing record ID.
		JavaScriptValue js_insert_id = JavaScriptUtils.getJSValue(js_record, "_insertId");

		// "_id" takes precedence over "_insertId". With neither, a new user identifier is issued.
		if (js_id != null) {
			// Update the existing record
			id = new RecordIdentifier(RecordIdentifier.IDType.fromJavaScriptValue(js_id), RecordIdentifier.Source.User);
			record = BaseOccasioApplication.getSchema().getRecord(entity.getName(), id);
			// Updating a record that does not exist fails the whole bridge call.
			if (record == null)
				throw new JavaScriptBridgeException();
			for (String attribute_name : record_data.keySet()) {
				record.setAttribute(attribute_name, record_data.get(attribute_name));
			}
			// Register this updated record
			updated_entities.add(entity);
		} else if (js_insert_id != null ) {
			// If there is an insert ID, attempt to insert with that ID
			id = new RecordIdentifier(RecordIdentifier.IDType.fromJavaScriptValue(js_insert_id), RecordIdentifier.Source.User);
			Record existing_record = BaseOccasioApplication.getSchema().getRecord(entity.getName(), id);
			// Inserting with an id already in use fails the whole bridge call.
			if (existing_record != null) {
				// A record with this ID already exists, somehow. Err.
				throw new JavaScriptBridgeException();
			} else {
				// Create a new record with the given insert ID
				record = new Record(entity, id, record_data);
				BaseOccasioApplication.getSchema().setRecord(entity.getName(), record);
				// Register this new record
				updated_entities.add(entity);

			}
		} else {
			// Create a new record if we weren't given an ID
			id = BaseOccasioApplication.getSchema().newUserIdentifier(entity);
			record = new Record(entity, id, record_data);
			BaseOccasioApplication.getSchema().setRecord(entity.getName(), record);
			// Register this new record
			updated_entities.add(entity);
		}

		// Keeps the raw payload so relation properties can be applied once every record has been
		// merged.
		RelationData relation_data = new RelationData(record, js_record);

		/*
		 * Record the relations found for this record. This is so that new records will get bi-directional
		 * links.
		 */
		addRelationData(entity, relation_data, new_data);

		return new MergedRecord(id, record);
	}

	/**
	 * Process the collections data
	 *
	 * @param js_collections	JavaScript data
	 * @param new_data			data that may need to be registered as relations
	 */
	private static void syncCollections(JavaScriptValue[] js_collections, Map<Entity, List<RelationData>> new_data)
	{
		if (js_collections != null) {
			if (js_collections.length != 0) {
				try {
					for (JavaScriptValue js_collection : js_collections) {
						// Collection name
						final String collection_name = JavaScriptUtils.getString(js_collection, "collection");
						// Collection
						final RecordCollection collection = BaseOccasioApplication.getSchema().getCollection(collection_name);

						// Only user collections can be changed from JavaScript; any other
						// collection aborts the remaining collection updates.
						if (!(collection instanceof UserRecordCollection))
							throw new CorruptPrimitive();

						final UserRecordCollection update_collection = (UserRecordCollection) collection;
						List<Record> save_records;

						/*
						 * Insert
						 */
						if (js_collection.hasProperty("insert")) {
							JavaScriptValue[] js_records = JavaScriptUtils.getArray(js_collection, "insert");
							save_records = getRecords(new_data, update_collection.getEntity(), js_records);

							// Insert appends to the collection, while replace below overwrites it.
							// When both are given, replace runs second and wins.
							update_collection.addAll(save_records);
						}

						/*
						 * Replace
						 */
						if (js_collection.hasProperty("replace")) {
							JavaScriptValue[] js_records = JavaScriptUtils.getArray(js_collection, "replace");
							save_records = getRecords(new_data, update_collection.getEntity(), js_records);

							update_collection.setAll(save_records);
						}
					}
				}
				catch (CorruptPrimitive e) { e.printStackTrace(); }
			}
		}
	}

	/**
	 *
	 * @param entities          Entity payload
	 * @param updated_entities  Entities that are loaded in
	 * @param new_data			Mid-process entity updates
	 * @return                  Return array of identifiers
	 * @throws CorruptPrimitive
	 * @throws JavaScriptBridgeException
	 */
	private static Map<String, JavaScriptValue> updateEntities(
			JavaScriptValue[] entities,
			Set<Entity> updated_entities,
			Map<Entity, List<RelationData>> new_data)
			throws CorruptPrimitive, JavaScriptBridgeException
	{
		Map<String, JavaScriptValue> return_data = new HashMap<>();

		if (entities != null) {
			if (entities.length > 0) {
				for (JavaScriptValue entity : entities) {
					/*
					 * Name
					 */
					String entity_name = JavaScriptUtils.getString(entity, "entity");

					/*
					 * Entity
					 */
					final Entity e = BaseOccasioApplication.getSchema().getEntity(entity_name);
					if (e == null)
						throw new CorruptPrimitive();

					/*
					 * Records
					 */
					JavaScriptValue[] records = JavaScriptUtils.getArray(entity, "records");
					if (records != null) {
						// identifiers[i] matches records[i], so the caller can pair each returned
						// id with what it sent.
						JavaScriptValue[] identifiers = new JavaScriptValue[records.length];
						ArrayList<RelationData> ent_relations = new ArrayList<>();

						for (int i = 0; i < records.length; ++i) {
							MergedRecord entityRecord =
									mergeRecord(e, records[i], new_data, updated_entities);
							ent_relations.add(new RelationData(entityRecord.record, records[i]));
							identifiers[i] = JavaScriptValueFactory.create(entityRecord.id.getIdentifier());
						}

						// load data back into transition data
						if (new_data.get(e) == null)
							new_data.put(e, ent_relations);

						// A second entry of the same entity adds its identifiers after the first's.
						final JavaScriptValue earlier = return_data.get(entity_name);
						if (earlier != null) {
							final List<JavaScriptValue> all = new ArrayList<>(Arrays.asList(earlier.asArray()));
							all.addAll(Arrays.asList(identifiers));
							identifiers = all.toArray(new JavaScriptValue[0]);
						}
						return_data.put(entity_name, JavaScriptValueFactory.create(identifiers));
					}
				}

				/*
				 * Record were loaded into the system, but no relations were set. Do that now
				 */
				updateRelations(new_data, updated_entities);
			}
		}

		return(return_data);
	}

	/**
	 * Update all relations
	 *
	 * @param new_data            Mid transition data that allows for new resources to be loaded
	 *                          with-in the schema
	 * @param updated_entities    List of all fields that are touched
	 */
	private static void updateRelations(Map<Entity, List<RelationData>> new_data,
	                                    Set<Entity> updated_entities) throws CorruptPrimitive
	{
		for (Entity element : new_data.keySet()) {
			List<RelationData> ent_relations = new_data.get(element);
			final  Map<String, Relation> relations = element.getRelations();

			for (RelationData relation_data : ent_relations) {
				/*
				 * Update the relation but pass on the update trigger.  The triggers will be called later on
				 * when we are sure schema is loaded
				 */
				final Map<String, JavaScriptValue> all_relations = relation_data.data.getAllProperties();

				if (all_relations != null && !all_relations.isEmpty()) {
					// Payload properties that are not relations of this entity, such as plain
					// attributes, find no relation and are skipped.
					for (Map.Entry<String, JavaScriptValue> relation_entry: all_relations.entrySet()) {
						final String relation_name = relation_entry.getKey();
						final JavaScriptValue js_relation = relation_entry.getValue();
						final Relation relation = relations.get(relation_name);

						if (relation != null) {
							final Entity relation_entity = relation.getEntity();
							if (relation_entity == null)
								throw new CorruptPrimitive();

							// The related entity is marked as updated even when none of its
							// records resolve.
							updated_entities.add(relation_entity);

							if (relation.isMany()) {
								final JavaScriptValue[] js_indexed_records = js_relation.asArray();
								// The linked set drops duplicate references while keeping payload
								// order. References that fail to resolve are left out, and an
								// empty array clears the relation.
								final AbstractCollection<Record> records = new LinkedHashSet<>();

								if (js_indexed_records != null && js_indexed_records.length > 0) {
									for (JavaScriptValue relationship_data : js_indexed_records) {
										// Lookup the new data indexing
										try { records.add(getRecord(relationship_data, relation.getEntity(), new_data)); }
										catch (Creator.InvalidPrimitive e) { e.printStackTrace(); }
									}
								}

								relation_data.record.setRelation(relation_name, records, true);
							}
							else {
								// Clean out items if needed
								if (js_relation == null || js_relation.isUndefined() ||
								    JavaScriptUtils.getString(js_relation, "type") == null) {
									relation_data.record.setRelation(relation_name, null, true);
								}
								else {
									try {
										final Record record = getRecord(js_relation, relation.getEntity(), new_data);
										relation_data.record.setRelation(relation_name, Arrays.asList(record), true);
									}
									catch (Creator.InvalidPrimitive e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Pairs a merged record with the payload it came from, so its relations can be applied later.
	 */
	private static class RelationData
	{
		Record record;
		JavaScriptValue data;

		RelationData(final Record record, final JavaScriptValue data)
		{
			this.record = record;
			this.data = data;
		}
	}

	/**
	 * Identifier and record produced by one merge.
	 */
	private static class MergedRecord
	{
		RecordIdentifier id;
		Record record;

		MergedRecord(RecordIdentifier id, Record record)
		{
			this.id = id;
			this.record = record;
		}
	}
}
