/*
 * Stores the launcher's settings in one private SharedPreferences file and turns changes to them
 * into launcher actions. Plain properties read and write their keys directly with apply().
 * Delegated properties (IntPref, FloatPref, BooleanPref, StringPref, StringBasedPref) each put an
 * entry for their key into onChangeMap when built. When the file changes,
 * onSharedPreferenceChanged runs that entry, which reaches the registered
 * AccelPreferencesChangeCallback, and then notifies the per-key listeners. Callers get the shared
 * object through getInstance, which creates it on the main thread, and must call registerCallback
 * before any change notifications arrive.
 */
package com.cyrovel.launcher.preference

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import com.cyrovel.launcher.AccelPreferencesChangeCallback
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.model.SearchOrder
import com.cyrovel.launcher.settings.GridSize2D
import com.cyrovel.launcher.utils.Utils
import com.cyrovel.launcher.utils.toJsonString
import com.android.launcher3.LauncherAppState
import com.android.launcher3.MainThreadExecutor
import com.android.launcher3.Utilities
import com.drupe.launcher.BuildConfig
import com.drupe.launcher.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import kotlin.reflect.KProperty

/**
 * Name of the SharedPreferences file. The plain properties, the non-device delegates and the
 * change listener all use this one file.
 */
private const val PREF_KEY = "com.cyrovel.launcher.accelpref"

class AccelPreference(val context : Context) : SharedPreferences.OnSharedPreferenceChangeListener{

