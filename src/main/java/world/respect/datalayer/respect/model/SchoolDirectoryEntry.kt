/*
 * Pairs a school's display name with the URL that identifies it.
 */
package world.respect.datalayer.respect.model

import io.ktor.http.Url

data class SchoolDirectoryEntry(val name: String, val url: Url)
