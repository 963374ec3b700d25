/*
 * Keeps the typed password in uiState. On save it launches saveUsernameAndPassword, with the
 * route's guid and optional username, the school data source and the hashing use case reachable as
 * internal members; the outcome is either an errorText or a command on navCommandFlow.
 */
package world.respect.shared.viewmodel.person.setusernameandpassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import world.respect.datalayer.SchoolDataSource
import world.respect.shared.domain.account.setpassword.EncryptPersonPasswordUseCase
import world.respect.shared.navigation.CreateAccountSetPassword
import world.respect.shared.navigation.NavCommand

/**
 * errorText stays null until a save reports a problem, e.g. Person not found for an unknown guid.
 */
data class CreateAccountSetPasswordUiState(val password: String = "", val errorText: String? = null)

class CreateAccountSetPasswordViewModel(
    internal val route: CreateAccountSetPassword,
    internal val schoolDataSource: SchoolDataSource,
    internal val encryptPersonPasswordUseCase: EncryptPersonPasswordUseCase,
) : ViewModel() {

    internal val _uiState = MutableStateFlow(CreateAccountSetPasswordUiState())
    val uiState = _uiState.asStateFlow()

    internal val _navCommandFlow = MutableSharedFlow<NavCommand>(extraBufferCapacity = 1)
    val navCommandFlow = _navCommandFlow.asSharedFlow()

    fun onPasswordChanged(password: String) {
        // update applies the copy atomically, so a concurrent change to errorText is not
        // overwritten.
        _uiState.update { it.copy(password = password) }
    }

    fun onClickSave() {
        // The save runs in viewModelScope, so leaving the screen cancels a save that has not
        // finished.
        viewModelScope.launch { saveUsernameAndPassword() }
    }
}
