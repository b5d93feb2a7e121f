package com.cyrovel.launcher.ui.search

/** One trending search term from remote config; tapping it searches the title. */
data class TrendingModel(val title: String? = null)
