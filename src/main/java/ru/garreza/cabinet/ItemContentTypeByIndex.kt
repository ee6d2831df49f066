/*
 * Adapts a per-item content-type function into a lookup by list index.
 */
package ru.garreza.cabinet

@Suppress("KotlinLocalFun", "FunctionName")
internal fun ItemContentTypeByIndex(
    contentType: (Any?) -> Any?,
    items: List<Any?>,
): (Int) -> Any? = { index -> contentType(items[index]) }
