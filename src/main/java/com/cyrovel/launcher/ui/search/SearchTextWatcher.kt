/*
 * Drives the search screen from the query field. A non-blank query hides the history, trending and
 * recent panels and, after a 300 ms debounce, asks the fragment's view model for web suggestions,
 * contacts, apps and settings, sending each result to a fragment handler. Clearing the text
 * cancels the pending lookup and restores the idle screen. All state lives on the fragment,
 * including the running job and the searchUse flag.
 */
package com.cyrovel.launcher.ui.search

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.utils.NetworkHelper
import com.android.launcher3.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchTextWatcher(private val fragment: SearchFragment) : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable) {
        if (!editable.isBlank()) {
            // Counts use only while searchUse is false, so extra keystrokes don't inflate the
            // stored count; this watcher never resets the flag.
            if (!fragment.searchUse) {
                fragment.accelPreference.searchUsedCount =
                    fragment.accelPreference.searchUsedCount + 1
                fragment.customFirebaseAnalytics.logSearchUsed(fragment.accelPreference.searchUsedCount)
                fragment.searchUse = true
            }
            // Typing ends delete mode before the result views take over.
            if (fragment.isInDeleteMode) fragment.toggleDeleteMode()
            fragment.requireView()
                .findViewById<AppCompatImageView>(R.id.imageView_voice_search_edittext).visibility =
                View.GONE
            fragment.requireView()
                .findViewById<AppCompatImageView>(R.id.imageView_close).visibility =
                View.VISIBLE
            fragment.historyView.visibility = View.GONE
            fragment.trendingView.visibility = View.GONE
            fragment.textViewTrendingshow.text = "Show More"
            fragment.recentView.visibility = View.GONE
            // The same label goes to the binding and directly to the web search view; for input ab
            // it is the localized prefix followed by "ab" in quotes.
            fragment.fragmentSearchBinding.searchWebText =
                fragment.resources.getString(com.drupe.launcher.R.string.text_search_web_for) + " \"" + editable + "\""
            fragment.webSearchView.findViewById<TextView>(R.id.textView_text_search_web).text =
                fragment.resources.getString(com.drupe.launcher.R.string.text_search_web_for) + " \"" + editable + "\""

            val query = editable.toString()
            // Debounce: each keystroke starts a job that cancels the previous one and then waits
            // 300 ms, so typing a then b within 300 ms runs lookups only for ab. The cancel
            // happens inside the new coroutine, not here.
            val previousJob = fragment.job
            fragment.job = fragment.launch {
                previousJob?.cancel()
                delay(300L)
                // Offline, the web row shows the no-internet message instead of suggestions, while
                // contacts, apps and settings are still queried in either case.
                if (!NetworkHelper.isInternetAvailable(fragment.requireActivity())) {
                    fragment.webSearchView.findViewById<ConstraintLayout>(R.id.layout_text_search_web).visibility =
                        View.VISIBLE
                    fragment.webSearchView.findViewById<ConstraintLayout>(R.id.layout_result).visibility =
                        View.GONE
                    fragment.webSearchView.findViewById<TextView>(R.id.textView_text_search_web).text =
                        fragment.resources.getString(com.drupe.launcher.R.string.nointernet)
                } else {
                    // Each lookup receives the new coroutine's scope and a fragment callback for
                    // its result.
                    fragment.viewModel.getSuggestions(
                        query,
                        this,
                        fragment::handleSuggestionResult
                    )
                }
                fragment.viewModel.getContacts(
                    query,
                    this,
                    fragment::handleContactsResult
                )
                fragment.viewModel.getApps(
                    query,
                    this,
                    fragment::handleAppsResult
                )
                fragment.viewModel.getSettings(query, this, fragment::handleSettings)
            }
        } else {
            // Cancels any pending debounced lookup so results for the old text don't repaint the
            // cleared screen.
            fragment.job?.cancel()
            fragment.requireView()
                .findViewById<ConstraintLayout>(R.id.layout_text_search_web).visibility =
                View.GONE
            fragment.requireView()
                .findViewById<Group>(R.id.group_loading_web_search).visibility =
                View.GONE
            fragment.requireView()
                .findViewById<RecyclerView>(R.id.webResultRec).visibility = View.GONE
            // indexOfChild returns -1 when the view isn't in mainContainer; its group is then left
            // untouched.
            if (fragment.fragmentSearchBinding.mainContainer.indexOfChild(fragment.searchappView) != -1) {
                fragment.searchappView.findViewById<Group>(R.id.group_apps).visibility =
                    View.GONE
            }
            if (fragment.fragmentSearchBinding.mainContainer.indexOfChild(fragment.settingsView) != -1) {
                fragment.settingsView.findViewById<Group>(R.id.group_settings).visibility =
                    View.GONE
            }
            fragment.handleContactVisibilityGone()
            fragment.showSearchHistory()
            fragment.requireView()
                .findViewById<AppCompatImageView>(R.id.imageView_voice_search_edittext).visibility =
                View.VISIBLE
            fragment.requireView()
                .findViewById<AppCompatImageView>(R.id.imageView_close).visibility =
                View.GONE
            fragment.remoteconfig()
            Log.d("recentApp", "addtext")
            fragment.HideNshowRecentab()
            // Runs after showSearchHistory and HideNshowRecentab, so this emptiness check sets the
            // final history visibility.
            if (fragment.searchHistoryList.isNotEmpty())
                fragment.historyView.visibility = View.VISIBLE
            else
                fragment.historyView.visibility = View.GONE
            // Overrides the VISIBLE set above: the voice icon stays hidden in delete mode.
            if (fragment.isInDeleteMode)
                fragment.requireView()
                    .findViewById<AppCompatImageView>(R.id.imageView_voice_search_edittext).visibility =
                    View.GONE
            else
                fragment.requireView()
                    .findViewById<AppCompatImageView>(R.id.imageView_voice_search_edittext).visibility =
                    View.VISIBLE
        }
    }
}
