/*
 * Binds the create-new-pattern screen. The constructor maps the inflated views into an array,
 * clears their binding tags and schedules a first bind. A dirty mask, guarded by synchronizing on
 * this, records what changed: setViewState and invalidateAll set bits and request a rebind, and
 * executeBindings takes and clears the mask, then copies the state's prompt text into
 * textViewPrompt. Only the state reference is watched, so edits inside the same state object show
 * only after setViewState or invalidateAll is called again.
 */
package com.android.launcher3.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.andrognito.patternlockview.PatternLockView;
import com.android.launcher3.BR;
import com.android.launcher3.R;
import com.zennolix.CreateNewPatternViewState;

public class ActivityCreateNewPatternBindingImpl extends ActivityCreateNewPatternBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The pattern view has no binding expression, so it is found by id and stored at index 2; the
    // root and textViewPrompt take indexes 0 and 1 from the layout's binding tags.
    sViewsWithIds.put(R.id.patternLockView, 2);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  /**
   * Bit 0x1 marks a new viewState and bit 0x2 a full invalidate; starting at -1 sets every bit
   * until the constructor's invalidateAll replaces it with 0x2.
   */
  private  long mDirtyFlags = -1L;

  public ActivityCreateNewPatternBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots: the root, the prompt text and the id-only pattern view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivityCreateNewPatternBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (PatternLockView) bindings[2]
        , (AppCompatTextView) bindings[1]
        );
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.textViewPrompt.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning instead of OR-ing drops a pending 0x1 bit, which does no harm because 0x2
        // alone already rebinds everything.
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
      // Only viewState is accepted. Any other id leaves the state untouched and returns false.
      if (BR.viewState == variableId) {
        setViewState((CreateNewPatternViewState) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setViewState(@Nullable CreateNewPatternViewState ViewState) {
    this.mViewState = ViewState;
    synchronized(this) {
      // The bit is set before the rebind request so the scheduled executeBindings sees it; the
      // text changes later, not inside this call.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewState);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observables are registered and there is nothing here to
    // react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Reading and zeroing the mask under the lock means a setViewState that races this pass
      // marks the mask again and gets its own pass instead of being lost.
      mDirtyFlags = 0;
    }
    java.lang.String viewStateGetPromptTextTextViewPromptAndroidStringStringContextGetString = null;
    CreateNewPatternViewState viewState = mViewState;

    // Either bit (mask 0x3) triggers the update. Example: a setViewState right after construction
    // leaves 0x2 | 0x1 = 0x3 pending, and one pass sets the prompt.
    if ((dirtyFlags & 0x3L) != 0) {

		// The root's context lets the state resolve string resources; with a null state the local
		// stays null and the prompt is cleared.
		if (viewState != null) {
			// read viewState.getPromptText(getRoot().getContext())
			viewStateGetPromptTextTextViewPromptAndroidStringStringContextGetString = viewState.getPromptText(getRoot().getContext());
		}
    }
    if ((dirtyFlags & 0x3L) != 0) {

				TextViewBindingAdapter.setText(this.textViewPrompt, viewStateGetPromptTextTextViewPromptAndroidStringStringContextGetString);
    }
  }
}
