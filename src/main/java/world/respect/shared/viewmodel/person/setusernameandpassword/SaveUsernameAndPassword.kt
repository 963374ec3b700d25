/*
 * Saves a person's new password and, when the route carries a username, that username too, then
 * navigates to ManageAccount for the person. The password goes through the encryption use case
 * before being stored. The person record is stored as a copy with the new username and a fresh
 * stored time. Any failure other than cancellation is logged and put in the UI state's error text.
 */
package world.respect.shared.viewmodel.person.setusernameandpassword

import io.github.aakira.napier.Napier
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

import kotlin.time.Clock

import world.respect.lib.dataloadstate.DataLoadParams
import world.respect.lib.dataloadstate.ext.dataOrNull
import world.respect.shared.domain.account.setpassword.EncryptPersonPasswordUseCase
import world.respect.shared.navigation.ManageAccount
import world.respect.shared.navigation.NavCommand
import world.respect.shared.navigation.PersonDetail

internal suspend fun CreateAccountSetPasswordViewModel.saveUsernameAndPassword(){
    try{
        // The person is looked up first, so a missing person stores nothing.
        val existingPerson = route.username?.let {
            // When route.username is null there is no lookup, existingPerson stays null and only
            // the password is saved.
            schoolDataSource.personDataSource.findByGuid(
                DataLoadParams(),
                route.guid,
            ).dataOrNull() ?: throw IllegalStateException("Person not found")
        }

        // The password is stored next, so if this throws, the username is left unchanged and no
        // navigation happens.
        schoolDataSource.personPasswordDataSource.store(
            listOf(
                encryptPersonPasswordUseCase(
                    EncryptPersonPasswordUseCase.Request(
                        personGuid = route.guid,
                        plainPass = uiState.value.password
                    )
                )
            )
        )

        existingPerson?.also { person ->
            schoolDataSource.personDataSource.store(
                listOf(
                    person.copy(
                        username = route.username,
                        stored = Clock.System.now(),
                    ),
                )
            )
        }

        // This runs only after both stores return; the back stack is popped up to and including
        // PersonDetail.
        _navCommandFlow.tryEmit(
            NavCommand.Navigate(
                ManageAccount(personGuid = route.guid),
                popUpTo = PersonDetail::class,
                popUpToInclusive = true,

            )
        )
    }catch (error: Throwable){
        // Cancellation is rethrown so the coroutine still stops instead of reporting an error.
        if (error is CancellationException) throw error
        // Other failures are logged and shown; the user stays on this screen.
        Napier.e(message = "Error saving password and username", throwable = error)
        // An error with no message is shown through its toString.
        _uiState.update { it.copy(errorText = error.message ?: "$error") }
    }
}
