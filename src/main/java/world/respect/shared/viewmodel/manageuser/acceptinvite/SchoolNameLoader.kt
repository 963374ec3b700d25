/*
 * Puts the school name on the accept-invite screen, taken from the directory entry found by the
 * route's school URL.
 */
package world.respect.shared.viewmodel.manageuser.acceptinvite

import kotlinx.coroutines.flow.update

import world.respect.lib.dataloadstate.ext.dataOrNull

internal class SchoolNameLoader(
    private val viewModel: AcceptInviteViewModel,
) {

    suspend operator fun invoke() {
        // When the lookup gives no data, the UI state is left unchanged.
        val schoolDirEntry = viewModel.respectAppDataSource.schoolDirectoryEntryDataSource
            .getSchoolDirectoryEntryByUrl(viewModel.route.schoolUrl)
            .dataOrNull() ?: return

        viewModel._uiState.update {
            it.copy(schoolName = schoolDirEntry.name)
        }
    }

}
