/*
 * Shows one list whose adapter and item-click listener come from outside. setAdapter and
 * setListViewListener only store the values, and onCreateView inflates the list layout and applies
 * whatever is stored at that moment.
 */
package com.belnetro.shangpinhealth.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;

/**
 * 基础Fragment
 */
public class BaseFragment extends Fragment {
    protected ListView mListView;
    protected ListAdapter mAdapter;
    protected AdapterView.OnItemClickListener mListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Calling the setters after this point changes only the fields, not the list already built
        // here. A null adapter or listener is applied as it is.
        View view = inflater.inflate(R.layout.fragment_base, null);
        mListView = (ListView) view.findViewById(R.id.fragment_base_lv);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mListener);
        return view;
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setListViewListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }
}
