// The library's example: the real classes wired to in-memory data, each job run once.
package world.respect.example

import androidx.paging.PagingSource
import io.ktor.http.Url
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import world.respect.datalayer.repository.opds.*
import world.respect.datalayer.respect.model.SchoolDirectoryEntry
import world.respect.datalayer.school.model.*
import world.respect.lib.dataloadstate.*
import world.respect.lib.dataloadstate.ext.dataOrNull
import world.respect.lib.opds.model.OpdsPublication
import world.respect.shared.domain.account.*
import world.respect.shared.domain.account.setpassword.EncryptPersonPasswordUseCase
import world.respect.shared.navigation.*
import world.respect.shared.viewmodel.enrollment.list.EnrollmentListUiState
import world.respect.shared.viewmodel.manageuser.acceptinvite.AcceptInviteViewModel
import world.respect.shared.viewmodel.manageuser.accountlist.AccountListViewModel
import world.respect.shared.viewmodel.manageuser.waitingforapproval.WaitingForApprovalViewModel
import world.respect.shared.viewmodel.person.setusernameandpassword.CreateAccountSetPasswordViewModel

/**
 * Builds a student with family name Example and unspecified gender; the status defaults to ACTIVE.
 */
fun person(guid: String, name: String, status: PersonStatusEnum = PersonStatusEnum.ACTIVE) =
    Person(guid, name, "Example", PersonGenderEnum.UNSPECIFIED, listOf("student"), status)

/** Two publications; Ada at Hill and Bob, who awaits approval, at River, an account each. */
class ExampleApp {
    // Three URLs ending in /0, /1 and /2; publications exist only for the first two.
    val pubUrls = List(3) { Url("https://books.example/$it") }
    // Each id is the URL's string, because InMemoryOpdsDataSource looks publications up by the
    // URL's text.
    val remote = InMemoryOpdsDataSource(
        OpdsPublication("${pubUrls[0]}", "Counting Stars"), OpdsPublication("${pubUrls[1]}", "Rivers"),
    )
    // An empty local source is placed in front of the remote one, and every read goes through the
    // repository.
    val repository = OpdsPublicationDataSourceRepository(InMemoryOpdsDataSource(), remote)
    val hillUrl = Url("https://hill.example/")
    val riverUrl = Url("https://river.example/")
    val hill = InMemorySchoolDataSource(person("ada", "Ada"))
    // Bob starts as PENDING_APPROVAL, which the approval job depends on.
    val river = InMemorySchoolDataSource(person("bob", "Bob", PersonStatusEnum.PENDING_APPROVAL))
    // Hill and River entries, found by exact URL when an invite is opened.
    val directory = inMemorySchoolDirectory(SchoolDirectoryEntry("Hill", hillUrl), SchoolDirectoryEntry("River", riverUrl))
    // Each school URL maps to its data source, so every account's Koin scope resolves the source
    // for that account's schoolUrl: Ada at hill, Bob at river.
    val accountManager = RespectAccountManager(schoolsKoin(mapOf(hillUrl to hill, riverUrl to river))).apply {
        accounts = listOf(RespectAccount("ada", hillUrl), RespectAccount("bob", riverUrl))
    }

    // Gives null instead of throwing when the load is not ready.
    suspend fun publicationTitle(i: Int) = repository.getByUrl(pubUrls[i], DataLoadParams(), null, null).dataOrNull()?.title

    fun invite(url: Url) = AcceptInviteViewModel(AcceptInvite(url), directory)

    fun accountList() = AccountListViewModel(accountManager)

    // Always checks river, Bob's school, whichever account is active.
    fun waitingForApproval() = WaitingForApprovalViewModel(accountManager, river)

    // Always saves into hill, Ada's school.
    fun setPassword(guid: String, username: String?) =
        CreateAccountSetPasswordViewModel(CreateAccountSetPassword(guid, username), hill, EncryptPersonPasswordUseCase())
}

/** The navigation that [trigger] causes. */
suspend fun Flow<NavCommand>.navigateTo(trigger: () -> Unit) = coroutineScope {
    // UNDISPATCHED runs first() up to its suspension right away, so it is subscribed before
    // trigger emits; a SharedFlow without replay would drop a command sent with no subscriber.
    val next = async(start = CoroutineStart.UNDISPATCHED) { first() }
    trigger()
    // The cast holds because Navigate is the only NavCommand subtype.
    next.await() as NavCommand.Navigate
}

/** Runs each job once: a line for each. */
suspend fun ExampleApp.runJobs() = coroutineScope {
    // Waits past any loading state until publication 1, Rivers, is ready.
    val ready = repository.getByUrlAsFlow(pubUrls[1], DataLoadParams(), null, null).first { it is DataReadyState }
    // Feeds loading, then error, then ready; only the ready Rivers value is expected to remain.
    val kept = OpdsPublicationEmitFilterFlow1(flowOf(DataLoadingState(), DataErrorState(Exception()), ready)).toList()
    val enrollments = EnrollmentListUiState()
    // Loads a first page of 20 items with no key and placeholders off, before any data exists; the
    // expected result is an empty page with null keys while forPerson is still loading.
    val page = enrollments.enrollments().load(PagingSource.LoadParams.Refresh(null, 20, false))
        as PagingSource.LoadResult.Page
    val accountList = accountList()
    // Accounts with no loaded person show an empty given name, so waiting for two non-empty names
    // means both person flows have delivered.
    val accounts = accountList.uiState.first { s -> s.accounts.count { it.person.givenName != "" } == 2 }.accounts
    // Clicks each account in turn; Ada, who is active, is expected to go Home, and Bob, who is
    // pending, to WaitingForApproval.
    val destinations = accountManager.accounts.map { account ->
        accountList.navCommandFlow.navigateTo { accountList.onClickAccount(account) }.destination::class.simpleName
    }
    val approved = waitingForApproval().navCommandFlow.navigateTo {
        // Runs 500 ms later in a child coroutine, once the wait has begun, and approves Bob by
        // storing an ACTIVE copy over his record.
        launch { delay(500); river.store(listOf(person("bob", "Bob"))) }
    }
    // The username ada.l comes from the route; only the password is typed.
    val setPassword = setPassword("ada", "ada.l").apply { onPasswordChanged("correct horse") }
    // Saving stores the username on Ada and her password hash, then navigates.
    val saved = setPassword.navCommandFlow.navigateTo { setPassword.onClickSave() }
    // Each line is a label, a colon and a space, then the value; the test compares only the part
    // after the first colon and space.
    listOf(
        "Publications via the local cache: ${publicationTitle(0)}, ${ready.dataOrNull()?.title}",
        "Ready values kept: ${kept.map { it.dataOrNull()?.title }}",
        "Enrolments before data: ${page.data}, keys ${page.prevKey}/${page.nextKey}, " +
            "person loading ${enrollments.forPerson is DataLoadingState}",
        "Invite to River shows: ${invite(riverUrl).uiState.first { it.schoolName != null }.schoolName}",
        "Accounts: ${accounts.map { "${it.person.givenName} at ${it.session.account.schoolUrl.host}" }}",
        "Ada, then Bob go to: $destinations",
        "Bob, once approved, goes to: ${approved.destination}",
        "Username and password: ${hill.findByGuid(DataLoadParams(), "ada").dataOrNull()?.username}, " +
            "${hill.passwords.single()}, then ${saved.destination}",
    )
}

/**
 * runBlocking uses real time, so the 500 ms approval delay really elapses.
 */
fun main() = runBlocking { ExampleApp().runJobs().forEach(::println) }
