/*
 * Answers the search page's lookups by filtering a source by the query and wrapping the outcome in
 * a Resource. The sources are AccelSingleton's app lists, the preference files and the contacts
 * provider. getSuggestions is the only suspending call: it waits for an asynchronous HTTP request.
 * The other lookups run on the caller's thread and check the caller's CoroutineContext only once
 * their work is done. The hidden-app search posts its results into the single LiveData that
 * getAppsWithHidden returns.
 */
package com.cyrovel.launcher.repository

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.provider.ContactsContract
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.FrequentlyModel
import com.cyrovel.launcher.preference.RecentAppPreference
import com.android.launcher3.AppInfo
import com.android.launcher3.util.ComponentKey
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException

/**
 * Everything the search page and the hidden-apps screen look up: web suggestions, apps, contacts,
 * settings, recent and newest apps. Each lookup delivers Success only while the passed coroutine
 * context is still active.
 */
class SearchResultsRepository(val context: Context) {

    /**
     * getSuggestions appends the query through HttpUrl, which encodes it.
     */
    private val SUGGEST_URL = "https://suggestqueries.google.com/complete/search"

    /**
     * Created on first use with the full list at that moment. Later searches replace the value
     * through postValue.
     */
    private val appsWithHidden: MutableLiveData<Resource<List<AppInfo>>> by lazy {
        MutableLiveData<Resource<List<AppInfo>>>(
            Resource.Success(AccelSingleton.listOfAppsIncludingHiddenApps.toList())
        )
    }

