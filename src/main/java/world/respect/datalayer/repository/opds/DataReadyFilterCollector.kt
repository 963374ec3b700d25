package world.respect.datalayer.repository.opds

import kotlinx.coroutines.flow.FlowCollector
import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.dataloadstate.DataReadyState
import world.respect.lib.opds.model.OpdsFeed
import world.respect.lib.opds.model.OpdsPublication

/** Forwards only ready states downstream. */
class DataReadyFilterCollector<T>(
    private val downstream: FlowCollector<DataLoadState<T>>,
) : FlowCollector<DataLoadState<T>> {

    override suspend fun emit(value: DataLoadState<T>) {
        if (value is DataReadyState) downstream.emit(value)
    }
}

typealias OpdsFeedLoadFilterCollector1 = DataReadyFilterCollector<OpdsFeed>
typealias OpdsFeedLoadFilterCollector2 = DataReadyFilterCollector<OpdsFeed>
typealias OpdsFeedLoadedAgainFilterCollector1 = DataReadyFilterCollector<OpdsFeed>
typealias OpdsFeedLoadedAgainFilterCollector2 = DataReadyFilterCollector<OpdsFeed>
typealias OpdsPublicationEmitFilterCollector1 = DataReadyFilterCollector<OpdsPublication>
