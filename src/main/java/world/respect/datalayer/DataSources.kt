/*
 * Groups the sources one school offers, its persons and their passwords, apart from the single
 * app-wide source of school directory entries.
 */
package world.respect.datalayer

import world.respect.datalayer.respect.SchoolDirectoryEntryDataSource
import world.respect.datalayer.school.PersonDataSource
import world.respect.datalayer.school.PersonPasswordDataSource

interface SchoolDataSource {
    val personDataSource: PersonDataSource
    val personPasswordDataSource: PersonPasswordDataSource
}

interface RespectAppDataSource {
    val schoolDirectoryEntryDataSource: SchoolDirectoryEntryDataSource
}
