/*
 * Hosts two list fragments, one for doctors and one for hospitals, switched by two title buttons
 * and filtered by an area popup and a distance popup. findType records which button is chosen and
 * routes each popup selection to the fragment at the matching index, which then reloads.
 * selectItem adds a fragment on first use and otherwise hides one and shows the other, tracking
 * the visible index in crruntPosition. findType and crruntPosition are saved across recreation.
 * Fragments are looked up by their class-name tag, so restored instances are reused.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.information.SearchActivity;
import com.belnetro.shangpinhealth.user.fragment.familydoctor.FamilyDotorListFragment;
import com.belnetro.shangpinhealth.user.fragment.familydoctor.FamilyHospitalsListFragment;
import com.belnetro.shangpinhealth.user.utils.ScreenUtils;
import com.belnetro.shangpinhealth.user.utils.ShowPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class FindFamilyDoctorActivity extends BaseActivity implements View.OnClickListener {

	private LayoutInflater inflater;
	/**
	 * Index 0 holds the doctor fragment and index 1 the hospital fragment, matching the two Index
	 * constants.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	public static final int Index_FamilyDotorListFragment = 0;
	public static final int Index_FamilyHospitalsListFragment = 1;
	/**
	 * Index into fragments of the fragment currently shown; it is saved and restored together with
	 * findType.
	 */
	private int crruntPosition = Index_FamilyDotorListFragment;
	// 616: search by doctor, 308: search by hospital
	private	int findType = 616;
	private Button byDotorBtn,byHospitalBtn;
	private LinearLayout tab1Layout, tab2Layout;
	private	TextView tab1TextView,tab2TextView;
	private ShowPopupUtils showPopupUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored before initView runs, so initView selects the fragment that was showing.
			findType = savedInstanceState.getInt("findType", findType);
			crruntPosition = savedInstanceState.getInt("crruntPosition", crruntPosition);
		}
		setContentView(R.layout.activity_find_family_docter);
		inflater = LayoutInflater.from(this);
		showPopupUtils = new ShowPopupUtils(this);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("findType", findType);
		outState.putInt("crruntPosition", crruntPosition);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		View view = inflater.inflate(R.layout.find_familydoc_selected,null);
		byDotorBtn = (Button) view.findViewById(R.id.byDotorBtn);
		byHospitalBtn = (Button) view.findViewById(R.id.byHospitalBtn);
		
		byDotorBtn.setOnClickListener(this);
		byHospitalBtn.setOnClickListener(this);
		
		// changeBtnState dereferences both buttons, so it works only after they have been inflated
		// here.
		changeBtnState();
		setCenterLayout(view);
		setRightImage(R.drawable.top_icon_search);
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FindFamilyDoctorActivity.this,SearchActivity.class);
				// The search screen receives 616 or 308, depending on which button is selected.
				intent.putExtra("type", findType);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		tab1Layout=(LinearLayout) findViewById(R.id.tab1Layout);
		tab2Layout=(LinearLayout) findViewById(R.id.tab2Layout);
		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab1TextView= (TextView) findViewById(R.id.tab1TextView);
		tab2TextView= (TextView) findViewById(R.id.tab2TextView);
		
		
		// Looks up the fragment by its class-name tag, the same tag selectItem adds it with, so
		// after recreation the existing fragment is reused instead of a second copy being added.
		FamilyDotorListFragment familyDotorListFragment = (FamilyDotorListFragment) getSupportFragmentManager()
				.findFragmentByTag(FamilyDotorListFragment.class.getName());
		if (familyDotorListFragment == null) {
			familyDotorListFragment = new FamilyDotorListFragment();
		}
		FamilyHospitalsListFragment familyHospitalsListFragment = (FamilyHospitalsListFragment) getSupportFragmentManager()
				.findFragmentByTag(FamilyHospitalsListFragment.class.getName());
		if (familyHospitalsListFragment == null) {
			familyHospitalsListFragment = new FamilyHospitalsListFragment();
		}
		fragments.add(familyDotorListFragment);
		fragments.add(familyHospitalsListFragment);
		
		// On a fresh start both indexes are 0. The doctor fragment is not yet added, so the
		// first branch in selectItem adds it.
		selectItem(crruntPosition,crruntPosition);
	}

	private void selectItem(int currentPos , int toPos) 
	{
		Fragment currentFragment = fragments.get(currentPos);
		Fragment toFragment = fragments.get(toPos);
		if (currentFragment != null && toFragment != null) 
		{
			// Recorded before the transaction, so later switches start from the new index.
			crruntPosition = toPos;

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// When the current fragment was never added, only it is added, even if toPos differs;
			// with equal indexes, as in initView, this shows the requested fragment.
			// commitAllowingStateLoss does not throw after state is saved, but such a change can
			// be lost on restore.
			if(!currentFragment.isAdded())
			{
				transaction.add(R.id.contentLayout, currentFragment, currentFragment.getClass().getName()).commitAllowingStateLoss();
			}else
			{
				if(!toFragment.isAdded())
				{
					// First switch to a fragment. For example, going from doctors (0) to hospitals
					// (1) hides the doctor fragment and adds the hospital fragment under its
					// class-name tag.
					transaction.hide(currentFragment).add(R.id.contentLayout, toFragment, toFragment.getClass().getName()).commitAllowingStateLoss();
				}else
				{
					// Both fragments are already added, so switching back and forth only toggles
					// visibility, and each fragment keeps its loaded list.
					transaction.hide(currentFragment).show(toFragment).commitAllowingStateLoss();
				}
			}
		}
	}

	public void changeBtnState(){
		// Any findType other than 616 highlights the hospital button.
		if(findType==616){
			byHospitalBtn.setSelected(false);
			byDotorBtn.setSelected(true);
			byDotorBtn.setTextColor( getResources().getColor(R.color.blue));
			byHospitalBtn.setTextColor( getResources().getColor(R.color.white));			
		}else{
			byDotorBtn.setSelected(false);
			byHospitalBtn.setSelected(true);
			byHospitalBtn.setTextColor( getResources().getColor(R.color.blue));
			byDotorBtn.setTextColor( getResources().getColor(R.color.white));
		}
	}
	@Override
	public void onClick(View v) {
		int height = ScreenUtils.getScreenHeight(FindFamilyDoctorActivity.this);
		switch (v.getId()) {
		case R.id.tab1Layout:
			showPopupUtils.setCallBack(new ShowPopupUtils.PopupGetName() {

				@Override
				public void getSelect(String answer) {
					tab1TextView.setText(answer);
				}

				@Override
				public void getSelectId(int id) {
				}

				@Override
				public void getSelectId(String id) {
					// The area id goes to whichever fragment matches findType, and that fragment
					// then reloads with its loading indicator.
					if (findType == 616) {
						FamilyDotorListFragment familyDotorListFragment = (FamilyDotorListFragment) fragments
								.get(0);
						familyDotorListFragment.getSeachKey().setAreaId(id);
						familyDotorListFragment.onRefreshloading(true);
					} else if (findType == 308) {
						FamilyHospitalsListFragment familyHospitalsListFragment = (FamilyHospitalsListFragment) fragments
								.get(1);
						familyHospitalsListFragment.getSeachKey().setAreaId(id);
						familyHospitalsListFragment.onRefreshloading(true);
					}
				}
			});
			showPopupUtils.initProvinceList(tab1Layout, height);
			break;
		case R.id.tab2Layout:
			showPopupUtils.setCallBack(new ShowPopupUtils.PopupGetName() {

				@Override
				public void getSelect(String answer) {
					tab2TextView.setText(answer);
				}

				@Override
				public void getSelectId(int id) {
					if (findType == 616) {
						FamilyDotorListFragment familyDotorListFragment = (FamilyDotorListFragment) fragments
								.get(0);
						familyDotorListFragment.getSeachKey().setAreaPara(id);
						familyDotorListFragment.onRefreshloading(true);
					} else if (findType == 308) {
						FamilyHospitalsListFragment familyHospitalsListFragment = (FamilyHospitalsListFragment) fragments
								.get(1);
						familyHospitalsListFragment.getSeachKey().setAreaPara(id);
						familyHospitalsListFragment.onRefreshloading(true);
					}
				}

				@Override
				public void getSelectId(String id) {
				}
			});
			// Distances paired by position with distanceStrs; -1 goes with the first label, and
			// the chosen id is passed to setAreaPara.
			int[] distanceIds = { -1, 3000, 6000, 9000 };
			String[] distanceStrs = { "全部", "3000米", "6000米", "9000米" };
			showPopupUtils.initSortPopup(distanceStrs, distanceIds, tab2Layout,
					height);
			break;
			case R.id.byDotorBtn:
				// Switching type updates the highlight and shows the doctor fragment; the tab
				// filter labels are left as they were.
				findType=616;
				changeBtnState();
				selectItem(crruntPosition,Index_FamilyDotorListFragment);
				break;
			case R.id.byHospitalBtn:
				findType=308;
				changeBtnState();
				selectItem(crruntPosition,Index_FamilyHospitalsListFragment);
			break;
		}
	}
}
