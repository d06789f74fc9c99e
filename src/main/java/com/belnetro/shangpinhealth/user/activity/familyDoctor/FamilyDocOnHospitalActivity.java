/*
 * Shows one hospital's details in a header view placed above a family-doctor list. onCreate reads
 * the hospital id from the intent, initView builds the header and swaps the list fragment into
 * contentLayout, and getHospitaInfo posts the id to the server. The header joins the fragment's
 * list only when the fragment reports a successful bind, while the network response fills the
 * header views and the title through the shared bean field. These two events do not wait on each
 * other, so the header may be filled before or after it is attached. Tapping the introduction area
 * toggles it between five lines and full length.
 */
package com.belnetro.shangpinhealth.user.activity.familyDoctor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.ShangPinApplication;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.adapter.JiuZhuViewPagerAdapter;
import com.belnetro.shangpinhealth.user.bean.HospitalInfoBean;
import com.belnetro.shangpinhealth.user.fragment.familydoctor.FamilyDotorListFragment;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.UniversalImageLoaderOptions;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭医生 医院展示
 *
 */
public class FamilyDocOnHospitalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in onCreate and used only to inflate the detached header layout.
     */
    private LayoutInflater inflater;
    private LinearLayout info_layout;
    private ImageView image, ico_arow_info;
    private TextView name, phone, count, info, text1, text2, text3, text4,address;

    /**
     * Stays null until a valid detail response arrives, which is why canSetTitle checks it before
     * reading the hospital name.
     */
    private HospitalInfoBean bean;

    private JiuZhuViewPagerAdapter adapter;
    private RatingBar ratingBar;
    /**
     * Taken from the "hospitalId" intent extra and sent unchanged as the request parameter; it is
     * 0 when the extra is missing.
     */
    private int hospitalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familydoc_onhosp);
        // The inflater must exist before initView runs, because initView uses it to build the
        // header.
        inflater=LayoutInflater.from(this);
        hospitalId=getIntent().getIntExtra("hospitalId",0);
        initView();
        getHospitaInfo();
    }

    /**
     * Leaves the title as the base class set it until bean exists; onSuccess calls it again once
     * data is parsed, so the hospital name appears then.
     */
    @Override
    public void canSetTitle() {
        super.canSetTitle();
        if(bean!=null) {
            setTitleText(bean.getHospital().getHospitalName());
        }
    }

    private void initView() {
        // Inflated with a null parent so it is not attached anywhere yet; it is added later as the
        // list header, and the view fields below point into it even before that.
        final View headView=inflater.inflate(R.layout.activity_family_hospital_head,null);
        info_layout= (LinearLayout) headView.findViewById(R.id.info_layout);
        info_layout.setOnClickListener(this);
        image= (ImageView) headView.findViewById(R.id.image);
        ico_arow_info= (ImageView) headView.findViewById(R.id.ico_arow_info);
        name= (TextView) headView.findViewById(R.id.name);
        ratingBar=(RatingBar)headView.findViewById(R.id.star_doctor_rating_rb);
        phone= (TextView) headView.findViewById(R.id.phone);
        text1= (TextView) headView.findViewById(R.id.text1);
        text2= (TextView) headView.findViewById(R.id.text2);
        text3= (TextView) headView.findViewById(R.id.text3);
        text4= (TextView) headView.findViewById(R.id.text4);
        count= (TextView) headView.findViewById(R.id.count);
        info= (TextView) headView.findViewById(R.id.info);
        address= (TextView) headView.findViewById(R.id.address);

        final FamilyDotorListFragment familyDotorListFragment  = new FamilyDotorListFragment();
        // getListView is only touched inside this callback, so the header is attached when the
        // fragment reports its list is bound rather than right after the fragment is created.
        familyDotorListFragment.setOnFamilyDocListBackListener(new FamilyDotorListFragment.OnFamilyDocListBackListener() {
            @Override
            public void onBindSuccess() {
                familyDotorListFragment.getListView().addHeaderView(headView);
            }
        });
        addLayout(familyDotorListFragment);

    }

    /**
     * replace removes any fragment already in contentLayout; commit only schedules the
     * transaction, so the fragment's views are not ready when this returns.
     */
    private void addLayout(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.contentLayout,fragment).commit();
    }

    /*获取医院详细信息*/
    private void getHospitaInfo(){
        HttpManager httpManager= HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params=new RequestParams();
        params.put("hospitalId",hospitalId);
        HttpResponseHandler handler=new HttpResponseHandler(FamilyDocOnHospitalActivity.this, true, httpManager){
            @Override
            public void onSuccess(String content) {
                try {
                    // If content is not JSON, a JSONException skips every view update and the
                    // error toast; only the stack trace is printed.
                    JSONObject obj=new JSONObject(content);
                    // An invalid server result shows the server's message in a toast and leaves
                    // bean null, so the title is not changed.
                    if(JsonParseUtil.isValidate(content)){
                       bean=new HospitalInfoBean(obj.optJSONObject("result"));
                        canSetTitle();
                        // The image is drawn with rounded corners of radius 20, with default_image
                        // used as the placeholder.
                        ShangPinApplication.getImageLoader().displayImage(bean.getHospital().getImageUrl(),image, UniversalImageLoaderOptions.getRoundedOptions(R.drawable.default_image,20));
                        name.setText(bean.getHospital().getHospitalName());
                        phone.setText(bean.getHospital().getPhone());
                        // The empty-string prefix turns the number into text; passing a bare int
                        // to setText would be read as a string resource id.
                        count.setText(""+bean.getHospital().getDoctorNumber());
                        info.setText(bean.getHospital().getIntroduction());
                        ratingBar.setRating((float)bean.getHospital().getScore());
                        address.setText(bean.getHospital().getAddress());
                        text1.setText(bean.getHospital().getHospitalDegree());
                        text1.setVisibility(View.VISIBLE);
                        // Each of the three flags works the same way: 0 hides its label, and any
                        // other value shows it with a fixed caption. For example,
                        // isSocialInsurance 1 shows text3 and 0 removes it from layout with GONE.
                        if(bean.getHospital().getIsCheckUpReserve()==0){
                            text2.setVisibility(View.GONE);
                        }else{
                            text2.setText("体检");
                            text2.setVisibility(View.VISIBLE);
                        }
                        if(bean.getHospital().getIsSocialInsurance()==0){
                            text3.setVisibility(View.GONE);
                        }else{
                            text3.setText("医保");
                            text3.setVisibility(View.VISIBLE);
                        }
                        if(bean.getHospital().getIsRegisterReserve()==0){
                            text4.setVisibility(View.GONE);
                        }else{
                            text4.setText("挂号");
                            text4.setVisibility(View.VISIBLE);
                        }
                    }else{
                        ToastUtil.showLongToast(FamilyDocOnHospitalActivity.this, JsonParseUtil.getMessage(content));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parsing on every path, including a JSON error, so the base handler's
                // post-success work always happens.
                super.onSuccess(content);
            }

            @Override
            public void onFailure(int statusCode, String message, String url, String content) {
                super.onFailure(statusCode, message, url, content);
                // The base failure handling runs first; the toast text is then extracted from
                // whatever body came back.
                ToastUtil.showLongToast(FamilyDocOnHospitalActivity.this, JsonParseUtil.getMessage(content));
            }
        };
        httpManager.post("http://203.0.113.10/shangpin/user/findHospital/getHospitalDetail.do", params, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.info_layout:
                // Integer.MAX_VALUE stands for the expanded state. A tap then collapses the text
                // to 5 lines and shows the down arrow; any other value expands it and shows the up
                // arrow.
                if(info.getMaxLines()==Integer.MAX_VALUE){
                    info.setMaxLines(5);
                    ico_arow_info.setImageResource(R.drawable.icon_xiangxia);
                }else{
                    info.setMaxLines(Integer.MAX_VALUE);
                    ico_arow_info.setImageResource(R.drawable.icon_xiangshang);
                }
                break;
            default:
                break;
        }
    }
}
