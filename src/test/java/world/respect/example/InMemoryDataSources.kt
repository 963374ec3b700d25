// The caller's side, not part of the library: in-memory data sources and the caller's Koin module.
package world.respect.example

import io.ktor.http.Url
import kotlinx.coroutines.flow.*
import org.koin.dsl.*
import world.respect.datalayer.*
import world.respect.datalayer.respect.SchoolDirectoryEntryDataSource
import world.respect.datalayer.respect.model.SchoolDirectoryEntry
import world.respect.datalayer.school.*
import world.respect.datalayer.school.model.*
import world.respect.datalayer.school.opds.*
import world.respect.lib.dataloadstate.*
import world.respect.lib.opds.model.OpdsPublication
import world.respect.shared.domain.account.RespectAccount

/**
 * A found value becomes DataReadyState; null becomes DataErrorState, whose NoSuchElementException
 * message is the key, e.g. nobody.
 */
private fun <T : Any> T?.toLoadState(key: Any?): DataLoadState<T> =
    this?.let { DataReadyState(it) } ?: DataErrorState(NoSuchElementException("$key"))

/**
 * Serves as both the school source and its person source; persons live in a StateFlow keyed by
 * guid, so open flows see each store.
 */
class InMemorySchoolDataSource(vararg persons: Person) : SchoolDataSource, PersonDataSource {

    // A getter returning this, so the person source is this same object.
    override val personDataSource get() = this
    private val persons = MutableStateFlow(persons.associateBy(Person::guid))
    val passwords = mutableListOf<PersonPassword>()
    // Records are appended and never replaced, so saving twice for one person keeps both records.
    override val personPasswordDataSource = PersonPasswordDataSource { passwords += it }

    override suspend fun findByGuid(loadParams: DataLoadParams, guid: String) = persons.value[guid].toLoadState(guid)

    // Emits loading, then the current state, then a new state after each store that changes the
    // map; a missing guid yields an error state.
    override fun findByGuidAsFlow(guid: String) =
        persons.map { it[guid].toLoadState(guid) }.onStart { emit(DataLoadingState()) }

    // Keeps a person when the guid filter is unset or matches and, unless pendingApproval is true,
    // only when the person is not pending; e.g. Bob at river is listed only with pendingApproval.
    override suspend fun list(loadParams: DataLoadParams, searchParams: PersonDataSource.GetListParams) =
        DataReadyState(persons.value.values.filter { person ->
            searchParams.common.guid.let { it == null || it == person.guid } &&
                (searchParams.pendingApproval || person.status != PersonStatusEnum.PENDING_APPROVAL)
        })

    // Merges by guid, replacing existing entries and adding new ones; update retries, so
    // concurrent stores are not lost.
    override suspend fun store(list: List<Person>) = persons.update { it + list.associateBy(Person::guid) }
}

fun inMemorySchoolDirectory(vararg entries: SchoolDirectoryEntry) = object : RespectAppDataSource {
    // Exact Url equality; an unknown URL gives an error state.
    override val schoolDirectoryEntryDataSource = SchoolDirectoryEntryDataSource { url ->
        entries.find { it.url == url }.toLoadState(url)
    }
}

/** Publications by id, which is their URL: the local cache, or filled, the server. */
class InMemoryOpdsDataSource(vararg publications: OpdsPublication) : OpdsPublicationDataSourceLocal {

    /**
     * Writable from outside, which is how the remote can be emptied.
     */
    val publications = MutableStateFlow(publications.associateBy { it.id })

    /**
     * Adds or replaces the publication under its id.
     */
    override suspend fun updateOpdsPublication(publication: DataReadyState<OpdsPublication>) =
        publications.update { it + (publication.data.id to publication.data) }

    /**
     * Looks up by the URL's text and ignores the other arguments.
     */
    override suspend fun getByUrl(url: Url, params: DataLoadParams, referrerUrl: Url?, expectedPublicationId: String?) =
        publications.value["$url"].toLoadState(url)

    /**
     * Re-emits whenever the map changes, including when entries are removed.
     */
    override fun getByUrlAsFlow(url: Url, params: DataLoadParams, referrerUrl: Url?, expectedPublicationId: String?) =
        publications.map { it["$url"].toLoadState(url) }
}

/** Each account scope holds the SchoolDataSource of the account's school. */
fun schoolsKoin(schools: Map<Url, SchoolDataSource>) = koinApplication {
    modules(module {
        scope<RespectAccount> {
            // getSource is the account given to getOrCreateAccountScope; getValue throws for a
            // school URL that is not in the map, and scoped keeps one instance per scope.
            scoped<SchoolDataSource> { schools.getValue(getSource<RespectAccount>()!!.schoolUrl) }
        }
    })
}.koin
