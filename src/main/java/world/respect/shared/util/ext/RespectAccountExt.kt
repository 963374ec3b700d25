/*
 * Two accounts match when both the user guid and the school URL are equal.
 */
package world.respect.shared.util.ext

import world.respect.shared.domain.account.RespectAccount

fun RespectAccount.isSameAccount(other: RespectAccount): Boolean =
    userGuid == other.userGuid && schoolUrl == other.schoolUrl
