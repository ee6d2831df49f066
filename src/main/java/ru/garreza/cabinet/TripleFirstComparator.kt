/*
 * Orders triples by their nullable Long first element alone. compareValues places null before any
 * number, and equal firsts compare as 0.
 */
package ru.garreza.cabinet

class TripleFirstComparator<T> : Comparator<Triple<Long?, T?, T?>> {
    override fun compare(a: Triple<Long?, T?, T?>, b: Triple<Long?, T?, T?>): Int {
        return compareValues(a.first, b.first)
    }
}
