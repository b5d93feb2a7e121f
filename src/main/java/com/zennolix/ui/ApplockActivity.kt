/*
 * Runs the app-locker settings screen: a switch turns the locker and its background service on or
 * off, and a list shows the launcher apps, each of which can be locked or unlocked. The switch,
 * the list and the database callbacks all share `listofAppList`, `appLockerPreferences` and the
 * DAOs set up in onCreate. Each database task goes through the same chain: a wrapper posts Loading
 * on the main thread, runs a blocking DAO call on the IO dispatcher, then passes the result to a
 * `handle…` callback on the main thread. Every coroutine is a child of `mainJob`, so cancelling it
 * in onDestroy stops them all.
 */
package com.zennolix.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Switch
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.Resource
import com.android.launcher3.Utilities
import com.android.launcher3.uioverrides.WallpaperColorInfo
import com.zennolix.AppData
import com.zennolix.AppDatabase
import com.zennolix.AppDatabasePattern
import com.zennolix.AppLockerPreferences
import com.zennolix.ApplistAdapter
import com.zennolix.LockedAppEntity
import com.zennolix.LockedAppsDao
import com.zennolix.PatternDao
import com.zennolix.PermissionChecker
import com.zennolix.ServiceStarter
import com.drupe.launcher.R
import java.util.Collections
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ApplockActivity : AppCompatActivity(),CoroutineScope  {
    /**
     * Used for the overlay settings screen; onActivityResult acts only on REQUEST_CODE, so the
     * result of that screen is not read here.
     */
    private val ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE=1122
     /**
      * Used when opening the pattern creation screen, and matched in onActivityResult.
      */
     var REQUEST_CODE=1121
    /**
     * Parent of every coroutine launched from this activity, through the `coroutineContext`
     * override below.
     */
    var mainJob=Job()
    /**
     * Master list of installed apps. handleLockedAppItem sets `locked` flags on it, and the
     * adapter gets a copy.
     */
    lateinit var listofAppList: ArrayList<AppData>
    lateinit var appAdaptor: ApplistAdapter
    lateinit var lockedAppsDao: LockedAppsDao
    lateinit var patternDao: PatternDao
    lateinit var applistRec:RecyclerView
    /**
     * Set in onCreateOptionsMenu. Only the pattern collector started there reads it, after it has
     * been assigned.
     */
    lateinit var menu:Menu
    lateinit var appLockerPreferences: AppLockerPreferences
    /**
     * Holds only the most recent locked-apps or lock/unlock coroutine. Each launch overwrites the
     * one before.
     */
    var job:Job? =null
    var patternJob:Job? =null



    /**
     * Receives the result of the pattern creation screen. RESULT_OK leaves the locker switch on
     * and shows the list; any other result turns the switch off and hides the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUEST_CODE)
        {
            if(resultCode == Activity.RESULT_OK){
               val s= findViewById<Switch>(com.android.launcher3.R.id.switch1);
                // Changing the checked state here also fires any checked-change listener set on
                // that switch.
                s.isChecked=true
                Log.d("code","$requestCode")
                val view = findViewById<RecyclerView>(com.android.launcher3.R.id.recycle_item)
                view.visibility=View.VISIBLE

            }else{
                val s= findViewById<Switch>(com.android.launcher3.R.id.switch1);
                s.isChecked=false
                val view = findViewById<RecyclerView>(com.android.launcher3.R.id.recycle_item)
                view.visibility=View.GONE
            }
        }
    }
     /**
      * Returns true only when usage access and overlay permission are both granted. Both settings
      * screens may open in one call, and the result does not wait for the user. Below Android M,
      * overlay is treated as granted.
      */
     fun askPermission(): Boolean {
        var usageAccess = true
        var overlay = true
        val ctx: Context = this

        // Check usage access
        val isUsageAccessGranted = PermissionChecker.checkUsageAccessPermission(ctx)
        if (!isUsageAccessGranted) {
            // Ask for usage access
            usageAccess = false
            startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        }

        // Check overlay
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(ctx)) {
                overlay = false
                // Ask for overlay
                startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName)
                    ),
                    ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE
                )
            }
        }
        return usageAccess && overlay
    }

    /**
     * An explicit "dark" or "light" preference wins. Otherwise, from Android Q the system night
     * mode decides, and an undefined mode counts as light. Before Q, the wallpaper colours decide.
     */
    private fun setThemeValue() {
        val wallpaperColorInfo = WallpaperColorInfo.getInstance(applicationContext)
        val preferences = Utilities.getPrefs(applicationContext)
        when (preferences.getString("pref_device_theme", "")) {
            "dark" -> {
                setTheme(R.style.SettingsTheme_V2_Dark)
                return
            }
            "light" -> {
                setTheme(R.style.SettingsTheme_V2)
                return
            }
        }

        // No explicit theme chosen: follow the system night mode or the wallpaper
        val isDarkThemeOn: Boolean
        if (Utilities.ATLEAST_Q) {
            isDarkThemeOn =
                when (applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                    Configuration.UI_MODE_NIGHT_NO -> false
                    Configuration.UI_MODE_NIGHT_YES -> true
                    else -> false
                }
        } else {
            isDarkThemeOn = wallpaperColorInfo.isDark
        }

        if (isDarkThemeOn) {
            setTheme(R.style.SettingsTheme_V2_Dark)
        } else {
            setTheme(R.style.SettingsTheme_V2)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set before setContentView, or the inflated views would not use it.
        setThemeValue()
        setContentView(R.layout.applockmain)
        var toolbar = findViewById<Toolbar>(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        title = "App Locker"
       appLockerPreferences= AppLockerPreferences(this)
        val appDatabase = AppDatabase.getInstance(this)
        toolbar.setNavigationOnClickListener(View.OnClickListener { v -> onBackPressed() })
        val patternDatabase = AppDatabasePattern.getInstance(this@ApplockActivity)
        listofAppList = fetchInstalledAppList()
        lockedAppsDao = appDatabase.lockedAppsDao()
        patternDao=patternDatabase.PatternDao()
        applistRec = findViewById(R.id.recycle_item)
        val switch=findViewById<Switch>(R.id.switch1)
        // Restores the saved on/off state and restarts the service if the locker was left on.
        if(appLockerPreferences.getApplockerTurn()){
            ServiceStarter.startService(applicationContext)
            switch.isChecked=true
            applistRec.visibility=View.VISIBLE
        }else{
            switch.isChecked=false
            applistRec.visibility=View.GONE
        }
            switch.setOnCheckedChangeListener { _, isChecked ->
            // Turning off needs no permission, so the service always stops.
            if (!isChecked || askPermission()) {
                if(isChecked) {
                    // The pattern lookup decides whether a pattern must be created first.
                    // handlePatternCheck then turns the locker on.
                    patternJob=launch { checkthepattern(this){ handlePatternCheck(it)} }
                }else{
                    ServiceStarter.StopService(applicationContext)
                    applistRec.visibility=View.GONE
                    appLockerPreferences.setApplocker(false)
                }
            } else {
                // Unchecking from inside the listener runs it again with isChecked false, which
                // stops the service and hides the list.
                switch.isChecked = false
                appLockerPreferences.setApplocker(false)
            }
        }

        // Launching on Dispatchers.Main posts the work, so it runs after onCreate returns, by
        // which time appAdaptor has been assigned below.
        job=launch { getLockedApps(this){handleLockedAppItem(it)}}
        applistRec.layoutManager = LinearLayoutManager(this)
         if (listofAppList!=null){
             appAdaptor= ApplistAdapter(listofAppList,this)
             applistRec.adapter=appAdaptor
             appAdaptor.setOnItemClick { item ->
                 job = launch {
                     if(item.locked) {
                         insertApps(item.parsePackageName(), this) { handleAppsResult(it) }
                     }else{
                         removeApps(item.parsePackageName(),this) { handleRemoveApp(it) }
                     }
                 }
             }
         }

    }
    /**
     * The reset entry is shown when `visible` is true and hidden otherwise.
     */
    fun  setResetItemVisible(visible: Boolean) {
        val mi = menu?.findItem(R.id.pattern_reset)
        if(menu != null && !visible)
        {
            mi?.isVisible = false

        }
        else {
            mi?.isVisible = true

        }
    }

    override fun onCreateOptionsMenu(men: Menu?): Boolean {
        if (men != null) {
            menu=men
        }
        menuInflater.inflate(R.menu.applock_reset,men)
        // Collects the pattern table as a flow, so the reset entry appears or disappears whenever
        // stored patterns are added or removed.
        patternJob=launch { patternDao.isPatternCreatedflow().collect{
            Log.e("datacollect",""+it.size)
            setResetItemVisible(it.size>0)
        } }

        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.pattern_reset -> {
              gotoActivity()
            }
        }
        return true
    }

    /**
     * Marks the locker on straight away. If pattern creation does not return RESULT_OK,
     * onActivityResult unchecks the switch.
     */
    private fun gotoActivity() {
        startActivityForResult(CreateNewPatternActivity.newIntent(this@ApplockActivity), REQUEST_CODE)
        appLockerPreferences.setApplocker(true)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Ends the pattern collector and any database work with the screen.
        mainJob.cancel()
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }




        /**
         * Only logs each state. The list item's flag was already handled by the caller.
         */
        fun handleRemoveApp(result: Resource<Boolean>) {
        when (result) {
            is Resource.Loading -> {
                Log.d("Alex","loading")
            }
            is Resource.Success -> {
       Log.d("Alex","Sucessful app "+result)
                    }
            is Resource.Error -> {
                Log.d("Alex","error")
            }
        }
    }
    /**
     * On success, each app whose parsed package key matches a stored entity is flagged locked.
     * Flags are only ever set, never cleared. For example, with three apps and one stored entity
     * matching the second, only index 1 becomes locked. The cost is apps × entities comparisons.
     */
    fun handleLockedAppItem(result: Resource<List<LockedAppEntity>>) {
        when (result) {
            is Resource.Loading -> {
                Log.d("Alex","loading")
            }
            is Resource.Success -> {
                for (i in 0 until listofAppList.size) {
                    for (e in result.data ?: emptyList()) {
                        if (e.packageName==listofAppList[i].parsePackageName()){
                            listofAppList[i].locked=true
                        }
                    }
                }
                // Hands the adapter a new list, so later changes to `listofAppList` do not change
                // the list it holds.
                appAdaptor.setdata(ArrayList(listofAppList))
            }
            is Resource.Error -> {
                Log.d("Alex","error")
            }
        }
    }
    fun handleAppsResult(result: Resource<Boolean>) {
        when (result) {
            is Resource.Loading -> {
                Log.d("Alex","loading")
            }
            is Resource.Success -> {
                Log.d("Alex","Sucessful"+result.data)
            }
            is Resource.Error -> {
                Log.d("Alex","error")
            }
        }
    }

    /**
     * result.data must not be null. With no stored pattern, the pattern creation screen is opened.
     * In both cases the locker is marked on and the service is started.
     */
    fun handlePatternCheck(result: Resource<Boolean>) {
        // Runs on the main thread after checkthepattern's IO lookup, because the view and service
        // changes below need it.
        if(!result.data!!){
            startActivityForResult(CreateNewPatternActivity.newIntent(this@ApplockActivity), REQUEST_CODE)
        }
        appLockerPreferences.setApplocker(true)
        applistRec.visibility=View.VISIBLE
        ServiceStarter.startService(applicationContext)

    }


    /**
     * Emits Loading, performs the insert on the IO dispatcher, then delivers the result back on
     * the main dispatcher. The Deferred returned by async is not used.
     */
    fun insertApps(queryString: String, scope: CoroutineScope, onResult: (Resource<Boolean>) -> Unit) {
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading(message = "Loading..."))
            val result = withContext(Dispatchers.IO) {
                insertApps(queryString, scope.coroutineContext)
            }
            onResult(result)
        }
    }

    /**
     * Same chain as insertApps but with no Loading step, so handlePatternCheck is called exactly
     * once, with the lookup result.
     */
    fun checkthepattern(scope: CoroutineScope, onResult: (Resource<Boolean>) -> Unit) {
        scope.async(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                checkpattern(scope.coroutineContext)
            }
            onResult(result)
        }
    }
    fun removeApps(queryString: String, scope: CoroutineScope, onResult: (Resource<Boolean>) -> Unit) {
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading(message = "Loading..."))
            val result = withContext(Dispatchers.IO) {
                removeApps(queryString, scope.coroutineContext)
            }
            onResult(result)
        }
    }
    /**
     * `scope` is the launching coroutine, so cancelling `mainJob` also cancels this child before
     * its callback runs.
     */
    fun getLockedApps(scope: CoroutineScope, onResult: (Resource<List<LockedAppEntity>>) -> Unit) {
        scope.async(Dispatchers.Main) {
            onResult(Resource.Loading(message = "Loading..."))
            val result = withContext(Dispatchers.IO) {
                getLockedApps(scope.coroutineContext)
            }
            onResult(result)
        }
    }
    /**
     * Blocking. The caller runs it on the IO dispatcher. If the scope was cancelled during the
     * query, it reports an empty list instead of the rows.
     */
    fun getLockedApps(coroutineContext: CoroutineContext): Resource<List<LockedAppEntity>> {
        val locked = lockedAppsDao.getLockedAppsSync()
        return if (coroutineContext.isActive)
            Resource.Success(locked)
        else
            Resource.Success(listOf())
    }
    /**
     * A blank key is rejected without writing. If the scope is cancelled after the write, it still
     * reports Success(false), although the row was stored.
     */
    fun insertApps(queryString: String, coroutineContext: CoroutineContext): Resource<Boolean> {
        if (queryString.isBlank())
            return Resource.Success(false)
        val rowId = lockedAppsDao.lockApp(LockedAppEntity(queryString))
        Log.d("lockeds",rowId.toString())
        return if (coroutineContext.isActive)
            Resource.Success(true)
        else
            Resource.Success(false)
    }
    /**
     * Reports true only when the pattern table has at least one row and the scope is still active.
     */
    fun checkpattern(coroutineContext: CoroutineContext): Resource<Boolean> {
        val patternCreated = patternDao.isPatternCreated()
        val patternExists = patternCreated.size>0
        Log.d("lockeds",patternCreated.toString())
        return if (coroutineContext.isActive)
            Resource.Success(patternExists)
        else
            Resource.Success(false)
    }
    /**
     * Blank keys are ignored. Otherwise the row is deleted, and it reports true only if the scope
     * is still active.
     */
    fun removeApps(queryString: String, coroutineContext: CoroutineContext): Resource<Boolean> {
        if (queryString.isBlank())
            return Resource.Success(false)
        lockedAppsDao.unlockApp(queryString)
        return if (coroutineContext.isActive)
            Resource.Success(true)
        else
            Resource.Success(false)
    }


    /**
     * Every `launch` in this activity runs on the main thread as a child of `mainJob`.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main+mainJob

    /**
     * Lists launcher activities and leaves out this app's own package. Each app is keyed as
     * package plus "/" plus the simple activity name. For example, activity "a.b.ui.Main" in
     * package "a.b" gives "a.b/Main". A name without a dot is kept whole, because lastIndexOf
     * gives -1 and the start index becomes 0.
     */
    fun fetchInstalledAppList(): ArrayList<AppData> {
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        val pkgAppsList = packageManager.queryIntentActivities(mainIntent, 0)
        val apps = ArrayList<AppData>()
        for (ri in pkgAppsList) {
            if (ri.activityInfo.packageName == baseContext.getPackageName()) continue
            val activityName = ri.activityInfo.name
            val startIndex = ri.activityInfo.name.lastIndexOf(".") + 1
            val endIndex = ri.activityInfo.name.length
            val activitySimpleName = activityName.substring(startIndex, endIndex)
            val app: AppData = AppData(
                ri.loadLabel(baseContext.packageManager).toString(),
                ri.activityInfo.packageName + "/" + activitySimpleName,
                ri.loadIcon(baseContext.packageManager)
            )
            apps.add(app)

        }
        //Sorting apps
        Collections.sort(apps,
            Comparator<AppData> { a, b -> a.appName.compareTo(b.appName) })
        return apps
    }
}
