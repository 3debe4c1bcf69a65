/*
 * Shows five order tabs, each a text label with an indicator view beneath it, above one fragment
 * container. onCreate registers the activity with AppManager and calls initView. initView looks up
 * the views, attaches the click listeners, loads the first tab's FragmentMyBooksAll and colours
 * its label. Each tab click replaces the container's fragment with a new FragmentMyBooksAll built
 * from that tab's label string. It then colours that tab's text and indicator red (0xCC, 0, 0),
 * sets the other labels to black and makes the other indicators transparent. The back image
 * removes the activity through AppManager.
 */
package com.solvilio.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilio.fragment.FragmentMyBooksAll;
import com.solvilio.solvilio.AppManager;
import com.solvilio.solvilio.R;

public class MyBookActivity extends FragmentActivity implements View.OnClickListener{

    /**
     * Assigned in initView and reused by every tab case in onClick; clicks can only arrive after
     * onCreate has run initView, so it is set by then.
     */
    private FragmentManager fragmentManager;

    /**
     * Tab labels; the selected tab is the one whose text colour is red (0xCC, 0, 0).
     */
    private TextView myBookAll, myBookWaitPay, myBookWaitSend, myBookWaitRece, myBookWaitEval;
    /**
     * Indicator views, one under each tab. They are cast to TextView, but the code only changes
     * their background colour.
     */
    private TextView v_myBookAll, v_myBookWaitPay, v_myBookWaitSend, v_myBookWaitRece, v_myBookWaitEval;
    private ImageView iv_mybook_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_book);
        // Registering here lets AppManager.killActivity remove this screen later, as the back
        // button does.
        AppManager.getInstance().addActivity(this);

        initView();
    }

    /**
     * The order matters: findViewID must fill the fields first, because setListener and the
     * setTextColor call below dereference them.
     */
    private void initView() {
        findViewID();
        setListener();

        // The first tab's label string selects the initial list. replace() drops whatever fragment
        // the container already holds.
        Fragment myBooksAllFragment = new FragmentMyBooksAll("全部");
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_myBook_allBook, myBooksAllFragment);
        fragmentTransaction.commit();
        // Only the label colour is set at start-up; the indicator backgrounds keep whatever the
        // layout gives them until the first tab click.
        myBookAll.setTextColor(Color.rgb(0xcc, 0x00, 0x00));
    }

    private void setListener() {
        myBookAll.setOnClickListener(this);
        myBookWaitPay.setOnClickListener(this);
        myBookWaitSend.setOnClickListener(this);
        myBookWaitRece.setOnClickListener(this);
        myBookWaitEval.setOnClickListener(this);
        iv_mybook_back.setOnClickListener(this);
    }

    /**
     * Each cast assumes the layout declares that ID with a matching widget type; a mismatch fails
     * at the cast or leaves a null field.
     */
    private void findViewID() {
        myBookAll = (TextView) findViewById(R.id.tv_mybook_all);
        myBookWaitPay = (TextView) findViewById(R.id.tv_wait_pay);
        myBookWaitSend = (TextView) findViewById(R.id.tv_wait_send);
        myBookWaitRece = (TextView) findViewById(R.id.tv_wait_rece);
        myBookWaitEval = (TextView) findViewById(R.id.tv_wait_eval);

        v_myBookAll = (TextView) findViewById(R.id.v_all);
        v_myBookWaitPay = (TextView) findViewById(R.id.v_wait_pay);
        v_myBookWaitSend = (TextView) findViewById(R.id.v_wait_send);
        v_myBookWaitRece = (TextView) findViewById(R.id.v_wait_rece);
        v_myBookWaitEval = (TextView) findViewById(R.id.v_wait_eval);
        iv_mybook_back = (ImageView) findViewById(R.id.iv_mybook_back);
    }

    @Override
    public void onClick(View v) {
        // Every tab case follows the same pattern. Adding a tab means adding its field, a lookup
        // in findViewID, a listener in setListener and a case here that resets all the other tabs.
        switch (v.getId()) {
            // The back image closes the screen through AppManager instead of calling finish()
            // directly.
            case R.id.iv_mybook_back:
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.tv_mybook_all:
                // A fresh fragment is built on every click, even when the same tab is tapped
                // again; replace() discards the previous instance.
                Fragment myBooksAllFragment = new FragmentMyBooksAll("全部");
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fl_myBook_allBook, myBooksAllFragment);
                fragmentTransaction.commit();
                // All five labels are recoloured, not just the old and new tab, so exactly one tab
                // ends up red whatever the previous selection was.
                myBookAll.setTextColor(Color.rgb(0xcc, 0x00, 0x00));
                myBookWaitPay.setTextColor(Color.BLACK);
                myBookWaitSend.setTextColor(Color.BLACK);
                myBookWaitRece.setTextColor(Color.BLACK);
                myBookWaitEval.setTextColor(Color.BLACK);

                // The same red marks the indicator under the chosen tab; the other four indicators
                // are cleared to transparent.
                v_myBookAll.setBackgroundColor(Color.rgb(0xcc, 0x00, 0x00));
                v_myBookWaitPay.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitSend.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitRece.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitEval.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.tv_wait_pay:
                // Same steps as the first tab, with the wait-pay label string and the second tab
                // highlighted.
                Fragment fragmentMyBooksWaitPay = new FragmentMyBooksAll("待付款");
                FragmentTransaction fragmentTransactionWaitPay = fragmentManager.beginTransaction();
                fragmentTransactionWaitPay.replace(R.id.fl_myBook_allBook, fragmentMyBooksWaitPay);
                fragmentTransactionWaitPay.commit();
                myBookAll.setTextColor(Color.BLACK);
                myBookWaitPay.setTextColor(Color.rgb(0xcc, 0x00, 0x00));
                myBookWaitSend.setTextColor(Color.BLACK);
                myBookWaitRece.setTextColor(Color.BLACK);
                myBookWaitEval.setTextColor(Color.BLACK);

                v_myBookAll.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitPay.setBackgroundColor(Color.rgb(0xcc, 0x00, 0x00));
                v_myBookWaitSend.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitRece.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitEval.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.tv_wait_send:
                // Same steps with the wait-send label string; only the third tab and its indicator
                // turn red.
                Fragment fragmentMyBooksWaitSend = new FragmentMyBooksAll("待发货");
                FragmentTransaction fragmentTransactionWaitSend = fragmentManager.beginTransaction();
                fragmentTransactionWaitSend.replace(R.id.fl_myBook_allBook, fragmentMyBooksWaitSend);
                fragmentTransactionWaitSend.commit();
                myBookAll.setTextColor(Color.BLACK);
                myBookWaitPay.setTextColor(Color.BLACK);
                myBookWaitSend.setTextColor(Color.rgb(0xcc, 0x00, 0x00));
                myBookWaitRece.setTextColor(Color.BLACK);
                myBookWaitEval.setTextColor(Color.BLACK);

                v_myBookAll.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitPay.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitSend.setBackgroundColor(Color.rgb(0xcc, 0x00, 0x00));
                v_myBookWaitRece.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitEval.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.tv_wait_rece:
                // Same steps with the wait-receive label string; the fourth tab is highlighted.
                Fragment fragmentMyBooksWaitRece = new FragmentMyBooksAll("待收货");
                FragmentTransaction fragmentTransactionWaitRece = fragmentManager.beginTransaction();
                fragmentTransactionWaitRece.replace(R.id.fl_myBook_allBook, fragmentMyBooksWaitRece);
                fragmentTransactionWaitRece.commit();
                myBookAll.setTextColor(Color.BLACK);
                myBookWaitPay.setTextColor(Color.BLACK);
                myBookWaitSend.setTextColor(Color.BLACK);
                myBookWaitRece.setTextColor(Color.rgb(0xcc, 0x00, 0x00));
                myBookWaitEval.setTextColor(Color.BLACK);

                v_myBookAll.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitPay.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitSend.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitRece.setBackgroundColor(Color.rgb(0xcc, 0x00, 0x00));
                v_myBookWaitEval.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.tv_wait_eval:
                // Same steps with the wait-evaluate label string; the fifth tab is highlighted.
                Fragment fragmentMyBooksWaitEval = new FragmentMyBooksAll("待评价");
                FragmentTransaction fragmentTransactionWaitEval = fragmentManager.beginTransaction();
                fragmentTransactionWaitEval.replace(R.id.fl_myBook_allBook, fragmentMyBooksWaitEval);
                fragmentTransactionWaitEval.commit();
                myBookAll.setTextColor(Color.BLACK);
                myBookWaitPay.setTextColor(Color.BLACK);
                myBookWaitSend.setTextColor(Color.BLACK);
                myBookWaitRece.setTextColor(Color.BLACK);
                myBookWaitEval.setTextColor(Color.rgb(0xcc, 0x00, 0x00));

                v_myBookAll.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitPay.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitSend.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitRece.setBackgroundColor(Color.TRANSPARENT);
                v_myBookWaitEval.setBackgroundColor(Color.rgb(0xcc, 0x00, 0x00));
                break;
        }
    }
}
