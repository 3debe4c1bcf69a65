/*
 * Lists the current user's collected goods. onCreate shows a progress dialog and starts
 * CollectionTask, which posts the user ID to the my_collect action of app_user.php. The task
 * parses the reply into maps with five goods fields and hands them to MyImportViewAdapter. Tapping
 * a row opens ProductDetailsActivity with that row's goods_id.
 */
package com.solvilio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvilio.adapter.MyImportViewAdapter;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;
import com.solvilio.utils.CommonTools;
import com.solvilio.utils.DialogUtil;
import com.solvilio.utils.JSONHelper;
import com.solvilio.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

public class MyCollectionActivity extends Activity implements View.OnClickListener{

    private ImageView iv_myattention_back;
    private ListView lv_myImportView;
    /**
     * Stays null until CollectionTask receives a non-empty reply; the item-click handler reads it
     * by row position.
     */
    private List<Map<String, Object>> collectList;
    private MyImportViewAdapter importViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        AppManager.getInstance().addActivity(this);

        initView();

        DialogUtil.showDialog(MyCollectionActivity.this);

        new CollectionTask().execute();

        // Listeners are attached after the task starts. Rows appear only once onPostExecute has
        // set both collectList and the adapter, so a row click always finds the list filled.
        bindclick();
    }

    private void bindclick() {
        iv_myattention_back.setOnClickListener(this);
        lv_myImportView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(MyCollectionActivity.this, ProductDetailsActivity.class);
                // The click position indexes collectList directly, which relies on the adapter
                // showing rows in the same order as the list.
                detailIntent.putExtra("goods_id", collectList.get(position).get("goods_id").toString());
                startActivity(detailIntent);
            }
        });
    }

    private class CollectionTask extends AsyncTask<Void, Void, String>{

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread; the user ID is read from the application context so the
            // request does not need the activity's views.
            String result = NetworkUtils.postInfo("app_user.php", true, "my_collect", new String[] {"user_id"}, new String[] {CommonTools.getUserID(getApplicationContext())});
            CommonTools.makeLog("我的收藏", "===" + result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty reply leaves the list without an adapter, so the screen stays empty.
            if (result != null && !result.equals("")) {
                collectList = JSONHelper.jsonArraytoList(result, new String[] {"goods_id", "goods_name", "shop_price", "goods_title", "goods_img"});
                importViewAdapter = new MyImportViewAdapter(MyCollectionActivity.this, collectList);
                lv_myImportView.setAdapter(importViewAdapter);
            }
            // Sits outside the if, so the dialog is dismissed whether or not any data arrived.
            DialogUtil.cancelDialog(getApplicationContext());
        };
    };

    private void initView() {
        iv_myattention_back = (ImageView) findViewById(R.id.iv_myattention_back);
        lv_myImportView = (ListView) findViewById(R.id.lv_myImportView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_myattention_back:
                AppManager.getInstance().killActivity(this);
                break;
            default:
                break;
        }
    }
}
