/*
 * Builds the account-switcher list. For every account known at construction, it resolves that
 * account's SchoolDataSource from the account's Koin scope and follows the account's person as a
 * flow, each in its own coroutine, with AccountPersonCollector receiving each value along with the
 * account. A click first makes the account active, then lets AccountClickNavigator choose the
 * navigation, which is emitted on navCommandFlow.
 */
package world.respect.shared.viewmodel.manageuser.accountlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import world.respect.datalayer.SchoolDataSource
import world.respect.shared.domain.account.*
import world.respect.shared.navigation.NavCommand

data class AccountListUiState(val accounts: List<RespectSessionAndPerson> = emptyList())

class AccountListViewModel(
    internal val respectAccountManager: RespectAccountManager,
) : ViewModel() {

    internal val _uiState = MutableStateFlow(AccountListUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * There is no replay, so a command emitted while nobody is collecting is lost; screens must
     * subscribe before a click.
     */
    internal val _navCommandFlow = MutableSharedFlow<NavCommand>(extraBufferCapacity = 1)
    val navCommandFlow = _navCommandFlow.asSharedFlow()

    init {
        // Only the accounts present at this moment are followed; an account added later appears
        // only in a newly built ViewModel.
        respectAccountManager.accounts.forEach { account ->
            viewModelScope.launch {
                respectAccountManager.getOrCreateAccountScope(account).get<SchoolDataSource>()
                    .personDataSource.findByGuidAsFlow(account.userGuid)
                    .collect(AccountPersonCollector(this@AccountListViewModel, account))
            }
        }
    }

    fun onClickAccount(account: RespectAccount) {
        // This is set before the launch, so code running in the launched coroutine already sees
        // the clicked account as active.
        respectAccountManager.setActiveAccount(account)
        viewModelScope.launch { AccountClickNavigator(this@AccountListViewModel, account)() }
    }
}
