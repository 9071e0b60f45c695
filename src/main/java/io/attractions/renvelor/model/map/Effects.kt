/*
 * Collects up to three texture paths, one per effect kind, from a JSON array of typed entries, and
 * compares them by value.
 */
package io.attractions.renvelor.model.map

import org.json.JSONArray

class Effects(
	val reflectionsPath: String?,
	val lightingPath: String?,
	val normalsPath: String?
) {
	
	enum class EffectType(val typeName: String) {
		Lighting("lighting"),
		Reflections("reflections"),
		Normals("normals");
	}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Effects) return false
		
		if (reflectionsPath != other.reflectionsPath) return false
		if (lightingPath != other.lightingPath) return false
		if (normalsPath != other.normalsPath) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		var result = reflectionsPath?.hashCode() ?: 0
		result = 31 * result + (lightingPath?.hashCode() ?: 0)
		result = 31 * result + (normalsPath?.hashCode() ?: 0)
		return result
	}
	
	override fun toString(): String {
		return "Effects(reflectionsPath=$reflectionsPath, lightingPath=$lightingPath, normalsPath=$normalsPath)"
	}
	
	companion object {
		/**
		 * Entries are read in order, so a repeated type keeps its last path; e.g. two "lighting"
		 * entries with paths a then b give lightingPath b. Unknown types are skipped, and an empty
		 * array yields all three paths null.
		 */
		fun parse(effects: JSONArray): Effects {
			var reflectionsPath: String? = null
			var lightingPath: String? = null
			var normalsPath: String? = null
			
			for (index in 0 until effects.length()) {
				// Each element must be an object with a "type" string, and a matched type also
				// needs a "path", else a JSONException is thrown.
				val effect = effects.getJSONObject(index)
				when (effect.getString("type")) {
					EffectType.Lighting.typeName -> {
						lightingPath = effect.getString("path")
					}
					EffectType.Reflections.typeName -> {
						reflectionsPath = effect.getString("path")
					}
					EffectType.Normals.typeName -> {
						normalsPath = effect.getString("path")
					}
				}
			}
			return Effects(reflectionsPath = reflectionsPath, lightingPath = lightingPath, normalsPath = normalsPath)
		}
	}
}
