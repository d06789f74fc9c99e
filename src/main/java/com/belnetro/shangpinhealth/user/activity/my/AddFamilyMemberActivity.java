/*
 * Lets the user add a new family member or edit an existing one, chosen by the "add_edit_type"
 * extra read at creation. In edit mode getFamily loads the member and fills the form; in add mode
 * the health-archive entry is hidden. Save checks name and birthday, then either posts the form
 * directly through AddOrEditFamily or first uploads the cropped portrait with uploadUserPortrait,
 * whose returned server path is passed on to AddOrEditFamily. Picker rows fill their text views
 * through wheel dialogs, a birthday popup or the photo select-and-crop flow, and a text watcher
 * shows a body-mass category as height and weight change.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.bean.Dictionaries;
import com.belnetro.shangpinhealth.user.bean.FamilyMember;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.PictureSelect;
import com.belnetro.shangpinhealth.user.utils.SelectBirthday;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;
import com.belnetro.shangpinhealth.user.utils.WheelUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFamilyMemberActivity extends BaseActivity implements
		View.OnClickListener {
	private String Tag = "AddFamilyMemberActivity";
	private ImageView headImage;
	private EditText nameTV;
	private TextView birthdayTV;
	private TextView nationTV;
	private TextView phoneTV;
	private RadioButton woManRadio;
	private RadioButton manRadio;
	private EditText heightET;

	private EditText weightET;
	private TextView indexTV;
	private Button saveBtn;
	/**
	 * Local path of the cropped portrait, set only after a successful crop result; while empty,
	 * saving skips the upload step.
	 */
	private String headfilePath;
	private TextView bloodsTV;
	private TextView marriageTV;
	private RelativeLayout healthArchivesLayout;
	private TextView healthInfoDesTV;
	/**
	 * Only read from the intent in edit mode, so it stays 0 when adding; it is sent with edits and
	 * handed to the health-archives screen.
	 */
	private long familyMemberId;
	/**
	 * 0 means add and 1 means edit; it picks the title, the save endpoint, the success message and
	 * whether the member is fetched first.
	 */
	private int type = 0;
	private LinearLayout edit_visible_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_family);
		// Read after setContentView but before initView, so the mode is known before any field is
		// loaded or hidden.
		type = getIntent().getIntExtra("add_edit_type", 0);
		initView();
		if (type == 0) {
			healthArchivesLayout.setVisibility(View.GONE);
		} else {
			familyMemberId = getIntent().getLongExtra("familyMemberId", 0);
			// Loads the member's saved values into the form; the request shows a progress dialog
			// because showDialog is true.
			getFamily(true, familyMemberId);
		}
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		// The title depends on type, so it is only correct once onCreate has read the extra.
		if (type == 0) {
			setTitleText("添加亲人");
		} else {
			setTitleText("编辑亲人");
		}
	}

	/**
	 * Binds every form view and makes the picker rows, rather than their text views, the click
	 * targets handled in onClick.
	 */
	private void initView() {
		edit_visible_layout = (LinearLayout) findViewById(R.id.edit_visible_layout);
		healthArchivesLayout = (RelativeLayout) findViewById(R.id.healthArchivesLayout);
		healthArchivesLayout.setOnClickListener(this);
		healthInfoDesTV = (TextView) findViewById(R.id.healthInfoDesTV);
		headImage = (ImageView) findViewById(R.id.headImage);
		findViewById(R.id.headImageLayout).setOnClickListener(this);
		nameTV = (EditText) findViewById(R.id.nameTV);
		birthdayTV = (TextView) findViewById(R.id.birthdayTV);
		findViewById(R.id.birthdayTVLayout).setOnClickListener(this);
		bloodsTV = (TextView) findViewById(R.id.bloodsTV);
		findViewById(R.id.bloodsTVLayout).setOnClickListener(this);
		marriageTV = (TextView) findViewById(R.id.marriageTV);
		findViewById(R.id.marriageTVLayout).setOnClickListener(this);
		indexTV = (TextView) findViewById(R.id.indexTV);
		nationTV = (TextView) findViewById(R.id.nationTV);
		findViewById(R.id.nationTVLayout).setOnClickListener(this);
		phoneTV = (TextView) findViewById(R.id.phoneTV);
		woManRadio = (RadioButton) findViewById(R.id.woManRadio);
		manRadio = (RadioButton) findViewById(R.id.manRadio);
		heightET = (EditText) findViewById(R.id.heightET);
		weightET = (EditText) findViewById(R.id.weightET);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(this);
		// Keeps the two gender buttons mutually exclusive by hand: checking woman unchecks man,
		// and unchecking woman checks man, with the checked one drawn in white text.
		woManRadio
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							woManRadio.setTextColor(getResources().getColor(
									R.color.white));
							manRadio.setChecked(false);
							manRadio.setTextColor(getResources().getColor(
									R.color.main_text_color));
						} else {
							woManRadio.setTextColor(getResources().getColor(
									R.color.main_text_color));
							manRadio.setChecked(true);
							manRadio.setTextColor(getResources().getColor(
									R.color.white));
						}
					}
				});
		// Each field gets its own watcher instance, but both read both fields, so editing either
		// one recomputes the index.
		heightET.addTextChangedListener(new myTextWatcher());
		weightET.addTextChangedListener(new myTextWatcher());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case Activity.RESULT_OK:
				// Request codes follow the photo flow: 2 is a gallery pick and 1 a camera shot,
				// both sent on to cropping, and 3 is the finished crop.
				if (requestCode == 2) // 如果是直接从相册获取
				{
					Uri originalUri = data.getData();
					if(originalUri!=null){
					PictureSelect.getInstance(this).startCrop(this, originalUri);
					}
				} else if (requestCode == 1) {
					File f = PictureSelect.getInstance(this).getCameraFile();
					if (f != null && f.isFile()) {
						PictureSelect
								.getInstance(this)
								.startCrop(this,Uri.fromFile(f));
					}
				} else if (requestCode == 3) {
					File f = PictureSelect.getInstance(this)
							.getPhotoCropFile();
					if (f != null && f.isFile()) {
						// The crop file is decoded and rounded only for display; the path is kept
						// so that save can upload the original file.
						headImage.setImageBitmap(Tools.toRoundBitmap(BitmapFactory.decodeFile(f.getPath())));
						headfilePath = f.getPath();
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.saveBtn:
				// Name and birthday are the only required fields; each failed check shows a toast
				// and stops the save.
				if (Tools.isEmpty(nameTV.getText().toString())){
					ToastUtil.showLongToast(AddFamilyMemberActivity.this, "请填写姓名");
					break;
				}
				if (Tools.isEmpty(birthdayTV.getText().toString())){
					ToastUtil.showLongToast(AddFamilyMemberActivity.this, "请选择生日");
					break;
				}

				// In both modes a chosen portrait is uploaded first and the form is posted from
				// the upload callback; without a new portrait the form is posted at once with no
				// head URL.
				if (type == 0) {
					if (Tools.isEmpty(headfilePath)) {
						AddOrEditFamily(true, "");
					} else {
						uploadUserPortrait(headfilePath);
					}
				} else if (type == 1) {
					if (!Tools.isEmpty(headfilePath)) {
						uploadUserPortrait(headfilePath);
					}else {
						AddOrEditFamily(true, "");
					}

				}

				break;
			case R.id.headImageLayout:
				PictureSelect.getInstance(this).initDialog(this);
				break;
			case R.id.birthdayTVLayout:
				// The popup writes the chosen date into birthdayTV, which the save check and the
				// request read back as text.
				SelectBirthday birthday = new SelectBirthday(AddFamilyMemberActivity.this,birthdayTV);
				birthday.showAtLocation(findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
				break;
			case R.id.healthArchivesLayout:
				// Uses familyMemberId, which is only set in edit mode, where this row is visible.
				Intent intent = new Intent(AddFamilyMemberActivity.this,
						HealthArchivesActivity.class);
				intent.putExtra("familyMemberId", familyMemberId);
				startActivity(intent);
				break;
			case R.id.bloodsTVLayout:
			// The number is the dictionary type passed to getDicts; the fetched entries become the
			// wheel's choices.
			showWheel(9,bloodsTV);
				break;
			case R.id.marriageTVLayout:
				showWheel(13,marriageTV);
				break;
			case R.id.nationTVLayout:
				// Nation choices come from a local string array, so no request is made, unlike
				// blood type and marriage status.
				WheelUtil.initWheelDialog(AddFamilyMemberActivity.this,
						getResources().getStringArray(R.array.nation), nationTV,
						null);
				break;
			default:
				break;
		}
	}

	/**
	 * Parameter type shadows the add/edit field; it only selects which dictionary getDicts
	 * fetches.
	 */
	private void showWheel(int type,final TextView textView){
		getDicts(type,new BaseActivityOnBack() {

			@Override
			public void Succes(Object obj) {
				List<Dictionaries> list = (List<Dictionaries>) obj;
				WheelUtil.initWheelDialog(AddFamilyMemberActivity.this,
						DictionariesListToStrArray(list), textView, null);
			}

			// On failure nothing happens, so no wheel is shown and the text view keeps its value.
			@Override
			public void Fail() {
			}
		});
	}
	
	/**
	 * Strips a leading zero and recomputes the body-mass category each time either height or
	 * weight changes.
	 */
	private class myTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String weight = weightET.getText().toString();
			String height = heightET.getText().toString();
			// Only one zero is removed per call, but setText fires this watcher again, so "007"
			// becomes "07" and then "7". Weight is handled first; height is fixed on a later pass
			// once weight has no leading zero.
			if (weight.indexOf("0") == 0) {
				weightET.setText(weight.substring(
						weight.indexOf("0") + 1,
						weight.length()));
			} else if (height.indexOf("0") == 0) {
				heightET.setText(height.substring(
						height.indexOf("0") + 1,
						height.length()));
			} else {
				// An empty or unparsable field clears the category instead of showing a stale one.
				if (Tools.isEmpty(weight) || Tools.isEmpty(height)) {
					indexTV.setText("");
				} else {
					double wtd;
					double htd;
					try {
						wtd = Double.valueOf(weight);
						htd = Double.valueOf(height);
					} catch (NumberFormatException e) {
						indexTV.setText("");
						return;
					}
					if (wtd > 0 && htd > 0) {

						// Height is taken in centimetres and turned into metres before squaring;
						// for 70 and 175, 70 / (1.75 × 1.75) ≈ 22.86, which falls in the 18.5 to
						// 25 band.
						double index = wtd
								/ ((htd / 100) * (htd / 100));
						Log.v(Tag, "体重指数=" + index);
						String indexStr = "";
						// Bands are lower-inclusive: below 18.5, then 18.5, 25, 30, 35 and 40 as
						// lower bounds, so each value matches exactly one label.
						if (index < 18.5) {
							indexStr = "偏瘦";
						} else if (index >= 18.5 && index < 25) {
							indexStr = "正常";
						} else if (index >= 25 && index < 30) {
							indexStr = "超重";
						} else if (index >= 30 && index < 35) {
							indexStr = "轻度肥胖";
						} else if (index >= 35 && index < 40) {
							indexStr = "中度肥胖";
						} else if (index >= 40) {
							indexStr = "重度肥胖";
						}
						indexTV.setText(indexStr);
					}
				}
			}
		}
	}

	/**
	 * Parameter headfilePath shadows the field; it carries the server path returned by the upload,
	 * or an empty string when no portrait was chosen.
	 */
	private void AddOrEditFamily(boolean showDialog, String headfilePath) {
		HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		RequestParams map = new RequestParams();
		String tokenid = LoginUserInfo.getInstance(AddFamilyMemberActivity.this)
				.getTokenId();
		map.put("tokenId", tokenid);
		map.put("name", nameTV.getText().toString());
		// Gender is sent as 1 when man is checked and 0 otherwise, matching the "1" that getFamily
		// treats as man.
		map.put("gender", manRadio.isChecked() ? 1 : 0);
		map.put("birthday", birthdayTV.getText().toString());
		map.put("height", heightET.getText().toString());
		map.put("weight", weightET.getText().toString());
		map.put("nation", nationTV.getText().toString());
		map.put("mobile", phoneTV.getText().toString());
		map.put("marryStatus", marriageTV.getText().toString());
		map.put("bloodType", bloodsTV.getText().toString());
		// headUrl is left out when empty, so an edit without a new portrait does not send one.
		if (!Tools.isEmpty(headfilePath)) {
			map.put("headUrl", headfilePath);
		}
		String url;
		// Edit mode posts to the edit endpoint and adds the member id; any other type posts to the
		// add endpoint.
		if (type == 1) {
			url = "http://203.0.113.10/api/user/family/members/edit.do";
			map.put("familyMemberId", familyMemberId);
		} else {
			url = "http://203.0.113.10/api/user/family/members/add.do";
		}
		HttpResponseHandler responseHandler = new HttpResponseHandler(
				AddFamilyMemberActivity.this, showDialog, httpManager) {

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				Log.i("json=-=-=-==-", json);
				if (JsonParseUtil.isValidate(json)) {
					if (type == 0) {
						ToastUtil.showLongToast(AddFamilyMemberActivity.this,
								"添加亲人成功");
					} else {
						ToastUtil.showLongToast(AddFamilyMemberActivity.this,
								"修改亲人信息成功");
					}
					// RESULT_OK before finishing lets the calling screen know the list changed.
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					ToastUtil.showLongToast(AddFamilyMemberActivity.this,
							JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
								  String json) {
				super.onFailure(statusCode, code, msg, json);
				ToastUtil.showLongToast(AddFamilyMemberActivity.this,
						JsonParseUtil.getMessage(json));
			}
		};
		httpManager.post(url, map, responseHandler);
	}

	private void getFamily(boolean showDialog, long familyMemberId) {
		HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		RequestParams map = new RequestParams();
		String tokenid = LoginUserInfo.getInstance(AddFamilyMemberActivity.this)
				.getTokenId();
		map.put("tokenId", tokenid);
		map.put("familyMemberId", familyMemberId);
		HttpResponseHandler responseHandler = new HttpResponseHandler(
				AddFamilyMemberActivity.this, showDialog, httpManager) {

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				Log.i("json=-=-=-==-", json);
				if (JsonParseUtil.isValidate(json)) {
					FamilyMember familyMember = JsonParseUtil
							.getFamilyMember(json);
					ShangPinApplication.getImageLoader().displayImage(
							familyMember.getHeadUrl(), headImage,
							UniversalImageLoaderOptions
									.getRoundedOptions(R.drawable.default_avatar));
					birthdayTV.setText(familyMember.getBirthday());
					bloodsTV.setText(familyMember.getBloodType());
					marriageTV.setText(familyMember.getMarryStatus());
					nationTV.setText(familyMember.getNation());
					phoneTV.setText(familyMember.getMobile());
					// Any gender other than "1" checks woman, the same rule the save request uses
					// in reverse.
					if ("1".equals(familyMember.getGender())) {
						manRadio.setChecked(true);
						woManRadio.setChecked(false);
					} else {
						woManRadio.setChecked(true);
						manRadio.setChecked(false);
					}
					// Setting height and weight here triggers the text watcher, so the body-mass
					// category appears as soon as the member is loaded.
					heightET.setText(familyMember.getHeight());
					weightET.setText(familyMember.getWeight());
					nameTV.setText(familyMember.getName());
					// A value of 0 marks the health archive as incomplete; any other value clears
					// the hint.
					if(0==familyMember.getHasHealthInfo()){
						healthInfoDesTV.setText("未完善");
					}else{
						healthInfoDesTV.setText("");
					}
				} else {
					ToastUtil.showLongToast(AddFamilyMemberActivity.this,
							JsonParseUtil.getMessage(json));
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
								  String json) {
				super.onFailure(statusCode, code, msg, json);
				ToastUtil.showLongToast(AddFamilyMemberActivity.this,
						JsonParseUtil.getMessage(json));
			}
		};
		httpManager.post("http://203.0.113.10/api/user/family/members/get.do", map, responseHandler);
	}

	/* 上传头像接口 */
	private void uploadUserPortrait(String filePath) {
		HttpManager httpManager = HttpManagerFactory.getInstance()
				.getHttpManager();
		RequestParams params = new RequestParams();
		try {
			// If attaching the file throws, the exception is only printed and the request is still
			// posted without it.
			params.put("file", new File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler(
				AddFamilyMemberActivity.this, true, httpManager) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					if (JsonParseUtil.isValidate(json)) {
						// The server returns the stored portrait path in "result", which is passed
						// straight on to the add or edit request, so the form is saved only after
						// a successful upload.
						String headfilePath = new JSONObject(json)
								.getString("result");
						AddOrEditFamily(true, headfilePath);
					} else {
						ToastUtil.showLongToast(AddFamilyMemberActivity.this,
								JsonParseUtil.getMessage(json));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String code, String msg,
								  String json) {
				super.onFailure(statusCode, code, msg, json);
				ToastUtil.showLongToast(AddFamilyMemberActivity.this,
						JsonParseUtil.getMessage(json));
			}
		};
		httpManager.post(ApiConstants.loadHeadPortraitURL, params,
				httpResponseHandler);
	}

}
