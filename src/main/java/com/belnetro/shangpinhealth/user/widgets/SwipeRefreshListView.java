/*
 * Pull-to-refresh layout that owns a ListView and adds load-more paging. Scroll events ask the
 * listener for more items once the list nears its end. The mLoading flag and mLoadingCount keep
 * only one request in flight until the item count changes or a refresh ends. Callers reach the
 * list through getListView, for example to set its adapter.
 */
package com.belnetro.shangpinhealth.user.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.utils.Dip2px;

public class SwipeRefreshListView extends SwipeRefreshLayout {

    private ListView mListView;
    private boolean mLoading = false;
    private boolean mHasMore = true;
    /**
     * Item count at the moment the last load-more fired; a different count means new rows have
     * arrived.
     */
    private int mLoadingCount = 0;

    /**
     * How many items may remain below the last visible row before another page is requested.
     */
    private final int DEFAULT_OFFSET = 4;
    private OnLoadMoreListener mListener;
    private int dividerH;

    public SwipeRefreshListView(Context context) {
        this(context, null);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        mListView.setSelector(android.R.color.transparent);
        // One dp converted to pixels, kept so showDivider can restore it after hideDivider.
        dividerH=(int) Dip2px.dp2px(context.getResources(),1);
        mListView.setDividerHeight(dividerH);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly, so a request stays pending until the item count
                // changes. It is skipped while a refresh is running.
                if (mLoading && totalItemCount != mLoadingCount) {
                    mLoading = false;
                }
                if (!mLoading && mHasMore && !isRefreshing() && needLoadMore(firstVisibleItem,visibleItemCount,totalItemCount)&&mListener!=null) {
                    mLoading = true;
                    mLoadingCount = totalItemCount;
                    mListener.onLoadMore();
                }
            }
        });
        addView(mListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ListView getListView() {
        return mListView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Callers end every load, a failed one too, with setRefreshing(false): load-more may run again.
        if (!refreshing) {
            mLoading = false;
        }
    }

    /**
     * True when at most DEFAULT_OFFSET items lie past the last visible row. For example, with 20
     * items and 8 visible, a first item of 8 gives 12 <= 12, which is true, and a first item of 7
     * gives 12 <= 11, which is false. An empty list never triggers a load.
     */
    private boolean needLoadMore(int firstVisibleItem,int visibleItemCount,int totalItemCount){
        return totalItemCount!=0&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + DEFAULT_OFFSET);
    }

    public void hideDivider(){
        mListView.setDividerHeight(0);
    }
    public void showDivider(){
        mListView.setDividerHeight(dividerH);
    }

    /**
     * Replaces only the divider drawable; the divider height stays as it was last set.
     */
    public void showDivider(int color){
        mListView.setDivider(new ColorDrawable(color));
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
}
