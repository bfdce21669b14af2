/*
 * Lets the user pick a top-up amount from a grid of six fixed values or type a different one. The
 * title-bar menu item 账单 opens BillActivity. initView builds the TopupNumberBean list and binds it
 * to TopupNumberAdapter. It then routes both grid taps and edits of the input field to
 * setNumberSelect, which leaves at most one bean marked selected. Typing in the field clears the
 * grid's choice.
 */
package com.calbelio.f1mobilegame.mine.topupandcheck;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.calbelio.f1mobilegame.R;
import com.calbelio.f1mobilegame.base.BaseActivity;
import com.calbelio.f1mobilegame.mine.topupandcheck.bill.BillActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopupActivity extends BaseActivity<TopupPresenter> {

    private GridView gv_topup_number;
    private EditText et_topup_number_input;
    /**
     * Amount beans in grid order: a bean's index here is the grid position passed to
     * setNumberSelect.
     */
    private List<TopupNumberBean> numberBeans = new ArrayList<>();
    private TopupNumberAdapter adapter;

    @Override
    protected TopupPresenter createPresenter() {
        return new TopupPresenter();
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    protected void bindSubView() {

    }

    @Override
    protected void initView() {
        gv_topup_number = (GridView) findViewById(R.id.gv_topup_number);
        et_topup_number_input = (EditText) findViewById(R.id.et_topup_number_input);

        // The beans are added before the adapter is created and set, so the grid draws all six
        // amounts with no extra notify.
        initTopupNumberData();

        adapter = new TopupNumberAdapter(this, numberBeans);
        gv_topup_number.setAdapter(adapter);

        gv_topup_number.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell becomes the only selected amount; the text in the input field is
                // left as it is.
                setNumberSelect(position);
            }
        });

        // 输入其他金额时取消列表中的选中
        et_topup_number_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including deleting text, passes -1, which matches no position, so
                // every amount is deselected.
                setNumberSelect(-1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        titleBar_menu_tv.setVisibility(View.VISIBLE);
        titleBar_menu_tv.setText("账单");
        // Clicks on the menu item reach this activity's onClick, which opens the bill screen for
        // this view's id.
        titleBar_menu_tv.setOnClickListener(this);
    }

    /**
     * 设置充值选中状态
     * @param index
     */
    private void setNumberSelect(int index){
        // A counter runs beside the for-each loop to give each bean its position; for example,
        // index 2 marks the "50" bean and clears the other five.
        int position = 0;
        for (TopupNumberBean info : numberBeans) {
            if (position == index){
                info.selected = true;
            }else {
                info.selected = false;
            }
            position ++;
        }
        // One notify redraws every cell, since up to two beans change per call: the old choice
        // goes off and the new one goes on.
        adapter.notifyDataSetChanged();
    }

    private void initTopupNumberData(){
        // Amounts are kept as text and shown as given; their order here is the grid order.
        List<String> numberList = Arrays.asList("5", "10", "50", "100", "500", "1000");
        for (String num : numberList) {
            TopupNumberBean bean = new TopupNumberBean();
            bean.number = num;
            // Nothing starts selected, so no amount is chosen until a tap.
            bean.selected = false;
            numberBeans.add(bean);
        }
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_topup_ptb;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the title-bar menu view is handled; other clicks do nothing.
        if (id == R.id.titleBar_menu_tv){
            goBillActivity();
        }
    }

    /**
     * 去账单界面
     */
    private void goBillActivity(){
        startActivity(new Intent(this, BillActivity.class));
    }
}
