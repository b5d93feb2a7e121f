/*
 * Declares the typed view holder for the activity_overlay_validation layout. It exposes the ad
 * container, lock avatar, main overlay layout, pattern lock view and prompt text as final fields,
 * plus a bindable OverlayViewState. The inflate overloads route through DataBindingUtil with this
 * layout id, using the default component when none is given, and bind looks up the binding of a
 * view already inflated from the layout. The subclass implements setViewState, which stores the
 * state and schedules the views to be refreshed from it.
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

public abstract class ActivityOverlayValidationBinding extends ViewDataBinding {
  /**
   * adContainer and avatarLock are only located by id; the subclass's executeBindings never
   * touches them, so any content they show is set by callers.
   */
  @NonNull
  public final RelativeLayout adContainer;

  @NonNull
  public final AppCompatImageView avatarLock;

  @NonNull
  public final RelativeLayout layoutOverlayMain;

  @NonNull
  public final PatternLockView patternLockView;

  @NonNull
  public final AppCompatTextView textViewPrompt;

  /**
   * Holds the last state passed to setViewState; the prompt message, the stealth flag and the
   * fingerprint icon visibility are all read from it on each rebind.
   */
  @Bindable
  protected OverlayViewState mViewState;

  /**
   * Arguments arrive in the order the subclass pulls them from its bindings array; adContainer and
   * layoutOverlayMain share a type, so swapping them would compile but wire the wrong views.
   */
  protected ActivityOverlayValidationBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout adContainer, AppCompatImageView avatarLock,
      RelativeLayout layoutOverlayMain, PatternLockView patternLockView,
      AppCompatTextView textViewPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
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
  public static ActivityOverlayValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls through to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOverlayValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.inflate(inflater, R.layout.activity_overlay_validation, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOverlayValidationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOverlayValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent and no attaching, so the caller adds the returned root itself.
    return DataBindingUtil.inflate(inflater, R.layout.activity_overlay_validation, null, false, component);
  }

  public static ActivityOverlayValidationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityOverlayValidationBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Casts the library's lookup for this layout id, so the view must be the root of
    // activity_overlay_validation.
    return (ActivityOverlayValidationBinding)bind(component, view, R.layout.activity_overlay_validation);
  }
}
