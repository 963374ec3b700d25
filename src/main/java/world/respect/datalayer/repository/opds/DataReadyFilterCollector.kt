/*
 * Acts as a FlowCollector placed in front of another one, so the flow's loading and error states
 * are discarded while DataReadyState values pass through in their original order.
 */
package world.respect.datalayer.repository.opds

import kotlinx.coroutines.flow.FlowCollector
import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.dataloadstate.DataReadyState

/** Forwards only ready states downstream. */
class DataReadyFilterCollector<T>(
    private val downstream: FlowCollector<DataLoadState<T>>,
) : FlowCollector<DataLoadState<T>> {

    override suspend fun emit(value: DataLoadState<T>) {
        if (value is DataReadyState) downstream.emit(value)
    }
}
