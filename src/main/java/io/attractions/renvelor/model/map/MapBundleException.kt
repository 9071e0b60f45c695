package io.attractions.renvelor.model.map

/** A map bundle that cannot be loaded. */
class MapBundleException(message: String) : Exception(message)
