/*
 * Lets the user choose people for a contract. The companies and their users for cont_id are
 * fetched, and each company with at least one user becomes a collapsible section with its own
 * InScrollListView and PersonAdapter. Tapping a user toggles it in the parallel lists chooseUserId
 * and chooseUserName, which are kept in step. The confirm button joins both lists with commas and
 * returns them with RESULT_OK, and a non-zero rCode shows an alert whose button closes the screen.
 */
package com.ixnevex.jzb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ezviz.stream.JsonUtils;
import com.videogo.util.LogUtil;
import com.ixnevex.jzb.adapter.PersonAdapter;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.GetUserInfo;
import com.ixnevex.jzb.bean.response.PersonComInfo;
import com.ixnevex.jzb.bean.response.UserInfoResponse;
import com.ixnevex.jzb.constant.Consts;
import com.ixnevex.jzb.utils.AppConfig;
import com.ixnevex.ui.InScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * 名称:人员选择界面
 *
 */
public class PersonActivity extends BaseActivity {
    /**
     * Taken from the launching extras and sent as is; it stays null when no extras were passed.
     */
    private String cont_id;
    Button person_btn;
    LinearLayout person_sv_ll;
    /**
     * Reused for the server-error alert shown in onResponse.
     */
    private AlertDialog.Builder mAlert;
    /**
     * inScrollListViews and personAdapters get one entry per section built, in the same order the
     * sections are added to person_sv_ll.
     */
    private ArrayList<InScrollListView> inScrollListViews;
    /**
     * Company list from the last response with rCode "0"; handler reads it when building sections.
     */
    private ArrayList<PersonComInfo> data;
    private ArrayList<PersonAdapter> personAdapters;
    /**
     * Returns the selection. For example, ids [12, 7] and names [A, B] give idList "12,7" and
     * nameList "A,B"; an empty selection gives two empty strings.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();

            String name = listToString(chooseUserName, ",");
            String id = listToString(chooseUserId, ",");
            intent.putExtra("nameList", name);
            intent.putExtra("idList", id);
            //Intent中放入返回码
            setResult(RESULT_OK, intent);
            finish();
            PersonActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person);
        mAlert = new AlertDialog.Builder(context);

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            cont_id = bd.getString("cont_id");
        }
        initView();
        getUserListByContId(cont_id);
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("人员选择");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonActivity.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        person_sv_ll = (LinearLayout) findViewById(R.id.person_sv_ll);
        person_btn = (Button) findViewById(R.id.person_btn);
        person_btn.setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }


    /**
     * Sends cont_id, plus com_id when AppConfig holds a non-empty one, in the URL of an empty POST
     * with a 15 second connect timeout. rCode "0" with at least one company posts message 0 to
     * handler, and rCode "0" with no companies shows the no-data view. Any other rCode shows rMsg
     * in a non-cancelable alert whose button closes the activity.
     */
    private void getUserListByContId(final String cont_id) {

        GetUserInfo getUserInfo = new GetUserInfo();
        getUserInfo.setCont_id(cont_id);
        if (!TextUtils.isEmpty(AppConfig.getComId(context)))
            getUserInfo.setCom_id(AppConfig.getComId(context));

        String url = Consts.getGetPersonListUrl() + getUserInfo.toString();
        LogUtil.d("GetComlist==", url);
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .connTimeOut(15000)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        showLoading("加载中...", false);
                    }

                    @Override
                    public void onAfter(int id) {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        showError(e);
                        LogUtil.d("GetComlist==", e.toString());
                    }

