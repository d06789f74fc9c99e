/*
 * Shows a two-level list: departments on the left and the doctors of the selected department on
 * the right. onCreate reads the departments from the "list" argument. The first onCreateView also
 * reads a token from preferences and builds both adapters, starting with the first department
 * selected. Tapping a department puts a new doctor adapter in the right list. Tapping a doctor
 * highlights that row and opens StarDoctorInfoActivity. The field cAdapter is shared by both click
 * listeners and always refers to the adapter currently shown in childList.
 */
package com.belnetro.shangpinhealth.user.fragment.hospitals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.sign.StarDoctorInfoActivity;
import com.belnetro.shangpinhealth.user.adapter.DepartmentCountAdapter;
import com.belnetro.shangpinhealth.user.adapter.DepartmentNameAdapter;
import com.belnetro.shangpinhealth.user.bean.HospitalInfoBean;
import com.belnetro.shangpinhealth.user.widgets.ScrollListView;

import java.util.ArrayList;

public class ClassDoctorFragment extends Fragment {

    private Context mContext;
    private ScrollListView paterList;
    private ScrollListView childList;
    private View view;
    private SharedPreferences sp;
    private String tokenId;
    private DepartmentCountAdapter pAdapter;
    private DepartmentNameAdapter cAdapter;
    private ArrayList<HospitalInfoBean.DepartmentEntity> arrayList;
    private static final String TAG = "ClassDoctorFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is an unchecked cast, so the caller must put an ArrayList of DepartmentEntity under
        // "list". If the list is null or empty, neither list gets an adapter.
        arrayList = (ArrayList<HospitalInfoBean.DepartmentEntity>) getArguments().get("list");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        mContext = getActivity();
        // The token is read only on the first inflation, from the private "user" preferences; if
        // none is stored, it is an empty string.
        sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        tokenId = sp.getString("tokenId", "");
        view = inflater.inflate(R.layout.fragment_home_class_doctor, null);
        initView();
        initData();
        initListener();
        return view;
    }

    private void initView() {
        paterList = (ScrollListView) view.findViewById(R.id.parent_lv);
        childList = (ScrollListView) view.findViewById(R.id.child_lv);
    }

    private void initData() {
        if (arrayList != null && arrayList.size() > 0) {
            pAdapter = new DepartmentCountAdapter(mContext, arrayList);
        }
        // pAdapter stays null when the list is null or empty, so this check skips all adapter and
        // listener setup. For example, with three departments, index 0 is highlighted and its
        // doctors are shown.
        if (pAdapter != null && pAdapter.getCount() > 0) {
            cAdapter = new DepartmentNameAdapter(mContext, arrayList.get(0).getDoctors());
            pAdapter.setPressPostion(0);
            paterList.setAdapter(pAdapter);
            childList.setAdapter(cAdapter);

            paterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DepartmentCountAdapter adapter = (DepartmentCountAdapter) parent.getAdapter();
                    HospitalInfoBean.DepartmentEntity bean = adapter.getItem(position);
                    // Each department tap creates a new adapter instead of changing the old one.
                    // Reassigning the field keeps it equal to the adapter in childList, which the
                    // doctor listener depends on.
                    cAdapter = new DepartmentNameAdapter(mContext, bean.getDoctors());
                    pAdapter.setPressPostion(position);
                    pAdapter.notifyDataSetChanged();
                    childList.setAdapter(cAdapter);
                    cAdapter.notifyDataSetChanged();
                    // The pressed position on the new doctor adapter is set to -1, which is not
                    // the index of any row.
                    cAdapter.setPressPostion(-1);
                }
            });

            childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the field adapter, which at this point is the same object as the local
                    // adapter declared two lines below.
                    cAdapter.setPressPostion(position);
                    cAdapter.notifyDataSetChanged();
                    DepartmentNameAdapter cAdapter = (DepartmentNameAdapter) parent.getAdapter();
                    HospitalInfoBean.DepartmentEntity.DoctorsEntity bean = cAdapter.getItem(position);
                    // Opens the doctor's detail screen with the doctor's id and actual name as
                    // extras.
                    Intent intent = new Intent(mContext, StarDoctorInfoActivity.class);
                    intent.putExtra("doctorId", bean.getDoctorId());
                    intent.putExtra("doctorName", bean.getActualName());
                    startActivity(intent);
                }
            });
        }
    }

    private void initListener() {
    }

}
