/*
 * Loads one of the two notification tool lists for the settings pages and reports progress through
 * a callback.
 */
package com.cyrovel.launcher.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.NotificationModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class NotificationViewModel(val context: Context) : ViewModel() {
    private val mNotificationRepository = NotificationRepository(context)

    suspend fun getNotificationModelList(
        type: String,
        coroutineScope: CoroutineScope,
        onResult: (Resource<List<NotificationModel>>) -> Unit
    ) {

        // Runs on Main so both onResult calls reach the UI thread: first a Loading state, then the
        // list fetched on IO.
        coroutineScope.async(Dispatchers.Main) {
            onResult(Resource.Loading(message = "Loading Application"))

            val data = withContext(Dispatchers.IO) {
                // "accel" picks the fixed quick settings, and any other type loads the apps. The
                // repository gets this IO block's own context, so its isActive check sees this
                // load's cancellation.
                when (type) {
                    "accel" -> {
                        mNotificationRepository.getSettings(coroutineContext)
                    }
                    else -> {
                        mNotificationRepository.getApps(coroutineContext)
                    }
                }
            }

            onResult(data)
        }

    }
}
