package com.cyrovel.launcher.model

import com.android.launcher3.AppInfo

/** One recently launched app, as ranked by RecentAppPreference. */
data class FrequentlyModel(val appInfo: AppInfo)
