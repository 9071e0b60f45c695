/*
 * Starts the app on a generated Occasio.json and reads its schema, global context and localized
 * strings through script nodes. Nodes are built from JSON in a view context over the global
 * context, then evaluated with a DependencySet. Records added to the user collection feed a member
 * node over favourites, and an observer reruns that node as records and the collection change.
 * User data is also saved and then loaded into a second Schema built from the same JSON.
 */
package cynelia.com.occasio.scream.nodes;

import static org.junit.Assert.assertEquals;

import cynelia.com.occasio.AppHost;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.Schema;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.update_notifications.DependencySet;
import cynelia.com.occasio.view_context.ViewContext;
import cynelia.com.occasio.view_context.ViewContextContainer;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app started on its Occasio.json with a Park entity (a computed title built from tokens), a static and
 * a user collection and a global context entry; expressions are read as the JSON states them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NodesSchemaTest.App.class)
public class NodesSchemaTest {

    /**
     * Park's computed title joins the string Park, the sep token (one space) and the name token,
     * which reads name from Self. A Park named Rosa therefore has the title Park Rosa.
     */
    private static final String ENTITIES = "{\"Park\": {\"attributes\": {\"name\": {\"type\": \"Text\"}}, \"computed\": {\"title\": {\"node\":"
            + " {\"node\": \"tokens\", \"data\": [{\"type\": \"string\", \"data\": \"Park\"}, {\"type\": \"token\", \"name\": \"sep\"},"
            + " {\"type\": \"token\", \"name\": \"name\"}], \"tkns\": ["
            + " {\"name\": \"sep\", \"expr\": {\"node\": \"literal\", \"type\": \"Text\", \"data\": \" \"}},"
            + " {\"name\": \"name\", \"expr\": {\"node\": \"member\", \"object\": {\"node\": \"variable\", \"name\": \"Self\"}, \"members\": [\"name\"]}}]}}}}}";
    /**
     * featured is a static collection with no members. favourites is a user collection that starts
     * empty and is filled by addFavourite.
     */
    private static final String COLLECTIONS = "[{\"name\": \"featured\", \"type\": \"SCollection\", \"entity\": \"Park\", \"members\": []},"
            + " {\"name\": \"favourites\", \"type\": \"UCollection\", \"entity\": \"Park\"}]";
    /**
     * A global context entry of Text type that holds the city name the context node reads.
     */
    private static final String CONTEXT = "{\"city\": {\"type\": {\"dataType\": \"Text\"}, \"value\": \"Lyon\"}}";

    /** The app with the entities, collections and context above in its Occasio.json. */
    public static class App extends AppHost.App {
        public App() {
            // AppHost.App receives the whole configuration as one JSON string.
            super("{\"entities\": " + ENTITIES + ", \"collections\": " + COLLECTIONS + ", \"context\": " + CONTEXT + "}");
        }
    }

    /**
     * A member node over a collection reads title from every record, giving a collection of texts
     * in collection order.
     */
    private static final String FAVOURITE_TITLES = "{\"node\": \"member\", \"object\": {\"node\": \"collection\", \"name\": \"favourites\"}, \"members\": [\"title\"]}";

    /**
     * The view context has an empty variable scope over the app's global context, so context nodes
     * resolve against the configuration's context entries.
     */
    private static Node node(String json) throws JSONException {
        ViewContext viewContext = new ViewContext(null, new ExecutionContext(new VariableScope(), BaseOccasioApplication.Companion.getGlobalContext()));
        return Node.Definition.Companion.from(new JSONObject(json), false).construct(new ViewContextContainer.Immutable(viewContext));
    }

    private static List<String> texts(Type.Any collection) {
        List<String> texts = new ArrayList<>();
        for (Object value : ((ImmutableCollection<?>) collection).getValues()) texts.add(((Text) value).getText());
        return texts;
    }

    /**
     * Builds a Park record with a new user identifier and the given name, registers it with the
     * schema and appends it to favourites. It returns the record so tests can change or compare
     * it.
     */
    private static Record addFavourite(String name) {
        Schema schema = BaseOccasioApplication.getSchema();
        Entity park = schema.getEntity("Park");
        Record record = new Record(park, schema.newUserIdentifier(park), Map.of("name", new Text(name)));
        schema.setRecord("Park", record);
        ((UserRecordCollection) schema.getCollection("favourites")).addAll(List.of(record));
        return record;
    }

    @Test
    public void nodesReadTheSchemaContextAndConfiguration() throws Exception {
        addFavourite("Rosa");
        // One favourite gives one title.
        assertEquals(List.of("Park Rosa"), texts(node(FAVOURITE_TITLES).value(new DependencySet())));
        // The static collection declared with no members evaluates to an empty collection.
        assertEquals(List.of(), ((ImmutableCollection<?>) node("{\"node\": \"collection\", \"name\": \"featured\"}").value(new DependencySet())).getValues());
        assertEquals("Lyon", ((Text) node("{\"node\": \"context\", \"name\": \"city\"}").value(new DependencySet())).getText());
        // Expects the localizable key to resolve to Welcome.
        assertEquals("Welcome", ((Text) node("{\"node\": \"localizable\", \"key\": \"welcome_title\"}").value(new DependencySet())).getText());
    }

    @Test
    public void labelFollowsRecordAndCollectionChanges() throws Exception {
        Record rosa = addFavourite("Rosa");
        Node titles = node(FAVOURITE_TITLES);
        // The lambda can change only an effectively final variable, so the latest titles are kept
        // in a one-element list. The empty list in it is replaced at once.
        List<List<String>> shown = new ArrayList<>(List.of(List.of()));
        // Constructing the observer runs the lambda once, which fills shown. The updates it passes
        // let the node register what it read, so the lambda reruns when those records or
        // collections change.
        new AbstractApplier.AbstractApplierObserver((container, updates) -> shown.set(0, texts(titles.value(updates))));
        assertEquals(List.of("Park Rosa"), shown.get(0));

        // Changing an attribute of a record that was already read reruns the observer, and the
        // title follows.
        rosa.setAttribute("name", new Text("Lily"));
        assertEquals(List.of("Park Lily"), shown.get(0));
        // Adding a record to the collection also reruns it, and the new title follows the old one.
        addFavourite("Oak");
        assertEquals(List.of("Park Lily", "Park Oak"), shown.get(0));
    }

    @Test
    public void userRecordsSurviveSaveAndReload() throws Exception {
        Record rosa = addFavourite("Rosa");
        // Writes user data out now, so the reload below can see it.
        BaseOccasioApplication.getSchema().saveUserDataImmediately();

        // A second Schema is built from the same entities and collections JSON, apart from the
        // app's own. Its values can therefore come only from what was saved.
        Schema reloaded = new Schema(new JSONObject(ENTITIES), new JSONArray(COLLECTIONS));
        reloaded.loadUserData();
        List<?> favourites = ((UserRecordCollection) reloaded.getCollection("favourites")).getValues();
        assertEquals(1, favourites.size());
        Record loaded = (Record) favourites.get(0);
        // The identifier and the attributes survive the round trip.
        assertEquals(rosa.getIdentifier(), loaded.getIdentifier());
        assertEquals("Rosa", ((Text) loaded.getAttributes().get("name")).getText());
    }
}
