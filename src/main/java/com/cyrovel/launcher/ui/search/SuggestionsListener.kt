/*
 * Callback receiving search suggestion strings wrapped in a Resource.
 */
package com.cyrovel.launcher.ui.search

import com.cyrovel.launcher.Resource

interface SuggestionsListener {
    fun onSuggestionsResult(suggestions: Resource<List<String>>)
}
