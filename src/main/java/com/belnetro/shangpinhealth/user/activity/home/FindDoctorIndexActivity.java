/*
 * onCreate binds the views, posts one request for the common illnesses and departments, and wires
 * the click handlers. The success callback parses the JSON into entity lists, turns each illness
 * name into a Tag for the tag view, and backs the department grid with a DepartmentAdapter. The
 * search field cannot take focus, so a tap opens SearchActivity instead. When that returns result
 * code 2, its keyword is forwarded to FindDoctorListActivity the same way a tag tap is, while the
 * search-all link opens that list with no filter extra.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.information.SearchActivity;
import com.belnetro.shangpinhealth.user.adapter.CommonDiseaseAdapter;
import com.belnetro.shangpinhealth.user.adapter.DepartmentAdapter;
import com.belnetro.shangpinhealth.user.bean.FindDoctorBean;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.widgets.ScrollGridView;
import com.belnetro.shangpinhealth.user.widgets.tagview.Tag;
import com.belnetro.shangpinhealth.user.widgets.tagview.TagListView_1;
import com.belnetro.shangpinhealth.user.widgets.tagview.TagView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doctor search entry: common illnesses shown as tags and common departments shown as a grid, both
 * fetched from the server, each opening the doctor list filtered by the chosen illness (as its
 * keyword) or department (by its id).
 */
public class FindDoctorIndexActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView search_all;
    private EditText editText;
    private TagListView_1 gvCommonDisease;
    private ScrollGridView gvDepartment;


    private DepartmentAdapter departmentAdapter;
    private CommonDiseaseAdapter commonDiseaseAdapter;
    private FindDoctorBean bean;
    private ArrayList<FindDoctorBean.CommonIllessEntity> commonIlless;
    private ArrayList<FindDoctorBean.CommonDepsEntity> commonDeps;
    /**
     * One Tag per illness, appended in server order during the success callback and handed to the
     * tag view in a single addTags call.
     */
    private List<Tag> list = new ArrayList<Tag>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_doctor_index);
        mContext=this;
        initView();
        initData();
        initListener();
    }



    @Override
    public void canSetTitle() {
        super.canSetTitle();
        setTitleText("找医生");
    }

    private void initView() {
        editText=(EditText)findViewById(R.id.search_edit);
        gvCommonDisease = (TagListView_1) findViewById(R.id.gv_common_disease);
        gvDepartment=(ScrollGridView)findViewById(R.id.gv_department);
        search_all=(TextView)findViewById(R.id.search_all);
    }
    private void initData() {
        getData();
    }
    private void getData(){
        HttpManager httpManager= HttpManagerFactory.getInstance().getHttpManager();
        RequestParams requestParams=new RequestParams();
        HttpResponseHandler httpResponseHandler=new HttpResponseHandler(this,true,httpManager){
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject data=new JSONObject(s);
                    // Only code "10000" counts as success; any other code leaves both views empty,
                    // while the base handler still runs below.
                    if(data.getString("code").equals("10000")){
                        commonIlless=new ArrayList<FindDoctorBean.CommonIllessEntity>();
                        commonDeps=new ArrayList<FindDoctorBean.CommonDepsEntity>();
                        // A missing "result" object or array throws JSONException, which is caught
                        // below before addTags or setAdapter is reached, so a malformed reply
                        // shows nothing. Example: if commonDeps is absent, the illness tags built
                        // above are never added either.
                        JSONArray ja=data.getJSONObject("result").getJSONArray("commonIlless");
                        for(int i=0;i<ja.length();i++){
                            JSONObject jsonObject=ja.getJSONObject(i);
                            FindDoctorBean.CommonIllessEntity commonIllessEntity=new FindDoctorBean.CommonIllessEntity(jsonObject);
                            commonIlless.add(commonIllessEntity);
                            Tag tag=new Tag();
                            tag.setTitle(commonIllessEntity.getIlless());
                            list.add(tag);
                        }
                        ja=data.getJSONObject("result").getJSONArray("commonDeps");
                        for(int i=0;i<ja.length();i++){
                            JSONObject jsonObject=ja.getJSONObject(i);
                            FindDoctorBean.CommonDepsEntity commonDepsEntity=new FindDoctorBean.CommonDepsEntity(jsonObject);
                            commonDeps.add(commonDepsEntity);
                        }
                        if(commonIlless!=null)
                            gvCommonDisease.addTags(list);
                        if(commonDeps!=null){
                            departmentAdapter=new DepartmentAdapter(mContext,commonDeps);
                            gvDepartment.setAdapter(departmentAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parsing whether or not a JSONException occurred.
                super.onSuccess(s);
            }

            @Override
            public void onFailure(int i, String s, String s1, String s2) {
                super.onFailure(i, s, s1, s2);
            }
        };
        String url= "http://203.0.113.10/shangpin/user/getUsualIllnessDepartmentList.do";
        httpManager.post(url,requestParams,httpResponseHandler);
    }
    private void initListener() {
        search_all.setOnClickListener(this);
        // Without focus the field never opens the keyboard; the click reaches onClick, which
        // launches SearchActivity.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setOnClickListener(this);
        gvDepartment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the grid's own adapter, so the id matches the tapped cell in
                // commonDeps order.
                DepartmentAdapter departmentAdapter=(DepartmentAdapter)parent.getAdapter();
                Intent intent=new Intent(mContext,FindDoctorListActivity.class);
                intent.putExtra("departmentId",departmentAdapter.getItem(position).getDepartmentId());
                startActivity(intent);
            }
        });
        gvCommonDisease.setOnTagClickListener(new TagListView_1.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                Intent intent=new Intent(mContext,FindDoctorListActivity.class);
                // The illness name itself is the keyword, so the list is filtered by text rather
                // than by an id.
                intent.putExtra("keyWord",tag.getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_edit:
                Intent intent = new Intent(mContext, SearchActivity.class);
                // Both the request code and the type extra are 2; onActivityResult checks the
                // result code, not the request code.
                intent.putExtra("type", 2);
                startActivityForResult(intent, 2);
                break;
            case R.id.search_all:
                // No extra is set, so neither keyWord nor departmentId reaches the list.
                intent=new Intent(mContext,FindDoctorListActivity.class);
                startActivity(intent);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SearchActivity is expected to finish with result code 2 and a "keyWord" extra, which is
        // passed on unchanged as the list filter.
        if (resultCode == 2) {
            Intent intent=new Intent(mContext,FindDoctorListActivity.class);
            intent.putExtra("keyWord",data.getStringExtra("keyWord"));
            startActivity(intent);
        }
    }




}
