/*
 * Reads a web view's settings from the view definition's JSON properties and works out the address
 * it should show. The constructor builds one Property per JSON key. It then computes a starting
 * address through getUrl and stores it in the CurrentUrl dynamic property. Only the type, url,
 * website and current-page properties are passed to register. getUrl picks its source by the
 * SourceType value: either a direct Url, or a Website resolved against an optional path.
 * initBaseView hands this object to a new WebV.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv;

import cynelia.com.occasio.io.property.DynamicProperty;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.io.types.data.individual.Website;
import cynelia.com.occasio.io.types.data.ui.SourceType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.view_context.ViewContextContainer;

public class WebVProperties extends BaseViewProperties {
	
	private final Property mType;
	final Property mUrl;
	private final Property mWebsite;
	private final Property mPath;
    final Property mAllowsNavigation;
    final Property mShowsNavigationControls;
    final Property mShowsProgressIndicator;
    final Property mShowsBrowserControl;
    final Property mConnectionAlertTitle;
    final Property mConnectionAlertMessage;
    /**
     * Holds the current address as Text under the name "CurrentUrl". It starts as null when getUrl
     * finds no address during construction.
     */
    final DynamicProperty mCurrentPage;
	
	public WebVProperties(ViewObjectDefinition viewObjectDefinition, ViewContextContainer viewContext, IObjectProperties parent) {
		super(viewObjectDefinition, viewContext, parent);
		mType = Property.fromJson(viewContext, SourceType.CREATOR, viewObjectDefinition.properties, "type");
		mUrl = Property.fromJson(viewContext, Url.CREATOR, viewObjectDefinition.properties, "url");
		mWebsite = Property.fromJson(viewContext, Website.CREATOR, viewObjectDefinition.properties, "website");
		mPath = Property.fromJson(viewContext, Text.CREATOR, viewObjectDefinition.properties, "path");
		mAllowsNavigation = Property.fromJson(viewContext, Bool.CREATOR, viewObjectDefinition.properties, "allows_navigation");
        mShowsNavigationControls = Property.fromJson(viewContext, Bool.CREATOR, viewObjectDefinition.properties, "shows_navigation_controls");
        mShowsProgressIndicator = Property.fromJson(viewContext, Bool.CREATOR, viewObjectDefinition.properties, "shows_progress_indicator");
		mShowsBrowserControl = Property.fromJson(viewContext, Bool.CREATOR, viewObjectDefinition.properties, "shows_browser_control");
        mConnectionAlertTitle = Property.fromJson(viewContext, Text.CREATOR, viewObjectDefinition.properties, "connection_alert_title");
        mConnectionAlertMessage = Property.fromJson(viewContext, Text.CREATOR, viewObjectDefinition.properties, "connection_alert_message");
        // Read with ConstantUpdatables.CONSTANT instead of caller-supplied updatables, because
        // this is a one-off starting value taken at construction.
        final String url = getUrl(ConstantUpdatables.CONSTANT);
        // A missing address leaves the property null rather than holding an empty Text.
        mCurrentPage = new DynamicProperty("CurrentUrl", url != null ? new Text(url) : null);

        // mPath, the boolean flags and the alert texts are read above but not registered here.
        register(mType, mUrl, mWebsite, mCurrentPage);
	}
	
	/**
	 * Returns null when the type is unset, when the source the type selects is unset, or for any
	 * SourceType other than Url and Website. The given updatables are passed to every property
	 * read and to resolveFile.
	 */
	public String getUrl(IUpdatables updatables) {
		SourceType type = (SourceType) mType.getOptionalValue(updatables);
		if (type == null) {
			return null;
		}
		switch (type) {
			case Url:
				if (mUrl.getOptionalValue(updatables) != null) {
					return ((Url) mUrl.getOptionalValue(updatables)).getUrl();
				}
				return null;
			case Website:
				if (mWebsite.getOptionalValue(updatables) != null) {
					if (mPath.getOptionalValue(updatables) != null) {
						// Example: a website is set and the path is "index.html", so this calls
						// resolveFile("index.html", updatables). With no path, the next branch
						// calls resolveFile(null, updatables) instead.
						return ((Website) mWebsite.getOptionalValue(updatables)).resolveFile(((Text) mPath.getOptionalValue(updatables)).getText(), updatables);
					} else {
						return ((Website) mWebsite.getOptionalValue(updatables)).resolveFile(null, updatables);
					}
				}
				return null;
		}
		// Reached for SourceType values that the switch does not handle.
		return null;
	}
	
	@Override
	public WebV initBaseView(Parent parent) {
		return new WebV(parent, this);
	}
    
}
