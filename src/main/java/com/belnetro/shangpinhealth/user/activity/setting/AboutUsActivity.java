/*
 * Shows an about page with a phone row and a website row. The click handler reads the text
 * currently shown in the matching TextView and gives it to the system as an ACTION_VIEW Intent.
 * The phone row sends a tel: URI and the website row sends the parsed text itself. Other screens
 * open this one through launch.
 */
package com.belnetro.shangpinhealth.user.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView phone, web;
    private RelativeLayout callPhone;
    private RelativeLayout webPage;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        phone = (TextView) findViewById(R.id.about_us_phone_tv);
        web = (TextView) findViewById(R.id.about_us_website_tv);
        callPhone = (RelativeLayout) this.findViewById(R.id.about_us_phone_rl);
        callPhone.setOnClickListener(this);
        webPage = (RelativeLayout) this.findViewById(R.id.about_us_website_rl);
        webPage.setOnClickListener(this);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("关于上品专医");
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us_phone_rl:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The number is rebuilt from characters 0-2 and 4-11 of the shown text, dropping
                // the character at index 3. Text shorter than 12 characters makes substring throw.
                // Example: "400-12345678" becomes tel:40012345678.
                Uri callUri = Uri.parse("tel:" + phone.getText().toString().substring(0,3)+phone.getText().toString().substring(4,12));
                intent.setData(callUri);
                this.startActivity(intent);
                break;
            case R.id.about_us_website_rl:
                // The shown text is parsed as-is, so it must be a full URI that some installed app
                // can view.
                Uri uri = Uri.parse(web.getText().toString());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                this.startActivity(it);
                break;
        }
    }
}
