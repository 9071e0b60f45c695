/*
 * Base Application that parses the bundled app definition JSON at start-up and exposes the results
 * through static accessors. onCreate loads the JavaScript runtime and parses the JSON at the same
 * time inside runBlocking, then passes the parsed "properties" object to BridgeRegistry and
 * registers the lifecycle delegates. loadOcassioJson fills lateinit fields in order: locales,
 * configuration, theme, schema, objects, global context and storyboard. Companion getters reach
 * these fields through appContext, so they only work once parsing has finished; reading one before
 * that throws UninitializedPropertyAccessException.
 */
package cynelia.com.occasio

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import cynelia.com.occasio.api.retrofit.requests.APIDevice
import cynelia.com.occasio.data_management.ManifestUnloadableException
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.TypeDefinition
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.logging.OccasioLoggerCallback
import cynelia.com.occasio.scream.localization.Configuration
import cynelia.com.occasio.scream.localization.Locales
import cynelia.com.occasio.scream.localization.TokenizedContainer
import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.scream.schema.Schema
import cynelia.com.occasio.storyboard.Storyboard
import cynelia.com.occasio.ui.DelegateManager
import cynelia.com.occasio.ui.GlobalApplicationLifecycleDelegate
import cynelia.com.occasio.ui.presentation.ObjectDefinition
import cynelia.com.occasio.ui.presentation.interface_objects.IObject
import cynelia.com.occasio.utils.FileUtil
import cynelia.com.occasio.utils.LoggerSetup
import cynelia.com.occasio.view_context.ViewContextContainer
import cynelia.com.occasio.view_context.context_scope.ContextProperty
import cynelia.com.occasio.view_context.context_scope.ContextScope
import io.attractions.utils.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import network.ResponseBodyClassifier
import org.json.JSONException
import org.json.JSONObject
import storage.Directory
import java.io.File

abstract class BaseOccasioApplication : Application {
    protected constructor() : super() {
        // The instance is stored here, before onCreate runs, so companion getters can find it; the
        // lateinit fields behind those getters stay empty until loadOcassioJson completes.
        appContext = this
    }

    /* Abstract Methods */
    abstract val occasioLogger: OccasioLoggerCallback

    /**
     * Annotating the getter lets Java callers see ManifestUnloadableException as a checked
     * exception.
     */
    @get:Throws(ManifestUnloadableException::class)
    abstract val binaryDirectory: Directory.Binary

    abstract val staticDirectory: Directory.Static

    abstract val zapparInstance: JavaScriptBridge?

    abstract fun getIsBackgroundAudioEnabled(): Boolean

    abstract val appVersionCode: Int

    abstract val appVersionName: String

    abstract val occasioJson: String

    abstract val occasioJs: String

    abstract fun handleData(data: Uri?): Boolean

    abstract val resourceLocale: String

    abstract val webLinkDomain: String

    abstract val appAuthorizationScheme: String

    abstract val adyenThreeDSRequestorURLGPay: String

    abstract val adyenThreeDSRequestorURL: String

    abstract val apiKey: String

    abstract val flavourName: String

    abstract val paymentSchemes: List<String>

    abstract fun allowMissingStoryboardInterfaces(): Boolean

    private lateinit var schema: Schema

    private lateinit var storyboard: Storyboard

    private lateinit var globalContext: ContextScope

    private lateinit var configuration: Configuration

    private lateinit var globalProperties: InterfaceTheme

    /**
     * Stays null until every entry of the "objects" array has been built; it is then set to the
     * full list in one step.
     */
    private var mObjects: List<IObject>? = null

    /**
     * Registered with DelegateManager in onCreate and returned by getSession.
     */
    private val session = GlobalApplicationLifecycleDelegate()

    /**
     * getData searches these containers in insertion order and the first non-null result wins;
     * loadOcassioJson adds exactly one Locales container.
     */
    private val tokenizedContainers: MutableList<TokenizedContainer> = ArrayList()