                    @Override
                    public void onResponse(String message, int i) {
                        LogUtil.d("OK_GetComlist", message);
                        UserInfoResponse response = JsonUtils.fromJson(message, UserInfoResponse.class);
                        if ("0".equals(response.getrCode())) {
                            data = response.getData();
                            if (null != data && !"".equals(data.toString()) && data.size() > 0) {
                                findViewById(R.id.ll_noData).setVisibility(View.GONE);
                                person_sv_ll.setVisibility(View.VISIBLE);
                                handler.sendEmptyMessage(0);
                            } else {
                                person_sv_ll.setVisibility(View.GONE);
                                findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                            }

                        } else {
                            mAlert.setMessage(response.getrMsg());
                            mAlert.setCancelable(false);
                            mAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PersonActivity.this.finish();
                                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                }
                            });
                            mAlert.show();
                        }
                    }
                });
    }


    /**
     * Parallel lists: the name at index i belongs to the id at index i of chooseUserId.
     */
    private ArrayList<String> chooseUserName = new ArrayList<>();
    private ArrayList<String> chooseUserId = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    inScrollListViews = new ArrayList<>();
                    personAdapters = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getUser_info() == null || data.get(i).getUser_info().size() == 0)
                            continue;
                        final LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.person_list_view, null);

                        final LinearLayout person_lv_ll = (LinearLayout) view.findViewById(R.id.person_lv_ll);
                        final RelativeLayout person_lv_rl = (RelativeLayout) view.findViewById(R.id.person_lv_rl);

                        TextView person_lv_name = (TextView) view.findViewById(R.id.person_lv_name);
                        person_lv_name.setText(data.get(i).getComname());

                        final ImageView person_lv_iv = (ImageView) view.findViewById(R.id.person_lv_iv);

                        person_lv_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (person_lv_rl.getVisibility() == View.VISIBLE) {
                                    person_lv_rl.setVisibility(View.GONE);
                                    person_lv_ll.setBackgroundColor(context.getResources().getColor(R.color.white));
                                    person_lv_iv.setImageResource(R.drawable.playback_more_down1);
                                } else if (View.GONE == person_lv_rl.getVisibility()) {
                                    person_lv_rl.setVisibility(View.VISIBLE);
                                    person_lv_ll.setBackgroundColor(context.getResources().getColor(R.color.gray_light_bg));
                                    person_lv_iv.setImageResource(R.drawable.playback_more_up1);
                                }

                            }
                        });


                        // Empties the inflated container so that it holds only the list view added
                        // below.
                        person_lv_rl.removeAllViews();
                        final InScrollListView inScrollListView = new InScrollListView(context);
                        inScrollListView.setVerticalScrollBarEnabled(false);
                        inScrollListView.setSelector(R.drawable.transparent_selector);
                        inScrollListView.setDivider(context.getResources().getDrawable(R.color.gray_light_bg));
                        inScrollListView.setDividerHeight(1);
                        // The id is 6000 plus the company index, so it stays unique per section
                        // but keeps gaps where companies were skipped, for example 6000 and 6002.
                        inScrollListView.setId(6000 + i);
                        final PersonAdapter personAdapter = new PersonAdapter(context);
                        personAdapter.setListData(data.get(i).getUser_info());
                        inScrollListView.setAdapter(personAdapter);
                        personAdapter.notifyDataSetChanged();

                        personAdapter.setOnClickListener(new PersonAdapter.OnClickListener() {
                            @Override
                            public void onSelectClick(BaseAdapter adapter, View view, int position) {
                                String clickMsg = personAdapter.getItem(position);
                                Log.d("onItemClick", "inScrollListViews" + clickMsg);
                                personAdapter.setClickedItem(position);

                                if (null != chooseUserId && chooseUserId.contains(clickMsg.split(",")[0])) {
                                    chooseUserName.remove(chooseUserId.indexOf(clickMsg.split(",")[0]));
                                    removeListItem(chooseUserId, clickMsg.split(",")[0]);
                                } else {
                                    chooseUserId.add(clickMsg.split(",")[0]);
                                    chooseUserName.add(clickMsg.split(",")[1]);
                                }
                                LogUtil.d("onItemClick", "chooseUserName=" + chooseUserName + ",  chooseUserId=" + chooseUserId);
                            }
                        });

                        inScrollListViews.add(inScrollListView);
                        personAdapters.add(personAdapter);
                        person_lv_rl.addView(inScrollListView);
                        person_sv_ll.addView(view);
                    }
                    break;
            }
        }
    };

    /**
     * Removes every element equal to id. Stepping i back after a removal keeps the element shifted
     * into slot i from being skipped, so [3, 3, 4] with id 3 becomes [4].
     */
    private void removeListItem(ArrayList<String> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i))) {
                list.remove(i);
                i--;
            }
        }
    }

    /**
     * Joins the elements' string forms with separator between them and none after the last, so an
     * empty list gives "" and [a, b] gives "a,b".
     */
    public String listToString(List list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i));
            } else {
                sb.append(list.get(i)).append(separator);
            }
        }
        return sb.toString();
    }

}
