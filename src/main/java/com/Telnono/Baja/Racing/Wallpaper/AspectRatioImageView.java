/*
 * An ImageView that, when measured, sizes itself to its drawable's own aspect ratio inside the
 * space the parent offers, less padding. The styled attributes are read once in the constructor
 * into final fields. Before sizing, the space can be cut down to a fraction of a chosen ancestor's
 * size. Then onMeasure takes one of four paths: fit both bounds with one uniform scale, fit the
 * width and derive the height, fit the height and derive the width, or leave measuring to
 * ImageView.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

  private final boolean fitWidth;
  private final boolean fitHeight;
  private final int parentId;
  /**
   * Fractions of the chosen ancestor's width and height. The ancestor cap runs only when at least
   * one of them differs from 1.
   */
  private final double widthRatio;
  private final double heightRatio;

  public AspectRatioImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
    // The fit attribute is a bit set. Bit 1 turns on fitWidth and bit 2 turns on fitHeight, so 3
    // fits inside both bounds. The default 0 leaves plain ImageView measuring.
    fitWidth = (a.getInt(R.styleable.AspectRatioImageView_fit, 0) & 1) == 1;
    fitHeight = (a.getInt(R.styleable.AspectRatioImageView_fit, 0) & 2) == 2;
    // NO_ID means no ancestor cap.
    parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, View.NO_ID);
    widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
    heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);
    a.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    int hPadding = getPaddingLeft() + getPaddingRight();
    int vPadding = getPaddingTop() + getPaddingBottom();
    // The spec mode is ignored here and only its size is used. Doubles keep the later scale
    // divisions from truncating.
    double maxWidth = widthSize - hPadding;
    double maxHeight = heightSize - vPadding;

    // Limit the available size by a fraction of the size of the given ancestor view
    if (parentId != View.NO_ID && (widthRatio != 1 || heightRatio != 1)) {
      // The break below means only the nearest ancestor with a matching id caps the size.
      for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
        if (((View) parent).getId() == parentId) {
          ViewGroup.LayoutParams params = ((View) parent).getLayoutParams();
          if (params != null) {
            // A fixed layout width is used when positive, and otherwise the measured width,
            // because MATCH_PARENT and WRAP_CONTENT are negative constants. Example: measured
            // width 1000, widthRatio 0.5 and padding 20 give 480.
            double maxWidth2 = params.width > 0 ? params.width : ((View) parent).getMeasuredWidth();
            maxWidth2 = (maxWidth2 * widthRatio - hPadding);
            double maxHeight2 = params.height > 0 ? (params.height * heightRatio - vPadding) : (((View) parent).getMeasuredHeight() * heightRatio - vPadding);
            // The cap only narrows the space and never widens it, and a result of zero or less is
            // ignored.
            if (maxWidth2 > 0 && maxWidth > maxWidth2) {
              maxWidth = maxWidth2;
            }
            if (maxHeight2 > 0 && maxHeight > maxHeight2) {
              maxHeight = maxHeight2;
            }
          }

          break;
        }
      }
    }

    Drawable d = getDrawable();
    if (d == null) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else if (fitWidth && fitHeight) {
      double imageWidth = d.getIntrinsicWidth();
      double imageHeight = d.getIntrinsicHeight();

      // Drawables without an intrinsic size report -1, so those fall back to plain ImageView
      // measuring.
      if (imageWidth > 0 && imageHeight > 0) {
        double factorWidth = maxWidth / imageWidth;
        double factorHeight = maxHeight / imageHeight;

        // The smaller factor makes the image fit inside both bounds. Example: space 500x800 and
        // image 1000x1000 give factors 0.5 and 0.8, so factor 0.5 and a 500x500 content box; the
        // added 0.5 rounds to the nearest pixel.
        double factor = Math.min(Math.abs(factorWidth), Math.abs(factorHeight));

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(((int) (imageWidth * factor + 0.5)) + hPadding, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(((int) (imageHeight * factor + 0.5)) + vPadding, MeasureSpec.EXACTLY));
      } else {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }

    } else if (fitWidth) {
      double intrinsicWidth = d.getIntrinsicWidth();
      if (intrinsicWidth > 0) {
        double intrinsicHeight = d.getIntrinsicHeight();
        // The width spec is passed on unchanged and only the height is forced. Example: maxWidth
        // 600 and image 1200x800 give a height of 400 plus padding.
        double finalHeight = maxWidth * intrinsicHeight / intrinsicWidth;

        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(((int) (finalHeight + 0.5)) + vPadding, MeasureSpec.EXACTLY));
      } else {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }

    } else if (fitHeight) {
      double intrinsicHeight = d.getIntrinsicHeight();
      if (intrinsicHeight > 0) {
        double intrinsicWidth = d.getIntrinsicWidth();
        // This mirrors the width case: maxHeight 400 and image 1200x800 give a width of 600 plus
        // padding, and the height spec is kept.
        double finalWidth = maxHeight * intrinsicWidth / intrinsicHeight;

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(((int) (finalWidth + 0.5)) + hPadding, MeasureSpec.EXACTLY),
            heightMeasureSpec);
      } else {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    } else {
      // With no fit bits set, the view measures as a plain ImageView.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