    override fun onCreate() {
        super.onCreate();
        ApplicationContext.context = this
        LoggerSetup.setup();

        // runBlocking blocks the calling thread until both children finish, including the launched
        // one, and its value is the awaited "properties" JSON.
        val globalPropertiesJson = runBlocking {
            // load the JavaScript environment in the background
            launch {
                // If this child throws, structured concurrency cancels the sibling and runBlocking
                // rethrows, so onCreate fails.
                JavaScriptEnvironment.getInstance().loadOccasioJS()
            }

            // main loading of data and storyboard
            async {
                // loadOcassioJson moves itself onto Dispatchers.IO, so parsing does not run on the
                // blocked thread.
                loadOcassioJson()
            }.await()
        }

        // Must run after parsing, because each plugin receives the "properties" object from the
        // definition.
        BridgeRegistry.init(applicationContext, globalPropertiesJson);

        // Adding the interface lifecycle event delegate
        val delegateManager = DelegateManager.getInstance();
        delegateManager.addDelegate(session)
        // session is added before APIDevice, so it appears first among these delegates.
        delegateManager.addDelegate(APIDevice)
    }

    // JSON Loading
    private suspend fun loadOcassioJson(): JSONObject = withContext(Dispatchers.IO) {
        // get* lookups throw JSONException when a key is missing or has the wrong type. Those
        // errors and storyboard errors are wrapped in RuntimeException, so a malformed definition
        // crashes start-up.
        try {
            val occasioData = JSONObject(occasioJson)
            //set up the specific formatting required by us
            val formatting = JSONObject(FileUtil.readRaw(context, CommonResourceIds.formatting))

            val storyboardConfig = occasioData.getJSONObject("configuration")


            // "locales" is optional: optJSONObject returns null when it is absent, and the
            // formatting-only Locales.init is used instead.
            val defaultResourceLocale = occasioData.optJSONObject("locales")
            if (defaultResourceLocale != null) {
                val locales = Locales.init(defaultResourceLocale, formatting)
                tokenizedContainers.add(
                    locales
                )
            } else {
                tokenizedContainers.add(Locales.init(formatting))
            }

            // "configuration" is required, because getJSONObject throws when it is missing.
            configuration = Configuration.from(storyboardConfig)

            val globalPropertiesJson = occasioData.getJSONObject("properties")

            globalProperties = InterfaceTheme(globalPropertiesJson)

            val entityObjectArray = occasioData.getJSONObject("entities")

            val entityCollectionArray = occasioData.getJSONArray("collections")
            // Requires "entities" as an object and "collections" as an array.
            schema = Schema(entityObjectArray, entityCollectionArray)

            // Load user data
            schema.loadUserData();
            // Runs directly after loadUserData, so the loaded user data is written back at
            // start-up.
            schema.saveUserDataImmediately()

            //makes sure the required directories have been created on the file system
            FileUtil.ensureDirectory(File(FileUtil.getImageDirectory(), ResponseBodyClassifier.Kind.IMAGE.getDirectoryName()))
            FileUtil.ensureDirectory(File(FileUtil.getVideoDirectory(), ResponseBodyClassifier.Kind.VIDEO.getDirectoryName()))

            val objectsJsonArray = occasioData.getJSONArray("objects")
            val objectList = ArrayList<IObject>()
            for (i in 0 until objectsJsonArray.length()) {
                // optJSONObject yields null for an entry that is not an object, and that null is
                // passed to create unchanged.
                val objectDef = objectsJsonArray.optJSONObject(i)

                // Each definition is initialised twice: first with a fresh empty Immutable
                // container and null, then the result's init(null) output is what gets stored.
                val u = ObjectDefinition.create(objectDef)
                    .init(ViewContextContainer.Immutable(), null)
                objectList.add(
                    u.init(null)
                )
            }

            // Assigned only after the loop, so an exception part-way through leaves mObjects null.
            mObjects = objectList

            // each global context entry is either a literal value or a node definition
            val globalContextJson = occasioData.getJSONObject("context")
            val globalContextProperties: MutableMap<String, ContextProperty> = mutableMapOf()
            val immutable = ViewContextContainer.Immutable()
            // Each key must map to an object with a "type". "value" takes precedence over "node";
            // if both are missing, getJSONObject("node") throws. For example,
            // {"count":{"type":…,"value":3}} becomes a literal property.
            for (key in globalContextJson.keys()) {
                val definitionJson = globalContextJson.getJSONObject(key)
                val typeDefinition = TypeDefinition.decode(definitionJson.getJSONObject("type"))

                if (definitionJson.has("value")) {
                    globalContextProperties[key] = ContextProperty.from(
                        typeDefinition.fromJson(definitionJson.get("value")),
                    )
                } else {
                    // All node entries are built against the single Immutable container created
                    // above.
                    val construct =
                        Node.Definition.from(definitionJson.getJSONObject("node")).construct(immutable)
                    globalContextProperties[key] = ContextProperty.from(
                        construct
                    )
                }
            }
            // A null parent makes this the root scope.
            globalContext = ContextScope(null, globalContextProperties)

            // Built last and from the whole document, so a StoryboardException is raised after all
            // other fields are already set.
            storyboard = Storyboard.FACTORY.fromJson(occasioData)

            // The value of the try becomes the result of withContext and so of runBlocking in
            // onCreate.
            globalPropertiesJson
        } catch (e: JSONException) {
            throw RuntimeException(e)
        } catch (e: Storyboard.StoryboardException) {
            throw RuntimeException(e)
        }
    }

