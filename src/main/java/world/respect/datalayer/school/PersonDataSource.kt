/*
 * Declares how a school's persons are read and written: one person by guid, either once or as a
 * flow that follows later changes, or a filtered list, plus storing whole lists. Password hashes
 * go through their own source, so storing a person and storing its password are separate calls.
 */
package world.respect.datalayer.school

import kotlinx.coroutines.flow.Flow
import world.respect.datalayer.school.model.Person
import world.respect.datalayer.school.model.PersonPassword
import world.respect.datalayer.shared.params.GetListCommonParams
import world.respect.lib.dataloadstate.DataLoadParams
import world.respect.lib.dataloadstate.DataLoadState

interface PersonDataSource {

    /** With pendingApproval, the list also holds persons awaiting approval. */
    data class GetListParams(
        val common: GetListCommonParams = GetListCommonParams(),
        val pendingApproval: Boolean = false,
    )

    suspend fun findByGuid(loadParams: DataLoadParams, guid: String): DataLoadState<Person>

    /**
     * Callers that must react to later stores, such as the account list, use this flow form
     * instead of reading once.
     */
    fun findByGuidAsFlow(guid: String): Flow<DataLoadState<Person>>

    suspend fun list(loadParams: DataLoadParams, searchParams: GetListParams): DataLoadState<List<Person>>

    suspend fun store(list: List<Person>)
}

fun interface PersonPasswordDataSource {
    suspend fun store(list: List<PersonPassword>)
}
