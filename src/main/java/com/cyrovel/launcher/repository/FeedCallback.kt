/*
 * Receives the result of an asynchronous OkHttp call for an RSS feed and resumes a suspended
 * coroutine with a Resource. A parsed item list resumes as Success. Non-2xx responses, parse
 * failures and network failures lead to Error with a message, and are logged to Crashlytics.
 */
package com.cyrovel.launcher.repository

import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.FeedItemModel
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.isActive
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.json.XML

class FeedCallback(
    private val cont: CancellableContinuation<Resource<List<FeedItemModel>>>,
    private val request: Request,
    private val coroutineContext: CoroutineContext
) : Callback {
    override fun onResponse(call: Call, response: Response) {

        // isSuccessful covers codes 200 to 299. Any other code closes the response and skips
        // parsing.
        if (!response.isSuccessful) {
            Crashlytics.log("Unsuccessful response: " + response.message)
            response.close()
            cont.resume(Resource.Error(message = "Could not fetch news feed."))
            return
        }

        val responseBody = response.body!!.string()

        try {

            val xmlToJson = XML.toJSONObject(responseBody)
            // The RSS XML becomes nested JSON, so rss, then channel, then item holds the entries.
            // A missing element or a different shape throws and ends in the catch.
            val json = ((xmlToJson.get("rss") as JSONObject).get("channel") as JSONObject).get("item")
                .toString()

            val model = Gson().fromJson<List<FeedItemModel>>(
                json,
                FeedItemListToken().type
            )

            // Resumes only while the context passed in from getFeed is still active.
            if (coroutineContext.isActive) {
                cont.resume(Resource.Success(model.toList()))
            }
        } catch (e: Exception) {
            Crashlytics.log("Error Parsing response json")
            Crashlytics.logException(e)
            if (cont.isActive) {
                cont.resume(Resource.Error(message = response.message))
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        Crashlytics.log("Unsuccessful response: " + e.message)
        // A message containing "Unable to resolve host", in any letter case, maps to the
        // no-internet text. Any other message is logged and gets the generic text.
        cont.resume(
            Resource.Error(
                message = if (e.message?.contains("Unable to resolve host", ignoreCase = true) == true) {
                    "No internet connection found."
                } else {
                    Crashlytics.log("News feed response: ${e.message}")
                    "Could not fetch news feed."
                }
            )
        )
    }
}
