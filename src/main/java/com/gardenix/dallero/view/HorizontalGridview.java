/*
 * Adapts the pull-to-refresh base to a RecyclerView laid out as a two-row grid that scrolls
 * sideways. Before a pull may start, the base asks isReadyForPullStart and isReadyForPullEnd
 * whether the list sits at its left or right end. Both checks use the layout manager and
 * RecyclerView built in createRefreshableView. Scroll state changes and refresh callbacks are
 * passed on through this class's own listener interfaces.
 */
package com.gardenix.dallero.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class HorizontalGridview extends PullToRefreshBase<RecyclerView> {
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private OnScollListener mOnScollListener;

    public HorizontalGridview(Context context) {
        super(context);
    }

    public HorizontalGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScollListener(OnScollListener onScollListener) {
        mOnScollListener = onScollListener;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        mRecyclerView = new RecyclerView(context, attrs);

        // A span count of 2 with horizontal orientation gives two rows, so each column holds two
        // items.
        mLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports true while dragging or settling and false once the list is idle.
                if (mOnScollListener != null)
                    mOnScollListener.onScolling(newState != RecyclerView.SCROLL_STATE_IDLE);
            }

        });
        return mRecyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        boolean readyForStart = false;
        // Positions 0 and 1 share the first column, so either may be the first visible item.
        if (mLayoutManager.findFirstVisibleItemPosition() <= 1) {
            View firstVisibleChild = mRecyclerView.getChildAt(0);
            if (firstVisibleChild != null) {
                readyForStart = firstVisibleChild.getLeft() >= mRecyclerView.getLeft();
            }
        }
        return readyForStart;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        boolean readyForEnd = false;
        // Requires setAdapter to have been called first.
        int lastItemPosition = mRecyclerView.getAdapter().getItemCount() - 1;
        int lastVisiableItemPosition = mLayoutManager.findLastVisibleItemPosition();
        if (lastVisiableItemPosition >= lastItemPosition) {
            int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
            // getChildAt takes an index among the laid-out children, so the first visible position
            // is subtracted. For example, first 6 and last 11 give child 5.
            final View lastVisibleChild = mRecyclerView.getChildAt(lastVisiableItemPosition - firstVisiblePosition);
            if (lastVisibleChild != null) {
                readyForEnd = lastVisibleChild.getRight() <= mRecyclerView.getRight();
            }
        }
        return readyForEnd;
    }


    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Pulling at the start (the left edge) calls onPullRightToRefresh, and pulling at the end
        // calls onPullLeftToRefresh, matching the direction the finger moves.
        setOnRefreshListener(new OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                listener.onPullRightToRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                listener.onPullLeftToRefresh();
            }
        });
    }

    public interface OnRefreshListener {
        void onPullLeftToRefresh();

        void onPullRightToRefresh();
    }

    public interface OnScollListener {
        /**
         * 滚动监听
         *
         * @param isScoll 是否滚动
         */
        void onScolling(boolean isScoll);
    }
}
