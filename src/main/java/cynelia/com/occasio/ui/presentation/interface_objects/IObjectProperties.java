/*
 * Holds the properties of one interface object and finds and runs its actions. The constructor
 * copies identity, actions and bindings from the definition, then registers the "visible"
 * property, any variable properties in the definition's JSON, and every computed view property.
 * When the object has a name, an applier publishes an ObjectReference to it under that name in the
 * view context's variable scope. Actions come from the object's own definition plus the
 * storyboard's map for its id; each is bound to a view context container and kept only if enabled.
 * performAction runs on the main thread poster and hands selected public-scope values to the bound
 * actions through a child variable scope.
 */
package cynelia.com.occasio.ui.presentation.interface_objects;

import app.properties.ComputedProperty;
import app.properties.PropertyHolder;
import app.properties.VariableProperties;

import android.text.TextUtils;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.EventType;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ObjectReference;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.MainThreadPoster;
import cynelia.com.occasio.view_context.ViewContext;
import cynelia.com.occasio.view_context.ViewContextContainer;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

import app.actions.ActionDefinition;
import app.actions.BoundAction;

abstract public class IObjectProperties extends PropertyHolder {

    public final String mName;
    protected final int mId;
    protected final UUID uuid;

    protected final ViewContextContainer viewContextContainer;
    protected final IObjectProperties parent;

    private final ApplierContainer applierContainer = new ApplierContainer();

    protected final Map<EventType, List< ActionDefinition >> mActions;
    protected final Map<String,Map<String,String>> mActionBindings;
    protected final Property mVisible;

    protected final Map<String,ComputedProperty> computedViewProperties = new HashMap<>();

    public IObjectProperties(final ObjectDefinition pDefinition, final ViewContextContainer viewContextContainer, final IObjectProperties pParent){

        this.mId = pDefinition.id;
        this.mName	= pDefinition.name;

        this.mActions = pDefinition.actions;
        this.uuid = pDefinition.uuid;

        this.mActionBindings = pDefinition.actionBindings;

        this.viewContextContainer = viewContextContainer;

        // Built from the definition's visible value with the Bool creator under the name
        // "visible", and registered right below like the other properties.
        mVisible = Property.fromName(viewContextContainer, Bool.CREATOR, "visible", pDefinition.visible);

        this.parent			= pParent;

        register(mVisible);

        final JSONArray varPropsJson	= pDefinition.variablePropertiesJson;

        if(varPropsJson != null){

            try{

                for(int propIndex = 0; propIndex < varPropsJson.length(); ++ propIndex){

                    register(VariableProperties.fromJson(varPropsJson.getJSONObject(propIndex)));
                }
            }
            catch(final JSONException e){

                // Any malformed entry aborts construction; the exception's message does not carry
                // the JSON error.
                throw new RuntimeException("IObjectProperties | Error constructing variable property");
            }
        }

        for(final Map.Entry<String,Node.Definition> def : pDefinition.computedViewProperties.entrySet()){

            final ComputedProperty cp	= new ComputedProperty(def.getKey(), def.getValue(), viewContextContainer);

            // Kept in this map by name as well as registered, so computed view properties can be
            // looked up directly.
            computedViewProperties.put(def.getKey(), cp);

            register(cp);
        }

        if(!TextUtils.isEmpty(mName)){

            applierContainer.addApplier(new AbstractApplier() {
                @Override
                public void apply(ApplierContainer container, IUpdatables updatables) {

                    // Uses the updatables handed in when the applier runs, and each run wraps this
                    // object in a new ObjectReference, which still equals earlier ones because
                    // equality compares the target.
                    viewContextContainer.getViewContext(updatables).getExecutionContext().getVariableScope().setVariableValueForName(mName, new ObjectReference(IObjectProperties.this));

                }
            });
        }
    }

    final public int getId(){

        return mId;
    }

    public UUID getUuid(){return uuid;}

    public IObjectProperties getParent(){ return parent; }

    /**
     * Sets a variable in this object's scope, where its own name is set too.
     */
    public void setVariable(final String name, final Type.Any value){
        // Always reads the view context with constant updatables, so this does not depend on any
        // update tracking.
        viewContextContainer.getViewContext(ConstantUpdatables.CONSTANT).getExecutionContext().getVariableScope().setVariableValueForName(name, value);
    }

    public boolean canPerformAction(final StoryboardInterface storyboardInterface, final EventType pType, IUpdatables updatables){

        final List< BoundAction >	actions			= findEnabledActions(storyboardInterface, pType, updatables);

        // True only when at least one action for the event is enabled under the given updatables.
        return actions != null && !actions.isEmpty();
    }

    public Property getVisible(){ return mVisible; }

