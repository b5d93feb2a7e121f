/*
 * Runs a two-drawing pattern setup. Each completed drawing from the PatternLockView goes to
 * onPatternDrawn as a string. onPatternDrawn keeps the first drawing in firstPattern and compares
 * the second against it. A match is written through PatternDao on the IO dispatcher, and then the
 * activity finishes; a mismatch clears firstPattern so the next drawing counts as a new first one.
 */
package com.zennolix.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.andrognito.patternlockview.PatternLockView
import com.android.launcher3.databinding.ActivityCreateNewPatternBinding
import com.zennolix.AppDatabasePattern
import com.zennolix.CreateNewPatternViewState
import com.zennolix.CreateNewPatternViewState.PatternStep
import com.zennolix.PatternEntity
import com.drupe.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Creates the unlock pattern: draw it, then draw it again. Equal drawings are stored and the
 * screen returns RESULT_OK; a different second drawing starts over.
 */
class CreateNewPatternActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, CreateNewPatternActivity::class.java)
        }
    }

    lateinit var binding: ActivityCreateNewPatternBinding

    /** The first drawing, kept until it is confirmed; null while none has been drawn. */
    private var firstPattern: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_new_pattern)
        // The prompt is bound before any drawing, so the screen opens asking for the first
        // pattern.
        showStep(PatternStep.INITIALIZE)

        binding.patternLockView.addPatternLockListener(object : PatternLockView.PatternLockViewListener {
            override fun onComplete(pattern: List<PatternLockView.Dot>) {
                onPatternDrawn(PatternLockView.patternToString(pattern))
            }
        })
    }

    private fun onPatternDrawn(drawnPattern: String) {
        val first = firstPattern
        when {
            first == null -> {
                firstPattern = drawnPattern
                // Clears the dots so the confirming drawing starts on an empty grid.
                binding.patternLockView.clearPattern()
                showStep(PatternStep.FIRST_COMPLETED)
            }
            first == drawnPattern -> savePattern(drawnPattern)
            else -> {
                // Forgetting the first drawing means the next completed one is stored as a new
                // first, not compared.
                firstPattern = null
                binding.patternLockView.clearPattern()
                showStep(PatternStep.MISMATCH)
            }
        }
    }

    private fun savePattern(pattern: String) {
        // The write runs on IO, and setResult and finish run back on the main thread only after it
        // returns, so the caller never sees RESULT_OK before the row is written.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                AppDatabasePattern.getInstance(this@CreateNewPatternActivity).PatternDao()
                    .createPattern(PatternEntity(pattern))
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun showStep(step: PatternStep) {
        binding.viewState = CreateNewPatternViewState(step)
        // Applies the new prompt at once rather than on the next frame.
        binding.executePendingBindings()
    }
}
