/*
 * Decides where to go after an account is picked from the account list. It gets or creates that
 * account's scope and reads the account's person from the cache only. It then emits a navigate
 * command that pops the list screen from the back stack.
 */
package world.respect.shared.viewmodel.manageuser.accountlist

import world.respect.datalayer.SchoolDataSource
import world.respect.datalayer.school.model.PersonStatusEnum
import world.respect.lib.dataloadstate.DataLoadParams
import world.respect.lib.dataloadstate.ext.dataOrNull
import world.respect.shared.domain.account.RespectAccount
import world.respect.shared.navigation.Home
import world.respect.shared.navigation.NavCommand
import world.respect.shared.navigation.WaitingForApproval

internal class AccountClickNavigator(
    private val viewModel: AccountListViewModel,
    private val account: RespectAccount,
) {

    suspend operator fun invoke() {
        val accountScope = viewModel.respectAccountManager.getOrCreateAccountScope(account)
        // With onlyIfCached, nothing beyond local data is read, so a person that is not cached
        // gives null.
        val person = accountScope.get<SchoolDataSource>().personDataSource.findByGuid(
            loadParams = DataLoadParams(
                onlyIfCached = true,
            ),
            guid = account.userGuid
        ).dataOrNull()

        viewModel._navCommandFlow.tryEmit(
            NavCommand.Navigate(
                destination = if (person?.status == PersonStatusEnum.PENDING_APPROVAL) {
                    WaitingForApproval()
                }else {
                    Home
                },
                popUpToSelf = true
            )
        )
    }

}
