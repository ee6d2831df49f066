/*
 * Supplies a key function that returns null for every item.
 */
package ru.garreza.cabinet

@Suppress("KotlinLocalFun", "FunctionName")
internal fun NullItemKey(): (Any?) -> Any? = { null }
