/*
 * Maps a view-object definition to its beacon-listener properties; all three arguments are handed
 * unchanged to BeaconListenerProperties, and TYPE holds the type string for this object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class BeaconListenerConstructor : ObjectPropertiesConstructor {
  /* Object Properties Constructor */

  override fun constructProperties(
    viewObjectDefinition: ViewObjectDefinition,
    viewContextContainer: ViewContextContainer,
    parent: IObjectProperties?,
  ): BeaconListenerProperties {
    // A new properties object is built on each call, so nothing is shared between constructed
    // objects.
    return BeaconListenerProperties(
      viewObjectDefinition,
      viewContextContainer,
      parent,
    )
  }

  /* Companion */

  companion object {
    /* Properties */

    const val TYPE = "beacon_listener"
  }
}
