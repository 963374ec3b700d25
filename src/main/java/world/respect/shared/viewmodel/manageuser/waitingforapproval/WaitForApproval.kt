/*
 * Polls person records for the active account until its status is ACTIVE, then requests navigation
 * to Home. Each query lists persons by the account's user guid with pendingApproval set, and takes
 * the result with the matching guid. With no active account it returns at once; otherwise it runs
 * until the status matches or the coroutine is cancelled.
 */
package world.respect.shared.viewmodel.manageuser.waitingforapproval

import kotlinx.coroutines.delay

import world.respect.datalayer.school.PersonDataSource
import world.respect.datalayer.school.model.PersonStatusEnum
import world.respect.datalayer.shared.params.GetListCommonParams
import world.respect.lib.dataloadstate.DataLoadParams
import world.respect.lib.dataloadstate.ext.dataOrNull
import world.respect.shared.navigation.Home
import world.respect.shared.navigation.NavCommand

internal suspend fun WaitingForApprovalViewModel.waitForApproval(){
    val activeUserUid = accountManager.getActiveAccount()?.userGuid ?: return

    // Poll every two seconds until the active user's status becomes ACTIVE
    while (true){
        val personLoaded= schoolDataSource.personDataSource.list(
            loadParams = DataLoadParams(),
            searchParams = PersonDataSource.GetListParams(
                common = GetListCommonParams(
                    activeUserUid,
                ),
                pendingApproval = true,
            )
        ).dataOrNull()?.find { it.guid == activeUserUid}
        // A failed load, no matching guid and a status other than ACTIVE all make this false, so
        // polling just continues.
        if(personLoaded?.status == PersonStatusEnum.ACTIVE){
            _navCommandFlow.tryEmit(
                NavCommand.Navigate(
                    Home
                )
            )
            break
        }
        delay(2000)
    }
}
