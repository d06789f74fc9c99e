/*
 * Lists the logged-in user's family members in a pull-to-refresh list and lets the user add, edit
 * or delete them. Loads go through getSeverListData, which appends parsed members to dataList. The
 * isRefreshing flag allows only one load at a time, and completeOnRefresh clears it on both
 * success and failure. Add and edit open AddFamilyMemberActivity with request code RequestAdd, and
 * a RESULT_OK return triggers a full reload. A delete that the server accepts also reloads.
 */
package com.belnetro.shangpinhealth.user.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.adapter.FamilyAdapter;
import com.belnetro.shangpinhealth.user.bean.FamilyMember;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FamilyActivity extends BaseActivity implements FamilyAdapter.onClickBack{

    /**
     * Set when a load starts and cleared in completeOnRefresh; while it is true, any refresh or
     * load-more request is ignored.
     */
    private boolean isRefreshing = false;
    private FamilyAdapter adapter;
    /**
     * Shared with the adapter, so changes must be followed by notifyDataSetChanged.
     */
    private List<FamilyMember> dataList = new ArrayList<FamilyMember>();
    private PullToRefreshListView pull_refresh_list;
    /**
     * Used for both add and edit launches, so either screen's RESULT_OK reloads the list.
     */
    public static final int RequestAdd = 399;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_family);
        intView();
    }

    private void intView() {
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pulling from the start is enabled, which maps to onPullDownToRefresh.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        View nullLayout =  LayoutInflater.from(this).inflate(R.layout.null_layout, null);
        pull_refresh_list.setEmptyView(nullLayout);
        adapter = new FamilyAdapter(this, dataList,this);
        pull_refresh_list.setAdapter(adapter);
        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                onRefreshloading(false);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                nLastItemVisible(false);
            }
        });
        // First load, with the progress dialog shown.
        onRefreshloading(true);
    }

    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("家庭成员");
        setRightText("添加亲人");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FamilyActivity.this, AddFamilyMemberActivity.class);
                // add_edit_type 0 opens the screen in add mode; OnSelectedBack passes 1 with a
                // member id for edit.
                intent.putExtra("add_edit_type", 0);
                startActivityForResult(intent, RequestAdd);
            }
        });
    }

    /**
     * Clears the list and redraws it before loading, so the new results replace the old ones
     * rather than being added to them.
     */
    private void onRefreshloading(boolean showDialog) {
        if (!isRefreshing) {
            isRefreshing = true;
            dataList.clear();
            adapter.notifyDataSetChanged();
            getSeverListData(showDialog);
        }
    }

    /**
     * Loads without clearing, so any results are appended to the current list.
     */
    private void nLastItemVisible(boolean showDialog) {
        if (!isRefreshing) {
            isRefreshing = true;
            getSeverListData(showDialog);
        }
    }

    private void completeOnRefresh() {
        isRefreshing = false;
        pull_refresh_list.onRefreshComplete();
    }

    private void getSeverListData(boolean showDialog) {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams map = new RequestParams();
        String tokenid = LoginUserInfo.getInstance(this).getTokenId();
        map.put("tokenId", tokenid);
        HttpResponseHandler responseHandler = new HttpResponseHandler(this, showDialog, httpManager) {
            @Override
            public void onSuccess(String json) {
                Log.i("json=-=-=-==-", json);
                try {
                    if (JsonParseUtil.isValidate(json)) {
                        // An invalid reply, an empty list or a parse exception all leave dataList
                        // unchanged, but the refresh still completes below.
                        List<FamilyMember> list = JsonParseUtil.getFamilyMembers(json);
                        if(list.size()>0){
                            dataList.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // Clears isRefreshing, without which every later refresh or add/delete reload
                // would be ignored.
                completeOnRefresh();
                super.onSuccess(json);
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                super.onFailure(statusCode, code, msg, json);
                // Also clears the flag on failure, so a failed load does not block later
                // refreshes.
                completeOnRefresh();
            }
        };
        httpManager.post("http://203.0.113.10/app/user/family/members/list.do", map, responseHandler);
    }

   /**
    * Asks the server to delete the member by its id. On a valid reply it reloads the whole list.
    * Otherwise it shows the server's message.
    */
   public void deleteFamilyMember(FamilyMember familyMember){
       HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
       RequestParams params = new RequestParams();
       params.put("tokenId", LoginUserInfo.getInstance(this).getTokenId());
       params.put("familyMemberId",familyMember.getFamilyMemberId());
       HttpResponseHandler responseHandler = new HttpResponseHandler(this, true, httpManager) {
           @Override
           public void onSuccess(String json) {
               super.onSuccess(json);
               try {
                   if(JsonParseUtil.isValidate(json)){
                       // Skipped when a load is already running, because onRefreshloading checks
                       // isRefreshing.
                       onRefreshloading(true);
                   }else{
                       ToastUtil.showLongToast(FamilyActivity.this,JsonParseUtil.getMessage(json));
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
           @Override
           public void onFailure(int statusCode, String code, String msg, String json) {
               super.onFailure(statusCode, code, msg, json);
               // Shows msg and code joined with no separator, e.g. "error" and "500" give
               // "error500".
               ToastUtil.showLongToast(FamilyActivity.this,msg + code);
           }
       };
       httpManager.post("http://203.0.113.10/app/user/family/members/delete.do", params, responseHandler);
   }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed returns from the add/edit screen leave the list as it is.
        if(RESULT_OK == resultCode){
            if (RequestAdd == requestCode) {
                onRefreshloading(true);
            }
        }
    }

    @Override
    public void OnDeleteBack(int position) {
        // position indexes dataList directly, so it must match the adapter's current rows.
        deleteFamilyMember(dataList.get(position));
    }

    @Override
    public void OnSelectedBack(int position) {
        // Opens the edit screen for the tapped member; its result comes back through
        // onActivityResult under RequestAdd.
        FamilyMember familyMember = dataList.get(position);
        Intent intent = new Intent(this, AddFamilyMemberActivity.class);
        intent.putExtra("familyMemberId",familyMember.getFamilyMemberId());
        intent.putExtra("add_edit_type", 1);
        startActivityForResult(intent,RequestAdd);
    }
}
