/*
 * Holds the invite screen's state for the school URL given in the route. At construction it starts
 * SchoolNameLoader on viewModelScope and hands it this ViewModel; the fields are internal so that
 * code in the same module can read the route and data source and write _uiState.
 */
package world.respect.shared.viewmodel.manageuser.acceptinvite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import world.respect.datalayer.RespectAppDataSource
import world.respect.shared.navigation.AcceptInvite

data class AcceptInviteUiState(val schoolName: String? = null)

class AcceptInviteViewModel(
    internal val route: AcceptInvite,
    internal val respectAppDataSource: RespectAppDataSource,
) : ViewModel() {

    /**
     * Only this field is writable; screens observe the read-only uiState.
     */
    internal val _uiState = MutableStateFlow(AcceptInviteUiState())
    val uiState = _uiState.asStateFlow()

    init {
        // Runs in viewModelScope, so clearing the ViewModel cancels an unfinished load.
        viewModelScope.launch { SchoolNameLoader(this@AcceptInviteViewModel)() }
    }
}
