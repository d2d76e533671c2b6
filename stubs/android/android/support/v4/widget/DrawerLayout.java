/* Stand-in for the Android support library's DrawerLayout (not served by any registry here). */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose child with a start layout_gravity is a drawer: hidden until opened, then shown over
 * the content with the shadow drawable along its edge.
 */
public class DrawerLayout extends FrameLayout {
    /**
     * The library's listener also declares onDrawerSlide and onDrawerStateChanged.
     */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;
    private Drawable shadow;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = findDrawer(Gravity.START);
        if (drawer != null) {
            drawer.setVisibility(GONE);
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * gravity is ignored here, and the shadow is drawn only beside the start drawer, unlike the
     * library's shadow for each edge.
     */
    public void setDrawerShadow(int resId, int gravity) {
        shadow = getContext().getDrawable(resId);
        invalidate();
    }

    /**
     * Shows the drawer at once, without sliding; a gravity with no drawer is ignored here, where
     * the library throws IllegalArgumentException.
     */
    public void openDrawer(int gravity) {
        setDrawerShown(findDrawer(gravity), true);
    }

    public void closeDrawer(int gravity) {
        setDrawerShown(findDrawer(gravity), false);
    }

    public void closeDrawer(View drawerView) {
        setDrawerShown(drawerView, false);
    }

    public boolean isDrawerVisible(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    private void setDrawerShown(View drawer, boolean shown) {
        if (drawer == null || (drawer.getVisibility() == VISIBLE) == shown) {
            return;
        }
        drawer.setVisibility(shown ? VISIBLE : GONE);
        drawer.bringToFront();
        if (listener != null) {
            if (shown) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (childGravity != LayoutParams.UNSPECIFIED_GRAVITY
                    && (Gravity.getAbsoluteGravity(childGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == wanted) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View drawer = findDrawer(Gravity.START);
        if (shadow != null && drawer != null && drawer.getVisibility() == VISIBLE) {
            shadow.setBounds(drawer.getRight(), drawer.getTop(),
                    drawer.getRight() + shadow.getIntrinsicWidth(), drawer.getBottom());
            shadow.draw(canvas);
        }
    }
}
