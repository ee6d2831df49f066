package ru.garreza.cabinet.ui

// Default item function for lazy list items: always yields null.
internal object NullContentType : (Any?) -> Nothing? {
    /**
     * A null type gives items no distinct content type.
     */
    override fun invoke(item: Any?) = null
}
