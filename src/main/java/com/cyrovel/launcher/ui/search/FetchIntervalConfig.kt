/*
 * Configures Firebase Remote Config so fetches happen at most once every 60 seconds.
 */
package com.cyrovel.launcher.ui.search

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

internal object FetchIntervalConfig :
    (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override fun invoke(builder: FirebaseRemoteConfigSettings.Builder) {
        builder.setMinimumFetchIntervalInSeconds(60L)
    }
}
