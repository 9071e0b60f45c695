/*
 * Builds the whole storyboard from one JSON document and serves lookups into it. Factory reads
 * "templates" and "interfaces" at the top level, then the "storyboard" object. From that object it
 * reads "interfaces", the required "initial" action and the optional "named" map. Templates,
 * interfaces and storyboard interfaces are stored in SparseArrays keyed by their own ids.
 * getInterface and getTemplate throw on an unknown id, whereas getStoryboardInterface,
 * getNamedAction and performNamedAction return null. Any failure while parsing reaches callers as
 * a StoryboardException.
 */
package cynelia.com.occasio.storyboard

import android.util.SparseArray
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.ActionParser
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.view_templates.TemplateDefinition
import cynelia.com.occasio.view_context.ViewContextContainer
import landatro.ui.OccasioInterface
import org.json.JSONObject
import app.actions.Action
import app.actions.ActionDefinition

class Storyboard(
    private val interfaces: SparseArray<OccasioInterface>,
    private val templates: SparseArray<TemplateDefinition>,
    private val storyboardInterfaces: SparseArray<StoryboardInterface>,
    private val initialAction: ActionDefinition,
    private val namedActions: Map<String, NamedAction>
) {
    fun getInterface(id: Int): OccasioInterface {
        // SparseArray.get returns null for an unknown key, which is turned here into a
        // RuntimeException naming the id.
        return interfaces[id] ?: throw RuntimeException("Storyboard | Interface with id: $id does not exist.")
    }

    fun getNamedAction(name: String): NamedAction? {
        return namedActions[name]
    }

    fun getStoryboardInterface(id: Int): StoryboardInterface? {
        return storyboardInterfaces[id]
    }

    fun getTemplate(id: Int): TemplateDefinition {
        return templates[id] ?: throw RuntimeException("Storyboard | Template with id: $id does not exist.")
    }

    fun performNamedAction(
        parent: Parent,
        viewContextContainer: ViewContextContainer,
        name: String,
        listener: ActionListener?
    ): List<Action>? {
        // The breadcrumb is logged before the lookup, so it is recorded even when no action has
        // that name.
        Logger.leaveBreadcrumb("StoryboardAction: ", mapOf("name" to name))
        val namedAction = namedActions[name]
        // The result is null when the name is unknown. It is an empty list when the action exists
        // but none of its steps produced a result.
        return namedAction?.run(parent, viewContextContainer, listener)
    }

    fun startInitialAction(parent: Parent) {
        // The initial action is bound to a new, empty immutable container and given no listener,
        // unlike named actions, which use the caller's container.
        initialAction.bind(ViewContextContainer.Immutable()).perform(parent, true)
    }

    /**
     * This is the one checked exception type that Factory.fromJson lets escape.
     */
    class StoryboardException(e: Throwable) : Exception(e)

    object Factory {
        @Throws(StoryboardException::class)
        fun fromJson(
            occasioJson: JSONObject
        ): Storyboard {
            return try {
                val templates = SparseArray<TemplateDefinition>()

                val templateArray = occasioJson.getJSONArray("templates")
                for (i in 0 until templateArray.length()) {
                    val template = TemplateDefinition.fromJson(templateArray.getJSONObject(i))
                    // put replaces any earlier entry with the same templateId, so with duplicate
                    // ids the last template in the array wins.
                    templates.put(template.templateId, template)
                }

                val interfaces = SparseArray<OccasioInterface>()
                val interfaceArray = occasioJson.getJSONArray("interfaces")
                for (i in 0 until interfaceArray.length()) {
                    val occasioInterface = OccasioInterface.parse(interfaceArray.getJSONObject(i))
                    // Interfaces are keyed by interfaceId, so a duplicate id also keeps only the
                    // last one.
                    interfaces.put(occasioInterface.interfaceId, occasioInterface)
                }

                // The "storyboard" object is required, as are its "interfaces" array and its
                // "initial" action.
                val storyboardInfo = occasioJson.getJSONObject("storyboard")
                val storyboardInterfaces = SparseArray<StoryboardInterface>()
                val interfaceInfoArray = storyboardInfo.getJSONArray("interfaces")
                for (i in 0 until interfaceInfoArray.length()) {
                    // A failure here is a StoryboardInterfaceException, which the catch below
                    // wraps again as a StoryboardException.
                    val storyboardInterface = StoryboardInterface.FACTORY.fromJson(interfaceInfoArray.getJSONObject(i))
                    storyboardInterfaces.put(storyboardInterface.interfaceId, storyboardInterface)
                }

                val initialAction = ActionParser.parseAction(storyboardInfo.getJSONObject("initial"))

                val namedActions = mutableMapOf<String, NamedAction>()
                // "named" is optional, and when it is absent namedActions stays empty. Each key of
                // the object becomes the action's name.
                val namedJson = storyboardInfo.optJSONObject("named")
                namedJson?.keys()?.forEach {
                    namedActions[it] = NamedAction.FACTORY.fromJson(namedJson.getJSONObject(it))
                }

                Storyboard(
                    interfaces,
                    templates,
                    storyboardInterfaces,
                    initialAction,
                    namedActions
                )
            } catch (e: Exception) {
                // Every exception, including unchecked ones from the parsers, is wrapped so that
                // callers handle a single exception type.
                throw StoryboardException(e)
            }
        }
    }

    companion object {
        @JvmField
        val FACTORY = Factory
    }
}
