/*
 * Inflates the booking layout the first time a view is requested and returns that same view on
 * later calls. initView, initData and initListener have empty bodies, so the page shows only what
 * the layout itself defines.
 */
package com.belnetro.shangpinhealth.user.fragment.hospitals;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.widgets.ScrollListView;

public class BookingFragment extends Fragment {
    private View view;
    private Context mContext;
    private ScrollListView helpList;
    private static final String TAG = "ClassDoctorFragment";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that already exists is detached from its previous parent before it is reused,
        // because a view cannot have two parents.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        // The context is stored only on the first inflation.
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_homg_booking, null);
        initView();
        initData();
        initListener();
        return view;
    }

    private void initView() {

    }

    private void initData() {

    }

    private void initListener() {

    }
}
