/*
 * Reads screen interface settings from JSON and resolves the title, image and navigation flags
 * against a given IUpdatables. The Factory parse method creates one Property per optional key, and
 * each getter resolves its Property on every call rather than caching the value.
 */
package app.screen

import app.properties.PropertyHolder

import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONObject

class InterfaceSettings(
  private val interfaceTitle: Property<*>,
  private val imageTitle: Property<*>,
  private val navigationBarVisible: Property<*>,
  private val forbidBackNavigation: Property<*>
) : PropertyHolder() {
  /**
   * Only the title property is registered with the PropertyHolder base; the other three are kept
   * solely as fields.
   */
  init {
    register(interfaceTitle)
  }

  fun getImage(updatables: IUpdatables): ImageDataType? {
    // The cast relies on image_title having been built with ImageDataType.CREATOR, as parse does.
    return imageTitle.getOptionalValue(updatables) as ImageDataType?
  }

  fun getTitle(updatables: IUpdatables): String? {
    return (this.interfaceTitle.getOptionalValue(updatables) as Text?)?.text
  }

  fun hasImage(updatables: IUpdatables): Boolean {
    return imageTitle.getOptionalValue(updatables) != null
  }

  fun isNavigationBarVisible(updatables: IUpdatables): Boolean {
    // An unset or null value yields false rather than null, as with isForbidBackNavigation.
    return (this.navigationBarVisible.getOptionalValue(updatables) as Bool?)?.value
      ?: false
  }

  fun isForbidBackNavigation(updatables: IUpdatables): Boolean {
    return (this.forbidBackNavigation.getOptionalValue(updatables) as Bool?)?.value
      ?: false
  }

  companion object Factory {
    fun parse(propertiesJson: JSONObject, viewContextContainer: ViewContextContainer): InterfaceSettings {
      // Each key is read with fromJsonOpt and the CREATOR that matches the cast its getter
      // applies.
      val title: Property<*> = Property.fromJsonOpt(viewContextContainer, Text.CREATOR, propertiesJson, "title")
      val imageTitle: Property<*> = Property.fromJsonOpt(
        viewContextContainer,
        ImageDataType.CREATOR,
        propertiesJson,
        "image_title"
      )
      val navBarVisible: Property<*> = Property.fromJsonOpt(
        viewContextContainer, Bool.CREATOR,
        propertiesJson, "navigation_bar_visible"
      )
      val backNavigation: Property<*> = Property.fromJsonOpt(
        viewContextContainer, Bool.CREATOR,
        propertiesJson, "forbid_back_navigation"
      )
      return InterfaceSettings(title, imageTitle, navBarVisible, backNavigation)
    }
  }
}