    companion object {
        /**
         * Only the constructor assigns this, because the setter is private.
         */
        lateinit var appContext: BaseOccasioApplication
            private set

        @get:JvmStatic
        val context: BaseOccasioApplication
            get() = appContext

        /**
         * Returns the first container's non-null data for key, or null when no container has it.
         */
        @JvmStatic
        fun getData(key: String): Type.Any? {
            for (container in appContext.tokenizedContainers) {
                val data = container.getData(key)
                if (data != null) return data
            }
            return null
        }

        /**
         * Works the same way as the single-argument overload, but forwards params to each
         * container.
         */
        @JvmStatic
        fun getData(
            key: String,
            params: Map<String, Text>
        ): Type.Any? {
            for (tokenizedContainer in appContext.tokenizedContainers) {
                val data = tokenizedContainer.getData(key, params)
                if (data != null) {
                    return data
                }
            }
            return null
        }

        val globalContext: ContextScope
            get() = appContext.globalContext

        /**
         * Whether the app is in the background, kept from the activities' lifecycle.
         */
        @JvmStatic
        fun getSession(): GlobalApplicationLifecycleDelegate = appContext.session

        @get:JvmStatic
        val storyboard: Storyboard
            get() = appContext.storyboard

        @get:JvmStatic
        val schema: Schema
            get() = appContext.schema

        @get:JvmStatic
        val configuration: Configuration
            get() = appContext.configuration

        @get:JvmStatic
        val globalProperties: InterfaceTheme
            get() = appContext.globalProperties

        /**
         * How we access throughout the app the user SharedPreferences, like user logins
         *
         * @return the default SharedPreferences of this Application
         */
        @get:JvmStatic
        val sharedPreferences: SharedPreferences
            get() = appContext.getSharedPreferences(appContext.packageName, Context.MODE_PRIVATE)

        /**
         * This function always throws, with a message such as fatalError("Schema", "bad") →
         * "Schema: bad". Its return type is Unit, so the compiler still treats code after a call
         * to it as reachable.
         */
        @JvmStatic
        fun fatalError(tag: String, msg: String) {
            // This will crash the app, allowing us to detect an error somewhere
            throw RuntimeException("$tag: $msg")
        }

    }

}
