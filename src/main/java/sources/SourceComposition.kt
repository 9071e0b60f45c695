package sources

/** A source that gives [transform] applied to what this source gives, each time it is read. */
fun <A, B> (() -> A).compose(transform: (A) -> B): () -> B = { transform(this()) }
