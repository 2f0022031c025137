/*
 * Shows the contract sections the current user may pick, grouped by project, and returns the
 * picked one to the calling screen. onCreate reads the user and company ids from the launch extras
 * and calls one of two endpoints, chosen by Consts.isIsJg(). On a "200" reply the parsed project
 * list goes into data or jg_data, and the handler gets message 0 or 1 to build one collapsible
 * block per project. Tapping a contract puts its id and name in the result Intent and finishes the
 * activity. Any other reply code shows an alert that closes the screen.
 */
package com.ixnevex.jzb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ezviz.stream.JsonUtils;
import com.videogo.util.LogUtil;
import com.ixnevex.jzb.adapter.ContarctAdapter;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.GetUserProContract;
import com.ixnevex.jzb.bean.request.JGGetProCont;
import com.ixnevex.jzb.bean.response.ContData;
import com.ixnevex.jzb.bean.response.JGProContResponse;
import com.ixnevex.jzb.bean.response.JGProListData;
import com.ixnevex.jzb.bean.response.ProContData;
import com.ixnevex.jzb.bean.response.ProContResponse;
import com.ixnevex.jzb.constant.Consts;
import com.ixnevex.ui.InScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class ContractActivity extends BaseActivity {
    /**
     * Container that receives one inflated block per project; it is looked up in initView, so
     * initView must run before any request callback touches it.
     */
    LinearLayout contract_sv_ll;
    private String com_id;
    private String user_id;
    /**
     * Rebuilt on every handler message, holding one adapter per project block in the same order as
     * inScrollListViews.
     */
    private ArrayList<ContarctAdapter> contarctAdapters;
    private ArrayList<InScrollListView> inScrollListViews;
    private AlertDialog.Builder mAlert;
    /**
     * Set when a contract row is tapped and sent back as the "cont_id" extra; it stays empty until
     * then.
     */
    private String chooseContId = "";
    private String chooseContName = "";
    /**
     * Project list from the standard endpoint; the handler reads it only after onResponse has
     * stored it and checked that it is not empty.
     */
    private ArrayList<ProContData> data;
    /**
     * Project list from the alternate endpoint, filled the same way as data but used by message 1.
     */
    private ArrayList<JGProListData> jg_data;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 renders data (standard endpoint) and message 1 renders jg_data (alternate
            // endpoint); the two branches do the same work on different bean types.
            switch (msg.what) {
                case 0:
                    // Fresh lists on each message; the views themselves are appended to
                    // contract_sv_ll, which is not cleared here, so rows add to whatever it
                    // already holds.
                    inScrollListViews = new ArrayList<InScrollListView>();
                    contarctAdapters = new ArrayList<ContarctAdapter>();
                    for (int i = 0; i < data.size(); i++) {
                        // Each project gets its own copy of person_list_view, which holds a
                        // clickable header row and a body that holds the contract list.
                        LinearLayout personLLItem = (LinearLayout) getLayoutInflater().inflate(
                                R.layout.person_list_view, null);
                        final LinearLayout person_lv_ll = (LinearLayout) personLLItem
                                .findViewById(R.id.person_lv_ll);
                        final RelativeLayout person_lv_rl = (RelativeLayout) personLLItem
                                .findViewById(R.id.person_lv_rl);
                        TextView person_lv_name = (TextView) personLLItem.findViewById(R.id.person_lv_name);
                        person_lv_name.setText(data.get(i).getProj_name());
                        final ImageView person_lv_iv = (ImageView) personLLItem.findViewById(R.id.person_lv_iv);
                        // Toggles the body: VISIBLE becomes GONE with a white header and a down
                        // arrow, and GONE becomes VISIBLE with a light gray header and an up
                        // arrow. If the body is INVISIBLE, neither branch matches and a tap does
                        // nothing.
                        person_lv_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (person_lv_rl.getVisibility() == View.VISIBLE) {
                                    person_lv_rl.setVisibility(View.GONE);
                                    person_lv_ll.setBackgroundColor(BaseActivity.context.getResources().getColor(R.color.white));
                                    person_lv_iv.setImageResource(R.drawable.playback_more_down1);
                                } else if (View.GONE == person_lv_rl.getVisibility()) {
                                    person_lv_rl.setVisibility(View.VISIBLE);
                                    person_lv_ll.setBackgroundColor(BaseActivity.context.getResources().getColor(R.color.gray_light_bg));
                                    person_lv_iv.setImageResource(R.drawable.playback_more_up1);
                                }
                            }
                        });
                        // Clears anything the inflated layout put in the body, so the list created
                        // below is its only child.
                        person_lv_rl.removeAllViews();
                        // 动态实例化inScrollListView
                        final InScrollListView inScrollListView = new InScrollListView(context);
                        inScrollListView.setVerticalScrollBarEnabled(false);
                        inScrollListView.setSelector(R.drawable.transparent_selector);
                        // The divider is drawn from a color resource with a height of 1 pixel.
                        inScrollListView.setDivider(BaseActivity.context.getResources().getDrawable(R.color.gray_light_bg));
                        inScrollListView.setDividerHeight(1);
                        // Gives each list a distinct id based on its project index; for example,
                        // the third project (i = 2) gets id 6002.
                        inScrollListView.setId(6000 + i);
                        //实例化程序适配器 绑定数据到inScrollListView上面
                        final ContarctAdapter contarctAdapter = new ContarctAdapter(context);

                        // Binds this project's own contract list to this project's adapter, so
                        // each block lists only its own contracts.
                        contarctAdapter.setListData(data.get(i).getContlist());

                        inScrollListView.setAdapter(contarctAdapter);
                        contarctAdapter.notifyDataSetChanged();

                        // The listener captures this block's adapter, so position refers to a row
                        // in this project's list and not to a global index.
                        contarctAdapter.setOnClickListener(new ContarctAdapter.OnClickListener() {
                            @Override
                            public void onSelectClick(BaseAdapter adapter, View view, int position) {
                                // Reads the tapped contract from the adapter and marks it as
                                // clicked before its id and name are stored in the fields.
                                ContData item = contarctAdapter.getItem(position);
                                Log.d("onItemClick", "inScrollListViews" + item.getCont_name());
                                contarctAdapter.setClickedItem(position);
                                chooseContId = item.getCont_id();
                                chooseContName = item.getCont_name();
                                LogUtil.d("onItemClick", "chooseContName=" + chooseContName + ",  chooseContId=" + chooseContId);
                                // This local Intent hides the data field inside the listener; it
                                // carries the result back to the screen that started this one.
                                Intent data = new Intent();
                                data.putExtra("cont_id", chooseContId);
                                data.putExtra("cont_name", chooseContName);
                                // RESULT_OK with both extras tells the caller that a contract was
                                // chosen; finish then closes the screen with the slide-out
                                // animation.
                                setResult(RESULT_OK, data);
                                ContractActivity.this.finish();
                                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            }
                        });
                        // Adds the list and adapter to the tracking lists at the same index, then
                        // attaches the list to its body and the block to the page.
                        inScrollListViews.add(inScrollListView);
                        contarctAdapters.add(contarctAdapter);
                        person_lv_rl.addView(inScrollListView);
                        contract_sv_ll.addView(personLLItem);
                    }
                    break;
                case 1:
                    inScrollListViews = new ArrayList<InScrollListView>();
                    contarctAdapters = new ArrayList<ContarctAdapter>();
                    // Same layout as message 0, but the project name and contracts come from the
                    // alternate beans (getProj_name and getC_list).
                    for (int i = 0; i < jg_data.size(); i++) {
                        LinearLayout personLLItem = (LinearLayout) getLayoutInflater().inflate(
                                R.layout.person_list_view, null);
                        final LinearLayout person_lv_ll = (LinearLayout) personLLItem
                                .findViewById(R.id.person_lv_ll);
                        final RelativeLayout person_lv_rl = (RelativeLayout) personLLItem
                                .findViewById(R.id.person_lv_rl);
                        TextView person_lv_name = (TextView) personLLItem.findViewById(R.id.person_lv_name);
                        person_lv_name.setText(jg_data.get(i).getProj_name());
                        final ImageView person_lv_iv = (ImageView) personLLItem.findViewById(R.id.person_lv_iv);
                        person_lv_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (person_lv_rl.getVisibility() == View.VISIBLE) {
                                    person_lv_rl.setVisibility(View.GONE);
                                    person_lv_ll.setBackgroundColor(BaseActivity.context.getResources().getColor(R.color.white));
                                    person_lv_iv.setImageResource(R.drawable.playback_more_down1);
                                } else if (View.GONE == person_lv_rl.getVisibility()) {
                                    person_lv_rl.setVisibility(View.VISIBLE);
                                    person_lv_ll.setBackgroundColor(BaseActivity.context.getResources().getColor(R.color.gray_light_bg));
                                    person_lv_iv.setImageResource(R.drawable.playback_more_up1);
                                }
                            }
                        });
                        person_lv_rl.removeAllViews();
                        // 动态实例化inScrollListView
                        final InScrollListView inScrollListView = new InScrollListView(context);
                        inScrollListView.setVerticalScrollBarEnabled(false);
                        inScrollListView.setSelector(R.drawable.transparent_selector);
                        inScrollListView.setDivider(BaseActivity.context.getResources().getDrawable(R.color.gray_light_bg));
                        inScrollListView.setDividerHeight(1);
                        // Uses the same 6000 + i numbering as message 0, since only one branch
                        // runs per screen.
                        inScrollListView.setId(6000 + i);
                        //实例化程序适配器 绑定数据到inScrollListView上面
                        final ContarctAdapter contarctAdapter = new ContarctAdapter(context);
                        contarctAdapter.setListData(jg_data.get(i).getC_list());
                        inScrollListView.setAdapter(contarctAdapter);
                        contarctAdapter.notifyDataSetChanged();

                        contarctAdapter
                                .setOnClickListener(new ContarctAdapter.OnClickListener() {

                                    @Override
                                    public void onSelectClick(BaseAdapter adapter, View view, int position) {
                                        // Same selection flow as the standard branch: mark the
                                        // row, store its id and name, and return them through the
                                        // result Intent.
                                        ContData Jgitem = contarctAdapter.getItem(position);
                                        Log.d("onItemClick", "inScrollListViews" + Jgitem.getCont_name());
                                        contarctAdapter.setClickedItem(position);
                                        chooseContId = Jgitem.getCont_id();
                                        chooseContName = Jgitem.getCont_name();
                                        LogUtil.d("onItemClick", "chooseContName=" + chooseContName + ",  chooseContId=" + chooseContId);
                                        Intent data = new Intent();
                                        data.putExtra("cont_id", chooseContId);
                                        data.putExtra("cont_name", chooseContName);
                                        setResult(RESULT_OK, data);
                                        ContractActivity.this.finish();
                                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                    }


                                });

                        inScrollListViews.add(inScrollListView);
                        contarctAdapters.add(contarctAdapter);
                        person_lv_rl.addView(inScrollListView);
                        contract_sv_ll.addView(personLLItem);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract);
        // A single builder is reused for the error alert; each error call resets its message and
        // button before showing it.
        mAlert = new AlertDialog.Builder(context);
        Bundle bd = this.getIntent().getExtras();
        if (null != bd) {
            com_id = bd.getString("com_id");
            user_id = bd.getString("user_id");
        }
        // Views are bound before the request starts, because the response callbacks use
        // contract_sv_ll and ll_noData.
        initView();
        // The Consts flag decides which endpoint and response type are used, which in turn decides
        // which handler message renders the page.
        if (Consts.isIsJg()) {
            getJGUserProContract(user_id);
        } else {
            getUserProContract(user_id, com_id);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText("合同段选择");
        // Leaves without calling setResult, so the caller gets the default RESULT_CANCELED and no
        // contract extras.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractActivity.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        contract_sv_ll = (LinearLayout) findViewById(R.id.contract_sv_ll);
    }

    @Override
    public void onBackPressed() {
        ContractActivity.this.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Builds the standard-endpoint URL from the base URL plus the request object's string form. It
     * then POSTs an empty JSON body with a 15000 ms (15 s) connect timeout.
     */
    private void getUserProContract(String user_id, String com_id) {

        GetUserProContract mRequest = new GetUserProContract();
        mRequest.setUser_id(user_id);
        mRequest.setCom_id(com_id);
        String realUrl = Consts.getGetUserProContractUrl() + mRequest.toString();
        LogUtil.d("GetProContlist==", realUrl);
        OkHttpUtils.postString().url(realUrl).mediaType(MediaType.parse("application/json; charset=utf-8"))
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
                        LogUtil.d("GetProContlist==", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        LogUtil.d("OK_GetProContlist", response);
                        ProContResponse mResponse = JsonUtils.fromJson(
                                response, ProContResponse.class);
                        if ("200".equals(mResponse.geteCode())) {
                            data = mResponse.geteData();
                            if (null != data && !"".equals(data.toString()) && data.size() > 0) {
                                findViewById(R.id.ll_noData).setVisibility(View.GONE);
                                contract_sv_ll.setVisibility(View.VISIBLE);
                                // Rendering is left to the handler through message 0, after the
                                // no-data view is hidden and the container is made visible.
                                handler.sendEmptyMessage(0);
                            } else {
                                contract_sv_ll.setVisibility(View.GONE);
                                findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any other reply code shows the server message in a dialog that
                            // cannot be cancelled; its only button closes the dialog and finishes
                            // the screen.
                            mAlert.setMessage(mResponse.geteMsg());
                            mAlert.setCancelable(false);
                            mAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ContractActivity.this.finish();
                                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                }
                            });
                            mAlert.show();
                        }
                    }
                });
    }

    /**
     * Alternate endpoint: the request carries only user_id, and the URL is built and sent the same
     * way as in getUserProContract.
     */
    private void getJGUserProContract(String user_id) {

        JGGetProCont mRequest = new JGGetProCont();
        mRequest.setUser_id(user_id);
        String realUrl = Consts.getGetContListByUserId_jgUrl() + mRequest.toString();
        LogUtil.d("JG_GetProContlist==", realUrl);
        OkHttpUtils.postString().url(realUrl).mediaType(MediaType.parse("application/json; charset=utf-8"))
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
                        LogUtil.d("JG_GetProContlist==", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        LogUtil.d("OK_JG_GetProContlist", response);
                        JGProContResponse mResponse = JsonUtils.fromJson(
                                response, JGProContResponse.class);
                        if ("200".equals(mResponse.geteCode())) {
                            // Here the project list sits one level deeper, under getProj_list of
                            // the response data.
                            jg_data = mResponse.geteData().getProj_list();
                            if (null != jg_data && !"".equals(jg_data.toString()) && jg_data.size() > 0) {
                                findViewById(R.id.ll_noData).setVisibility(View.GONE);
                                contract_sv_ll.setVisibility(View.VISIBLE);
                                // Message 1 makes the handler render jg_data with the alternate
                                // bean accessors.
                                handler.sendEmptyMessage(1);
                            } else {
                                contract_sv_ll.setVisibility(View.GONE);
                                findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Same error handling as the standard endpoint: a non-cancellable
                            // alert whose button finishes the screen.
                            mAlert.setMessage(mResponse.geteMsg());
                            mAlert.setCancelable(false);
                            mAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ContractActivity.this.finish();
                                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                }
                            });
                            mAlert.show();
                        }
                    }
                });
    }
}
