/*
 * Looks up a school's directory entry by its URL; as a fun interface it can be supplied as one
 * lambda.
 */
package world.respect.datalayer.respect

import io.ktor.http.Url
import world.respect.datalayer.respect.model.SchoolDirectoryEntry
import world.respect.lib.dataloadstate.DataLoadState

fun interface SchoolDirectoryEntryDataSource {
    suspend fun getSchoolDirectoryEntryByUrl(url: Url): DataLoadState<SchoolDirectoryEntry>
}
