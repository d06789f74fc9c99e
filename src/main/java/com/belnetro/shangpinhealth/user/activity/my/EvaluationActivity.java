/*
 * Screen for rating a consultation order. The doctor's details and the order number arrive as
 * intent extras and are shown once in initData. The user picks a satisfaction level with one of
 * three checkboxes and writes text. Pressing the button posts the content with that level to the
 * evaluate endpoint. A success reply records a flag in shared preferences, returns RESULT_OK and
 * closes the screen.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.CircleImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class EvaluationActivity extends BaseActivity implements View.OnClickListener {

	private RatingBar ratingBar;
	private CircleImage image;
	/**
	 * Three checkboxes that the click handler keeps mutually exclusive. Each one maps to a
	 * totalOpinion code sent to the server.
	 */
	private CheckBox cb1,cb2,cb3;
	private EditText editText;
	private Button button;
	private TextView name,hospital,keshi,zhicheng,verySatisify,satisify,disSatisify;
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * Icons for the three clickable rows; a row click only turns its own icon and label
	 * yellow/pink and greys the other two.
	 */
	private ImageView verySatisifyImg,satisifyImg,disSatisifyImg;
	/**
	 * Order being rated, read from the intent and sent unchanged with the evaluation.
	 */
	private String orderNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evalution);
		initView();
		initData();
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("评价");
	}
	private void initView(){
		cb1=(CheckBox)findViewById(R.id.cb1);
		cb1.setOnClickListener(this);
		cb2=(CheckBox)findViewById(R.id.cb2);
		cb2.setOnClickListener(this);
		cb3=(CheckBox)findViewById(R.id.cb3);
		cb3.setOnClickListener(this);
		image=(CircleImage)findViewById(R.id.image);
		name=(TextView)findViewById(R.id.name);
		zhicheng=(TextView)findViewById(R.id.zhicheng);
		hospital=(TextView)findViewById(R.id.hospital);
		keshi=(TextView)findViewById(R.id.keshi);
		verySatisify=(TextView)findViewById(R.id.verySatisify);
		satisify=(TextView)findViewById(R.id.satisify);
		disSatisify=(TextView)findViewById(R.id.disSatisify);
		ratingBar=(RatingBar)findViewById(R.id.star_doctor_rating_rb);
		verySatisifyImg=(ImageView)findViewById(R.id.verySatisifyImg);
		satisifyImg=(ImageView)findViewById(R.id.satisifyImg);
		disSatisifyImg=(ImageView)findViewById(R.id.disSatisifyImg);
		editText=(EditText)findViewById(R.id.et_content);
		button=(Button)findViewById(R.id.button);
		button.setOnClickListener(this);
		findViewById(R.id.ll_very).setOnClickListener(this);
		findViewById(R.id.ll_yes).setOnClickListener(this);
		findViewById(R.id.ll_no).setOnClickListener(this);
	}
	private void initData(){
		loader=ImageLoader.getInstance();
		// Shows the default image both when the URI is empty and when loading fails, and caches
		// loaded bitmaps in memory.
		options =  new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.default_image)
        .showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
        .cacheInMemory(true).resetViewBeforeLoading(false).build();
		// Each optional doctor field is hidden when its extra is missing or empty, so no blank row
		// is left.
		String hospitaltr=getIntent().getStringExtra("hospital");
		if(!Tools.isEmpty(hospitaltr)){
			hospital.setText(hospitaltr);
		}else {
			hospital.setVisibility(View.GONE);
		}
		String keshiStr=getIntent().getStringExtra("keshi");
		if(!Tools.isEmpty(keshiStr)){
			keshi.setText(keshiStr);
		}else {
			keshi.setVisibility(View.GONE);
		}
		String zhichengStr=getIntent().getStringExtra("zhicheng");
		if(!Tools.isEmpty(zhichengStr)){
			zhicheng.setText(zhichengStr);
		}else {
			zhicheng.setVisibility(View.GONE);
		}
		// When present, star must be numeric text such as "4.5"; Float.parseFloat throws on
		// anything else.
		String star=getIntent().getStringExtra("star");
		if(!Tools.isEmpty(star)){
			ratingBar.setRating(Float.parseFloat(star));
		}
		loader.displayImage(getIntent().getStringExtra("image"), image, options);
		name.setText(getIntent().getStringExtra("name"));
		// Kept for postEvalution, which sends it as the order to rate.
		orderNo=getIntent().getStringExtra("orderNo");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three row cases only change colours and icons. The value posted on submit comes from
		// the checkboxes, not from these rows.
		case R.id.ll_very:
			verySatisifyImg.setImageResource(R.drawable.img_yellow);
			// Colours are ARGB ints: 0xfff19da0 is the highlight and 0xffb5b5b5 the grey used for
			// the unselected rows.
			verySatisify.setTextColor(0xfff19da0);
			satisifyImg.setImageResource(R.drawable.img_gray);
			satisify.setTextColor(0xffb5b5b5);
			disSatisifyImg.setImageResource(R.drawable.img_gray);
			disSatisify.setTextColor(0xffb5b5b5);
			break;
		// Clicking a checkbox clears the other two, so normally at most one is checked when
		// submitting.
		case R.id.cb1:
			cb2.setChecked(false);
			cb3.setChecked(false);
			break;
		case R.id.ll_yes:
			verySatisifyImg.setImageResource(R.drawable.img_gray);
			verySatisify.setTextColor(0xffb5b5b5);
			satisifyImg.setImageResource(R.drawable.img_yellow);
			satisify.setTextColor(0xfff19da0);
			disSatisifyImg.setImageResource(R.drawable.img_gray);
			disSatisify.setTextColor(0xffb5b5b5);
			break;
		case R.id.cb2:
			cb1.setChecked(false);
			cb3.setChecked(false);
			break;
		case R.id.ll_no:
			verySatisifyImg.setImageResource(R.drawable.img_gray);
			verySatisify.setTextColor(0xffb5b5b5);
			satisifyImg.setImageResource(R.drawable.img_gray);
			satisify.setTextColor(0xffb5b5b5);
			disSatisifyImg.setImageResource(R.drawable.img_yellow);
			disSatisify.setTextColor(0xfff19da0);
			break;
		case R.id.cb3:
			cb2.setChecked(false);
			cb1.setChecked(false);
			break;
		case R.id.button:
			 // "status" is set to 1 only once the server accepts the evaluation.
			 // commit runs on every press, even when nothing was put.
			 SharedPreferences share=EvaluationActivity.this.getSharedPreferences("isEvalution", MODE_PRIVATE); 
		     SharedPreferences.Editor editor = share.edit();
			// Each checked box is tested separately. Because the click handlers keep them
			// exclusive, normally one request at most is sent: cb1 sends "2", cb2 sends "1" and
			// cb3 sends "3".
			if(cb1.isChecked()){
				if("".equals(editText.getText().toString())){
					// Toast duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(EvaluationActivity.this, "请输入评价内容", 0).show();
				}else{
					postEvalution("2");
				}
			}
			if(cb2.isChecked()){
				if("".equals(editText.getText().toString())){
					Toast.makeText(EvaluationActivity.this, "请输入评价内容", 0).show();
				}else{
					postEvalution("1");
				}
			}
			if(cb3.isChecked()){
				if("".equals(editText.getText().toString())){
					Toast.makeText(EvaluationActivity.this, "请输入评价内容", 0).show();
				}else{
					postEvalution("3");
				}
			}
			// Reached when no level is chosen; the user gets a toast prompt and no request is
			// made.
			if(!cb1.isChecked()&&!cb2.isChecked()&&!cb3.isChecked()){
				Toast.makeText(EvaluationActivity.this, "请选择满意度", 0).show();
			}
			editor.commit(); 
			break;

		default:
			break;
		}
	}	
	/**
	 * Posts tokenId, the trimmed content, orderNo and the given totalOpinion code. The request
	 * runs asynchronously, so the result only shows up in the callbacks below.
	 */
	public void postEvalution(String totalOpinion){
		AsyncHttpClient client	= new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("tokenId", LoginUserInfo.getInstance(this).getTokenId());
		params.put("content", editText.getText().toString().trim());
		params.put("orderNo", orderNo);
		params.put("totalOpinion", totalOpinion);
		client.post(ApiConstants.ADDEVALUATE, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// "10000" in the code field counts as accepted. Any other code in a successful
				// HTTP reply is shown to the user as already evaluated.
				if("10000".equals(response.optString("code"))){
					// Writes status 1 to the same "isEvalution" preferences file the button
					// handler opens.
					getSharedPreferences("isEvalution", MODE_PRIVATE).edit().putInt("status", 1).commit();
					Toast.makeText(EvaluationActivity.this, "评价成功", 0).show();
					setResult(RESULT_OK);
					finish();
				}else{
					Toast.makeText(EvaluationActivity.this, "您已经评价过了，请勿重复评价", 0).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Transport or HTTP failures leave the screen open so the user can submit again.
				Toast.makeText(EvaluationActivity.this, "网络错误", 0).show();
			}
		});
	}
}
