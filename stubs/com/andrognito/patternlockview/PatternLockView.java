/*
 * Stand-in for PatternLockView of the andrognito "patternlockview" library, which Maven Central
 * does not serve. A small working 3x3 pattern view written from this app's callers: it draws the
 * dots and the drawn path, tracks a drag across the dots and reports the drawn dots to listeners.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatternLockView extends View {
    public static final int DOT_COUNT = 3;

    /** View modes: how the drawn pattern is coloured. */
    public static final int CORRECT = 0;
    public static final int WRONG = 1;

    private static final int DEFAULT_SIZE_DP = 280;
    private static final int DOT_COLOR = 0xFF9E9E9E;
    private static final int CORRECT_COLOR = 0xFF1E88E5;
    private static final int WRONG_COLOR = 0xFFE53935;

    /** One dot of the grid; its id is row * 3 + column (0..8). */
    public static final class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }
    }

    /** Drawing events. Only onComplete must be implemented. */
    public interface PatternLockViewListener {
        /**
         * Default empty bodies let a listener implement only onComplete. The library's listener
         * interface declares all four methods without bodies.
         */
        default void onStarted() {
        }

        default void onProgress(List<Dot> progressPattern) {
        }

        /** The finger was lifted; pattern holds the dots in the order they were joined. */
        void onComplete(List<Dot> pattern);

        default void onCleared() {
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final ArrayList<Dot> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inStealthMode;
    private int viewMode = CORRECT;
    private boolean drawing;
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(DOT_COLOR);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    /** In stealth mode the drawn dots and path are not shown. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    /** CORRECT or WRONG; the mode goes back to CORRECT when the pattern is cleared. */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }

    /** The dot ids in drawing order, e.g. "0125". */
    public static String patternToString(List<Dot> pattern) {
        // The library keeps this conversion in PatternLockUtils.patternToString, which also takes
        // the view. This stub has it as a static of the view itself.
        StringBuilder builder = new StringBuilder();
        for (Dot dot : pattern) {
            builder.append(dot.getId());
        }
        return builder.toString();
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        viewMode = CORRECT;
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square by default: the smaller of the available sizes.
        int defaultSize = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? defaultSize : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? defaultSize : MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(cellWidth(), cellHeight());
        boolean showPattern = !inStealthMode;
        int patternColor = viewMode == WRONG ? WRONG_COLOR : CORRECT_COLOR;

        if (showPattern && !pattern.isEmpty()) {
            pathPaint.setColor(patternColor);
            for (int i = 1; i < pattern.size(); i++) {
                Dot from = pattern.get(i - 1);
                Dot to = pattern.get(i);
                canvas.drawLine(centerX(from.column), centerY(from.row),
                        centerX(to.column), centerY(to.row), pathPaint);
            }
            if (drawing) {
                Dot last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, pathPaint);
            }
        }

        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                boolean highlighted = showPattern && selected[row][column];
                dotPaint.setColor(highlighted ? patternColor : DOT_COLOR);
                canvas.drawCircle(centerX(column), centerY(row),
                        cell * (highlighted ? 0.14f : 0.08f), dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                drawing = true;
                for (PatternLockViewListener listener : listeners) {
                    listener.onStarted();
                }
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX(), event.getY());
                drawing = false;
                invalidate();
                if (pattern.isEmpty()) {
                    clearPattern();
                } else {
                    List<Dot> drawn = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : listeners) {
                        listener.onComplete(drawn);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return false;
    }

    /** Follows the finger and joins the dot under it, plus a dot jumped over on a straight line. */
    private void moveTo(float x, float y) {
        touchX = x;
        touchY = y;
        Dot hit = dotAt(x, y);
        if (hit != null && !selected[hit.row][hit.column]) {
            if (!pattern.isEmpty()) {
                Dot last = pattern.get(pattern.size() - 1);
                int rowGap = hit.row - last.row;
                int columnGap = hit.column - last.column;
                if (rowGap % 2 == 0 && columnGap % 2 == 0) {
                    int middleRow = last.row + rowGap / 2;
                    int middleColumn = last.column + columnGap / 2;
                    if (!selected[middleRow][middleColumn]) {
                        addDot(new Dot(middleRow, middleColumn));
                    }
                }
            }
            addDot(hit);
            List<Dot> progress = new ArrayList<>(pattern);
            for (PatternLockViewListener listener : listeners) {
                listener.onProgress(progress);
            }
        }
        invalidate();
    }

    private void addDot(Dot dot) {
        selected[dot.row][dot.column] = true;
        pattern.add(dot);
    }

    /** The dot whose hit circle (40% of a cell) holds the point, or null. */
    private Dot dotAt(float x, float y) {
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        if (cellWidth <= 0 || cellHeight <= 0) {
            return null;
        }
        int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth);
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight);
        if (row < 0 || row >= DOT_COUNT || column < 0 || column >= DOT_COUNT) {
            return null;
        }
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? new Dot(row, column) : null;
    }
}
