/*
 * Lets paging code ask for a fresh PagingSource whenever it needs one, since Paging needs a new
 * source after each invalidation. Sources from the empty factory return one page with no items and
 * no keys, so loading ends at once.
 */
package world.respect.datalayer.shared.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState

fun interface IPagingSourceFactory<K : Any, V : Any> {
    operator fun invoke(): PagingSource<K, V>
}

class EmptyPagingSourceFactory<K : Any, V : Any> : IPagingSourceFactory<K, V> {

    override fun invoke(): PagingSource<K, V> = object : PagingSource<K, V>() {
        override fun getRefreshKey(state: PagingState<K, V>): K? = null

        override suspend fun load(params: LoadParams<K>): LoadResult<K, V> =
            LoadResult.Page(data = emptyList(), prevKey = null, nextKey = null)
    }
}
