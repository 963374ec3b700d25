package world.respect.shared.viewmodel.person.setusernameandpassword

import io.github.aakira.napier.Napier

import kotlin.time.Clock

import world.respect.lib.dataloadstate.DataLoadParams
import world.respect.lib.dataloadstate.ext.dataOrNull
import world.respect.shared.domain.account.setpassword.EncryptPersonPasswordUseCase
import world.respect.shared.navigation.ManageAccount
import world.respect.shared.navigation.NavCommand
import world.respect.shared.navigation.PersonDetail

internal suspend fun CreateAccountSetPasswordViewModel.saveUsernameAndPassword(){
    try{
        // The password is stored first, so if this throws, the username is left unchanged and no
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

        // If the person cannot be found, the exception is caught below: the password is already
        // stored, but the screen does not navigate.
        route.username?.also { username ->
            val existingPerson = schoolDataSource.personDataSource.findByGuid(
                DataLoadParams(),
                route.guid,
            ).dataOrNull() ?: throw IllegalStateException("Person not found")

            // The stored time is refreshed together with the new username.
            schoolDataSource.personDataSource.store(
                listOf(
                    existingPerson.copy(
                        username = username,
                        stored = Clock.System.now(),
                    ),
                )
            )
        }

        // Pop up to and including PersonDetail, so Back from ManageAccount skips it.
        _navCommandFlow.tryEmit(
            NavCommand.Navigate(
                ManageAccount(personGuid = route.guid),
                popUpTo = PersonDetail::class,
                popUpToInclusive = true,

            )
        )
    }catch (error: Throwable){
        // Every failure is only logged, and the user stays on this screen.
        Napier.e(message = "Error saving password and username", throwable = error)
    }
}
