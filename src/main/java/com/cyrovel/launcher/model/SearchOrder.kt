package com.cyrovel.launcher.model

/**
 * One section of the search page, e.g. ("history", "Search History"); stored as JSON in order.
 */
data class SearchOrder(val key: String, val title: String)
