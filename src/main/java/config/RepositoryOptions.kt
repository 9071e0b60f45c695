package config

/**
 * Options of an analytics repository: queryLimit is the size of the page getEntries reads.
 */
class RepositoryOptions(val queryLimit: Int)
