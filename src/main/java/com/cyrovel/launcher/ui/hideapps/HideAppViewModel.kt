/*
 * Gives the hide-apps screen the app list, including hidden apps, from a SearchResultsRepository,
 * and runs searches over it on the IO dispatcher. getApps returns the repository's LiveData. Each
 * call to search starts a new job and cancels the one stored before it.
 */
package com.cyrovel.launcher.ui.hideapps

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.repository.SearchResultsRepository
import com.android.launcher3.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

class HideAppViewModel(val context: Context) : ViewModel() {
    internal val mSearchResultsRepository: SearchResultsRepository = SearchResultsRepository(context)

    private var apps: LiveData<Resource<List<AppInfo>>> = mSearchResultsRepository.getAppsWithHidden()
    /**
     * Holds the most recent search job; search replaces it on each call.
     */
    var job: Job? = null

    fun getApps(): LiveData<Resource<List<AppInfo>>> {
        return mSearchResultsRepository.getAppsWithHidden()
    }


    /**
     * oldJob is read before job is reassigned, so it holds the previous search. The two async
     * children run concurrently inside the new job: the query receives this coroutine's context,
     * and the old job is cancelled and awaited. Cancelling the new job cancels both children.
     */
    fun search(query: String) {
        val oldJob = job
        // Runs the new query while the previous search is cancelled
        job = viewModelScope.launch(Dispatchers.IO) {
            async {
                mSearchResultsRepository.queryForAppListWithHidden(query, coroutineContext)
            }
            async {
                oldJob?.cancelAndJoin()
            }
        }


    }
}
