/*
 * Hosts one list fragment, chosen by the intent's "medical_type_key": 2 gives the family history
 * list and 3 gives the allergy list. Each fragment receives familyMemberId, parameterFieldName and
 * parameterValue from the intent, and the title is chosen by the same type. When a screen launched
 * with RequestAddOrEditCode returns RESULT_OK, this activity finishes and passes RESULT_OK on to
 * its own caller.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.fragment.healtharchives.AllergyMedicalListFragment;
import com.belnetro.shangpinhealth.user.fragment.healtharchives.FamilyMedicalListFragment;

public class MedicalListActivity extends BaseActivity{

	private int medicalType;
	private String parameterFieldName;
	private String parameterValue;
	
	/**
	 * An add/edit screen must be started with this request code for its OK result to close this
	 * activity.
	 */
	public static final int	RequestAddOrEditCode = 3123;
	private long familyMemberId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_list);
		// A missing extra gives 0, the field's initial value.
		familyMemberId = getIntent().getLongExtra("familyMemberId", familyMemberId);
		// Any type other than 2 or 3, including the default 0, adds no fragment and sets no title
		// of its own.
		medicalType = getIntent().getIntExtra("medical_type_key",0);
		parameterFieldName = getIntent().getStringExtra("parameterFieldName");
		parameterValue = getIntent().getStringExtra("parameterValue");
		initView();
		addView();
	}
	
	@Override
	public void canSetTitle() {
		super.canSetTitle();
		if (medicalType == 2) {
			setTitleText("家族病史");
		}else if (medicalType == 3) {
			setTitleText("过敏病史");
		}
	}

	private void initView() {
	}
	
	
	/**
	 * 将对应的fragment添加到view中
	 */
	public void addView() {
		// Both cases build the same argument Bundle and differ only in the fragment class.
		switch (medicalType) {
		case 2:
			FamilyMedicalListFragment familyMedicalListFragment = new FamilyMedicalListFragment();
			Bundle b1 = new Bundle();
			b1.putLong("familyMemberId", familyMemberId);
			b1.putString("parameterFieldName", parameterFieldName);
			b1.putString("parameterValue", parameterValue);
			familyMedicalListFragment.setArguments(b1);
			FragmentManager fManager1 = getSupportFragmentManager();
			// replace swaps out whatever is in contentLayout, so calling addView again does not
			// stack fragments.
			fManager1.beginTransaction().replace(R.id.contentLayout, familyMedicalListFragment).commit();
			break;
		case 3:
			AllergyMedicalListFragment allergyMedicalListFragment = new AllergyMedicalListFragment();
			Bundle b2 = new Bundle();
			b2.putLong("familyMemberId", familyMemberId);
			b2.putString("parameterFieldName", parameterFieldName);
			b2.putString("parameterValue", parameterValue);
			allergyMedicalListFragment.setArguments(b2);
			FragmentManager fManager2 = getSupportFragmentManager();
			fManager2.beginTransaction().replace(R.id.contentLayout, allergyMedicalListFragment).commit();
			
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result is ignored, and this activity stays open.
		if (resultCode == RESULT_OK && requestCode == RequestAddOrEditCode) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
