/*
 * Turns sideways drags on list rows into swipe-to-dismiss. On a press, both touch handlers call
 * touchDown, which records the start point and the row under it and clears swiping; every later
 * step of the same gesture reads these fields. A sideways move takes the touch away from the row's
 * children. onTouchEvent then slides and fades the row, and on release animates it out or back.
 * After the slide-out, dismiss reports the position to the callback, restores the view and may
 * show the undo popup. Nothing swipes until both setDismissCallback and enableSwipeToDismiss have
 * been called.
 */
package com.velvozo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A ListView whose rows can be swiped sideways once enableSwipeToDismiss() is called. A row
 * swiped past a third of the width slides out and is handed to the OnDismissCallback, which
 * changes the data itself; the row view then comes back for the adapter to redraw. When the
 * callback returns an Undoable, a "元に戻す" button is offered for a few seconds.
 */
public class EnhancedListView extends ListView {

    public interface OnDismissCallback {
        /**
         * @return what undoes the dismissal, or null to offer no undo
         */
        Undoable onDismiss(EnhancedListView listView, int position);
    }

    public interface Undoable {
        void undo();
    }

    /**
     * The undo popup closes on its own after this many milliseconds, whether or not it was tapped.
     */
    private static final int UNDO_MILLIS = 5000;

    private OnDismissCallback dismissCallback;
    private boolean swipeEnabled;
    /**
     * Pixels a finger may move sideways before the move counts as a swipe.
     */
    private final int touchSlop;
    private float downX, downY;
    private int downPosition = INVALID_POSITION;
    /**
     * Row view under the press; it is null when the press missed every row, and then no swipe can
     * start.
     */
    private View downView;
    /**
     * True from the first sideways move until release or cancel.
     */
    private boolean swiping;

    public EnhancedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void enableSwipeToDismiss() {
        swipeEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canSwipe()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchDown(ev);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
                // the row's own views lose the touch; the swipe continues in onTouchEvent
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Starts the swipe only once per gesture, and only when the press landed on a row.
                if (!swiping && downView != null && isSideways(ev)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // the list stops its own press, click and scroll handling
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The list gets a cancel instead of the move, so it drops its pending press,
                    // click or scroll.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    float dx = ev.getRawX() - downX;
                    downView.setTranslationX(dx);
                    // The row fades with distance: on a list 900 px wide, a dx of 300 gives alpha
                    // 1 - 300/900, about 0.67, and a dx of 900 or more gives 0.
                    downView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / getWidth()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    float dx = ev.getRawX() - downX;
                    // Only a release past a third of the width dismisses. With a width of 900, a
                    // release at dx -320 dismisses to the left, a release at 250 springs back, and
                    // a cancel always springs back.
                    final boolean dismiss = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f;
                    // These are copied into finals before the fields are cleared, so the end
                    // action acts on this row even if a new press overwrites downView during the
                    // 200 ms animation.
                    final View view = downView;
                    final int position = downPosition;
                    swiping = false;
                    downView = null;
                    view.animate().translationX(dismiss ? Math.signum(dx) * getWidth() : 0f).alpha(dismiss ? 0f : 1f).setDuration(200)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    if (dismiss) {
                                        dismiss(view, position);
                                    }
                                }
                            });
                    return true;
                }
                // A gesture that never swiped forgets its row here.
                downView = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean canSwipe() {
        return swipeEnabled && dismissCallback != null;
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getRawX();
        downY = ev.getRawY();
        downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        // pointToPosition gives an adapter position, while getChildAt wants an index among the
        // visible children; with first visible 10 and position 12, the child is index 2.
        downView = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
        swiping = false;
    }

    private boolean isSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getRawX() - downX);
        // With a slop of 16, a move of dx 20 and dy 10 is sideways, while dx 20 and dy 25 is left
        // to the list as a vertical scroll.
        return dx > touchSlop && dx > Math.abs(ev.getRawY() - downY);
    }

    private void dismiss(View view, int position) {
        Undoable undoable = dismissCallback.onDismiss(this, position);
        // The slid-out view is put back in place because the list reuses row views, and this one
        // may next show other data.
        view.setTranslationX(0f);
        view.setAlpha(1f);
        if (undoable != null) {
            showUndo(undoable);
        }
    }

    private void showUndo(final Undoable undoable) {
        final PopupWindow popup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button button = new Button(getContext());
        button.setText("元に戻す");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                undoable.undo();
            }
        });
        popup.setContentView(button);
        popup.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        }, UNDO_MILLIS);
    }
}