    companion object
    {
        const val IS_FIRST_RUN = "isFirstRun"
        const val DEFAULT_PAGE = "pref-default-page"
        const val DEFAULT_LAUNCHER_SET = "pref-default-launcher-set"
        const val PREF_ROW_COUNT = "pref-row-count"
        const val PREF_HORIZONTAL_APP_DRAWER = "pref-horizontal-app-drawer"
        const val PREF_HIDDEN_APP_SET = "pref-hidden-app-set"
        const val CAMPAIGN_ID = "campaign_id"
        const val PREF_SEARCH_URL = "pref-search_url"
        const val TEMP = "pref-temp"
        const val WEATHER = "pref-weather"
        const val FLASH_STATUS = "pref-flash-status"
        const val WIDGET_SETUP = "pref-iswidgetsetup"
        const val SECOND_PAGE_REMOVE = "pref-secondPageRemove"
        const val SHOW_STICKY_NOTIFICATION = "pref_show_notification"
        const val NOTIFY_TOOLS_1 = "notify_tools1"
        const val NOTIFY_TOOLS_2 = "notify_tools2"
        const val NOTIFY_TOOLS_3 = "notify_tools3"
        const val SEARCH_ORDER = "pref-search_order"
        const val idp_grid_name = "idp_grid_name"
        const val UPDATE_RECENT_APPS = "update_recent_apps"

        @SuppressLint("StaticFieldLeak")
        private var instance: AccelPreference? = null
        // Lazily creates the singleton from the application context, so no Activity is held. A
        // call from a background thread posts the same call to the main thread and blocks until it
        // returns. Creation therefore happens only on the main thread. An interrupt or a failure
        // inside that call is rethrown wrapped in a RuntimeException.
        fun getInstance(context: Context) : AccelPreference
        {
            if (instance == null) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    return try {
                        MainThreadExecutor().submit(Callable { getInstance(context) }).get()
                    } catch (e: InterruptedException) {
                        throw RuntimeException(e)
                    } catch (e: ExecutionException) {
                        throw RuntimeException(e)
                    }
                }
                instance = AccelPreference(context.applicationContext)
            }
            return instance!!
        }

        // Drops every per-key listener and the callback, and resets the lazy home grid size so the
        // next access rebuilds it from the current device profile. The instance field itself keeps
        // its object, and the drawer grid size is not reset.
        fun destroyInstance() {
            if (instance != null) {
                instance!!.onChangeListeners.clear()
                instance!!.onChangeCallback = null
                instance!!.gridSizeDelegate.resetValue()
            }
        }
    }


    val sharedPref: SharedPreferences
    init {
        sharedPref = context.applicationContext.getSharedPreferences(
                PREF_KEY,
                Context.MODE_PRIVATE)
    }

    private val TAB_SELECTED : String = "Tab_selected"




    /**
     * Target of the recreate, reload and restart actions. It is null until registerCallback and
     * after unregisterCallback, and in that state those actions do nothing.
     */
    private var onChangeCallback: AccelPreferencesChangeCallback? = null
    /**
     * Listeners grouped by key. Each key's set is a HashSet, so adding the same listener twice for
     * one key keeps one entry.
     */
    private val onChangeListeners = HashMap<String?, MutableSet<OnPreferenceChangeListener>>()

    /**
     * Maps keys to change listeners.
     */
    private val onChangeMap: HashMap<String?, () -> Unit> = HashMap<String?, () -> Unit>()


    /**
     * These action lambdas must also be initialized before the delegates below, which take them as
     * constructor arguments.
     */
    val doNothing: () -> Unit = { }
    val recreate: () -> Unit = { recreate() }
    private val reloadApps: () -> Unit = { reloadApps() }
    private val reloadAll: () -> Unit = { reloadAll() }
    val restart: () -> Unit = { restart() }
    /**
     * Unlike the lambdas above, this one calls resetAllApps on the callback, which has no private
     * wrapper method.
     */
    private val resetAllApps: () -> Unit = {
        if (onChangeCallback != null) onChangeCallback!!.resetAllApps()
    }


    /**
     * Passes true for useDevicePref, so the value is read from Utilities.getPrefs(context) rather
     * than sharedPref. Writes through the delegate still go to sharedPref.
     */
    val desktopTextScale: Float by FloatPref("pref_iconTextScaleSB", 1f, reloadAll, true)
    val drawerTextScale: Float by FloatPref("pref_allAppsIconTextScale", 1f, recreate, true)
    /**
     * Built on first access from the device profile returned by LauncherAppState.getIDP, with row
     * and column keys "numRows" and "numColumns" and restart as the change action. destroyInstance
     * resets it, so the next read builds a new GridSize2D.
     */
    private var gridSizeDelegate = ResettableLazy { LauncherAppState.getIDP(context).let { GridSize2D(this, "numRows", "numColumns", it, restart) } }
    val gridSize: GridSize2D by gridSizeDelegate
    /**
     * Same scheme as the home grid, with drawer-specific keys and recreate as the action. No code
     * here resets it.
     */
    private val drawerGridSizeDelegate = ResettableLazy { LauncherAppState.getIDP(context).let { GridSize2D(this, "numRowsDrawer", "numColsDrawer", it, recreate) } }
    val drawerGridSize: GridSize2D by drawerGridSizeDelegate
    val hideAppLabels: Boolean by BooleanPref("pref_hideAppLabels", false, recreate, true)
    val hideAllAppsAppLabels: Boolean by BooleanPref("pref_hideAllAppsAppLabels", false, recreate, true)

    private val homeMultilineLabel: Boolean by BooleanPref("pref_homeIconLabelsInTwoLines", false, recreate, true)
    private val drawerMultilineLabel: Boolean by BooleanPref("pref_iconLabelsInTwoLines", false, recreate, true)
    val drawerPaddingScale: Float by FloatPref("pref_allAppsPaddingScale", 1f, recreate, true)


    /**
     * Defaults to true until something writes false, so a fresh install reads as a first run.
     */
    var firstRun: Boolean
        set(firstRun)
        {
            val editor = sharedPref.edit()
            editor.putBoolean(IS_FIRST_RUN, firstRun)
            editor.apply()
        }
        get()
        {
           return sharedPref.getBoolean(IS_FIRST_RUN, true)
        }

    var tabSelected: Int
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putInt(TAB_SELECTED,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getInt(TAB_SELECTED,0)
        }

    var isHorizontalAppDrawer : Boolean
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putBoolean(PREF_HORIZONTAL_APP_DRAWER,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getBoolean(PREF_HORIZONTAL_APP_DRAWER,false)
        }

    var horizontalRowCount : Int
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putInt(PREF_ROW_COUNT,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getInt(PREF_ROW_COUNT,4)
        }

    /**
     * Reads and writes the same PREF_ROW_COUNT key as horizontalRowCount, so the two properties
     * always return the same number, 4 by default.
     */
    var verticalRowCount : Int
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putInt(PREF_ROW_COUNT,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getInt(PREF_ROW_COUNT,4)
        }

    var searchCount : Int
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putInt("searches_count",value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getInt("searches_count",0)
        }

    /**
     * Removes the key and applies, then puts the new set on the same editor and applies again. A
     * missing key reads back as a new empty LinkedHashSet.
     */
    var hiddenAppSet : MutableSet<String>
        set(value)
        {
            val editor = sharedPref.edit()
            editor.remove(PREF_HIDDEN_APP_SET)
            editor.apply()
            editor.putStringSet(PREF_HIDDEN_APP_SET,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getStringSet(PREF_HIDDEN_APP_SET, LinkedHashSet<String>()) ?: LinkedHashSet<String>()
        }

    var campaignId : String
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putString(CAMPAIGN_ID,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getString(CAMPAIGN_ID, "default") ?: "default"
        }

    var dailyReportSend : Int
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putInt("daily-report-send",value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getInt("daily-report-send",0)
        }

    /**
     * The default template depends on the build flavor. The stored value, once written by
     * changeSearchurl, replaces either default.
     */
    var defaultSearchUrl : String
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putString(PREF_SEARCH_URL,value)
            editor.apply()
        }
        get()
        {
            if(BuildConfig.FLAVOR == "drupeLauncher")
            {
                return sharedPref.getString(PREF_SEARCH_URL,"https://feed.searchfeed.example/?publisherid=YOUR_PUBLISHER_ID&ts=sy&searchtype=ds&barcodeid=YOUR_BARCODE_ID&type=DRP_{string}&q=%s") ?: "https://feed.searchfeed.example/?publisherid=YOUR_PUBLISHER_ID&ts=sy&searchtype=ds&barcodeid=YOUR_BARCODE_ID&type=DRP_{string}&q=%s"
            }
            else
            {
                return sharedPref.getString(PREF_SEARCH_URL,"http://search.websearch.example/?subid={subid}&userid={user_id}&q=%s") ?: "http://search.websearch.example/?subid={subid}&userid={user_id}&q=%s"
            }

        }

    var temperature : String?
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putString(AccelPreference.TEMP,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getString(AccelPreference.TEMP,"")
        }

    var weather : String?
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putString(AccelPreference.WEATHER,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getString(AccelPreference.WEATHER,"")
        }


    var flashOn : Boolean
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putBoolean(AccelPreference.FLASH_STATUS,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getBoolean(AccelPreference.FLASH_STATUS,false)
        }

    var isWidgetSetup : Boolean
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putBoolean(AccelPreference.WIDGET_SETUP,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getBoolean(AccelPreference.WIDGET_SETUP,false)
        }

    var isSecondPageRemoved : Boolean
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putBoolean(AccelPreference.SECOND_PAGE_REMOVE,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getBoolean(AccelPreference.SECOND_PAGE_REMOVE,false)
        }

    var isDefaultLauncherSet : Boolean
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putBoolean(AccelPreference.DEFAULT_LAUNCHER_SET,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getBoolean(AccelPreference.DEFAULT_LAUNCHER_SET,false)
        }

    var defaultPage : Int
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putInt(AccelPreference.DEFAULT_PAGE,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getInt(AccelPreference.DEFAULT_PAGE,0)
        }

    var searchUsedCount : Int
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putInt("search_used_count",value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getInt("search_used_count",0)

        }

    /**
     * Stored as a JSON list. When nothing is stored, the six default entries are serialized and
     * parsed back, so the getter always returns a list decoded by Gson. The TypeToken keeps the
     * generic element type for Gson.
     */
    var searchOrder : List<SearchOrder>
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putString(SEARCH_ORDER,value.toJsonString())
            editor.apply()
        }
        get()
        {

            val listSO = mutableListOf<SearchOrder>(SearchOrder("history","Search History"),SearchOrder("trending","Trending"),SearchOrder("recent","Recent Application"),SearchOrder("searchApp","Application"),SearchOrder("contact","Contacts"),SearchOrder("setting","Setting"))
            val jsonString = listSO.toJsonString()

            val strObj = sharedPref.getString(SEARCH_ORDER,jsonString) ?: jsonString

            val type: Type = object:TypeToken<List<SearchOrder>>() {}.type
            return Gson().fromJson<List<SearchOrder>>(strObj,type)
        }

    var showStickyNotification : Boolean
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putBoolean(SHOW_STICKY_NOTIFICATION,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getBoolean(SHOW_STICKY_NOTIFICATION,true)

        }

    /**
     * A missing key returns the Wifi default built with a drawable resource. A stored value is
     * decoded from JSON. The setter writes the model with toJsonString.
     */
    var notifyTools1 : NotificationModel
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putString(NOTIFY_TOOLS_1,value.toJsonString())
            editor.apply()
        }
        get()
        {
            val strObj = sharedPref.getString(NOTIFY_TOOLS_1,null)

            if(strObj != null)
            {
                val type: Type = object:TypeToken<NotificationModel>() {}.type
                return Gson().fromJson<NotificationModel>(strObj,type)
            }
            else
                return NotificationModel("Wifi","accel",R.drawable.ic_baseline_signal_wifi_4_bar_24)


        }

    /**
     * Same storage scheme as notifyTools1, with the Data default.
     */
    var notifyTools2 : NotificationModel
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putString(NOTIFY_TOOLS_2,value.toJsonString())
            editor.apply()
        }
        get()
        {
            val strObj = sharedPref.getString(NOTIFY_TOOLS_2,null)

            if(strObj != null)
            {
                val type: Type = object:TypeToken<NotificationModel>() {}.type
                return Gson().fromJson<NotificationModel>(strObj,type)
            }
            else
                return NotificationModel("Data","accel",R.drawable.ic_baseline_signal_cellular_4_bar_24)


        }

    /**
     * Same storage scheme as notifyTools1, with the FlashLight default.
     */
    var notifyTools3 : NotificationModel
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putString(NOTIFY_TOOLS_3,value.toJsonString())
            editor.apply()
        }
        get()
        {
            val strObj = sharedPref.getString(NOTIFY_TOOLS_3,null)

            if(strObj != null)
            {
                val type: Type = object:TypeToken<NotificationModel>() {}.type
                return Gson().fromJson<NotificationModel>(strObj,type)
            }
            else
                return NotificationModel("FlashLight","accel",R.drawable.ic_flash_light_off)


        }

    /**
     * The non-null assertion holds because getString returns the non-null default "5_by_5" when
     * the key is missing.
     */
    var idp_grid_name : String
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putString(AccelPreference.idp_grid_name,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getString(AccelPreference.idp_grid_name,"5_by_5")!!
        }

    var searchOrderChange : Boolean
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putBoolean("search_order_change",value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getBoolean("search_order_change",true)
        }

    var updateRecentApps : Boolean
        set(value)
        {
            val editor = sharedPref.edit()
            editor.putBoolean(UPDATE_RECENT_APPS,value)
            editor.apply()
        }
        get()
        {
            return sharedPref.getBoolean(UPDATE_RECENT_APPS,false)
        }

    /**
     * Stores the campaign id, using "default" for null, before rewriting the search URL. That
     * order matters because changeSearchurl reads the id back from the file. The URL it passes is
     * the current value, stored or default.
     */
    fun updateCampaignId(cmID : String?)
    {

        campaignId = if(cmID == null)
            "default"
        else
            cmID

        changeSearchurl(defaultSearchUrl)
    }

    /**
     * Reads the campaign id straight from the file, with "default" as the fallback. It passes that
     * id and the given URL to Utils.changeSearchUrlParam and stores the result as the new
     * defaultSearchUrl.
     */
    fun changeSearchurl(url : String)
    {
        val campainID  = sharedPref.getString(CAMPAIGN_ID, "default") ?: "default"
        defaultSearchUrl = Utils.changeSearchUrlParam(context,url,campainID)
    }

    /**
     * Height of label in the workspace.
     */
    val homeLabelRows : Int
        get()
        {
            // Example: with pref_homeIconLabelsInTwoLines set to true, labels get 2 rows;
            // otherwise they get 1.
            return if (homeMultilineLabel) 2 else 1
        }

    /**
     * Height of label in the all apps page.
     */
    val drawerLabelRows : Int
        get()
        {
            return if (drawerMultilineLabel) 2 else 1
        }

    /**
     * Starts listening to this preference file and stores the callback that the action lambdas
     * forward to. Without this call, neither onChangeMap entries nor per-key listeners are ever
     * triggered.
     */
    fun registerCallback(prefsChangeCallback: AccelPreferencesChangeCallback) {
        sharedPref.registerOnSharedPreferenceChangeListener(this)

        onChangeCallback = prefsChangeCallback
    }

    fun unregisterCallback() {
        sharedPref.unregisterOnSharedPreferenceChangeListener(this)
        onChangeCallback = null
    }

    /**
     * Registers the listener for each given key in turn. Each key gets its own immediate call with
     * force set to true.
     */
    fun addOnPreferenceChangeListener(
            listener: OnPreferenceChangeListener,
            vararg keys: String) {
        for (key in keys) {
            addOnPreferenceChangeListener(key, listener)
        }
    }

    /**
     * Creates the key's set on first use. The listener is called at once with force set to true,
     * even if it was already registered, so it can apply the current value.
     */
    fun addOnPreferenceChangeListener(
            key: String,
            listener: OnPreferenceChangeListener) {
        if (onChangeListeners[key] == null) {
            onChangeListeners[key] = HashSet()
        }
        onChangeListeners[key]!!.add(listener)
        // Also call the listener once, right away.
        listener.onValueChanged(key, this, true)
    }

    fun removeOnPreferenceChangeListener(
            listener: OnPreferenceChangeListener, vararg keys: String) {
        for (key in keys) {
            removeOnPreferenceChangeListener(key, listener)
        }
    }

    /**
     * Returns quietly for a key with no listeners. An emptied set stays in the map.
     */
    fun removeOnPreferenceChangeListener(
            key: String, listener: OnPreferenceChangeListener) {
        if (onChangeListeners[key] == null) {
            return
        }
        onChangeListeners[key]!!.remove(listener)
    }

    private fun recreate() {
        onChangeCallback?.recreate()
    }

    private fun reloadApps() {
        onChangeCallback?.reloadApps()
    }

    private fun reloadAll() {
        onChangeCallback?.reloadAll()
    }

    fun restart() {
        onChangeCallback?.restart()
    }

    /**
     * Runs the key's delegate action first, such as recreate or restart, and then the per-key
     * listeners with force set to false. A null key matches only entries stored under null, and
     * listeners receive it as an empty string.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        onChangeMap[key]?.invoke()
        onChangeListeners[key]?.forEach {
            it.onValueChanged(key ?: "", this, false)
        }
    }

    /**
     * The delegate takes the key's default when the key is missing. With useDevicePref it reads
     * from Utilities.getPrefs(context), while writes always go through edit to sharedPref.
     */
    open inner class IntPref(key: String, defaultValue: Int = 0,
                        onChange: () -> Unit = doNothing,
                        private val useDevicePref: Boolean = false)
        : PrefDelegate<Int>(key, defaultValue, onChange) {

        override fun onGetValue(): Int {
            return if (useDevicePref)
                Utilities.getPrefs(context).getInt(key, defaultValue)
            else
                sharedPref.getInt(key, defaultValue)
        }

        override fun onSetValue(value: Int) {
            edit { putInt(key, value) }
        }
    }

    open inner class StringPref(key: String, defaultValue: String = "",
                           onChange: () -> Unit = doNothing)
        : PrefDelegate<String>(key, defaultValue, onChange) {

        /**
         * A stored null cannot come back from getString here, but the elvis operator maps it to an
         * empty string rather than the default.
         */
        override fun onGetValue(): String {
            return sharedPref.getString(key, defaultValue) ?: ""
        }

        override fun onSetValue(value: String) {
            edit { putString(key, value) }
        }
    }

    /**
     * Holds any type as a string through the two converters. A missing key, or a string that
     * fromString turns into null, gives defaultValue. dispose receives values that are being
     * replaced.
     */
    open inner class StringBasedPref<T : Any>(key: String, defaultValue: T,
                                   onChange: () -> Unit = doNothing,
                                   private val fromString: (String) -> T?,
                                   private val toString: (T) -> String,
                                   private val dispose: (T) -> Unit,
                                   private val useDevicePref: Boolean = false)
        : PrefDelegate<T>(key, defaultValue, onChange) {

        override fun onGetValue(): T {
            return if (useDevicePref) {
                val str = Utilities.getPrefs(context).getString(key, null)
                if (str != null) fromString(str) ?: defaultValue else defaultValue
            } else {
                val str = sharedPref.getString(key, null)
                if (str != null) fromString(str) ?: defaultValue else defaultValue
            }
        }

        override fun onSetValue(value: T) {
            edit { putString(key, toString(value)) }
        }

        override fun disposeOldValue(oldValue: T) = dispose(oldValue)
    }

    /**
     * Float version of {@link #IntPref}.
     */
    open inner class FloatPref(key: String, defaultValue: Float = 0f,
                          onChange: () -> Unit = doNothing,
                          private val useDevicePref: Boolean = false)
        : PrefDelegate<Float>(key, defaultValue, onChange) {

        override fun onGetValue(): Float {
            return if (useDevicePref)
                Utilities.getPrefs(context).getFloat(key, defaultValue)
            else
                sharedPref.getFloat(key, defaultValue)

        }

        override fun onSetValue(value: Float) {
            edit { putFloat(key, value) }
        }
    }

    /**
     * Boolean version of {@link #IntPref}.
     */
    open inner class BooleanPref(key: String, defaultValue: Boolean = false,
                            onChange: () -> Unit = doNothing,
                            private val useDevicePref: Boolean = false)
        : PrefDelegate<Boolean>(key, defaultValue, onChange) {

        override fun onGetValue(): Boolean {
            return if (useDevicePref)
                Utilities.getPrefs(context).getBoolean(key, defaultValue)
            else
                sharedPref.getBoolean(key, defaultValue)
        }

        override fun onSetValue(value: Boolean) {
            edit { putBoolean(key, value) }
        }
    }

    /**
     * Base for the delegated properties. Building one records key to onValueChanged in
     * onChangeMap. That entry is how a file change reaches the onChange action passed in.
     */
    inner abstract class PrefDelegate<T>(
            val key: String,
            val defaultValue: T,
            private val onChange: () -> Unit) {
        private var cached = false
        protected var value = defaultValue

        init {
            onChangeMap[key] = { onValueChanged() }
        }

        /**
         * Discards any held value, then reads the current stored value on every access and keeps
         * it in value.
         */
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            discardCachedValue()
            value = onGetValue()
            return value
        }

        abstract fun onGetValue(): T

        /**
         * The property is not updated here. The new value is only written out, and the next get
         * reads it back.
         */
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            discardCachedValue()
            onSetValue(value)
        }

        abstract fun onSetValue(value: T)

        /**
         * Runs the body on a fresh editor and applies it asynchronously, because commit is passed
         * as false.
         */
        protected fun edit(body: SharedPreferences.Editor.() -> Unit) {
            val editor = sharedPref.edit()
            editor.body()
            commitOrApply(editor, false)
        }

        open fun disposeOldValue(oldValue: T) {}

        fun commitOrApply(editor: SharedPreferences.Editor, commit: Boolean) {
            if (commit) {
                editor.commit()
            } else {
                editor.apply()
            }
        }

        /**
         * Called from onSharedPreferenceChanged through onChangeMap. It discards the held value
         * and then runs the action given at construction.
         */
        internal fun onValueChanged() {
            discardCachedValue()
            onChange()
        }

        /**
         * Disposes the old value only while cached is true, and clears the flag first so one value
         * is never disposed twice.
         */
        private fun discardCachedValue() {
            if (cached) {
                cached = false
                disposeOldValue(value)
            }
        }
    }

    /**
     * Lazy holder whose value can be dropped and rebuilt. The initialized flag, not a null check,
     * decides when create runs, and resetValue clears both the flag and the value.
     */
    inner class ResettableLazy<T : Any>(
            private val create : () -> T
    ) {
        private var currentValue : T? = null
        private var initialized = false

        operator fun getValue(owner: Any?, property: KProperty<*>) : T {
            if (!initialized) {
                currentValue = create()
                initialized = true
            }
            return currentValue!!
        }

        fun resetValue() {
            initialized = false
            currentValue = null
        }
    }


    /**
     * Per-key listener. force is true for the immediate call made when the listener is added, and
     * false for calls caused by a real change to the file.
     */
    interface OnPreferenceChangeListener {
        /**
         * Called when the preference with the provided `key` changes.
         */
        fun onValueChanged(key: String, prefs: AccelPreference, force: Boolean)
    }

}
