/*
 * Loads the current user's service orders into a list. loadData shows a dialog and picks a task by
 * user type: "0" runs MyAsynTask, "1" runs MyWorkerAsynTask. Both tasks post the user ID to the
 * same endpoint, under the key memberid or grid. Each task appends the parsed orders to the shared
 * list, rebuilds the adapter and dismisses the dialog. Tapping an order opens
 * MyServiceStateActivity with the order's id, number, zzjg_kh, status and a memberbid flag
 * matching the user type, then removes this screen.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solvilio.adapter.MyServiceAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DialogUtil;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;
import com.solvilio.view.NewListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class MyServiceAActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_myservice_back;
    private MyServiceAdapter myServiceAdapter;
    private NewListView lv_myservice;
    /**
     * Its mode is DISABLED, so user pulls do not trigger the refresh listener registered on it.
     */
    private PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * Shared by both tasks and onItemClick. The tasks only append to it, and nothing in this class
     * clears it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_servicea);
        AppManager.getInstance().addActivity(this);
        initView();
        bindclick();
    }

    private void initView() {
        iv_myservice_back = (ImageView) findViewById(R.id.iv_myservicea_back);
        lv_myservice = (NewListView) findViewById(R.id.lv_myservice);
        // The item listener is attached before any data exists; clicks can only happen once a task
        // has set the adapter.
        lv_myservice.setOnItemClickListener(this);
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scroll_cart);
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
                // Called right after loadData starts its task, so the refresh indicator stops
                // before the new data arrives.
                mPullToRefreshScrollView.onRefreshComplete();
            }

        });
        // The first load starts inside initView, before bindclick attaches the back-button
        // listener.
        loadData();
    }

    private void bindclick() {
        iv_myservice_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_myservicea_back:
                AppManager.getInstance().killActivity(this);
                break;
            default:
                break;
        }
    }

    private void loadData() {
        // The dialog is shown before the user type is checked; a type other than "0" or "1" starts
        // no task.
        DialogUtil.showDialog(this);
        if (CommonTools.getUserType(this).equals("0")) {//如果是普通用户
            new MyAsynTask().execute();
        }else if (CommonTools.getUserType(this).equals("1")) {//如果是施工队
            new MyWorkerAsynTask().execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        String id;// 订单id
        String status;// 订单状态
        String privice;//施工队名称
        String number;//订单编号
        // The position indexes list directly, so the adapter's rows must follow list order; each
        // order map needs number, zzjg_kh, id and status.
        number= list.get(position).get("number").toString();
        privice= list.get(position).get("zzjg_kh").toString();
        id = list.get(position).get("id").toString();
        status = list.get(position).get("status").toString();

        if (CommonTools.getUserType(this).equals("0")) {// 如果是普通用户
            Intent intent = new Intent(this, MyServiceStateActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("memberbid", "0");
            intent.putExtra("number", number);
            intent.putExtra("privice", privice);
            intent.putExtra("STATE", status);
            startActivity(intent);
            // Removing this activity after starting the state screen means back navigation from
            // that screen does not return here.
            AppManager.getInstance().killActivity(this);
        } else if (CommonTools.getUserType(this).equals("1")) {// 如果是施工队
            Intent intent = new Intent(this, MyServiceStateActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("memberbid", "1");
            intent.putExtra("number", number);
            intent.putExtra("privice", privice);
            intent.putExtra("STATE", status);
            startActivity(intent);
            AppManager.getInstance().killActivity(this);
        }
    }

    private class MyAsynTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The customer request sends the user ID under memberid; the worker task sends the
            // same ID under grid.
            List<NameValuePair> subinfo = CommonTools.subinfo(new String[] { "memberid" }, new String[] { CommonTools.getUserID(MyServiceAActivity.this)});
            String url = "http://shop.example/port/list_khdd.php";
            String loadResult = NetworkUtils.PostInfo(url, subinfo);
            System.out.println(loadResult);
            Log.d("我的服务",loadResult+"我的服务"+ CommonTools.getUserID(MyServiceAActivity.this));
            return loadResult;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // If the reply is not a JSON array, the exception is caught and only logged. The
                // adapter below is then built from whatever the list already holds.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Reads the same seven order fields as the worker task, listed in a different
                    // order.
                    Map<String, Object> map = JSONHelper.jsontoMap(jsonArray.get(i).toString(), new String[] { "id", "bid", "number", "yytime", "time", "status", "zzjg_kh" });
                    list.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new adapter is created and set on every load instead of notifying the existing
            // one.
            myServiceAdapter = new MyServiceAdapter(MyServiceAActivity.this, list);
            lv_myservice.setAdapter(myServiceAdapter);
            DialogUtil.cancelDialog(MyServiceAActivity.this);
            super.onPostExecute(result);
        }

    }

    private class MyWorkerAsynTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The worker request differs from the customer request only in the key name, grid.
            List<NameValuePair> subinfo = CommonTools.subinfo(new String[] { "grid" }, new String[] { CommonTools.getUserID(MyServiceAActivity.this) });
            String url = "http://shop.example/port/list_khdd.php";
            String loadResult = NetworkUtils.PostInfo(url, subinfo);
            System.out.println(loadResult);
            Log.d("我的服务",loadResult+"我的服务"+ CommonTools.getUserID(MyServiceAActivity.this));
            return loadResult;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Parsed orders are appended to the same shared list that the customer task
                    // uses.
                    Map<String, Object> map = JSONHelper.jsontoMap(jsonArray.get(i).toString(), new String[] { "id", "bid", "number", "time", "yytime", "status", "zzjg_kh" });
                    list.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // As in the customer task, the adapter is rebuilt and the dialog dismissed even when
            // parsing failed.
            myServiceAdapter = new MyServiceAdapter(MyServiceAActivity.this, list);
            lv_myservice.setAdapter(myServiceAdapter);
            DialogUtil.cancelDialog(MyServiceAActivity.this);
            super.onPostExecute(result);
        }

    }

}
