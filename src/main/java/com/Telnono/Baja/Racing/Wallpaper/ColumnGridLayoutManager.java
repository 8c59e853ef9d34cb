/*
 * A GridLayoutManager that picks its column count from the RecyclerView's width while attached.
 * Attaching stores a weak reference to the view and recomputes the count, and detaching clears the
 * reference. If the view has no width yet, a one-shot global layout listener recomputes once
 * layout has run. setSpanCount copies every count into columnCount for subclasses.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

  /**
   * Held weakly so this manager does not keep a detached view alive. While it is empty,
   * calculateSpanCount returns its default.
   */
  protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

  /**
   * Mirrors the last value passed to setSpanCount.
   */
  protected int columnCount;

  /**
   * The count given to the constructor, from which every adaptive count is worked out.
   */
  private final int defaultColumnCount;

  public ColumnGridLayoutManager(Context context, int columnCount) {
    super(context, columnCount);
    defaultColumnCount = columnCount;
  }

  /**
   * defaultValue must be positive, since it is a divisor below.
   */
  protected final int calculateSpanCount(final int defaultValue) {
    RecyclerView recyclerView = recyclerViewRef.get();
    if (recyclerView == null) {
      return defaultValue;
    }

    // A width of zero means layout has not run yet, so the listener retries once a width exists.
    if (recyclerView.getWidth() == 0) {
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new RecyclerLayoutListener(recyclerView));
      return defaultValue;
    }

    final Context context = recyclerView.getContext();
    if (DisplayUtils.usesAdaptiveColumns(context)) {
      int visibleWidth = recyclerView.getWidth();
      // The target cell width is the reference width split into the default count. Example:
      // reference 1080 and default 3 give 360 px. At width 1440, 3 columns differ by 120 and 4 by
      // 0; 5 differs by 72, which is worse than the last, so the loop stops with 4. At most 9
      // counts are tried.
      int referencePixels = DisplayUtils.getColumnReferenceWidth(context) / defaultValue;
      int previousRatioDelta = Integer.MAX_VALUE;
      int bestColumns = defaultValue;
      int bestRatioDelta = Integer.MAX_VALUE;
      for (int i = 0; i < 9; i++) {
        int columnCount = defaultValue + i;
        int cellPixels = visibleWidth / columnCount;
        int delta = Math.abs(cellPixels - referencePixels);
        if (delta < bestRatioDelta) {
          bestRatioDelta = delta;
          bestColumns = columnCount;
        } else if (delta > previousRatioDelta) {
          break;
        }
        previousRatioDelta = delta;
      }
      return bestColumns;
    } else {
      return defaultValue;
    }
  }

  @Override
  public void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);
    recyclerViewRef = new WeakReference<>(view);
    // The count is worked out from the constructor's default, not from the current count, so
    // re-attaching gives the same columns for the same width.
    setSpanCount(calculateSpanCount(defaultColumnCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
    super.onDetachedFromWindow(view, recycler);
    recyclerViewRef = new WeakReference<>(null);
  }

  @Override
  public void setSpanCount(int spanCount) {
    super.setSpanCount(spanCount);
    columnCount = spanCount;
  }

  protected final class RecyclerLayoutListener implements
          ViewTreeObserver.OnGlobalLayoutListener {

    private RecyclerView recyclerView;

    public RecyclerLayoutListener(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
      // The listener removes itself first so it runs only once. Versions before JELLY_BEAN only
      // have the older method name.
      ViewTreeObserver observer = recyclerView.getViewTreeObserver();
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        observer.removeGlobalOnLayoutListener(this);
      } else {
        observer.removeOnGlobalLayoutListener(this);
      }

      /*set adaptive columns*/
      GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
      layoutManager.setSpanCount(calculateSpanCount(defaultColumnCount));
    }
  }
}
