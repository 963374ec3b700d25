/*
 * An account is a user guid at a school URL; a session may carry its person, while the last type
 * always carries one.
 */
package world.respect.shared.domain.account

import io.ktor.http.Url
import world.respect.datalayer.school.model.Person

data class RespectAccount(val userGuid: String, val schoolUrl: Url)

data class RespectSession(val account: RespectAccount, val me: Person?)

data class RespectSessionAndPerson(val session: RespectSession, val person: Person)
