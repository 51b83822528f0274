package app.sequences

/**
 * Covariant, so ElementSequence<Subtype> can serve as ElementSequence<Supertype>.
 */
interface ElementSequence<out T> {
    /**
     * Returns an iterator that returns the elements of the sequence.
     */
    operator fun iterator(): Iterator<T>
}
