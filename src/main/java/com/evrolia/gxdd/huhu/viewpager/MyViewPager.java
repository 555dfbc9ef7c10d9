/*
 * ViewPager that decides, on its first page, whether its parent may take over a drag: leftward,
 * mostly horizontal moves stay with the pager, and mostly vertical ones go back to the parent. On
 * any later page the parent is always kept from intercepting.
 */
package com.evrolia.gxdd.huhu.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

/*
* 重写ViewPager，处理ViewPager与父视图间的滑动事件逻辑
* */
public class MyViewPager extends ViewPager {
    private int touchSlop;
    /**
     * Touch position of the previous event, updated only while the first page is showing.
     */
    float lastX;
    float lastY;

    public MyViewPager(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        // Minimum travel, in pixels, before a vertical drag is handed back to the parent.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(viewConfiguration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentItem() == 0) {
            float currentX = event.getX();
            float currentY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    float xDistence = Math.abs(currentX - lastX);
                    float yDistence = Math.abs(currentY - lastY);
                    // Claims the gesture when the finger moves left and x travel is more than
                    // twice y travel, e.g. dx -30 and dy 10 gives 15 > 10; this test does not use
                    // touchSlop.
                    if (xDistence > 0 && currentX - lastX < 0
                            && xDistence * 0.5f > yDistence) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (yDistence > touchSlop && xDistence < touchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            lastX = currentX;
            lastY = currentY;
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(event);
    }

    public MyViewPager(Context context, AttributeSet attr, int defStyle) {
        super(context, attr);
        init();
    }
}
