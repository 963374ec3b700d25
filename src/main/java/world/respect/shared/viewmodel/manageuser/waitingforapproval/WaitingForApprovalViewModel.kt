/*
 * Runs waitForApproval in viewModelScope from construction until the ViewModel is cleared, and
 * exposes the resulting navigation through a read-only navCommandFlow. The account manager and
 * school data source are internal so that function can reach them.
 */
package world.respect.shared.viewmodel.manageuser.waitingforapproval

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import world.respect.datalayer.SchoolDataSource
import world.respect.shared.domain.account.RespectAccountManager
import world.respect.shared.navigation.NavCommand

class WaitingForApprovalViewModel(
    internal val accountManager: RespectAccountManager,
    internal val schoolDataSource: SchoolDataSource,
) : ViewModel() {

    /**
     * A command emitted before any collector subscribes is dropped, so the screen must collect
     * from the start.
     */
    internal val _navCommandFlow = MutableSharedFlow<NavCommand>(extraBufferCapacity = 1)
    val navCommandFlow = _navCommandFlow.asSharedFlow()

    init {
        viewModelScope.launch { waitForApproval() }
    }
}
