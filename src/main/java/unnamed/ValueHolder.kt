/*
 * Combines ValueSource and ValueSink and adds a typed setValue method.
 */
package unnamed

interface ValueHolder<T> : ValueSource, ValueSink {
    fun setValue(value: T)
}
