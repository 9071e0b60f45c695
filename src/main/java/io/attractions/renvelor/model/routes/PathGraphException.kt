package io.attractions.renvelor.model.routes

/** A path graph that cannot be built from its file. */
class PathGraphException(val reason: String) : Exception(reason)