    /**
     * Asks the suggestion endpoint, which answers in the OpenSearch form ["q",["s1","s2"]], and
     * suspends until the callback resumes with the suggestion strings or an Error.
     */
    suspend fun getSuggestions(query: String, coroutineContext: CoroutineContext) =
        suspendCancellableCoroutine<Resource<List<String>>> { cont ->
            val url = SUGGEST_URL.toHttpUrl().newBuilder()
                .addQueryParameter("client", "firefox")
                .addQueryParameter("q", query)
                .build()
            val request = Request.Builder().url(url).build()
            // The call is enqueued on OkHttp's dispatcher, so the callback methods run on OkHttp's
            // threads, not the caller's.
            val call = AccelSingleton.client.value.newCall(request)
            // Cancelling the coroutine cancels the HTTP call as well.
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Only the first outcome resumes the continuation. Once it is cancelled or
                    // resumed, isActive is false and any later result is dropped.
                    if (cont.isActive) {
                        cont.resume(Resource.Error(message = "Could not fetch suggestions."))
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // A non-2xx status such as 404 or 500 becomes an Error without the body being
                    // read.
                    if (!response.isSuccessful) {
                        if (cont.isActive) {
                            cont.resume(Resource.Error(message = "Could not fetch suggestions."))
                        }
                        return
                    }
                    try {
                        // Element 1 holds the suggestions: for ["cat",["cat food","cats"]] the
                        // list becomes cat food, cats.
                        val suggestions = JSONArray(response.body!!.string()).getJSONArray(1)
                        val list = (0 until suggestions.length()).map { suggestions.getString(it) }
                        // A success is delivered only while the caller's context is also active, a
                        // check the Error branches do not make.
                        if (coroutineContext.isActive && cont.isActive) {
                            cont.resume(Resource.Success(list))
                        }
                    } catch (e: JSONException) {
                        if (cont.isActive) {
                            cont.resume(Resource.Error(message = "Could not read suggestions."))
                        }
                    }
                }
            })
        }

    /** Visible apps whose title contains the query, ignoring case. */
    fun getApps(query: String, coroutineContext: CoroutineContext): Resource<List<AppInfo>> {
        // An empty query matches every title, since every string contains the empty string.
        val apps = AccelSingleton.listOfApps.toList()
            .filter { it.title.toString().contains(query, ignoreCase = true) }
        // The filtering has already run; isActive only decides whether its result is handed back.
        return if (coroutineContext.isActive) Resource.Success(apps)
        else Resource.Error(message = "Cancelled")
    }

    /** Settings whose name contains the query, ignoring case. */
    fun getSettings(query: String, coroutineContext: CoroutineContext): Resource<List<AccelSettings>> {
        // Only the name is matched, not any other field of the setting.
        val settings = AccelSettings.generateSetting()
            .filter { it.name.contains(query, ignoreCase = true) }
        return if (coroutineContext.isActive) Resource.Success(settings)
        else Resource.Error(message = "Cancelled")
    }

    /**
     * Contacts whose display name contains the query, with their phone numbers, photo and the
     * WhatsApp, Telegram and Viber data rows (kept as data row ids, which open the messenger on
     * that contact).
     */
    fun getContacts(query: String, coroutineContext: CoroutineContext): Resource<List<AccelContact>> {
        // The provider query needs READ_CONTACTS. Without it, an Error is returned before any
        // cursor is opened.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            return Resource.Error(message = "No permission to read contacts.")
        }
        val contacts = mutableListOf<AccelContact>()
        val resolver = context.contentResolver
        // The query sits inside a LIKE pattern, so "an" matches "Anna" and "Daniel", and a % or _
        // typed by the user works as a wildcard.
        resolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_URI
            ),
            "${ContactsContract.Contacts.DISPLAY_NAME_PRIMARY} LIKE ?",
            arrayOf("%$query%"),
            "${ContactsContract.Contacts.DISPLAY_NAME_PRIMARY} ASC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Checked on every row, so a cancelled search stops before it runs the extra
                // queries for the remaining contacts.
                if (!coroutineContext.isActive) return Resource.Error(message = "Cancelled")
                val id = cursor.getLong(0)
                // A contact without a primary display name is skipped.
                val name = cursor.getString(1) ?: continue
                val photo = cursor.getString(2)?.let { Uri.parse(it) }
                // Each contact costs two more provider queries: one for numbers and one for
                // messenger rows.
                val contact = AccelContact(name, getNumbers(id), photo, id)
                readMessengers(id, contact)
                contacts.add(contact)
            }
        }
        return if (coroutineContext.isActive) Resource.Success(contacts)
        else Resource.Error(message = "Cancelled")
    }

    /**
     * Returns the numbers in provider order without exact duplicates. Differently formatted copies
     * such as "+1 555" and "1555" are both kept.
     */
    private fun getNumbers(contactId: Long): List<String> {
        val numbers = mutableListOf<String>()
        context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
            "${ContactsContract.CommonDataKinds.Phone.CONTACT_ID} = ?",
            arrayOf(contactId.toString()),
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val number = cursor.getString(0) ?: continue
                if (!numbers.contains(number)) numbers.add(number)
            }
        }
        return numbers
    }

    /**
     * Fills the messenger fields of the passed contact. When several rows share one MIME type, the
     * last row the cursor returns wins.
     */
    private fun readMessengers(contactId: Long, contact: AccelContact) {
        context.contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data._ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1),
            "${ContactsContract.Data.CONTACT_ID} = ? AND ${ContactsContract.Data.MIMETYPE} IN (?, ?, ?)",
            arrayOf(contactId.toString(), MIME_WHATSAPP, MIME_TELEGRAM, MIME_VIBER),
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // The data row id is what gets stored for each messenger, not the contact id.
                val dataId = cursor.getLong(0).toString()
                when (cursor.getString(1)) {
                    MIME_WHATSAPP -> {
                        contact.whatsapp = dataId
                        // DATA1 is the WhatsApp id, "<number>@s.whatsapp.net".
                        contact.whatsappNumber = cursor.getString(2)?.substringBefore("@") ?: ""
                    }
                    MIME_TELEGRAM -> contact.teleGram = dataId
                    MIME_VIBER -> contact.viber = dataId
                }
            }
        }
    }

    /**
     * The apps RecentAppPreference ranks, newest launch first, that are still in [apps].
     */
    fun getFreqApp(apps: ArrayList<AppInfo>, coroutineContext: CoroutineContext): Resource<List<FrequentlyModel>> {
        val user = Process.myUserHandle()
        // Each app is keyed by the ComponentKey string built with the calling process's user, and
        // recent keys are looked up by their string form.
        val byKey = apps.associateBy { ComponentKey(it.componentName, user).toString() }
        // The preference's order is kept, and mapNotNull drops any key without an app in [apps],
        // e.g. an uninstalled app.
        val recent = RecentAppPreference(context).recentAppComponentKey
            .mapNotNull { byKey[it.toString()] }
            .map { FrequentlyModel(it) }
        return if (coroutineContext.isActive) Resource.Success(recent)
        else Resource.Error(message = "Cancelled")
    }

    /** [apps] ordered by install time, newest first. */
    fun getLatestApp(
        apps: ArrayList<AppInfo>,
        packageManager: PackageManager,
        coroutineContext: CoroutineContext
    ): Resource<List<AppInfo>> {
        // A package that cannot be found sorts as install time 0, at the end. sortedByDescending
        // is stable, so ties keep their order in [apps].
        val latest = apps.sortedByDescending {
            try {
                packageManager.getPackageInfo(it.componentName.packageName, 0).firstInstallTime
            } catch (e: PackageManager.NameNotFoundException) {
                0L
            }
        }
        return if (coroutineContext.isActive) Resource.Success(latest)
        else Resource.Error(message = "Cancelled")
    }

    /**
     * All apps, hidden ones included. The same LiveData receives the results of
     * queryForAppListWithHidden.
     */
    fun getAppsWithHidden(): LiveData<Resource<List<AppInfo>>> = appsWithHidden

    /** Posts the apps (hidden ones included) whose title contains the query to getAppsWithHidden. */
    fun queryForAppListWithHidden(query: String, coroutineContext: CoroutineContext) {
        // Runs on the caller's thread; postValue hands the list to the main thread for observers
        // of getAppsWithHidden.
        val apps = AccelSingleton.listOfAppsIncludingHiddenApps.toList()
            .filter { it.title.toString().contains(query, ignoreCase = true) }
        // A cancelled search posts nothing, so the LiveData keeps its previous result.
        if (coroutineContext.isActive) {
            appsWithHidden.postValue(Resource.Success(apps))
        }
    }

    companion object {
        /**
         * These are the data-row MIME types that readMessengers filters on, and each one is also
         * the when-label that picks which field to fill.
         */
        const val MIME_WHATSAPP = "vnd.android.cursor.item/vnd.com.whatsapp.profile"
        const val MIME_TELEGRAM = "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile"
        const val MIME_VIBER = "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message"
    }
}
