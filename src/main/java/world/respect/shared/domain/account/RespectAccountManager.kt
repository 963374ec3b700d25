/*
 * Keeps the account list and the active account in plain mutable fields, and gives each account
 * its own Koin scope. Services declared for the RespectAccount scope are then resolved separately
 * for each account.
 */
package world.respect.shared.domain.account

import org.koin.core.Koin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/** The accounts the caller sets, the active one, and their Koin scopes. */
class RespectAccountManager(private val koin: Koin) {

    var accounts: List<RespectAccount> = emptyList()

    private var activeAccount: RespectAccount? = null

    fun getActiveAccount() = activeAccount

    fun setActiveAccount(account: RespectAccount?) {
        activeAccount = account
    }

    fun getOrCreateAccountScope(account: RespectAccount): Scope = koin.getOrCreateScope(
        scopeId = "${account.userGuid}@${account.schoolUrl}",
        qualifier = named<RespectAccount>(),
        source = account,
    )
}
