/*
 * Shows, in a single TextView, the text passed in the "data" argument. The layout is inflated once
 * and reused when the view is requested again.
 */
package com.belnetro.shangpinhealth.user.fragment.hospitals;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;

public class RegisteredRuleFragment extends Fragment {
    private View view;
    private Context mContext;
    private TextView textView;
    private static final String TAG = "RegisteredRuleFragment";
    private String mString;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        // The argument is read in onAttach, so the text is ready before onCreateView calls
        // initData. If the key is absent, the string is null and TextView shows nothing.
        mString = getArguments().getString("data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that already exists is detached from its old parent and returned without being
        // inflated again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_homg_register_rule, null);
        initView();
        initData();
        initListener();
        return view;
    }

    private void initView() {
        textView = (TextView) view.findViewById(R.id.text);
    }

    private void initData() {
        // Uses textView, which initView must set before this runs.
        textView.setText(mString);
    }

    private void initListener() {

    }
}
