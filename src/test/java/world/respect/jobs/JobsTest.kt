/*
 * Runs the example's jobs end to end against the in-memory app, then checks edge cases: a remote
 * that loses data, filters fed mixed states, unknown schools and persons, account list updates,
 * waiting for approval, and saving for a missing person. Main is replaced with an unconfined test
 * dispatcher, so viewModelScope work starts eagerly and its delays run in runTest's virtual time.
 */
package world.respect.jobs

import io.ktor.http.Url
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.test.*
import world.respect.datalayer.repository.opds.*
import world.respect.example.*
import world.respect.lib.dataloadstate.*
import world.respect.lib.dataloadstate.ext.*
import world.respect.lib.opds.model.OpdsFeed
import world.respect.shared.domain.account.RespectAccount
import world.respect.shared.navigation.*
import kotlin.test.*

@OptIn(ExperimentalCoroutinesApi::class)
class JobsTest {

    // Each test runs on a new instance, so each test gets a fresh app.
    private val app = ExampleApp()

    @BeforeTest
    fun setMain() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @AfterTest
    fun resetMain() = Dispatchers.resetMain()

    // Records every command from the moment of this call; backgroundScope is cancelled when the
    // test ends, so the endless collection does not keep runTest waiting.
    private fun TestScope.collect(flow: Flow<NavCommand>) = mutableListOf<NavCommand>().also {
        // Unconfined on the test scheduler, so the collector subscribes before any later emit.
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) { flow.toList(it) }
    }

    @Test
    fun exampleRunsEveryJob() = runTest {
        // Real clock time, taken before the jobs; Ada's stored time must be later, because saving
        // constructs a new Person.
        val start = kotlin.time.Clock.System.now()
        // Keeps each line's text after the first colon and space.
        val results = app.runJobs().map { it.substringAfter(": ") }
        // Read from the store because the salt is random, so the expected text cannot be fixed in
        // advance.
        val password = app.hill.passwords.single()
        assertEquals(listOf(
            "Counting Stars, Rivers", "[Rivers]", "[], keys null/null, person loading true", "River",
            "[Ada at hill.example, Bob at river.example]", "[Home, WaitingForApproval]", "Home",
            "ada.l, $password, then ManageAccount(personGuid=ada)",
        ), results)
        assertTrue(app.hill.findByGuid(DataLoadParams(), "ada").dataOrNull()!!.stored > start)
        // Derives the hash again from the stored salt with the same PBKDF2 settings, showing that
        // the typed password matches.
        val (salt, hash) = listOf(password.salt, password.hash).map(Base64.getDecoder()::decode)
        val spec = PBEKeySpec("correct horse".toCharArray(), salt, 10_000, 256)
        assertContentEquals(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded, hash)
    }

    @Test
    fun remoteFailureIsAnsweredFromLocalAndFiltersKeepOnlyReadyValues() = runTest {
        assertEquals("Counting Stars", app.publicationTitle(0))
        // Empties the remote: publication 0, read once already, must still resolve, while
        // publication 1, never read, yields null.
        app.remote.publications.value = emptyMap()
        assertEquals(listOf("Counting Stars", null), listOf(0, 1).map { app.publicationTitle(it) })
        val (ready, error) = listOf(DataReadyState(1), DataErrorState(Exception()))
        // A ready value wins on either side: a ready local is kept, and when local is in error the
        // remote's ready value passes.
        val combined = listOf(ready to error, error to ready).map {
            flowOf(it.first).combineWithRemote(flowOf(it.second)).single()
        }
        assertEquals(listOf(ready, ready), combined)
        val feeds = listOf(DataReadyState(OpdsFeed("a")), DataReadyState(OpdsFeed("b")))
        // Mixed states; each filter must pass exactly the two ready feeds, in order.
        val upstream = flowOf(DataLoadingState(), feeds[0], DataErrorState(Exception()), feeds[1])
        listOf(
            OpdsFeedLoadFilterFlow1(upstream), OpdsFeedLoadFilterFlow2(upstream),
            OpdsFeedLoadedAgainFilterFlow1(upstream), OpdsFeedLoadedAgainFilterFlow2(upstream),
        ).forEach { assertEquals(feeds, it.toList()) }
    }

    @Test
    fun unknownSchoolOrPersonLeavesNameUnsetAndGoesHome() = runTest {
        // No directory entry matches, so even after the eager load the name stays null.
        assertNull(app.invite(Url("https://unknown.example/")).uiState.value.schoolName)
        val viewModel = app.accountList()
        // A guid unknown at hill is still expected to navigate Home with popUpToSelf set.
        val navigate = viewModel.navCommandFlow.navigateTo { viewModel.onClickAccount(RespectAccount("nobody", app.hillUrl)) }
        assertEquals(NavCommand.Navigate(Home, popUpToSelf = true), navigate)
    }

    @Test
    fun accountListReplacesAnEntryWhenItsPersonChanges() = runTest {
        // Adds a third account, ada at river, whose person does not exist there.
        app.accountManager.accounts += RespectAccount("ada", app.riverUrl)
        val viewModel = app.accountList()
        // The change must replace Ada's entry in place and keep the order; the missing person
        // shows an empty given name.
        app.hill.store(listOf(person("ada", "Adeline")))
        assertEquals(listOf("Adeline", "Bob", ""), viewModel.uiState.value.accounts.map { it.person.givenName })
    }

    @Test
    fun waitingForApprovalPollsUntilApprovedThenNavigatesOnce() = runTest {
        // Bob's account is made active before the ViewModel is built.
        app.accountManager.setActiveAccount(app.accountManager.accounts[1])
        val commands = collect(app.waitingForApproval().navCommandFlow)
        // Five virtual seconds while Bob is still pending must produce no navigation.
        advanceTimeBy(5_000)
        assertEquals(emptyList(), commands)
        app.river.store(listOf(person("bob", "Bob")))
        // Ten more seconds after approval must give exactly one Navigate(Home).
        advanceTimeBy(10_000)
        assertEquals(listOf<NavCommand>(NavCommand.Navigate(Home)), commands)
    }

    @Test
    fun savingForAMissingPersonStoresNothingAndShowsWhy() = runTest {
        // Both ViewModels target guid nobody: one with username nobody, the other with no
        // username.
        val viewModels = listOf("nobody", null).map { app.setPassword("nobody", it) }
        // Each one collects before saving, so any navigation is recorded.
        val commands = viewModels.map { it.run { collect(navCommandFlow).also { onClickSave() } } }
        // One password record is expected in total; only the ViewModel without a username
        // navigates, and the one with a username reports Person not found.
        assertEquals(listOf("nobody"), app.hill.passwords.map { it.personGuid })
        assertEquals(listOf(0, 1), commands.map { it.size })
        assertEquals("Person not found", viewModels[0].uiState.value.errorText)
    }
}
