/*
 * Holds school records: a person with roles and an approval status, a class enrollment, and a
 * stored password hash.
 */
package world.respect.datalayer.school.model

import kotlin.time.Clock
import kotlin.time.Instant

/**
 * status defaults to ACTIVE; stored defaults to the time this object is constructed, not the time
 * a data source saves it.
 */
data class Person(
    val guid: String,
    val givenName: String,
    val familyName: String,
    val gender: PersonGenderEnum,
    val roles: List<String>,
    val status: PersonStatusEnum = PersonStatusEnum.ACTIVE,
    val username: String? = null,
    val stored: Instant = Clock.System.now(),
)

enum class PersonGenderEnum { UNSPECIFIED }

enum class PersonStatusEnum { ACTIVE, PENDING_APPROVAL }

data class Enrollment(val uid: String, val personUid: String, val classUid: String)

/** Salt and hash are Base64 encoded. */
data class PersonPassword(val personGuid: String, val salt: String, val hash: String)
