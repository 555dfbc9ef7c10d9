/*
 * An ImageView the user can drag up and down within a vertical range. onMeasure records the view's
 * size and the lowest allowed bottom edge, and onTouchEvent moves the view with layout() while the
 * finger moves. On release after a drag, it stores the new position as RelativeLayout margins, so
 * later layout passes keep it there. A release with little movement goes on to ImageView handling
 * as a click.
 */
package com.evrolia.gxdd.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrolia.gxdd.widget.DebugLog;
import com.evrolia.gxdd.widget.screen.DensityUtil;
import com.evrolia.gxdd.widget.screen.ScreenUtil;

@SuppressLint("AppCompatCustomView")
public class DragView extends ImageView{
    private int top;
    private int left;
    private int bottom;
    private int right;
    private float deltaY;
    private float downY;
    private int width;
    private int height;
    private int maxBottom;
    private Context context;

    public DragView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }
    public interface OnMoveListener{

    }
    public void setOnMoveListener(OnMoveListener listener)
    {

    }
    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /**
     * Looks up the platform's status_bar_height dimen by name; the size is returned in px.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        int maxRight = ScreenUtil.getScreenWidth(context);
        // maxBottom is the screen height minus the status bar and 50dp, e.g. 2400 - 72 - 150 =
        // 2178px at density 3. Dragging clamps the view's bottom edge to this value.
        maxBottom = ScreenUtil.getScreenHeight(context)-getStatusBarHeight()- DensityUtil.dip2px(context,50);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // 手指按下时触发
            case MotionEvent.ACTION_DOWN:
                event.getX();
                downY = event.getY();
                deltaY = 0;
                break;
            // 手指滑动时触发
            case MotionEvent.ACTION_MOVE:
                Log.e("kid","ACTION_MOVE");
                // Event Y is relative to the view, and the view is moved by deltaY. The finger
                // therefore stays near downY inside the view, so each move event shifts the view
                // by only the new distance.
                deltaY = event.getY() - downY;
                // Moves of 10px or less are ignored, so small jitter does not start a drag.
                if (Math.abs(deltaY) > 10) {
                    Log.e("kid","Drag");
                    // 获取当前图片左,上,右,下的坐标
                    left = getLeft();
                    top = (int) (getTop() + deltaY);
                    right = left + width;
                    bottom = top + height;
                    // The top is clamped to 0 and the bottom to maxBottom, keeping the height.
                    // Example: height 100 and a new top of 2150 gives bottom 2250 > 2178, so
                    // bottom becomes 2178 and top 2078.
                    if (top < 0) {   // 上越界
                        top = 0;
                        bottom = top + height;
                    } else if (bottom > maxBottom) { // 下越界
                        bottom = maxBottom;
                        top = bottom - height;
                    }
                    layout(left, top, right, bottom);
                }
                break;
            // 手指抬起时触发
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // A last deltaY of 5px or more in either direction counts as a drag. The margins
                // take the current left and top so the position survives relayout, which requires
                // a RelativeLayout parent, and false is returned so no click fires.
                if (deltaY >= 5 || deltaY <= -5){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.setMargins(getLeft(),getTop(),0,0);
                    setLayoutParams(params);
                    DebugLog.logLong("拖动"+(int)deltaY);
                    return false;
                }
                DebugLog.logLong("点击"+(int)deltaY);
                break;
            default:break;
        }
        // All other cases, including short releases, go to ImageView's own handling, which
        // performs clicks.
        return super.onTouchEvent(event);
    }
}
