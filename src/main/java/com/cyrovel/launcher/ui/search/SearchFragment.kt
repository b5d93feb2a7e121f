/*
 * Runs the launcher's search page. onCreateView inflates the web-search block and six section
 * views once, onViewCreated wires their listeners, and addSections stacks them into the main
 * container. Results arrive as Resource values through the handle methods, which rebuild a
 * section's rows and set its visibility; Loading is ignored or shows a spinner. Search history,
 * recent apps and trending terms come from SearchHistoryPreference, SearchViewModel and Firebase
 * Remote Config. In onResume, the AccelPreference flags searchOrderChange and updateRecentApps
 * trigger a relayout or a reload of the recent apps.
 */
package com.cyrovel.launcher.ui.search

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.provider.ContactsContract
import android.speech.RecognizerIntent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.AccelSingleton
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.enums.ContactAction
import com.cyrovel.launcher.model.FrequentlyModel
import com.cyrovel.launcher.preference.AccelPreference
import com.cyrovel.launcher.preference.RecentAppPreference
import com.cyrovel.launcher.preference.SearchHistoryPreference
import com.cyrovel.launcher.repository.AccelContact
import com.cyrovel.launcher.repository.AccelSettings
import com.cyrovel.launcher.utils.CustomFirebaseAnalytics
import com.cyrovel.launcher.utils.getPx
import com.android.launcher3.AppInfo
import com.android.launcher3.databinding.FragmentSearchBinding
import com.android.launcher3.databinding.LayoutIconSettingsBinding
import com.android.launcher3.databinding.LayoutWebsearchBinding
import com.android.launcher3.util.ComponentKey
import com.drupe.launcher.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.nex3z.flowlayout.FlowLayout
import java.net.URLEncoder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The search page: a search field over sections (history, trending, recent apps, app, contact and
 * setting results) laid out in the order AccelPreference.searchOrder gives. SearchTextWatcher
 * drives the sections while the query changes.
 */
