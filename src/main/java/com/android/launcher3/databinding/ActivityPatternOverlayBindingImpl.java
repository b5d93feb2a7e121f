/*
 * Binds the pattern overlay screen from an OverlayViewState, copying only its prompt message into
 * textViewPrompt. The constructor maps views into a four-slot array, clears tags and schedules a
 * first bind. setViewState and invalidateAll set bits in a dirty mask under a lock on this and
 * request a rebind; executeBindings takes and clears the mask and updates the prompt when either
 * bit is set. Unlike the validation layout, stealth mode and icon visibility are not bound here,
 * so the pattern view keeps whatever mode callers give it.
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

public class ActivityPatternOverlayBindingImpl extends ActivityPatternOverlayBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The avatar and pattern view carry no binding expression, so they are located by id at
    // indexes 2 and 3; the root and prompt fill 0 and 1 from binding tags.
    sViewsWithIds.put(R.id.avatarLock, 2);
    sViewsWithIds.put(R.id.patternLockView, 3);
  }

  /**
   * Bit 0x1 is a new viewState, bit 0x2 a full invalidate; -1 marks every bit until the
   * constructor's invalidateAll resets it to 0x2.
   */
  private  long mDirtyFlags = -1L;

  public ActivityPatternOverlayBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityPatternOverlayBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // bindings[0] is the root view, which is also the layoutOverlayMain field.
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[2]
        , (RelativeLayout) bindings[0]
        , (PatternLockView) bindings[3]
        , (AppCompatTextView) bindings[1]
        );
    this.layoutOverlayMain.setTag(null);
    this.textViewPrompt.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs; losing a pending 0x1 is fine because 0x2 alone rebinds
        // everything.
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
      // Only viewState is accepted. Other ids return false.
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
      // Setting the bit before requesting the rebind ensures the scheduled pass picks it up; the
      // text updates later, not inside this call.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewState);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observable fields exist to react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Taking and zeroing the mask under the lock lets a concurrent setViewState re-mark it and
      // get its own pass instead of being lost.
      mDirtyFlags = 0;
    }
    java.lang.String viewStateGetPromptMessageTextViewPromptAndroidStringStringContextGetString = null;
    OverlayViewState viewState = mViewState;

    // Mask 0x3 fires on either bit. Example: constructor leaves 0x2, setViewState adds 0x1 for
    // 0x3, and one pass sets the prompt.
    if ((dirtyFlags & 0x3L) != 0) {

		// With a null state the local stays null, so the prompt is cleared; otherwise the root's
		// context lets the state resolve string resources.
		if (viewState != null) {
			// read viewState.getPromptMessage(getRoot().getContext())
			viewStateGetPromptMessageTextViewPromptAndroidStringStringContextGetString = viewState.getPromptMessage(getRoot().getContext());
		}
    }
    if ((dirtyFlags & 0x3L) != 0) {

				TextViewBindingAdapter.setText(this.textViewPrompt, viewStateGetPromptMessageTextViewPromptAndroidStringStringContextGetString);
    }
  }
}
