/*
 * Checks a drawn pattern against the single stored row in PatternDao. Each completed drawing is
 * turned into a string and compared on the main thread after an IO lookup. A match finishes the
 * overlay; a miss switches to the wrong-pattern state and posts clearWrongPattern, which the next
 * stroke's onStarted cancels. The locked package name travels in the intent extra and is used only
 * to show that app's icon.
 */
package com.zennolix.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.andrognito.patternlockview.PatternLockView
import com.android.launcher3.databinding.ActivityOverlayValidationBinding
import com.zennolix.AppDatabasePattern
import com.zennolix.OverlayViewState
import com.drupe.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shown by AppLockService over a locked app. The right pattern closes it, so the app below shows;
 * Back goes to the home screen instead of the app.
 */
class OverlayValidationActivity : AppCompatActivity() {

    companion object {
        private const val KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME"
        /** How long a wrong pattern stays drawn in the wrong colour. */
        private const val WRONG_PATTERN_CLEAR_DELAY_MS = 500L

        /** Started from the service, so it opens in a new task. */
        fun newIntent(context: Context, lockedPackageName: String): Intent {
            return Intent(context, OverlayValidationActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(KEY_PACKAGE_NAME, lockedPackageName)
        }
    }

    lateinit var binding: ActivityOverlayValidationBinding

    /**
     * One shared Runnable, so removeCallbacks in onStarted cancels exactly the clear that was
     * posted.
     */
    private val clearWrongPattern = Runnable { binding.patternLockView.clearPattern() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_overlay_validation)
        showLockedApp()

        binding.patternLockView.addPatternLockListener(object : PatternLockView.PatternLockViewListener {
            override fun onStarted() {
                // Without this, a clear still pending from a wrong attempt could wipe the next
                // drawing mid-stroke.
                binding.patternLockView.removeCallbacks(clearWrongPattern)
            }

            override fun onComplete(pattern: List<PatternLockView.Dot>) {
                validatePattern(PatternLockView.patternToString(pattern))
            }
        })
    }

    /** singleInstance: another locked app reuses the open overlay. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // showLockedApp reads getIntent(), so the new intent must be set first or the previous
        // app's icon would stay.
        setIntent(intent)
        binding.patternLockView.clearPattern()
        showLockedApp()
    }

    /** Shows the locked app's icon and the plain prompt. */
    private fun showLockedApp() {
        showViewState(OverlayViewState())
        // With no package extra, the icon is left as it was and only the prompt is reset.
        val lockedPackageName = intent.getStringExtra(KEY_PACKAGE_NAME) ?: return
        try {
            binding.avatarLock.setImageDrawable(packageManager.getApplicationIcon(lockedPackageName))
        } catch (e: PackageManager.NameNotFoundException) {
            // An unknown or uninstalled package leaves the icon empty instead of throwing.
            binding.avatarLock.setImageDrawable(null)
        }
    }

    private fun validatePattern(drawnPattern: String) {
        lifecycleScope.launch {
            // The pattern is read fresh for each attempt. With no pattern created, firstOrNull
            // gives null, and a non-null drawing never equals null, so every attempt counts as
            // wrong.
            val storedPattern = withContext(Dispatchers.IO) {
                AppDatabasePattern.getInstance(this@OverlayValidationActivity).PatternDao()
                    .isPatternCreated().firstOrNull()?.patternMetadata
            }
            if (drawnPattern == storedPattern) {
                finish()
            } else {
                showViewState(OverlayViewState(wrongPattern = true))
                binding.patternLockView.setViewMode(PatternLockView.WRONG)
                // Posting on the view runs the clear on the main thread after the delay, while the
                // drawing stays in the WRONG colour until then.
                binding.patternLockView.postDelayed(clearWrongPattern, WRONG_PATTERN_CLEAR_DELAY_MS)
            }
        }
    }

    private fun showViewState(viewState: OverlayViewState) {
        binding.viewState = viewState
        binding.executePendingBindings()
    }

    override fun onBackPressed() {
        startActivity(
            Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        // finish removes the overlay after Home is started, so it is not left waiting in its task.
        finish()
    }
}
