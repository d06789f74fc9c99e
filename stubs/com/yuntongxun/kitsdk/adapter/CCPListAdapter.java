// Stand-in for the Yuntongxun (容联) UI kit (com.yuntongxun.kitsdk): base of the kit's list
// adapters; the callback is told when the list's data has been (re)loaded.
package com.yuntongxun.kitsdk.adapter;

import android.widget.BaseAdapter;

public abstract class CCPListAdapter extends BaseAdapter {

	public interface OnListAdapterCallBackListener {
		void OnListAdapterCallBack();
	}
}
