/*
 * Drives the overlay validation screen from an OverlayViewState. Each rebind copies the state's
 * prompt message into textViewPrompt, its stealth flag into the pattern lock view and its
 * fingerprint icon visibility into a private icon view. setViewState and invalidateAll set bits in
 * a dirty mask under a lock on this and request a rebind; executeBindings swaps the mask to zero
 * and applies all three values when either bit is set. Changes made inside the same state object
 * are not observed and appear only after setViewState or invalidateAll.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.andrognito.patternlockview.PatternLockView;
import com.android.launcher3.BR;
import com.android.launcher3.R;
import com.zennolix.OverlayViewState;

public class ActivityOverlayValidationBindingImpl extends ActivityOverlayValidationBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Id-only views go to indexes 4 and 5; the root, icon, prompt and pattern view take indexes 0
    // to 3 from the layout's binding tags.
    sViewsWithIds.put(R.id.adContainer, 4);
    sViewsWithIds.put(R.id.avatarLock, 5);
  }

  /**
   * Only this class reaches the fingerprint icon; the base type exposes no field for it, so its
   * visibility comes solely from the bound state.
   */
  @NonNull
  private final AppCompatImageView fingerPrintIcon;

  /**
   * Bit 0x1 means a new viewState and bit 0x2 a full invalidate; -1 sets every bit until the
   * constructor's invalidateAll replaces it with 0x2.
   */
  private  long mDirtyFlags = -1L;

  public ActivityOverlayValidationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots: four views mapped by binding tag plus the two id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivityOverlayValidationBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Index 0 is the root view itself, which also serves as layoutOverlayMain.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[4]
        , (AppCompatImageView) bindings[5]
        , (RelativeLayout) bindings[0]
        , (PatternLockView) bindings[3]
        , (AppCompatTextView) bindings[2]
        );
    this.layoutOverlayMain.setTag(null);
    // Assigned after super because the base constructor has no parameter for this view.
    this.fingerPrintIcon = (AppCompatImageView) bindings[1];
    this.fingerPrintIcon.setTag(null);
    this.patternLockView.setTag(null);
    this.textViewPrompt.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment rather than OR: a pending 0x1 is dropped, which is harmless because 0x2 alone
        // rebinds everything.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      // Only viewState is handled. Other ids return false and change nothing.
      if (BR.viewState == variableId) {
        setViewState((OverlayViewState) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setViewState(@Nullable OverlayViewState ViewState) {
    this.mViewState = ViewState;
    synchronized(this) {
      // The bit is set before the rebind request so the scheduled pass sees it; the views change
      // later, not inside this call.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewState);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observables are registered (the local field count is 0), so field changes never trigger a
    // rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Zeroing the mask under the lock means a setViewState racing this pass re-marks it and gets
      // another pass.
      mDirtyFlags = 0;
    }
    java.lang.String viewStateGetPromptMessageTextViewPromptAndroidStringStringContextGetString = null;
    // These defaults apply when viewState is null: no prompt text, stealth off, and visibility 0,
    // which equals View.VISIBLE, so the icon shows.
    boolean viewStateIsInStealthMode = false;
    int viewStateGetFingerPrintIconVisibilityFingerPrintIconAndroidViewViewVISIBLEAndroidViewViewINVISIBLE = 0;
    OverlayViewState viewState = mViewState;

    // Mask 0x3 fires on either bit. Example: after construction 0x2 is pending, and a later
    // setViewState makes it 0x3; one pass applies all three values.
    if ((dirtyFlags & 0x3L) != 0) {

		if (viewState != null) {
			// read viewState.getPromptMessage(getRoot().getContext())
			viewStateGetPromptMessageTextViewPromptAndroidStringStringContextGetString = viewState.getPromptMessage(getRoot().getContext());
			// read viewState.isInStealthMode()
			viewStateIsInStealthMode = viewState.isInStealthMode();
			// read viewState.getFingerPrintIconVisibility()
			viewStateGetFingerPrintIconVisibilityFingerPrintIconAndroidViewViewVISIBLEAndroidViewViewINVISIBLE = viewState.getFingerPrintIconVisibility();
		}
    }
    if ((dirtyFlags & 0x3L) != 0) {

				// All three views are written together on any pending bit, because both bits lead
				// to the same block.
				this.fingerPrintIcon.setVisibility(viewStateGetFingerPrintIconVisibilityFingerPrintIconAndroidViewViewVISIBLEAndroidViewViewINVISIBLE);
				this.patternLockView.setInStealthMode(viewStateIsInStealthMode);
				TextViewBindingAdapter.setText(this.textViewPrompt, viewStateGetPromptMessageTextViewPromptAndroidStringStringContextGetString);
    }
  }
}
