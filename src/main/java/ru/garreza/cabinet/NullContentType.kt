/*
 * Supplies a content-type function that returns null for every item.
 */
package ru.garreza.cabinet

@Suppress("KotlinLocalFun", "FunctionName")
internal fun NullContentType(): (Any?) -> Any? = { null }
