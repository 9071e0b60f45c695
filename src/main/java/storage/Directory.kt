package storage

/**
 * A folder of content the app ships or downloads: where it is kept (kind) and its path there.
 */
sealed class Directory(val kind: Kind, val path: String) {

    enum class Kind {
        /** A folder inside the APK's assets. */
        AssetBased
    }

    /** Binary data: the data bundle. */
    class Binary(kind: Kind, path: String) : Directory(kind, path)

    /** Static files. */
    class Static(kind: Kind, path: String) : Directory(kind, path)
}
