/*
 * Reads an OPDS publication by URL, either once or as a flow. The local variant can also be
 * written, but it accepts only DataReadyState publications, so loading and error states never
 * reach the local store.
 */
package world.respect.datalayer.school.opds

import io.ktor.http.Url
import kotlinx.coroutines.flow.Flow
import world.respect.lib.dataloadstate.*
import world.respect.lib.opds.model.OpdsPublication

interface OpdsPublicationDataSource {

    suspend fun getByUrl(
        url: Url, params: DataLoadParams, referrerUrl: Url?, expectedPublicationId: String?,
    ): DataLoadState<OpdsPublication>

    fun getByUrlAsFlow(
        url: Url, params: DataLoadParams, referrerUrl: Url?, expectedPublicationId: String?,
    ): Flow<DataLoadState<OpdsPublication>>
}

interface OpdsPublicationDataSourceLocal : OpdsPublicationDataSource {

    suspend fun updateOpdsPublication(publication: DataReadyState<OpdsPublication>)
}
