/*
 * A load is either in progress, ready with data, or failed with a throwable; onlyIfCached is the
 * only load option.
 */
package world.respect.lib.dataloadstate

sealed class DataLoadState<T>

data class DataReadyState<T>(val data: T) : DataLoadState<T>()

class DataLoadingState<T> : DataLoadState<T>()

data class DataErrorState<T>(val error: Throwable) : DataLoadState<T>()

data class DataLoadParams(val onlyIfCached: Boolean = false)
