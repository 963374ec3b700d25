/*
 * Wraps a flow of OpdsFeed load states and holds no state of its own beyond the upstream
 * reference.
 */
package world.respect.datalayer.repository.opds

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.opds.model.OpdsFeed

// Passes upstream values through a filtering collector.
class OpdsFeedLoadFilterFlow2(
    private val upstream: Flow<DataLoadState<OpdsFeed>>,
): Flow<DataLoadState<OpdsFeed>> {
    /**
     * Each collect call builds a new DataReadyFilterCollector around the caller's collector, so
     * separate collections share no filter state.
     */
    override suspend fun collect(collector: FlowCollector<DataLoadState<OpdsFeed>>) {
        return upstream.collect(DataReadyFilterCollector(collector))
    }
}
