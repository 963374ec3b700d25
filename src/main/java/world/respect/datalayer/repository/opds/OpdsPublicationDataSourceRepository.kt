/*
 * Pairs a remote OPDS publication source with a local store, and writes each ready remote result
 * into the local store before results reach the caller. Both the one-shot read and the flow pass
 * the same four arguments unchanged to each source.
 */
package world.respect.datalayer.repository.opds

import io.ktor.http.Url
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import world.respect.datalayer.school.opds.OpdsPublicationDataSource
import world.respect.datalayer.school.opds.OpdsPublicationDataSourceLocal
import world.respect.lib.dataloadstate.DataLoadParams
import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.dataloadstate.DataReadyState
import world.respect.lib.dataloadstate.ext.combineWithRemote
import world.respect.lib.opds.model.OpdsPublication

@Suppress("unused")
class OpdsPublicationDataSourceRepository(
    private val local: OpdsPublicationDataSourceLocal,
    private val remote: OpdsPublicationDataSource,
): OpdsPublicationDataSource {

    override suspend fun getByUrl(
        url: Url,
        params: DataLoadParams,
        referrerUrl: Url?,
        expectedPublicationId: String?
    ): DataLoadState<OpdsPublication> {
        // The remote is asked first so that a fresh result is saved before the local read below.
        val remoteData = remote.getByUrl(
            url, params, referrerUrl, expectedPublicationId
        )

        // Only ready results are stored, so loading or error states from the remote leave local
        // data untouched.
        if(remoteData is DataReadyState) {
            local.updateOpdsPublication(remoteData)
        }

        // The value returned always comes from local, so even a failed remote fetch ends in the
        // local read.
        return local.getByUrl(url, params, referrerUrl, expectedPublicationId)
    }

    override fun getByUrlAsFlow(
        url: Url,
        params: DataLoadParams,
        referrerUrl: Url?,
        expectedPublicationId: String?
    ): Flow<DataLoadState<OpdsPublication>> {
        return local.getByUrlAsFlow(
            url, params, referrerUrl, expectedPublicationId
        ).combineWithRemote(
            remote.getByUrlAsFlow(
                url, params, referrerUrl, expectedPublicationId
            ).onEach { remoteData ->
                if(remoteData is DataReadyState) {
                    // Because saving happens in onEach, each ready remote value is written locally
                    // before it is passed on to combineWithRemote.
                    local.updateOpdsPublication(remoteData)
                }
            }
        )
    }
}
