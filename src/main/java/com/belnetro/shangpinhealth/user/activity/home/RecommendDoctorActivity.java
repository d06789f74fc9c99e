/*
 * Lets the user pick a private doctor from a list of recommended doctors that the server sends,
 * shown three at a time under a header that holds a "change group" button. Each server page
 * replaces the visible rows and is also added to the end of a local cache. Once the server reports
 * no further page, the button cycles through that cache locally instead of calling the server
 * again. Tapping a row shows the doctor's introduction in a dialog; confirming it posts the
 * choice, records the doctor id on the login info, broadcasts an update and returns to the main
 * screen. The page field is shared by the network callback and the button handler and records
 * where the cycle stands.
 */
package com.belnetro.shangpinhealth.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetro.shangpinhealth.user.R;
import com.belnetro.shangpinhealth.user.activity.BaseActivity;
import com.belnetro.shangpinhealth.user.activity.MainActivity;
import com.belnetro.shangpinhealth.user.activity.sign.LoginUserInfo;
import com.belnetro.shangpinhealth.user.adapter.RecommendDocAdapter;
import com.belnetro.shangpinhealth.user.bean.Pagenation;
import com.belnetro.shangpinhealth.user.bean.RecommendDocter;
import com.belnetro.shangpinhealth.user.bean.help.RecommendDoc;
import com.belnetro.shangpinhealth.user.http.ApiConstants;
import com.belnetro.shangpinhealth.user.http.HttpManager;
import com.belnetro.shangpinhealth.user.http.HttpManagerFactory;
import com.belnetro.shangpinhealth.user.http.HttpResponseHandler;
import com.belnetro.shangpinhealth.user.utils.JsonParseUtil;
import com.belnetro.shangpinhealth.user.utils.ToastUtil;
import com.belnetro.shangpinhealth.user.utils.Tools;
import com.belnetro.shangpinhealth.user.widgets.DialogManage;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RecommendDoctorActivity extends BaseActivity implements View.OnClickListener {
    private ListView recommentDocList;
    private LayoutInflater layoutInflater;
    private RecommendDocAdapter adapter;
    /**
     * Backing list of the adapter, holding only the rows currently on screen; it is cleared and
     * refilled in place, so the adapter picks up the change after notifyDataSetChanged.
     */
    private List<RecommendDoc> recommendDocs = new ArrayList<RecommendDoc>();
    /**
     * Every doctor fetched from the server so far, in fetch order; it is only ever added to, and
     * it becomes the source for local paging once the server has no next page.
     */
    private List<RecommendDoc> localRecommendDocs = new ArrayList<RecommendDoc>();
    private Pagenation pagenation;
    /**
     * Number of the next page to show; it is set to 0 after the last page so that the next
     * increment in onClick starts over at 1.
     */
    private int page = 1;
    /**
     * Rows per page, sent as pagesize and also used to cut the local cache into slices.
     */
    private int pagesiz = 3;
    /**
     * Read from the launching intent; it chooses which broadcast action is sent after a successful
     * selection.
     */
    private boolean isChangeDoc = false;
    private TextView title;
    private ImageView title_back_iv;
    private TextView title_right_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_doc);
        isChangeDoc = getIntent().getBooleanExtra("isChangeDoc", false);
        // The inflater must exist before initView, which uses it to build the list header.
        layoutInflater = LayoutInflater.from(RecommendDoctorActivity.this);
        initView();
    }

    @Override
    public void canSetTitle() {
        // Overridden hook that fills the title bar's right-hand label and title from string
        // resources.
        setRightText(R.string.gotostr);
        setTitleText(R.string.selected_private_doctor);

    }

    private void initView() {
        // Both sides of the title bar are made visible; the back icon and the right-hand text are
        // both handled in onClick.
        findViewById(R.id.title_left_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title_text);
        title_right_text = (TextView) findViewById(R.id.title_right_text);
        title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setOnClickListener(this);
        title_back_iv.setOnClickListener(this);

        recommentDocList = (ListView) findViewById(R.id.recommentDocList);
        // The header is inflated without a parent and added before setAdapter, so it takes list
        // position 0 and shifts every doctor row down by one.
        View view = layoutInflater.inflate(R.layout.activity_recommeddoc_head, null);
        initHeadView(view);
        recommentDocList.addHeaderView(view);
        adapter = new RecommendDocAdapter(RecommendDoctorActivity.this, recommendDocs);
        adapter.setIsOnItemclick(true);
        recommentDocList.setAdapter(adapter);
        recommentDocList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the header itself return here. For doctor rows the header count is
                // subtracted to get the index into recommendDocs, e.g. position 2 with one header
                // maps to index 1.
                if (position < recommentDocList.getHeaderViewsCount())
                    return;
                final RecommendDoc recommendDoc = recommendDocs.get(position
                        - recommentDocList.getHeaderViewsCount());
                // The dialog body is the introduction with a label in front, or a fixed "not yet
                // set" text when the introduction is empty.
                String msg = "";
                if (!Tools.isEmpty(recommendDoc.getIntroduction()))
                    msg = "个人介绍:" + recommendDoc.getIntroduction();
                else
                    msg = "个人介绍:还未设置";
                DialogManage.showAlertDialog(Tools.getRootView(RecommendDoctorActivity.this),
                        R.string.selected_prdoc_dilog_title, msg,
                        R.string.selected_prdoc_dilog_ok, R.string.selected_prdoc_dilog_cancel, false,
                        new DialogManage.AlertBtnClickListener() {

                            @Override
                            public void buttonClick(boolean isPositiveClick) {
                                // Confirming sends the purchase request for the tapped doctor; the
                                // dialog stays open until that request succeeds, and is dismissed
                                // there.
                                getBougthDoctorService("" + recommendDoc.getDoctorId(), recommendDoc.getServiceId());
                            }

                            @Override
                            public void cancelClick(boolean dealCancel) {
                                DialogManage.dismiss();
                            }
                        });
            }
        });
        // The first load fetches page 1 with three rows.
        getRecommendDoctorList(page, pagesiz);
    }

    /**
     * 初始化头布局
     *
     * @param view
     */
    private void initHeadView(View view) {
        view.findViewById(R.id.change_groupBtn).setOnClickListener(this);
    }

    /**
     * 购买医生服务
     *
     * @param doctorId 医生用户id
     * @param serviceId:医生服务id
     */
    public void getBougthDoctorService(final String doctorId, final int serviceId) {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        // The request carries the login token and the doctor id, passed as a string.
        params.put("tokenId", LoginUserInfo.getInstance(RecommendDoctorActivity.this).getTokenId());
        params.put("doctorId", doctorId);
        HttpResponseHandler responseHandler = new HttpResponseHandler(RecommendDoctorActivity.this, true, httpManager) {
            @Override
            public void onSuccess(String json) {
                // JsonParseUtil.isValidate decides success; otherwise the server's message is
                // shown and the user stays on this screen.
                if (JsonParseUtil.isValidate(json)) {
                    // Stores the chosen doctor as the user's private doctor before leaving this
                    // screen.
                    LoginUserInfo.getInstance(RecommendDoctorActivity.this).setPrivateDoctorId(doctorId);
                    DialogManage.dismiss();
                    // Returns to MainActivity with check 0 and closes this screen; the broadcast
                    // below is still sent after finish is called.
                    Intent intent = new Intent(RecommendDoctorActivity.this, MainActivity.class);
                    intent.putExtra("check", 0);
                    startActivity(intent);
                    finish();
                    // Changing an existing doctor and picking one for the first time notify
                    // listeners with different actions.
                    if (isChangeDoc) {
                        sendBroadcast(new Intent("update_privatedoc__data"));
                    } else {
                        sendBroadcast(new Intent("update_privateDoctor"));
                    }
                } else {
                    ToastUtil.showLongToast(RecommendDoctorActivity.this, JsonParseUtil.getMessage(json));
                }
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                ToastUtil.showLongToast(RecommendDoctorActivity.this, msg);
            }
        };
        httpManager.post(ApiConstants.ADDRECOMMENDPRIVATEDOCTOR, params, responseHandler);

    }

    /**
     * 获取推荐的医生信息
     */
    public void getRecommendDoctorList(int page, int pagesize) {
        HttpManager httpManager = HttpManagerFactory.getInstance().getHttpManager();
        RequestParams params = new RequestParams();
        params.put("tokenId", LoginUserInfo.getInstance(RecommendDoctorActivity.this).getTokenId());
        params.put("page", page);
        // The area sent is the "province" entry of the "selectcity" preferences, falling back to a
        // fixed city name when it is unset.
        params.put("areaName",
                getSharedPreferences("selectcity", MODE_PRIVATE).getString("province", "成都市"));
        params.put("pagesize", pagesize);
        HttpResponseHandler responseHandler = new HttpResponseHandler(RecommendDoctorActivity.this, true, httpManager) {
            @Override
            public void onSuccess(String json) {
                // Logs the method's own page and pagesize arguments, which shadow the fields with
                // the same names.
                Log.v("RecommendDoctor", "page = " + page + " pagesize = " + pagesize + "   " + json);
                if (JsonParseUtil.isValidate(json)) {
                    pagenation = JsonParseUtil.getRecommendDocters(json);
                    List<RecommendDocter> recommendDocters = new ArrayList<RecommendDocter>();
                    // A null payload leaves the list empty, so the branch below shows the "no
                    // recommended private doctors" toast.
                    if (pagenation.getObject() != null)
                        recommendDocters = (List<RecommendDocter>) pagenation.getObject();
                    if (recommendDocters.size() > 0) {
                        // A non-empty page replaces the visible rows and is also added to the
                        // cache.
                        recommendDocs.clear();
                        recommendDocs.addAll(RecommendDocterToRecommendDoc(recommendDocters));
                        localRecommendDocs.addAll(recommendDocs);
                        // Updates the field, not the parameter. When hasNext is 0 the field is set
                        // to 0, so the button switches to local cycling starting at page 1;
                        // otherwise it moves on to the next server page. Example: after page 1
                        // arrives with hasNext 1, page becomes 2 and the next button press
                        // requests page 2.
                        if (pagenation.getHasNext() == 0) {
                            RecommendDoctorActivity.this.page = 0;
                        } else {
                            RecommendDoctorActivity.this.page++;
                        }
                    } else {
                        ToastUtil.showLongToast(RecommendDoctorActivity.this, "暂无推荐私人医生");
                    }
                    // Also runs when the page was empty, in which case the previous rows stay
                    // visible.
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showLongToast(RecommendDoctorActivity.this, JsonParseUtil.getMessage(json));
                }
            }

            @Override
            public void onFailure(int statusCode, String code, String msg, String json) {
                ToastUtil.showLongToast(RecommendDoctorActivity.this, msg);
            }
        };
        httpManager.post(ApiConstants.getPrivateDoctorUrl, params, responseHandler);
    }

    /**
     * Converts server doctor beans into the row beans the adapter displays, one per input and in
     * the same order. doctorId is narrowed with an int cast, several numeric fields become strings
     * by concatenation, and stars feeds both the overall score and the star text. An empty input
     * gives an empty list.
     */
    public static List<RecommendDoc> RecommendDocterToRecommendDoc(List<RecommendDocter> recommendDocters) {
        List<RecommendDoc> docList = new ArrayList<RecommendDoc>();
        for (RecommendDocter recommendDocter : recommendDocters) {
            RecommendDoc recommendDoc = new RecommendDoc();
            recommendDoc.setDepartment(recommendDocter.getDepartment());
            recommendDoc.setHeadUrl(recommendDocter.getHeadUrl());
            recommendDoc.setHospital(recommendDocter.getHospital());
            recommendDoc.setDoctorId((int) recommendDocter.getDoctorId());
            recommendDoc.setIntroduction(recommendDocter.getSelfIntrodution());
            recommendDoc.setIsPrivateDoctor("" + recommendDocter.getIsPrivateDoctor());
            recommendDoc.setMinPrice("" + recommendDocter.getMinPrice());
            recommendDoc.setName(recommendDocter.getName());
            recommendDoc.setOverallScore(recommendDocter.getStars());
            recommendDoc.setPositionTitle(recommendDocter.getPositionTitle());
            recommendDoc.setRegister("" + recommendDocter.getRegistor());
            recommendDoc.setStar("" + recommendDocter.getStars());
            recommendDoc.setText("" + recommendDocter.getText());
            recommendDoc.setVideo("" + recommendDocter.getVideo());
            recommendDoc.setVoice("" + recommendDocter.getVoice());
            recommendDoc.setServiceId(recommendDocter.getServiceId());
            docList.add(recommendDoc);
        }
        return docList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_groupBtn:
                // Does nothing until a successful response has set pagenation with a non-zero
                // total.
                if (null != pagenation && 0 != pagenation.getTotal()) {
                    // When the server is exhausted, pages through localRecommendDocs in slices of
                    // pagesiz; otherwise the next server page is requested. With 7 cached doctors,
                    // totalPage is 2 and the remainder is 1: presses show indices 0–3, then 3–6,
                    // then page 3 equals totalPage+1, so the tail 6–7 is shown and page resets to
                    // 0. With 6 cached doctors, presses show 0–3 and 3–6, and page 2 equals
                    // totalPage, so it resets.
                    if (pagenation.getHasNext() == 0) {
                        page++;
                        recommendDocs.clear();
                        int totalPage = localRecommendDocs.size() / pagesiz;
                        if ((localRecommendDocs.size() % pagesiz) != 0) {
                            if ((totalPage + 1) == page) {
                                recommendDocs.addAll(localRecommendDocs.subList((page - 1) * pagesiz, localRecommendDocs.size()));
                                page = 0;
                            } else
                                recommendDocs.addAll(localRecommendDocs.subList((page - 1) * pagesiz, page * pagesiz));
                        } else {
                            recommendDocs.addAll(localRecommendDocs.subList((page - 1) * pagesiz, page * pagesiz));
                            if (totalPage == page) {
                                page = 0;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else
                        getRecommendDoctorList(page, pagesiz);
                }
                break;
            case R.id.title_back_iv:
                // The back icon and the right-hand text both return to MainActivity with check 0
                // and close this screen.
                Intent intent = new Intent(RecommendDoctorActivity.this, MainActivity.class);
                intent.putExtra("check", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.title_right_text:
                Intent intent1 = new Intent(RecommendDoctorActivity.this, MainActivity.class);
                intent1.putExtra("check", 0);
                startActivity(intent1);
                finish();
                break;
            default:
                break;
        }
    }

}
