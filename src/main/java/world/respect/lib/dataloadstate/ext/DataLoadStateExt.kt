package world.respect.lib.dataloadstate.ext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.dataloadstate.DataReadyState

fun <T> DataLoadState<T>.dataOrNull(): T? = (this as? DataReadyState<T>)?.data

/** Emits the local value when it is ready, else the remote state. */
fun <T> Flow<DataLoadState<T>>.combineWithRemote(
    remote: Flow<DataLoadState<T>>,
): Flow<DataLoadState<T>> = combine(this, remote) { local, remoteState ->
    if (local is DataReadyState) local else remoteState
}
