/*
 * Returns a new list in which the first match is replaced, or item is appended when nothing
 * matches.
 */
package world.respect.libutil.ext

fun <T> List<T>.replaceOrAppend(item: T, key: (T) -> Boolean): List<T> {
    val index = indexOfFirst(key)
    return if (index == -1) this + item else toMutableList().also { it[index] = item }
}
