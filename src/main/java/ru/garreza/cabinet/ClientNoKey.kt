/*
 * Key function that ignores its argument and always returns null.
 */
package ru.garreza.cabinet

object ClientNoKey : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        return null
    }
}
