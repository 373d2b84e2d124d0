/*
 * Touch handling lives in dispatchTouchEvent. ACTION_DOWN records the start y. The first move past
 * the touch slop picks a pull direction from the listener's canPullUp or canPullDown and the
 * content's scroll limits. On ACTION_UP, the distance is compared with a 60dp threshold. A pull
 * that has started cancels the content's gesture and consumes the events that follow. The loading
 * flag blocks new pulls from onLoadMore until loadMoreFinish clears it.
 */
package com.android.eyeshield.pull_to_re;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.eyeshield.R;

/**
 * Wraps a list (its first child) and adds the load_more footer below it. Pulling up past the
 * threshold when the list cannot scroll further down starts a load-more; pulling down at the top
 * calls onRefresh when enabled. There is no refresh header.
 */
public class PullToRefreshLayout extends LinearLayout {
    private View content;
    private View footer;
    private TextView stateText;
    private View pullupIcon;
    private View loadingIcon;
    private OnPullRefreshListener listener;
    private boolean pullDownEnable = true;
    private boolean loading;
    /** 1 while pulling up, -1 while pulling down, 0 otherwise. */
    private int pull;
    /**
     * Y of the last ACTION_DOWN. The dy in dispatchTouchEvent is measured from it and is positive
     * when the finger has moved up.
     */
    private float downY;
    /**
     * Scaled distance a finger must move before a move can start a pull.
     */
    private int touchSlop;
    /**
     * 60dp in pixels, for example 180px at density 3.0. A pull released at least this far loads or
     * refreshes.
     */
    private float threshold;

    /**
     * Posted by loadMoreFinish to hide the fail or no-more text after a second. A new pull-up
     * removes it so it cannot hide the new footer.
     */
    private Runnable hideFooter = new Runnable() {
        @Override
        public void run() {
            footer.setVisibility(View.GONE);
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list must be the first child in the layout XML; the footer is added after it.
        content = getChildAt(0);
        // Inflated with attachToRoot false and added last, so it sits below the list in this
        // vertical layout.
        footer = LayoutInflater.from(getContext()).inflate(R.layout.load_more, this, false);
        stateText = (TextView) footer.findViewById(R.id.loadstate_tv);
        pullupIcon = footer.findViewById(R.id.pullup_icon);
        loadingIcon = footer.findViewById(R.id.loading_icon);
        footer.setVisibility(View.GONE);
        addView(footer);
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // For example, downY 800 and y 650 give dy 150, a move upward.
        float dy = downY - ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A direction is chosen at most once per gesture. While loading, or with no
                // listener set, events pass to the content unchanged.
                if (pull == 0 && !loading && listener != null) {
                    // A pull-up needs the content to be unable to scroll further down, that is,
                    // the list is at its end.
                    if (dy > touchSlop && listener.canPullUp() && !content.canScrollVertically(1)) {
                        pull = 1;
                        removeCallbacks(hideFooter);
                        showFooter(R.string.pullup_to_load, false);
                    } else if (dy < -touchSlop && pullDownEnable && listener.canPullDown() && !content.canScrollVertically(-1)) {
                        // A pull-down shows nothing; it only records the direction so that release
                        // can call onRefresh.
                        pull = -1;
                    }
                    if (pull != 0) {
                        // The list gives up the gesture once a pull starts.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // Sent through super so that the content receives the cancel without it
                        // passing through this method's pull logic.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pull == 1) {
                    // At density 3.0 the threshold is 180px: dy 150 shows the pull-up text, and dy
                    // 200 shows the release text.
                    stateText.setText(dy >= threshold ? R.string.release_to_load : R.string.pullup_to_load);
                }
                if (pull != 0) {
                    // While a pull is active, returning true keeps these events from the content.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    // ACTION_CANCEL never counts as far, so a cancelled pull-up only hides the
                    // footer, and a cancelled pull-down does nothing.
                    boolean far = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= threshold;
                    if (pull == 1 && far) {
                        // Set before onLoadMore so that a loadMoreFinish called from inside it
                        // leaves the flag cleared.
                        loading = true;
                        showFooter(R.string.loading, true);
                        listener.onLoadMore(this);
                    } else if (pull == 1) {
                        footer.setVisibility(View.GONE);
                    } else if (far) {
                        listener.onRefresh(this);
                    }
                    pull = 0;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showFooter(int text, boolean busy) {
        stateText.setText(text);
        // busy swaps the pull-up arrow for the loading spinner.
        pullupIcon.setVisibility(busy ? View.GONE : View.VISIBLE);
        loadingIcon.setVisibility(busy ? View.VISIBLE : View.GONE);
        footer.setVisibility(View.VISIBLE);
    }

    /**
     * Ends a load-more: 0 done (the footer hides), 1 failed and 2 no more (the text shows for a
     * second before the footer hides).
     */
    public void loadMoreFinish(int result) {
        // Cleared first so that new pulls are allowed whatever the result.
        loading = false;
        if (result == 0) {
            footer.setVisibility(View.GONE);
            return;
        }
        // Any nonzero value other than 1 shows the no-more text.
        stateText.setText(result == 1 ? R.string.load_fail : R.string.load_no_more);
        loadingIcon.setVisibility(View.GONE);
        // The pull-up icon stays hidden because showFooter hid it when loading started.
        postDelayed(hideFooter, 1000);
    }

    public interface OnPullRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

        /**
         * Checked on each undecided move together with the content's own scroll limit; returning
         * false blocks a pull in that direction.
         */
        boolean canPullDown();

        boolean canPullUp();
    }
}
