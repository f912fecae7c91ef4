// Stand-in for the ROM swipe-to-reveal row: a FrameLayout whose first child is the surface and
// whose drag views are the bottom views; it keeps its settings and opens and closes only when told.
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Left, Top, Right, Bottom }

    public enum SwipeMode { NORMAL, ACTION }

    public enum Status { Close, Middle, Open, Viscous, Limit, Full }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);

        void onDragThenClose(SwipeLayout layout, float leftOffset);
    }

    public interface OnDragListener {
        void onDrag(MotionEvent event);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    /**
     * There is no touch handling, so drag listeners and the swipe callbacks other than the two
     * close ones are never called. Nothing here sets any status but Close, so getOpenStatus stays
     * Close.
     */
    private final List<OnDragListener> dragListeners = new ArrayList<>();
    private final Map<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private ShowMode showMode = ShowMode.PullOut;
    private SwipeMode swipeMode = SwipeMode.NORMAL;
    private DragEdge currentEdge = DragEdge.Right;
    private boolean clickToClose;
    private boolean swipeEnabled = true;
    private Status status = Status.Close;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    public void setSwipeMode(SwipeMode mode) {
        swipeMode = mode;
    }

    public void setClickToClose(boolean close) {
        clickToClose = close;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void addDrag(DragEdge edge, View child) {
        dragViews.put(edge, child);
        currentEdge = edge;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        swipeListeners.clear();
    }

    public void addOnDragListener(OnDragListener listener) {
        dragListeners.add(listener);
    }

    public void removeOnDragListener(OnDragListener listener) {
        dragListeners.remove(listener);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getCurrentBottomView() {
        return dragViews.get(currentEdge);
    }

    public Status getOpenStatus() {
        return status;
    }

    /**
     * The smooth argument is ignored and no child is moved. Only the status changes, and with
     * notify each listener gets onStartClose and onClose back to back.
     */
    public void close(boolean smooth, boolean notify) {
        if (status == Status.Close) {
            return;
        }
        status = Status.Close;
        if (notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartClose(this);
                listener.onClose(this);
            }
        }
    }
}