class SearchFragment : Fragment(), CoroutineScope, ContactsAdapter.ContactsListener,
    HistorySingleAdaptor.HistorySingleAdaptorListner {

    // Coroutines end with the fragment.
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext

    /**
     * Both are assigned in onCreate, before any view code reads them.
     */
    lateinit var accelPreference: AccelPreference
    lateinit var customFirebaseAnalytics: CustomFirebaseAnalytics
    private lateinit var searchHistoryPreference: SearchHistoryPreference

    /**
     * Created on first use from the application context, so it does not hold the activity. Because
     * it calls requireContext, first use must come after the fragment is attached.
     */
    val viewModel: SearchViewModel by lazy { SearchViewModel(requireContext().applicationContext) }

    /** True once this search session has been counted. */
    var searchUse = false
    /**
     * Only toggleDeleteMode changes it, and it also decides whether the voice button is shown.
     */
    var isInDeleteMode = false
        private set
    /** The pending lookup of the current query. */
    var job: Job? = null
    /**
     * Holds the last chooser opened by showContactChooser and is replaced each time one opens.
     */
    var contactChooserFragment: ContactChooserFragment? = null
    /**
     * A snapshot of the stored history taken by showSearchHistory. onArrowClick reads its size
     * right after a removal.
     */
    var searchHistoryList: List<String> = emptyList()

    /**
     * Each section view is inflated once in onCreateView and kept here. addSections can therefore
     * reorder them without inflating again, and they keep their content.
     */
    lateinit var fragmentSearchBinding: FragmentSearchBinding
    private lateinit var webSearchBinding: LayoutWebsearchBinding
    lateinit var webSearchView: View
    lateinit var historyView: View
    lateinit var trendingView: View
    lateinit var textViewTrendingshow: TextView
    lateinit var recentView: View
    lateinit var searchappView: View
    lateinit var contactView: View
    lateinit var settingsView: View
    private lateinit var searchEditText: EditText

    /**
     * History rows call back into this fragment: onClick searches and onArrowClick deletes.
     */
    private val historyAdapter = HistorySingleAdaptor(this)
    /**
     * Suggestions reuse the history row adapter. A tap runs searchWeb on the suggestion, which
     * also adds it to the history.
     */
    private val suggestionAdapter = HistorySingleAdaptor(object : HistorySingleAdaptor.HistorySingleAdaptorListner {
        // Suggestion rows never show the close icon.
        override fun onArrowClick(searchString: String) {}

        override fun onClick(searchString: String) {
            searchWeb(searchString)
        }
    })
    private val contactsAdapter = ContactsAdapter(this)

    /**
     * Filled by remoteconfig. showTrendingItems reads it together with trendingExpanded to decide
     * how many chips to draw.
     */
    private var trendingList: List<TrendingModel> = emptyList()
    private var trendingExpanded = false

    /**
     * Read from the field each time, so every handler sees the text as it is when the handler
     * runs, not the query that started a lookup.
     */
    private val currentQuery: String
        get() = searchEditText.text.toString()

    /**
     * Registered as a field because the result API needs registration before the fragment is
     * created. The first recognised phrase replaces the query and the cursor moves to its end;
     * setText fires SearchTextWatcher just like typing.
     */
    private val voiceSearch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val spoken = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        // A cancelled recognizer or an empty result list leaves the field unchanged.
        if (result.resultCode == Activity.RESULT_OK && spoken != null) {
            searchEditText.setText(spoken)
            searchEditText.setSelection(spoken.length)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        accelPreference = AccelPreference.getInstance(requireContext())
        customFirebaseAnalytics = CustomFirebaseAnalytics(requireContext())
        searchHistoryPreference = SearchHistoryPreference(requireContext())
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Settings and defaults are set here, before remoteconfig fetches. getString(TRENDING_KEY)
        // therefore yields DEFAULT_TRENDING whenever no fetched value has been activated.
        remoteConfig.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder().also(FetchIntervalConfig).build())
        remoteConfig.setDefaultsAsync(mapOf(TRENDING_KEY to DEFAULT_TRENDING))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentSearchBinding = FragmentSearchBinding.inflate(inflater, container, false)
        val mainContainer = fragmentSearchBinding.mainContainer

        // Each section is inflated with mainContainer as parent only to get layout params and is
        // not attached. addSections attaches them later.
        webSearchBinding = LayoutWebsearchBinding.inflate(inflater, mainContainer, false)
        // Bind now, so the first binding pass cannot overwrite text set by SearchTextWatcher.
        webSearchBinding.executePendingBindings()
        webSearchView = webSearchBinding.root
        historyView = inflater.inflate(R.layout.section_search_history, mainContainer, false)
        trendingView = inflater.inflate(R.layout.section_trending, mainContainer, false)
        recentView = inflater.inflate(R.layout.section_recent_apps, mainContainer, false)
        searchappView = inflater.inflate(R.layout.section_search_apps, mainContainer, false)
        contactView = inflater.inflate(R.layout.section_contacts, mainContainer, false)
        settingsView = inflater.inflate(R.layout.section_settings, mainContainer, false)
        return fragmentSearchBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchEditText = view.findViewById(R.id.editText_search)
        searchEditText.addTextChangedListener(SearchTextWatcher(this))
        // Only the keyboard's search action is consumed by returning true. Other actions keep
        // their default handling.
        searchEditText.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchWeb(textView.text.toString())
                true
            } else false
        }
        // Clearing the text goes through SearchTextWatcher like any other edit.
        view.findViewById<View>(R.id.imageView_close).setOnClickListener { searchEditText.setText("") }
        view.findViewById<View>(R.id.imageView_voice_search_edittext).setOnClickListener {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            // launch throws ActivityNotFoundException when the device has no speech recognizer;
            // the exception is logged and the tap does nothing.
            try {
                voiceSearch.launch(intent)
            } catch (e: ActivityNotFoundException) {
                Log.w(TAG, "No speech recognizer", e)
            }
        }

        // Searches whatever is typed when the row is tapped. searchWeb ignores a blank query.
        webSearchBinding.layoutTextSearchWeb.setOnClickListener { searchWeb(currentQuery) }
        webSearchBinding.webResultRec.layoutManager = LinearLayoutManager(requireContext())
        webSearchBinding.webResultRec.adapter = suggestionAdapter

        historyView.findViewById<RecyclerView>(R.id.recycler_search_history).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = historyAdapter
        }
        historyView.findViewById<View>(R.id.text_delete).setOnClickListener { toggleDeleteMode() }

        textViewTrendingshow = trendingView.findViewById(R.id.textView_trending_show)
        // Switches between the first TRENDING_COLLAPSED terms and all of them, then redraws the
        // chips.
        textViewTrendingshow.setOnClickListener {
            trendingExpanded = !trendingExpanded
            textViewTrendingshow.setText(if (trendingExpanded) R.string.show_less else R.string.show_more)
            showTrendingItems()
        }

        contactView.findViewById<RecyclerView>(R.id.recycler_view_contacts).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = contactsAdapter
        }
        val contactsShow = contactView.findViewById<TextView>(R.id.textView_contacts_show)
        contactsShow.setOnClickListener {
            // The Boolean that trigershow returns picks the label: true shows show_less.
            contactsShow.setText(if (contactsAdapter.trigershow()) R.string.show_less else R.string.show_more)
        }

        addSections()
        // The empty query's sections.
        showSearchHistory()
        remoteconfig()
        HideNshowRecentab()
    }

    override fun onResume() {
        super.onResume()
        // A changed search order is applied when the page comes back; addSections clears the flag.
        if (accelPreference.searchOrderChange) addSections()
        // The flag is cleared first so that the next resume does not repeat the work. If a query
        // is typed, the flag is still cleared but no reload runs.
        if (accelPreference.updateRecentApps) {
            accelPreference.updateRecentApps = false
            if (currentQuery.isBlank()) HideNshowRecentab()
        }
    }

    /** Puts the web search area first, then the sections in the stored search order. */
    private fun addSections() {
        val mainContainer = fragmentSearchBinding.mainContainer
        // Every section is detached first, because addView throws when a view already has a
        // parent. Each call therefore rebuilds the whole order.
        mainContainer.removeAllViews()
        mainContainer.addView(webSearchView)
        for (order in accelPreference.searchOrder) {
            // Unknown keys are skipped, and a section whose key is missing from searchOrder is
            // never shown. For example, the order [contact, history] gives web search, then
            // contacts, then history.
            val section = when (order.key) {
                "history" -> historyView
                "trending" -> trendingView
                "recent" -> recentView
                "searchApp" -> searchappView
                "contact" -> contactView
                "setting" -> settingsView
                else -> null
            }
            section?.let { mainContainer.addView(it) }
        }
        accelPreference.searchOrderChange = false
    }

    /** Opens the search URL for [query] and stores the query in the history. */
    fun searchWeb(query: String) {
        if (query.isBlank()) return
        // Every %s in defaultSearchUrl is replaced by the form-encoded query, so "a b&c" becomes
        // "a+b%26c". A URL without %s opens unchanged.
        val url = accelPreference.defaultSearchUrl.replace("%s", URLEncoder.encode(query, "UTF-8"))
        // The query is stored before the browser starts, so it enters the history even when no app
        // can open the URL.
        searchHistoryPreference.add(query)
        // Clears the session flag so the next typed search is counted again.
        searchUse = false
        hideKeyboard()
        // Refreshes the history list only when the empty-query sections are on screen.
        if (currentQuery.isBlank()) showSearchHistory()
        startIfPossible(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Every outgoing intent goes through here, so a missing handler is logged instead of crashing
     * the fragment.
     */
    private fun startIfPossible(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "Nothing handles $intent", e)
        }
    }

    fun hideKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // requireView throws once the view is destroyed, so this must only run while the view
        // exists.
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }

    /** Delete mode lists every history entry with a close icon that removes it. */
    fun toggleDeleteMode() {
        isInDeleteMode = !isInDeleteMode
        historyAdapter.showDeleteIcon(isInDeleteMode)
        historyView.findViewById<TextView>(R.id.text_delete)
            .setText(if (isInDeleteMode) R.string.search_history_done else R.string.search_history_delete)
        // The voice button is hidden while deleting and while a query is typed. It shows only when
        // neither holds.
        requireView().findViewById<View>(R.id.imageView_voice_search_edittext).visibility =
            if (isInDeleteMode || currentQuery.isNotEmpty()) View.GONE else View.VISIBLE
    }

    fun showSearchHistory() {
        // Reads the stored list again on each call, so additions from searchWeb and removals from
        // onArrowClick show up. An empty history hides the section.
        searchHistoryList = searchHistoryPreference.searchHistory
        historyAdapter.updateitem(searchHistoryList)
        historyView.visibility = if (searchHistoryList.isNotEmpty()) View.VISIBLE else View.GONE
    }

    // History row: close icon.
    override fun onArrowClick(searchString: String) {
        searchHistoryPreference.removeString(searchString)
        showSearchHistory()
        // Removing the last entry while in delete mode leaves delete mode, which restores the
        // label and the voice button.
        if (searchHistoryList.isEmpty() && isInDeleteMode) toggleDeleteMode()
    }

    // History row: body.
    override fun onClick(searchString: String) {
        searchWeb(searchString)
    }

    /** Shows the trending terms remote config holds under TRENDING_KEY, collapsed. */
    fun remoteconfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The listener runs on success and on failure alike. In both cases the active value is
        // parsed, whether fetched or the default.
        remoteConfig.fetchAndActivate().addOnCompleteListener {
            // The listener can fire after the view is destroyed. Returning early keeps it from
            // touching views and from calling requireContext without a view.
            if (view == null) return@addOnCompleteListener
            trendingList = try {
                // Entries with a null or blank title are dropped, and malformed JSON gives an
                // empty list, which hides the section. For example, the entries titled " " and
                // "News" leave only News.
                Gson().fromJson<List<TrendingModel>>(remoteConfig.getString(TRENDING_KEY), TrendingModelListType().type)
                    ?.filter { !it.title.isNullOrBlank() } ?: emptyList()
            } catch (e: JsonSyntaxException) {
                Log.w(TAG, "Malformed trending list", e)
                emptyList()
            }
            // A freshly loaded list always starts collapsed.
            trendingExpanded = false
            textViewTrendingshow.setText(R.string.show_more)
            showTrendingItems()
        }
    }

    private fun showTrendingItems() {
        val flow = trendingView.findViewById<FlowLayout>(R.id.flow_trending)
        flow.removeAllViews()
        // With 10 terms, the collapsed view shows the first 4 and the expanded view shows all 10.
        // With 3 terms the toggle stays hidden because nothing is cut off.
        val shown = if (trendingExpanded) trendingList else trendingList.take(TRENDING_COLLAPSED)
        for (item in shown) {
            // Titles are already filtered to non-blank, so this guard only narrows the nullable
            // type.
            val title = item.title ?: continue
            flow.addView(TextView(requireContext()).apply {
                text = title
                textSize = 14f
                setTextColor(Color.WHITE)
                setBackgroundColor(0x33FFFFFF)
                // These getPx calls pass Int, so they resolve to the Int version imported from
                // utils, which rounds to whole pixels.
                setPadding(getPx(12), getPx(6), getPx(12), getPx(6))
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { setMargins(getPx(4), getPx(4), getPx(4), getPx(4)) }
                // Tapping a chip searches its title directly.
                setOnClickListener { searchWeb(title) }
            })
        }
        textViewTrendingshow.visibility =
            if (trendingList.size > TRENDING_COLLAPSED) View.VISIBLE else View.GONE
        // The section stays hidden while a query is typed, even when the fetch finishes late.
        trendingView.visibility =
            if (trendingList.isNotEmpty() && currentQuery.isBlank()) View.VISIBLE else View.GONE
    }

    /** Shows the recently launched apps, filled up with the newest installed ones. */
    fun HideNshowRecentab() {
        launch {
            // Runs in the fragment's lifecycle scope. It passes a copy of
            // AccelSingleton.listOfApps, so later changes to the shared list do not affect this
            // lookup.
            viewModel.getFrequently(ArrayList(AccelSingleton.listOfApps), this, ::handleFrequentApps)
        }
    }

    private fun handleFrequentApps(result: Resource<List<FrequentlyModel>>) {
        // Loading and Error leave the recent row as it was.
        if (result !is Resource.Success) return
        val recent = result.data!!.map { it.appInfo }
        // Four or more recent apps skip the lookup of latest installs. With 2 recent apps,
        // getLatestApp runs and its apps are appended without duplicates; showRecentApps then cuts
        // the list to 4.
        if (recent.size >= MAX_RECENT_APPS) {
            showRecentApps(recent)
            return
        }
        launch {
            viewModel.getLatestApp(requireContext().packageManager, ArrayList(AccelSingleton.listOfApps), this) { latest ->
                if (latest !is Resource.Loading) {
                    showRecentApps(recent + (latest.data ?: emptyList()).filterNot { it in recent })
                }
            }
        }
    }

    private fun showRecentApps(apps: List<AppInfo>) {
        // The callback can arrive after the view is gone. Returning here keeps appView's
        // requireContext from throwing.
        if (view == null) return
        val container = recentView.findViewById<LinearLayout>(R.id.container_recent_apps)
        container.removeAllViews()
        for (app in apps.take(MAX_RECENT_APPS)) {
            // Width 0 with weight 1 gives each tile an equal share of the row, so 3 apps take a
            // third each.
            container.addView(appView(app, "", LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)))
        }
        recentView.visibility =
            if (container.childCount > 0 && currentQuery.isBlank()) View.VISIBLE else View.GONE
    }

    private fun appView(app: AppInfo, query: String, params: ViewGroup.LayoutParams): View =
        AccelAppSearchTextView(requireContext()).apply {
            layoutParams = params
            // A result's title is grey, so the white match stands out.
            val textColor = if (query.isEmpty()) Color.WHITE else ContextCompat.getColor(context, android.R.color.darker_gray)
            // The empty query used for recent apps keeps titles white, while search results pass
            // currentQuery so the match can be marked.
            applyFromApplicationInfo(app, getPx(APP_ICON_DP), query, View.GONE, textColor)
            setOnClickListener { launchApp(app) }
        }

    /** Starts the app and records it as a recent app. */
    private fun launchApp(app: AppInfo) {
        // NEW_TASK starts the app in its own task, and RESET_TASK_IF_NEEDED with the launcher
        // category brings it up as a start from the home screen would.
        val intent = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(app.componentName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        // The app is recorded before it starts, so it counts as recent even if the start fails.
        // updateRecentApps makes onResume reload the row when the page comes back.
        RecentAppPreference(requireContext()).add(ComponentKey(app.componentName, Process.myUserHandle()).toString())
        accelPreference.updateRecentApps = true
        hideKeyboard()
        startIfPossible(intent)
    }

    fun handleSuggestionResult(result: Resource<List<String>>) {
        // Loading shows the web-search row and the spinner. Success hides the spinner and shows
        // the result area only when there are suggestions. Error hides the spinner and the results
        // but keeps the web-search row, so the typed query can still be searched.
        when (result) {
            is Resource.Loading -> {
                webSearchBinding.layoutTextSearchWeb.visibility = View.VISIBLE
                webSearchBinding.groupLoadingWebSearch.visibility = View.VISIBLE
            }
            is Resource.Success -> {
                webSearchBinding.groupLoadingWebSearch.visibility = View.GONE
                val suggestions = result.data ?: emptyList()
                suggestionAdapter.updateitem(suggestions)
                webSearchBinding.webResultRec.visibility = View.VISIBLE
                webSearchBinding.layoutResult.visibility =
                    if (suggestions.isNotEmpty()) View.VISIBLE else View.GONE
            }
            is Resource.Error -> {
                webSearchBinding.groupLoadingWebSearch.visibility = View.GONE
                webSearchBinding.layoutResult.visibility = View.GONE
            }
        }
    }

    fun handleAppsResult(result: Resource<List<AppInfo>>) {
        // Loading keeps the previous tiles until the lookup finishes. An empty result, or an Error
        // without data, hides the whole group.
        if (result is Resource.Loading) return
        val apps = result.data ?: emptyList()
        val group = searchappView.findViewById<Group>(R.id.group_apps)
        if (apps.isEmpty()) {
            group.visibility = View.GONE
            return
        }
        val container = searchappView.findViewById<FlowLayout>(R.id.appsContainer)
        container.removeAllViews()
        for (app in apps) {
            // A fixed APP_TILE_DP width lets FlowLayout wrap the tiles into a grid. currentQuery
            // lets each tile mark its match.
            container.addView(appView(app, currentQuery, ViewGroup.MarginLayoutParams(getPx(APP_TILE_DP), ViewGroup.LayoutParams.WRAP_CONTENT)))
        }
        group.visibility = View.VISIBLE
    }

    fun handleContactsResult(result: Resource<List<AccelContact>>) {
        // Loading keeps the old rows. An empty result hides the group and its toggle.
        if (result is Resource.Loading) return
        val contacts = result.data ?: emptyList()
        if (contacts.isEmpty()) {
            handleContactVisibilityGone()
            return
        }
        contactsAdapter.updateContacts(contacts, currentQuery)
        contactView.findViewById<Group>(R.id.group_contact).visibility = View.VISIBLE
        contactView.findViewById<TextView>(R.id.textView_contacts_show).apply {
            setText(if (contactsAdapter.showmore) R.string.show_less else R.string.show_more)
            // The toggle appears only with more than 2 contacts. Its label follows the adapter's
            // current showmore state, so a refresh keeps them in step.
            visibility = if (contacts.size > 2) View.VISIBLE else View.GONE
        }
    }

    fun handleContactVisibilityGone() {
        contactView.findViewById<Group>(R.id.group_contact).visibility = View.GONE
        contactView.findViewById<View>(R.id.textView_contacts_show).visibility = View.GONE
    }

    fun handleSettings(result: Resource<List<AccelSettings>>) {
        if (result is Resource.Loading) return
        val settings = result.data ?: emptyList()
        val group = settingsView.findViewById<Group>(R.id.group_settings)
        if (settings.isEmpty()) {
            group.visibility = View.GONE
            return
        }
        val container = settingsView.findViewById<FlowLayout>(R.id.flow_container_settings)
        container.removeAllViews()
        for (setting in settings) {
            // Each row is inflated against the container for its layout params and then added.
            // SearchSettingClickListener gets the setting and this fragment to act on taps.
            val row = LayoutIconSettingsBinding.inflate(layoutInflater, container, false)
            row.imageViewSettingsIcon.setImageResource(setting.icon)
            row.textViewSettingsName.setTextWithQuery(setting.name, currentQuery)
            row.root.setOnClickListener(SearchSettingClickListener(setting, this))
            container.addView(row.root)
        }
        group.visibility = View.VISIBLE
    }

    override fun onCardClick(id: Long) {
        // Opens the contact card for this id under ContactsContract.Contacts.
        startIfPossible(Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)))
    }

    override fun onPhoneCallClick(contactNumber: List<String>) {
        when {
            // One number opens the dialer with it prefilled, and ACTION_DIAL does not place the
            // call. Several numbers open a chooser, and an empty list does nothing.
            contactNumber.size == 1 -> startIfPossible(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${contactNumber[0]}")))
            contactNumber.size > 1 -> showContactChooser(contactNumber, ContactAction.CALL)
        }
    }

    override fun onMessageClick(contactNumber: List<String>) {
        when {
            // The smsto: scheme opens a message draft addressed to the number.
            contactNumber.size == 1 -> startIfPossible(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${contactNumber[0]}")))
            contactNumber.size > 1 -> showContactChooser(contactNumber, ContactAction.MESSAGE)
        }
    }

    // The messenger values are contact data row ids; their app opens the chat with that contact.
    override fun onWhatsAppClick(contactNumber: String) = openMessenger(contactNumber, "com.whatsapp")

    override fun onTelegramClick(contactNumber: String) = openMessenger(contactNumber, "org.telegram.messenger")

    override fun onViberClick(contactNumber: String) = openMessenger(contactNumber, "com.viber.voip")

    private fun openMessenger(dataId: String, packageName: String) {
        // toLong throws NumberFormatException for a non-numeric id. setPackage limits the intent
        // to that messenger, so a missing app ends in startIfPossible's logged
        // ActivityNotFoundException.
        val uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId.toLong())
        startIfPossible(Intent(Intent.ACTION_VIEW, uri).setPackage(packageName))
    }

    @Suppress("DEPRECATION")
    private fun showContactChooser(numbers: List<String>, action: ContactAction) {
        // Shown through the activity's platform fragment manager, which is deprecated, hence the
        // suppression. The instance is kept in contactChooserFragment.
        contactChooserFragment = ContactChooserFragment.newInstance(numbers, action).also {
            it.show(requireActivity().fragmentManager, ContactChooserFragment.TAG)
        }
    }

    companion object {
        const val TAG = "SearchFragment"
        const val TRENDING_KEY = "trending"
        // The app's own trending terms, used until remote config holds others.
        const val DEFAULT_TRENDING =
            "[{\"title\":\"Weather\"},{\"title\":\"News\"},{\"title\":\"Sports\"},{\"title\":\"Movies\"}," +
                "{\"title\":\"Music\"},{\"title\":\"Recipes\"},{\"title\":\"Travel\"},{\"title\":\"Games\"}]"
        /**
         * The number of trending chips shown while collapsed.
         */
        const val TRENDING_COLLAPSED = 4
        /**
         * The length of the recent-apps row. It is also the count at which the lookup of latest
         * installs is skipped.
         */
        const val MAX_RECENT_APPS = 4
        /**
         * Icon size in dp for app tiles.
         */
        const val APP_ICON_DP = 48
        /**
         * Width in dp of each app tile in search results.
         */
        const val APP_TILE_DP = 72
    }
}

/** Converts dp to pixels with the system display density; with density 2.0, getPx(20f) gives 40f. */
fun getPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
