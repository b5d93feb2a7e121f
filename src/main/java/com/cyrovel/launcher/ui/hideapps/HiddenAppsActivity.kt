/*
 * Lets the user hide and unhide apps. HideAppViewModel supplies every app, hidden ones included,
 * and each change in the search field sends the full text back to it. Every Success result refills
 * the list. Each row's check box reflects hiddenAppSet. A tap toggles the app's key in a copy of
 * that set, stores the copy, and asks the launcher model to reload that user's packages.
 */
package com.cyrovel.launcher.ui.hideapps

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.AppInfo
import com.android.launcher3.LauncherAppState
import com.android.launcher3.util.ComponentKey
import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.preference.AccelPreference
import com.drupe.launcher.R

/**
 * Every app, hidden ones included, with a search field. The check box tells whether the app is
 * in AccelPreference.hiddenAppSet (as a ComponentKey string); a tap hides or shows it again and
 * the launcher's app list reloads.
 */
class HiddenAppsActivity : AppCompatActivity() {

    private lateinit var accelPreference: AccelPreference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hidden_apps)
        accelPreference = AccelPreference.getInstance(this)
        // A factory is needed because HideAppViewModel takes a Context. It gets the application
        // context, so the view model holds no activity.
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                HideAppViewModel(applicationContext) as T
        })[HideAppViewModel::class.java]

        val adapter = HiddenAppsAdapter()
        findViewById<RecyclerView>(R.id.hidden_apps_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Only Success refreshes the list; an Error keeps the apps already shown.
        viewModel.getApps().observe(this) { result ->
            if (result is Resource.Success) adapter.setAppList(result.data!!)
        }
        // Each text change starts a search with the full text, e.g. typing "ma" searches "m" and
        // then "ma".
        findViewById<EditText>(R.id.hidden_apps_search).doAfterTextChanged {
            viewModel.search(it.toString())
        }
    }

    /**
     * The same key form as the hiddenAppSet entries, built with the app's own user so apps in
     * different profiles get different keys.
     */
    private fun keyOf(app: AppInfo) = ComponentKey(app.componentName, app.user).toString()

    private inner class HiddenAppsAdapter :
        AppsAdapter(this@HiddenAppsActivity, LauncherAppState.getInstance(this@HiddenAppsActivity).deviceProfile) {

        override fun onBindApp(app: AppInfo, holder: AppHolder) {
            holder.checkBox.isChecked = keyOf(app) in accelPreference.hiddenAppSet
        }

        override fun onClickApp(position: Int, holder: AppHolder) {
            val app = apps[position]
            // A copy: the set SharedPreferences returns must not be changed in place.
            val hidden = LinkedHashSet(accelPreference.hiddenAppSet)
            // remove returns false for a visible app, so one tap hides a visible app and shows a
            // hidden one again.
            if (!hidden.remove(keyOf(app))) hidden.add(keyOf(app))
            // The whole set is stored again through the setter.
            accelPreference.hiddenAppSet = hidden
            holder.checkBox.isChecked = keyOf(app) in hidden
            LauncherAppState.getInstance(this@HiddenAppsActivity).model.onPackagesReload(app.user)
        }
    }
}
