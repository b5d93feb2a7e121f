/*
 * Shows the visible app list as a grid of four columns. The adapter starts empty and only fills
 * when its reset runs, which Launcher.finishBindingItems calls after each model reload. Cells are
 * BubbleTextViews sized from the shared DeviceProfile, and icons that are not loaded yet are
 * requested from the IconCache. A tap reads the app from the cell's tag and passes it to startApp.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.util.ComponentKey;
import com.cyrovel.launcher.AccelSingleton;
import com.cyrovel.launcher.preference.AccelPreference;
import com.cyrovel.launcher.preference.RecentAppPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app grid page: AccelSingleton.listOfApps as icons with labels. Tapping an icon starts the
 * app and records it in the recent apps.
 */
public class AllAppsContainerView extends RecyclerView {

    /**
     * The GridLayoutManager gets this column count; each cell's width comes from it, because cells
     * fill their column.
     */
    private static final int NUM_COLUMNS = 4;

    private final AppsGridAdapter mAdapter;

    public AllAppsContainerView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, NUM_COLUMNS));
        mAdapter = new AppsGridAdapter();
        setAdapter(mAdapter);
    }

    /**
     * A list holding one adapter, so callers that loop over the app lists reset exactly this
     * adapter.
     */
    public List<AppsGridAdapter> getAppsLists() {
        return Collections.singletonList(mAdapter);
    }

    /** Back to the first row. */
    public void reset() {
        scrollToPosition(0);
    }

    /**
     * The recent-apps flag and entry are recorded before the activity starts, using the same
     * ComponentKey string form that hidden apps use.
     */
    private void startApp(AppInfo app) {
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(app.componentName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        AccelPreference.Companion.getInstance(context).setUpdateRecentApps(true);
        new RecentAppPreference(context).add(new ComponentKey(app.componentName, app.user).toString());
        context.startActivity(intent);
    }

    /** One cell per app; reset() takes the current app list again. */
    public class AppsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Empty until the first reset, so the grid shows nothing before the model has bound.
         */
        private List<AppInfo> mApps = new ArrayList<>();

        public void reset() {
            // Copies the shared list, so later changes in AccelSingleton cannot alter the
            // adapter's data between notifications.
            mApps = new ArrayList<>(AccelSingleton.INSTANCE.getListOfApps());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mApps.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every cell gets the same fixed height, allAppsCellHeightPx, so rows line up whatever
            // the label length.
            DeviceProfile dp = LauncherAppState.getInstance(getContext()).getDeviceProfile();
            BubbleTextView cell = new BubbleTextView(getContext(), null, 0);
            cell.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp.allAppsCellHeightPx));
            cell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            // The top padding and the gap between icon and label both use the same padding value
            // that the cell height already counts.
            cell.setPadding(0, dp.allAppsIconDrawablePaddingPx, 0, 0);
            cell.setCompoundDrawablePadding(dp.allAppsIconDrawablePaddingPx);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp.allAppsIconTextSizePx);
            cell.setTextColor(Color.WHITE);
            // One line with an end ellipsis fits the single label line reserved in the cell
            // height.
            cell.setSingleLine(true);
            cell.setEllipsize(TextUtils.TruncateAt.END);
            // The app is read from the view's tag at click time, so a recycled cell starts the app
            // it shows now, not the one it was created for.
            cell.setOnClickListener(v -> startApp((AppInfo) v.getTag()));
            return new RecyclerView.ViewHolder(cell) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BubbleTextView cell = (BubbleTextView) holder.itemView;
            AppInfo app = mApps.get(position);
            cell.applyFromApplicationInfo(app);
            // The cell first draws whatever icon the factory gives for an item that is not loaded
            // yet. The cache then loads the real icon and calls reapplyItemInfo, which redraws
            // only if the cell still holds this app.
            if (app.usingLowResIcon()) {
                LauncherAppState.getInstance(getContext()).getIconCache()
                        .updateIconInBackground(cell, app);
            }
        }
    }
}
