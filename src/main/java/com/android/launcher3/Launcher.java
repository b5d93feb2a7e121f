package com.android.launcher3;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.util.SystemUiController;
import com.cyrovel.launcher.AccelLauncher;
import com.cyrovel.launcher.colors.ColorEngine;
import com.cyrovel.launcher.preference.AccelPreference;
import com.cyrovel.launcher.ui.newsfeed.FeedPageView;
import com.cyrovel.launcher.ui.onboarding.OnboardingActivity;
import com.cyrovel.launcher.ui.search.SearchFragment;
import com.cyrovel.launcher.utils.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * The home screen: a pager with the app grid, the news feed (unless the user removed it) and the
 * search page, above the options panel.
 */
public class Launcher extends AppCompatActivity implements ColorEngine.OnColorChangeListener {

    public AllAppsContainerView mAllAppsController;
    protected LauncherCallbacks mLauncher = new LauncherCallbacks();

    private LauncherAppState mAppState;
    private LauncherModel mModel;
    private DragLayer mDragLayer;
    private SystemUiController mSystemUiController;
    private AllAppsContainerView mAppsView;
    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccelPreference prefs = Utilities.getAccelPreference(this);
        if (prefs.getFirstRun()) {
            startActivity(new Intent(this, OnboardingActivity.class));
        }

        mAppState = LauncherAppState.getInstance(this);
        mAppState.setLauncher(this);
        mModel = mAppState.getModel();

        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mPager = findViewById(R.id.launcher_pager);
        mSystemUiController = new SystemUiController(getWindow());

        mAppsView = new AllAppsContainerView(this);
        mAllAppsController = mAppsView;
        mAppsView.addOnItemTouchListener(new HomeTouchListener());

        List<Pair<String, View>> pages = new ArrayList<>();
        pages.add(new Pair<>("apps", mAppsView));
        if (!prefs.isSecondPageRemoved()) {
            pages.add(new Pair<>("feed", new FeedPageView(this)));
        }
        pages.add(new Pair<>("search", createSearchPage()));
        mPager.setAdapter(new ViewPagerAdapter(pages));
        // All pages stay attached, so the search fragment keeps its container.
        mPager.setOffscreenPageLimit(pages.size() - 1);
        mPager.setCurrentItem(prefs.getDefaultPage(), false);

        mModel.forceReload();
    }

    /**
     * The fragment container is a pager page, which is only attached once the pager lays out;
     * the fragment is added then. replace() also drops a fragment restored after a recreate.
     */
    private View createSearchPage() {
        View page = LayoutInflater.from(this).inflate(R.layout.launcher_search_page, mPager, false);
        page.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.search_page, new SearchFragment())
                        .commit();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return page;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A restarted launcher may already have taken over.
        if (mAppState.getLauncher() == this) {
            mAppState.setLauncher(null);
        }
    }

    /** The model has loaded the apps: the grid shows the new list. */
    public void finishBindingItems(int currentScreen) {
        for (AllAppsContainerView.AppsGridAdapter appsList : mAppsView.getAppsLists()) {
            appsList.reset();
        }
    }

    /** Subclasses react to the colour keys they watch. */
    @Override
    public void onColorChange(@NonNull ColorEngine.ResolveInfo resolveInfo) {
    }

    public int getCurrentPage() {
        return mPager.getCurrentItem();
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public SystemUiController getSystemUiController() {
        return mSystemUiController;
    }

    public AllAppsContainerView getAppsView() {
        return mAppsView;
    }

    /** Touches that start on the empty part of the home page go to the gesture controller. */
    private class HomeTouchListener extends RecyclerView.SimpleOnItemTouchListener {
        private boolean mOnEmptySpace;

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mOnEmptySpace = rv.findChildViewUnder(e.getX(), e.getY()) == null;
            }
            if (mOnEmptySpace) {
                ((AccelLauncher) Launcher.this).getGestureController().onTouchEvent(e);
            }
            return false;
        }
    }
}
