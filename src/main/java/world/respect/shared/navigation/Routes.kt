/*
 * Defines the app's destinations, some carrying the guid or URL they open, and the Navigate
 * command that ViewModels emit, with back-stack popping that is off by default.
 */
package world.respect.shared.navigation

import io.ktor.http.Url
import kotlin.reflect.KClass

sealed interface RespectAppRoute

data object Home : RespectAppRoute

/**
 * A plain class rather than a data object, so two instances are never equal; the example
 * identifies it by class name.
 */
class WaitingForApproval : RespectAppRoute

data class ManageAccount(val personGuid: String) : RespectAppRoute

data class PersonDetail(val guid: String) : RespectAppRoute

data class AcceptInvite(val schoolUrl: Url) : RespectAppRoute

data class CreateAccountSetPassword(val guid: String, val username: String?) : RespectAppRoute

sealed interface NavCommand {

    /**
     * popUpTo names a route class rather than an instance.
     */
    data class Navigate(
        val destination: RespectAppRoute,
        val popUpTo: KClass<*>? = null,
        val popUpToInclusive: Boolean = false,
        val popUpToSelf: Boolean = false,
    ) : NavCommand
}