    public boolean performAction(final IObject pObject, final String pActionName){

        // Starts with an empty public scope and no listener, so every bound scope variable is
        // null.
        return performAction(pObject, pActionName, new HashMap<String,Type.Any>(), null);
    }


    public boolean performAction(final IObject pObject, final String pActionName, final Map<String,Type.Any> pPublicScope, final ActionListener pListener){

        return (Boolean) MainThreadPoster.getInstance().execute(new MainThreadPoster.Task<Boolean>() {

            @Override
            public Boolean run() {

                // Only the keys of the action's binding map choose which public-scope entries pass
                // through; a key missing from the public scope is still added, with a null value.
                // For example, bindings {"text": …} and public scope {"text": X, "other": Y} give
                // a scope of just {"text": X}.
                final Map<String,String> propertyMapping = mActionBindings.get(pActionName);

                Map<String, Type.Any> scopeVarMapping = new HashMap<>();

                if (propertyMapping != null) {
                    for(String key : propertyMapping.keySet()) {
                        Type.Any propertyItem = pPublicScope.get(key);
                        scopeVarMapping.put(key, propertyItem);
                    }
                }

                // The actions are bound to a fresh immutable container that keeps the object's
                // template and context scope but layers the selected values in a child scope over
                // its variable scope, so they reach these actions without being written into the
                // object's own scope.
                final List<BoundAction> actions = findEnabledActions(pObject.getStoryboardInterface(),new EventType.NamedEventType(pActionName), new ViewContextContainer.Immutable(

                        new ViewContext(
                                viewContextContainer.getViewContext(ConstantUpdatables.CONSTANT).getTemplateContext(),
                                new ExecutionContext(
                                        new VariableScope(viewContextContainer.getViewContext(ConstantUpdatables.CONSTANT).getExecutionContext().getVariableScope(), scopeVarMapping),
                                        viewContextContainer.getViewContext(ConstantUpdatables.CONSTANT).getExecutionContext().getContextScope()
                                )
                        )
                ));

                if(actions != null && !actions.isEmpty()){
                    boolean executedSuccessfully	= false;

                    // Every enabled action is performed in list order, the object's own first,
                    // then the storyboard's.
                    for(final BoundAction action : actions){

                        action.perform(pObject, false, pListener);

                        executedSuccessfully	= true;
                    }




                    // Reached only with a non-empty list, so this is true whenever at least one
                    // action was performed.
                    return executedSuccessfully;
                }
                return false;
            }
        });
    }


    public List< BoundAction > findEnabledActions(final StoryboardInterface storyboardInterface, final EventType pType){
        // Binds to this object's own container and checks enabled state with constant updatables.
        return findEnabledActions(storyboardInterface, pType, this.viewContextContainer, ConstantUpdatables.CONSTANT);
    }

    public List< BoundAction > findEnabledActions(final StoryboardInterface storyboardInterface, final EventType pType, final ViewContextContainer viewContextContainer){
        return findEnabledActions(storyboardInterface,pType,viewContextContainer,ConstantUpdatables.CONSTANT);
    }

    public List< BoundAction > findEnabledActions(final StoryboardInterface storyboardInterface, final EventType pType, IUpdatables updatables){
        return findEnabledActions(storyboardInterface, pType, this.viewContextContainer, updatables);
    }

    public List< BoundAction > findEnabledActions(final StoryboardInterface storyboardInterface, final EventType pType, final ViewContextContainer pViewContextContainer, IUpdatables updatables){

        try{
            final List< ActionDefinition >	actions	= new ArrayList< ActionDefinition >();

            // The object's own actions for the event come first, then the storyboard's for this
            // object's id; a missing list at either place adds nothing.
            List< ActionDefinition > pageActions	= mActions.get(pType);

            if(pageActions != null){

                actions.addAll(pageActions);
            }

            if(storyboardInterface != null){

                final Map< EventType, List< ActionDefinition > >	actionMap	= storyboardInterface.getActionsForObject(mId);

                if(actionMap != null){

                    pageActions	= actionMap.get(pType);

                    if(pageActions != null){

                        actions.addAll(pageActions);
                    }
                }
            }

            final List< BoundAction >	returnActions	= new ArrayList< BoundAction >();

            for(final ActionDefinition action : actions){

                // Each definition is bound to the given container, which is how performAction's
                // child scope reaches the actions.
                final BoundAction action_	= action.bind(pViewContextContainer);

                if(action_.isEnabled(updatables)){

                    returnActions.add(action_);
                }
            }

            // Empty rather than null when nothing is defined or enabled.
            return returnActions;
        }
        catch(final JSONException e){

            // JSON errors raised while binding or testing an action surface as unchecked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the interface object for these properties under the given parent.
     */
    public abstract IObject init(final Parent parent);
}
