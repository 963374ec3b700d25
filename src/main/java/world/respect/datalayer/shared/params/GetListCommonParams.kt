package world.respect.datalayer.shared.params

/** With a guid, the list holds only the item with that guid. */
data class GetListCommonParams(val guid: String? = null)
