/*
 * Declares the typed view holder for the activity_create_new_pattern layout: a pattern lock view,
 * a prompt text view and a bindable view state that supplies the prompt. The static inflate and
 * bind methods resolve the layout through DataBindingUtil, using the default component unless one
 * is passed. They return the concrete subclass the library builds for this layout. Callers push
 * state through setViewState, which the subclass implements to schedule a rebind; getViewState
 * only hands back the last value set.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.andrognito.patternlockview.PatternLockView;
import com.android.launcher3.R;
import com.zennolix.CreateNewPatternViewState;

public abstract class ActivityCreateNewPatternBinding extends ViewDataBinding {
  @NonNull
  public final PatternLockView patternLockView;

  @NonNull
  public final AppCompatTextView textViewPrompt;

  /**
   * Holds the last state passed to setViewState and is null until then; while it is null the
   * subclass writes a null prompt, which clears the text.
   */
  @Bindable
  protected CreateNewPatternViewState mViewState;

  protected ActivityCreateNewPatternBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, PatternLockView patternLockView, AppCompatTextView textViewPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.patternLockView = patternLockView;
    this.textViewPrompt = textViewPrompt;
  }

  public abstract void setViewState(@Nullable CreateNewPatternViewState viewState);

  @Nullable
  public CreateNewPatternViewState getViewState() {
    return mViewState;
  }

  @NonNull
  public static ActivityCreateNewPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form but with the default component, so any globally registered
    // binding adapters apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCreateNewPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_create_new_pattern, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreateNewPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCreateNewPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself, for example with setContentView(binding.getRoot()).
    return DataBindingUtil.inflate(inflater, R.layout.activity_create_new_pattern, null, false, component);
  }

  public static ActivityCreateNewPatternBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityCreateNewPatternBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Asks the library for the binding of a view already inflated from this layout and casts it,
    // so the view must be the root of activity_create_new_pattern.
    return (ActivityCreateNewPatternBinding)bind(component, view, R.layout.activity_create_new_pattern);
  }
}
