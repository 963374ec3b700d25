/*
 * Minimal OPDS feed and publication records, each carrying a title.
 */
package world.respect.lib.opds.model

data class OpdsFeed(val title: String)

data class OpdsPublication(val id: String, val title: String)
