/*
 * Declares the typed view holder for the activity_pattern_overlay layout: the lock avatar, the
 * main overlay layout, the pattern lock view and the prompt text, plus a bindable
 * OverlayViewState. The static inflate overloads pass this layout id to DataBindingUtil, taking
 * the default component when none is supplied. bind fetches the binding of a view already inflated
 * from the same layout. setViewState is left to the subclass, which stores the state and schedules
 * the prompt to be refreshed; getViewState returns whatever was last set.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.andrognito.patternlockview.PatternLockView;
import com.android.launcher3.R;
import com.zennolix.OverlayViewState;

public abstract class ActivityPatternOverlayBinding extends ViewDataBinding {
  /**
   * avatarLock and patternLockView are found by id only; the subclass never writes to them during
   * binding, so callers configure them directly.
   */
  @NonNull
  public final AppCompatImageView avatarLock;

  @NonNull
  public final RelativeLayout layoutOverlayMain;

  @NonNull
  public final PatternLockView patternLockView;

  @NonNull
  public final AppCompatTextView textViewPrompt;

  /**
   * Last state passed to setViewState; only its prompt message is read by this layout, and null
   * clears the prompt text.
   */
  @Bindable
  protected OverlayViewState mViewState;

  /**
   * Arguments follow the order the subclass reads its bindings array, so reordering the parameters
   * must be matched there.
   */
  protected ActivityPatternOverlayBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView avatarLock, RelativeLayout layoutOverlayMain,
      PatternLockView patternLockView, AppCompatTextView textViewPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarLock = avatarLock;
    this.layoutOverlayMain = layoutOverlayMain;
    this.patternLockView = patternLockView;
    this.textViewPrompt = textViewPrompt;
  }

  public abstract void setViewState(@Nullable OverlayViewState viewState);

  @Nullable
  public OverlayViewState getViewState() {
    return mViewState;
  }

  @NonNull
  public static ActivityPatternOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so globally registered adapters apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPatternOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_pattern_overlay, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPatternOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPatternOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates detached with no parent; the caller must attach the returned root.
    return DataBindingUtil.inflate(inflater, R.layout.activity_pattern_overlay, null, false, component);
  }

  public static ActivityPatternOverlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPatternOverlayBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Casts the library's lookup for this layout id, so the view must be the root of
    // activity_pattern_overlay.
    return (ActivityPatternOverlayBinding)bind(component, view, R.layout.activity_pattern_overlay);
  }
}
