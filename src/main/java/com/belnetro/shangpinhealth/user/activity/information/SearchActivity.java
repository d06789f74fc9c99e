/*
 * Takes a trimmed keyword and routes it by the "type" extra. Some callers get it back as an
 * activity result; the others get a new results screen opened on top. Blank input only shows a
 * toast.
 */
package com.belnetro.shangpinhealth.user.activity.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.my.SearchResultActivity;
import com.belnetro.shangpinhealth.user.activity.seachResult.seachResultActivity;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;

/**
 * 搜索。The "type" extra decides where the keyword goes:
 * 1 my doctor list, 2 doctor list, 3 hospital list: returned as resultCode type with "keyWord";
 * 0x268 experts / 0x134 hospitals (family doctor): opens seachResultActivity;
 * none: news search in SearchResultActivity.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText searchEt;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// A missing extra gives 0, and any value not listed in search() takes its default branch.
		type = getIntent().getIntExtra("type", 0);
		searchEt = (EditText) findViewById(R.id.search_et);
		TextView searchBtn = (TextView) findViewById(R.id.search_btn);
		searchBtn.setText("搜索");
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void canSetTitle() {
		super.canSetTitle();
		setTitleText("搜索");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			search();
			break;
		}
	}

	private void search() {
		String keyWord = searchEt.getText().toString().trim();
		// Trimming first means input made only of spaces counts as empty.
		if (keyWord.length() == 0) {
			ToastUtil.showShortToast(this, "请输入搜索内容");
			return;
		}
		switch (type) {
		case 1:
		case 2:
		case 3:
			Intent data = new Intent();
			data.putExtra("keyWord", keyWord);
			// The type doubles as the result code, so the caller tells the three list kinds apart
			// by resultCode and reads "keyWord". This screen then closes.
			setResult(type, data);
			finish();
			break;
		case 0x268:
		case 0x134:
			// These two types are passed on unchanged as "findType", with the keyword as
			// "seachContent". This screen stays open under the results.
			Intent intent = new Intent(this, seachResultActivity.class);
			intent.putExtra("findType", type);
			intent.putExtra("seachContent", keyWord);
			startActivity(intent);
			break;
		default:
			Intent news = new Intent(this, SearchResultActivity.class);
			// The news results screen receives the keyword under "et".
			news.putExtra("et", keyWord);
			startActivity(news);
			break;
		}
	}
}
