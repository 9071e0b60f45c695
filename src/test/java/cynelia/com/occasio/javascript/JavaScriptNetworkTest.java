/*
 * Runs scripts through AppHost.run and checks the globals they set, covering the uuid,
 * environment, scope, localized, record_sync, timer, http and api calls of the bridge function,
 * then the app's own network calls for beacon pings, device status and data bundle updates. Every
 * network call goes to one ApiServer on loopback, started once before the tests and stopped after
 * them, so the installations, pings and bundle it records are shared by all tests of the class.
 * Answers arrive off the main thread, so tests poll with AppHost.await until a global or a
 * recorded value appears.
 */
package cynelia.com.occasio.javascript;

import static cynelia.com.occasio.AppHost.global;
import static cynelia.com.occasio.AppHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import cynelia.com.occasio.AppHost;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.data_management.DataBundleUpdater;
import cynelia.com.occasio.api.retrofit.requests.APIDevice;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.api.retrofit.requests.region.APIBeaconPing;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.ui.DelegateManager;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;

import io.attractions.bluetooth.beacon.manager.BeaconReading;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Scripts calling bridges through the global bridge function, and the API calls the app makes,
 * answered by the API server replacement on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptNetworkTest {
    /**
     * Started in startServer and stopped in stopServer; its url() is the base that the http tests
     * hand to scripts.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        final ApiServer.Options options = new ApiServer.Options();
        // The live data file is a JSON object whose waits array has three numbers;
        // httpBridgeParsesJsonFromLoopbackServer reads its length back as 3 through an arbitrary
        // key path.
        final File liveData = File.createTempFile("live", ".json");
        Files.write(liveData.toPath(), "{\"waits\": [5, 10, 15]}".getBytes(StandardCharsets.UTF_8));
        options.liveData = liveData;
        // A bundle zip with a single data.json entry that has a fixed version and no records; the
        // bundle update test expects the first update to succeed and the second, against this
        // unchanged bundle, to be NotModified.
        options.bundle = File.createTempFile("bundle", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(options.bundle))) {
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write("{\"version\": 1700000000000, \"records\": {}}".getBytes(StandardCharsets.UTF_8));
        }
        server = AppHost.startApiServer(options);
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopApiServer(server);
    }

    /** Lets the main looper run until the script global is set (network answers come from other threads). */
    private static Object await(String name) throws InterruptedException {
        // The global reads null until a handler assigns it, so the condition turns true only once
        // one of the script's handlers has run.
        AppHost.await(() -> global(name) != null);
        return global(name);
    }

    @Test
    public void scriptCallsUuidEnvironmentAndScopeBridges() {
        // The scope has no parent and one variable, Name, holding the Text Ada, which
        // bridge('scope', 'Name') reads.
        final VariableScope scope = new VariableScope(null, Collections.<String, Type.Any>singletonMap("Name", new Text("Ada")));
        final Object result = run("bridge('uuid') + '|' + bridge('environment').platform + '|' + bridge('scope', 'Name')", scope);
        // The result must be 36 characters of lowercase hex and dashes for the uuid, then android,
        // then the scope value, for example a uuid followed by |android|Ada.
        assertTrue(String.valueOf(result), Context.toString(result).matches("[0-9a-f-]{36}\\|android\\|Ada"));
    }

    /** The app with texts in its locales, a Park entity and a user collection of Parks in its Occasio.json. */
    public static class ParkApp extends AppHost.App {
        /**
         * The locale text favourites_of is a list of a literal and a name token, so tokens {name:
         * 'Ada'} renders as Favourites of Ada, and the favourites user collection holds Park
         * records.
         */
        public ParkApp() {
            super("{\"locales\": {\"en\": {\"parks_title\": \"Parks\", \"favourites_of\": [\"Favourites of \", {\"token\": \"name\"}]}},"
                    + " \"entities\": {\"Park\": {\"attributes\": {\"name\": {\"type\": \"Text\"}}}},"
                    + " \"collections\": [{\"name\": \"favourites\", \"type\": \"UCollection\", \"entity\": \"Park\"}]}");
        }
    }

    @Test
    @Config(application = ParkApp.class)
    public void scriptCallsLocalizedAndRecordSyncBridges() {
        // record_sync creates one Park record and inserts it into favourites by its index 0 among
        // the synced records; identifiers.Park[0] is that record's identifier, which the last
        // assert compares with the record's own identifier JSON.
        run("title = bridge('localized', {key: 'parks_title'}) + '|' + bridge('localized', {key: 'favourites_of', tokens: {name: 'Ada'}});"
                + " parkId = bridge('record_sync', {entities: [{entity: 'Park', records: [{name: 'Rosa'}]}],"
                + " collections: [{collection: 'favourites', insert: [{type: 'index', index: 0}]}]}).identifiers.Park[0];", new VariableScope());
        assertEquals("Parks|Favourites of Ada", Context.toString(global("title")));
        // The created record must have reached the schema's favourites collection as its only
        // value.
        final List<?> favourites = ((UserRecordCollection) BaseOccasioApplication.getSchema().getCollection("favourites")).getValues();
        assertEquals(1, favourites.size());
        final Record park = (Record) favourites.get(0);
        assertEquals("Rosa", ((Text) park.getAttributes().get("name")).getText());
        assertEquals(park.getIdentifier().getIdentifier().toJson(), Context.toString(global("parkId")));
    }

    // An entity listed in two entries keeps the records and identifiers of both.
    @Test
    @Config(application = ParkApp.class)
    public void recordSyncKeepsRecordsOfTheSameEntityListedTwice() {
        // Two entries for the same entity give one identifiers.Park list of length 2, and indexes
        // 0 and 1 span both entries, so favourites gets the first entry's record then the
        // second's.
        run("parkIds = bridge('record_sync', {entities: [{entity: 'Park', records: [{name: 'Rosa'}]}, {entity: 'Park', records: [{name: 'Oak'}]}],"
                + " collections: [{collection: 'favourites', insert: [{type: 'index', index: 0}, {type: 'index', index: 1}]}]}).identifiers.Park.length;", new VariableScope());
        final List<?> favourites = ((UserRecordCollection) BaseOccasioApplication.getSchema().getCollection("favourites")).getValues();
        assertEquals(2, favourites.size());
        assertEquals("Rosa", ((Text) ((Record) favourites.get(0)).getAttributes().get("name")).getText());
        assertEquals("Oak", ((Text) ((Record) favourites.get(1)).getAttributes().get("name")).getText());
        // Script numbers come back as doubles, compared here with a delta of 0.
        assertEquals(2, Context.toNumber(global("parkIds")), 0);
    }

    @Test
    public void timerCallsItsHandlerOnlyAfterTheDuration() {
        // The duration is in seconds: after 1500 ms the handler has not run, and after 1500 + 600
        // = 2100 ms, past 2000, it has.
        run("fired = false; bridge('timer', {action: 'set', duration: 2, handler: function () { fired = true; }});", new VariableScope());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(false, global("fired"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(true, global("fired"));
    }

    /** Calls the http bridge for JSON; its handlers set the script global of that name to what they make of the answer. */
    private static Object http(String method, String url, String name, String success, String error) throws InterruptedException {
        // The arguments are pasted into the script source, so method and url must not contain
        // quotes and success and error must be JavaScript expressions over r and e; both handlers
        // assign the same global, so await returns whichever answer came, and a failure shows as
        // error and a status in the assertion message.
        run("bridge('http', {method: '" + method + "', url: '" + url + "/anykey.json', type: 'json',"
                + " successHandler: function (r) { " + name + " = " + success + "; },"
                + " errorHandler: function (e) { " + name + " = " + error + "; }});", new VariableScope());
        return await(name);
    }

    @Test
    public void httpBridgeParsesJsonFromLoopbackServer() throws Exception {
        // The loopback server answers the GET with the live data file, whose waits array has 3
        // entries.
        assertEquals(3, Context.toNumber(http("get", server.url(), "httpResult", "r.waits.length", "'error ' + e.statusCode")), 0);
    }

    @Test
    public void httpBridgeSendsPostWithoutContentType() throws Exception {
        // The flag is read in the success handler, so the JSON error body the server sends for
        // this POST must be handed to successHandler; if errorHandler ran, the result would be an
        // error string and the assert would fail.
        assertEquals("authorization_unknown_installation",
                Context.toString(http("post", server.url(), "postResult", "r.error.flags[0]", "'error ' + e.statusCode")));
    }

    @Test
    public void httpBridgeReportsTransportFailureWithoutStatus() throws Exception {
        // Starting and closing a second server gives a URL with nothing listening, so the request
        // fails before any HTTP status and the error handler gets a null statusCode.
        final ApiServer closed = ApiServer.start(new ApiServer.Options());
        final String url = closed.url();
        closed.close();
        assertEquals("no status", Context.toString(http("get", url, "failure", "'success'",
                "e.statusCode === null ? 'no status' : 'status ' + e.statusCode")));
    }

    @Test
    public void apiBridgeRegistersTheInstallationAndGetsItsAnswer() throws Exception {
        // The api bridge is given the path with its installation token placeholder; the server
        // then holds a registered installation whose token is what the success handler received
        // and whose registration carries a user_identifier.
        run("bridge('api', {path: 'installation/%installation_token%',"
                + " successHandler: function (r) { apiToken = r.token; },"
                + " errorHandler: function (e) { apiToken = 'error ' + e.statusCode + ' ' + e.reason; }});", new VariableScope());
        final String token = Context.toString(await("apiToken"));
        assertEquals(1, server.installations().size());
        assertEquals(server.installations().get(0).token, token);
        assertNotEquals(null, server.installations().get(0).registration.get("user_identifier"));
    }

    @Test
    public void beaconPingEntryAndExitReachTheServer() throws Exception {
        final AtomicInteger pingId = new AtomicInteger();
        // The callback gives the ping id the server assigned; pingId starts at 0, so awaiting a
        // non-zero value waits for the entry to be answered.
        APIBeaconPing.sendBeaconPingEntry(new BeaconReading(0L, "b9407f30-f5f8-466e-aff9-25556b57fe6d", 7, 9, -61),
                Calendar.getInstance(), (id, reading) -> pingId.set(id));
        AppHost.await(() -> pingId.get() != 0);
        final ApiServer.BeaconPing ping = server.beaconPings().get(0);
        assertEquals(ping.id, pingId.get());
        // The server records the uuid in uppercase and the major as a string; maxRssi stays null
        // until an exit is sent.
        assertEquals("B9407F30-F5F8-466E-AFF9-25556B57FE6D", ping.entry.get("uuid"));
        assertEquals("7", ping.entry.get("major"));
        assertNull(ping.maxRssi);

        // The exit refers to the entry by its id and sends -55, which the server stores as maxRssi
        // on the same ping object, so awaiting that object's field sees the update.
        APIBeaconPing.sendBeaconPingExit(pingId.get(), -55, Calendar.getInstance());
        AppHost.await(() -> ping.maxRssi != null);
        assertEquals(Integer.valueOf(-55), ping.maxRssi);
    }

    @Test
    public void buttonTapRunsItsScriptAction() {
        // The default app's script starts with greeted false, and the action behind the Continue
        // button sets it true.
        final MainActivity activity = AppHost.startApp().get();
        assertEquals(false, global("greeted"));
        AppHost.tap(activity, "Continue");
        assertEquals(true, global("greeted"));
    }

    @Test
    public void startedActivityReportsTheDeviceStatus() throws Exception {
        // The sandbox keeps the delegates of earlier tests' applications; as in a fresh process, the
        // device reporter follows the session that counts this application's started activities.
        DelegateManager.getInstance().removeDelegate(APIDevice.INSTANCE);
        DelegateManager.getInstance().addDelegate(APIDevice.INSTANCE);
        // Earlier app starts in this JVM already reported; the reporter waits two minutes between reports.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofDays(1));
        // With the clock a day ahead, starting the app makes the re-added reporter send a device
        // status to the server.
        AppHost.startApp();
        final AtomicReference<Map<String, String>> status = new AtomicReference<>();
        // Every installation is scanned because any of them may carry the status; the last
        // non-null one found is kept.
        AppHost.await(() -> {
            for (ApiServer.Installation installation : server.installations()) {
                if (installation.deviceStatus != null) {
                    status.set(installation.deviceStatus);
                }
            }
            return status.get() != null;
        });
        assertNotNull(status.get());
        assertEquals("android", status.get().get("os_name"));
    }

    @Test
    public void secondBundleUpdateWithoutChangeIsNotModified() throws Exception {
        AppHost.startApp();
        final List<Object> results = new ArrayList<>();
        // Each outcome is appended in order, the string updated for a success and the Unsuccessful
        // result for a failure.
        final DataBundleUpdater.UpdateListener listener = new DataBundleUpdater.UpdateListener() {
            @Override public void onUpdateSuccess() { results.add("updated"); }
            @Override public void onUpdateFailure(DataBundleResult.Unsuccessful result) { results.add(result); }
        };
        // updates is an effectively final copy of update for the lambda; waiting until results
        // holds update entries keeps the second request from starting before the first has
        // answered.
        for (int update = 1; update <= 2; update++) {
            DataBundleUpdater.getInstance().requestUpdate(listener, true);
            final int updates = update;
            AppHost.await(() -> results.size() >= updates);
        }
        assertEquals("updated", results.get(0));
        // The server's bundle has not changed between the two requests, so the second answer is
        // NotModified rather than another update.
        assertTrue(String.valueOf(results.get(1)), results.get(1) instanceof DataBundleResult.NotModified);
    }
}
