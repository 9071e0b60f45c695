/*
 * Holds one auxiliary texture read from a JSON layer object, with value equality over its id, path
 * and optional effects.
 */
package io.attractions.renvelor.model.map

import org.json.JSONObject

class AuxiliaryTexture(
	val id: String,
	val path: String,
	val effects: Effects?
) {
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is AuxiliaryTexture) return false
		
		if (id != other.id) return false
		if (path != other.path) return false
		if (effects != other.effects) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + path.hashCode()
		result = 31 * result + (effects?.hashCode() ?: 0)
		return result
	}
	
	override fun toString(): String {
		return "AuxiliaryTexture(id=$id, path=$path, effects=$effects)"
	}
	
	companion object {
		/**
		 * getString throws a JSONException if id or path is absent, while a missing or non-array
		 * "effects" value leaves effects null instead of failing.
		 */
		fun parse(layer: JSONObject): AuxiliaryTexture = AuxiliaryTexture(
			id = layer.getString("id"),
			path = layer.getString("path"),
			effects = layer.optJSONArray("effects")?.let { effects ->
				Effects.parse(effects)
			}
		)
	}
}
