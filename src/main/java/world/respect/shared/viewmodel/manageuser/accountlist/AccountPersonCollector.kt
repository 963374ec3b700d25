package world.respect.shared.viewmodel.manageuser.accountlist

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import world.respect.datalayer.school.model.Person
import world.respect.datalayer.school.model.PersonGenderEnum
import world.respect.lib.dataloadstate.DataLoadState
import world.respect.lib.dataloadstate.ext.dataOrNull
import world.respect.libutil.ext.replaceOrAppend
import world.respect.shared.domain.account.RespectAccount
import world.respect.shared.domain.account.RespectSession
import world.respect.shared.domain.account.RespectSessionAndPerson
import world.respect.shared.util.ext.isSameAccount

internal class AccountPersonCollector(
    private val viewModel: AccountListViewModel,
    private val account: RespectAccount,
) : FlowCollector<DataLoadState<Person>>{

    override suspend fun emit(person: DataLoadState<Person>) {
        // update retries the copy if the state changes at the same time, so collectors for other
        // accounts do not overwrite each other's entries.
        viewModel._uiState.update { prev ->
            prev.copy(
                accounts = prev.accounts.replaceOrAppend(
                    item = RespectSessionAndPerson(
                        session = RespectSession(
                            account = account,
                            me = null,
                        ),
                        // Placeholder person while the real one is not (yet) available
                        person = person.dataOrNull() ?: Person(
                            guid = account.userGuid,
                            givenName = "",
                            familyName = "",
                            gender = PersonGenderEnum.UNSPECIFIED,
                            roles = emptyList(),
                        ),
                    ),
                    key = { it.session.account.isSameAccount(account) },
                )
            )
        }
    }

}
