/*
 * Displays search results for a keyword handed over in the launching Intent. onCreate reads the
 * search type and text before anything else, because initView copies the text into the search
 * field and setShowView hands it to the list fragment. setShowView builds the doctor or hospital
 * list fragment that matches the type and swaps it into the content container. Tapping the search
 * field or the back area closes the screen.
 */
package com.belnetro.shangpinhealth.user.activity.seachResult;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.fragment.familydoctor.FamilyDotorListFragment;
import com.belnetro.shangpinhealth.user.fragment.familydoctor.FamilyHospitalsListFragment;
import com.belnetro.shangpinhealth.user.widgets.SearchClearEditText;

public class  seachResultActivity extends BaseActivity{


    private LinearLayout contentLayout;

    //查找类型：0x268 专家，0x134 医院
    private int findType=0x268;
    private String seachContent;

    private SearchClearEditText seachEditTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seachresult);

        // A missing extra falls back to the expert type. A type that matches neither case in
        // setShowView leaves the container empty.
        findType=this.getIntent().getIntExtra("findType", 0x268);
        // This is null when the extra is absent, and it is passed unchanged to both the field and
        // the fragment's keyword.
        seachContent=this.getIntent().getStringExtra("seachContent");

        initView();
        setShowView();

    }

    private void initView(){
        contentLayout =(LinearLayout)findViewById(R.id.contentLayout);

        seachEditTV=(SearchClearEditText)findViewById(R.id.seachEditTV);//跳到搜索页面
        seachEditTV.setText(seachContent);
        // Tapping the field does not edit the text in place. It finishes this screen, so the
        // previous screen shows again.
        seachEditTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seachResultActivity.this.finish();
            }
        });

        findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seachResultActivity.this.finish();
            }
        });

    }

    private void setShowView(){
        switch (findType){
            case 0x268://专家
                FamilyDotorListFragment familyDotorListFragment=new FamilyDotorListFragment();
                // The keyword is set on the fragment's search key before the transaction is
                // committed.
                familyDotorListFragment.getSeachKey().setKeyWord(seachContent);
                addLayout(familyDotorListFragment);
                break;
            case 0x134://医院
                FamilyHospitalsListFragment familyHospitalsListFragment=new FamilyHospitalsListFragment();
                familyHospitalsListFragment.getSeachKey().setKeyWord(seachContent);
                addLayout(familyHospitalsListFragment);
                break;
        }
    }


    private void addLayout(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace removes any fragment already in contentLayout. commit schedules the change
        // instead of applying it at once.
        fragmentManager.beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }



}
