/*
 * SurfaceView whose measured size can be reshaped to a video aspect ratio, either fitting inside
 * the space the parent offers or covering it. setAspectRatio stores the ratio and scale type and
 * requests a new layout, and onMeasure then corrects the size the parent measured.
 */
package tv.accedo.xdk.ext.device.android.bitmovin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public final class AspectAwareSurfaceView extends SurfaceView {

  public enum ScaleType {
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP
  }

  private float videoAspectRatio;
  private ScaleType scaleType;

  public AspectAwareSurfaceView(Context context) {
    super(context);
    scaleType = ScaleType.FIT_XY;
  }

  public AspectAwareSurfaceView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    scaleType = ScaleType.FIT_XY;
  }

  @Override
  public void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);

    // FIT_XY, the default, and an unset ratio of 0 both keep the parent's measurement.
    if (ScaleType.FIT_XY.equals(scaleType)) {
      return;
    }

    if (videoAspectRatio == 0) {
      return;
    }

    int viewWidth = getMeasuredWidth();
    int viewHeight = getMeasuredHeight();

    float viewAspectRatio = (float)viewWidth / viewHeight;
    float viewAspectComparerRatio = videoAspectRatio / viewAspectRatio;
    // Positive when the video is wider than the view. Example: a 1920x1080 view (1.78) with a 1.33
    // video gives 0.75 and a change of -0.25, so FIT_CENTER yields 1440x1080 and CENTER_CROP
    // yields 1920x1440.
    float changePercentage = viewAspectComparerRatio - 1;

    if (ScaleType.FIT_CENTER.equals(scaleType)) {
      if (changePercentage > 0) {
        viewHeight = (int) (viewWidth / videoAspectRatio);
      } else {
        viewWidth = (int) (viewHeight * videoAspectRatio);
      }
    } else if (ScaleType.CENTER_CROP.equals(scaleType)) {
      if (changePercentage > 0) {
        viewWidth = (int) (viewHeight * videoAspectRatio);
      } else {
        viewHeight = (int) (viewWidth / videoAspectRatio);
      }
    }

    super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
  }

  public void setAspectRatio(float aspectRatio, ScaleType scaleType) {
    if (scaleType == null) {
      throw new IllegalArgumentException("ScaleType cannot be null.");
    }

    // Layout is requested only when the ratio or type changes, and it is posted so it runs later
    // from the view's message queue rather than inside the caller.
    if (this.videoAspectRatio != aspectRatio || !this.scaleType.equals(scaleType)) {
      this.videoAspectRatio = aspectRatio;
      this.scaleType = scaleType;
      this.post(this::requestLayout);
    }
  }
}
