/*
 * Shows the list of image-and-text consultation conversations. It builds a
 * TuWenConversationAdapter and, if that adapter reports zero items at creation, shows a
 * NullDataAdapter placeholder instead; the choice is made once in initView.
 */
package com.belnetro.shangpinhealth.user.activity.sign;

import android.os.Bundle;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.NullDataAdapter;
import com.belnetro.shangpinhealth.user.adapter.TuWenConversationAdapter;
import com.yuntongxun.kitsdk.adapter.CCPListAdapter;

/**
 * 图文咨询 会话列表
 */
public class IMMessageActivity extends BaseActivity implements CCPListAdapter.OnListAdapterCallBackListener {

    private IMMessageActivity mContext;

    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immessage);
        mContext = this;
        initView();
        initListener();
    }


    @Override
    public void canSetTitle() {
        // Unlike the reset screen, this override sets the title without calling
        // super.canSetTitle() first.
        setTitleText("最新消息");
    }

    private void initView() {
        listView = (ListView)findViewById(R.id.listview);
        // The activity is passed both as context and as the adapter's callback listener, whose
        // OnListAdapterCallBack body is empty.
        TuWenConversationAdapter adapter = new TuWenConversationAdapter(this,this);
        // 没有会话时显示空数据列表
        if (adapter.getCount()==0){
            NullDataAdapter nullDataAdapter = new NullDataAdapter(mContext);
        listView.setAdapter(nullDataAdapter);
        }else {
            listView.setAdapter(adapter);
        }
    }

    private void initListener() {
    }


    @Override
    public void OnListAdapterCallBack() {

    }
}
