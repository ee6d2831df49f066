/*
 * Adapts a per-item key function into a lookup by list index; bad indexes throw.
 */
package ru.garreza.cabinet

@Suppress("KotlinLocalFun", "FunctionName")
internal fun ItemKeyByIndex(
    key: (Any?) -> Any,
    items: List<Any?>,
): (Int) -> Any = { index -> key(items[index]) }
