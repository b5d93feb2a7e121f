package com.cyrovel.launcher.ui.search

import android.content.Context
import android.content.pm.PackageManager

import androidx.lifecycle.ViewModel

import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.FrequentlyModel
import com.cyrovel.launcher.repository.AccelContact
import com.cyrovel.launcher.repository.AccelSettings
import com.cyrovel.launcher.repository.SearchResultsRepository
import com.android.launcher3.AppInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class SearchViewModel(val context: Context): ViewModel() {

    private val mSearchResultsRepository: SearchResultsRepository = SearchResultsRepository(context)

    /**
     * Posts a loading state to [onResult], then loads web suggestions from SearchResultsRepository
     * on the IO dispatcher and posts the result to [onResult].
     * @param queryString String returned from search bar editText
     */
    suspend fun getSuggestions(
        queryString: String,
        scope: CoroutineScope,
        onResult: (Resource<List<String>>) -> Unit
    ) {
        // Starts the work and returns without waiting for it. The caller gets results only through
        // onResult, which is called twice on the main thread: first with Loading, then with the
        // repository result.
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading<List<String>>(data = null,"Loading Web Suggestions"))
            // The repository call runs on the IO dispatcher so the main thread is not blocked.
            // Execution comes back to Main before the second onResult.
            val result = withContext(Dispatchers.IO) {
                // Inside withContext, coroutineContext is that block's own context, so it carries
                // the IO dispatcher and the Job of this started coroutine.
                mSearchResultsRepository.getSuggestions(queryString, coroutineContext)
            }
            onResult(result)
        }
    }

    /**
     * Posts a loading state to [onResult], then loads the frequently used apps from
     * SearchResultsRepository on the IO dispatcher and posts the result to [onResult].
     * @param apps Apps to pick the frequently used ones from
     */
    suspend  fun getFrequently(
        apps:ArrayList<AppInfo>,
        scope: CoroutineScope,
        onResult: (Resource<List<FrequentlyModel>>) -> Unit
    ) {
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading<List<FrequentlyModel>>(data = null,"Loading Web Suggestions"))
            val result = withContext(Dispatchers.IO) {
                // Unlike getSuggestions, this passes the outer scope's context. Its Job is the
                // parent of this coroutine, not this coroutine's own Job.
                mSearchResultsRepository.getFreqApp(apps,scope.coroutineContext)
            }
            onResult(result)
        }

    }

    /**
     * Posts a loading state to [onResult], then loads the latest apps from
     * SearchResultsRepository on the IO dispatcher and posts the result to [onResult].
     * @param apps Apps to pick the latest ones from
     */
    suspend  fun getLatestApp(
        packageManager  : PackageManager,
        apps : ArrayList<AppInfo>,
        scope: CoroutineScope,
        onResult: (Resource<List<AppInfo>>) -> Unit
    ) {
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading<List<AppInfo>>(data = null,"Loading Web Suggestions"))
            val result = withContext(Dispatchers.IO) {
                // Like getSuggestions, this passes the withContext block's own context rather than
                // the scope's.
                mSearchResultsRepository.getLatestApp(apps,packageManager ,coroutineContext)
            }
            onResult(result)
        }
    }

    /**
     * Posts a loading state to [onResult], then loads the matching apps from
     * SearchResultsRepository on the IO dispatcher and posts the result to [onResult].
     * @param queryString String returned from search bar editText
     */
    fun getApps(
        queryString: String,
        scope: CoroutineScope,
        onResult: (Resource<List<AppInfo>>) -> Unit
    ) {
        // This one is not a suspend function. Starting the coroutine needs only the scope, so it
        // can be called from non-suspending code.
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading<List<AppInfo>>(data = null,"Loading..."))
            val result = withContext(Dispatchers.IO) {
                mSearchResultsRepository.getApps(queryString, scope.coroutineContext)
            }
            onResult(result)
        }
    }


    /**
     * Posts a loading state to [onResult], then loads the matching contacts from
     * SearchResultsRepository on the IO dispatcher and posts the result to [onResult].
     * @param queryString String returned from search bar editText
     */
    fun getContacts(
        queryString: String,
        scope: CoroutineScope,
        onResult: (Resource<List<AccelContact>>) -> Unit
    ) {
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading<List<AccelContact>>(data = null,"Loading..."))
            val result = withContext(Dispatchers.IO) {
                mSearchResultsRepository.getContacts(queryString, scope.coroutineContext)
            }
            onResult(result)
        }
    }

    /**
     * Posts a loading state to [onResult], then loads the matching settings from
     * SearchResultsRepository on the IO dispatcher and posts the result to [onResult].
     * @param queryString String returned from search bar editText
     */
    fun getSettings(
        queryString: String,
        scope: CoroutineScope,
        onResult: (Resource<List<AccelSettings>>) -> Unit
    ) {
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading<List<AccelSettings>>(data = null,"Loading..."))
            val result = withContext(Dispatchers.IO) {
                mSearchResultsRepository.getSettings(queryString, scope.coroutineContext)
            }
            onResult(result)
        }
    }

}
