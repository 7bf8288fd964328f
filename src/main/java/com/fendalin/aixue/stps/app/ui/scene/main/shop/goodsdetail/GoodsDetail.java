/*
 * Shows one shop item in a screen and lets the user pick a quantity, add it to the cart, or go on
 * to payment. The item code and stock count come from the launching intent, and initData asks
 * GoodsDetailControl to load the details. The control later posts its results to the shared
 * handler, and updateUI routes them by message id. Quantity buttons post message 0, which the
 * default branch uses to redraw the count and total. goodsDetails stays null until a load
 * succeeds, so every purchase action checks it first.
 */
package com.fendalin.aixue.stps.app.ui.scene.main.shop.goodsdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.entity.ShopGoodsBean;
import com.fendalin.aixue.stps.app.file.cache.Imageloader;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;
import com.fendalin.aixue.stps.app.ui.scene.main.shop.orderdetail.PayRecord;
import com.fendalin.aixue.stps.app.ui.user.bindphone.BindPhone;
import com.fendalin.aixue.stps.app.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetail extends BaseActivity implements View.OnClickListener{
    public static final int NOTICE_GOODSDETAIL_SUCCESS_ID = 100 + 1;
    public static final int NOTICE_ADDCART_STATE_ID = 100 + 2;
    private RelativeLayout mainLayout;
    private ImageView iv_goods_image;
    private TextView tv_current_credit, tv_current_number, tv_goods_price, tv_goods_details;
    private WebView webView_goods_details;

    /**
     * Set only from a NOTICE_GOODSDETAIL_SUCCESS_ID message; null means nothing has loaded yet,
     * and purchase actions refuse to run.
     */
    private ShopGoodsBean goodsDetails = null;
    private String goods_code = null;
    /**
     * currNumber never goes below 1, because the minus button refuses at 1. goods_price stays 0
     * until refreshUI parses the item's credit.
     */
    private int currNumber = 1, goods_price = 0;
    /**
     * Stock sent by the caller; getInt gives 0 when the extra is absent, so the stock check then
     * rejects every quantity.
     */
    private int remaining_num = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shop_goods_detail;
    }

    @Override
    public void initRes() {
        // getExtras() is used without a null check, so the launching intent must carry extras.
        goods_code = getIntent().getExtras().getString("goods_code");
        remaining_num = getIntent().getExtras().getInt("remaining_num");
    }

    @Override
    public void findViewId() {
        mainLayout = (RelativeLayout) this.findViewById(R.id.rl_goods_detail);
        iv_goods_image = (ImageView) this.findViewById(R.id.iv_goods_image);

        tv_current_credit = (TextView) this.findViewById(R.id.tv_spend_credit);
        tv_current_number = (TextView) this.findViewById(R.id.tv_current_number);
        tv_goods_price = (TextView) this.findViewById(R.id.tv_goods_price);
        tv_goods_details = (TextView) this.findViewById(R.id.tv_goods_name);
        webView_goods_details = (WebView) this.findViewById(R.id.webview_goods_details);
        mst.adjustView(mainLayout, false);
    }

    @Override
    public void setListener() {
        this.findViewById(R.id.frameLayout_close).setOnClickListener(this);
        this.findViewById(R.id.iv_add_goods).setOnClickListener(this);
        this.findViewById(R.id.iv_minus_goods).setOnClickListener(this);
        this.findViewById(R.id.tv_select_pay).setOnClickListener(this);
        this.findViewById(R.id.tv_sure_pay).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        // Asynchronous; the result arrives later through handler as NOTICE_GOODSDETAIL_SUCCESS_ID.
        GoodsDetailControl.getGoodsDetail(this, appContext.getUserBean().getUguid(), goods_code, handler);
    }

    @Override
    protected void updateUI(Message msg) {
        switch (msg.what) {
            case NOTICE_GOODSDETAIL_SUCCESS_ID:
                goodsDetails = (ShopGoodsBean) msg.obj;
                // The control may send null when the request fails and no cached copy exists; the
                // screen then keeps its empty views.
                if(goodsDetails != null){
                    refreshUI(goodsDetails);
                }

                break;
            case NOTICE_ADDCART_STATE_ID:
                // The control sends only 0 (request failed) or 1 (added); other values show
                // nothing.
                int state = (int) msg.obj;
                if(state == 0){
                    T.showTips(GoodsDetail.this, R.drawable.tips_error, "加入购物车失败!");
                }else if(state == 1){
                    T.showTips(GoodsDetail.this, R.drawable.tips_success, "成功加入购物车,请到购物车确认购买!");
                }
                break;
            // Reached by the empty message 0 from the quantity buttons. With goods_price 30 and
            // currNumber 3, it shows 3 and a total of 90.
            default:
                tv_current_number.setText(String.valueOf(currNumber));
                tv_current_credit.setText(String.valueOf(goods_price * currNumber));
                break;
        }
    }

    @Override
    protected void addAppUserOperation() {
        FileLogger.addAppUserOperationHistory(this.getClass(), "打开界面");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frameLayout_close:
                this.finish();
                break;
            case R.id.iv_add_goods:
                currNumber += 1;
                // The counter is redrawn through the handler rather than directly, so all count
                // and total updates go through updateUI.
                handler.sendEmptyMessage(0);
                break;
            case R.id.iv_minus_goods:
                if (currNumber > 1){
                    currNumber -= 1;
                    handler.sendEmptyMessage(0);
                }else{
                    T.showTips(GoodsDetail.this, R.drawable.tips_error, "至少购买一个物品！");
                }
                break;
            case R.id.tv_select_pay:
                // Stock is compared with the chosen quantity before any request is made; for
                // example, stock 2 with quantity 3 shows the shortage tip.
                if(remaining_num < currNumber){
                    T.showTips(GoodsDetail.this, R.drawable.tips_error, "物品库存剩余不足！");
                }else{
                    try{
                        if(goodsDetails != null) {
                            // The cart request sends the code from the loaded bean, not goods_code
                            // from the intent, and sends the quantity as a string.
                            GoodsDetailControl.addGoodsCart(GoodsDetail.this, appContext.getUserBean().getUguid(), goodsDetails.getGoods_code(), String.valueOf(currNumber), handler);
                        }else{
                            T.showToast(GoodsDetail.this, "商品编号出错！");
                        }
                    }catch (Exception e){
                        T.showToast(GoodsDetail.this, "商品编号出错！");
                    }
                }
                break;
            case R.id.tv_sure_pay:
                String user_phone = appContext.getUserBean().getUphone();
                // Paying requires a bound phone number that passes the mobile-format check;
                // otherwise the user is sent to BindPhone.
                if(StringUtils.notBlank(user_phone) && StringUtils.isMobileNum(user_phone)){
                    List<ShopGoodsBean> beanList = new ArrayList<>();
                    if(goodsDetails != null) {
                        /**
                         * javabean深度拷贝 复制
                         */
                        ShopGoodsBean bean = JSON.parseObject(JSON.toJSONString(goodsDetails), ShopGoodsBean.class);
                        // The quantity is set on the copy, so goodsDetails itself keeps its
                        // original goods_num.
                        bean.setGoods_num(currNumber);
                        beanList.add(bean);
                        Intent recordIntent = new Intent(GoodsDetail.this, PayRecord.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("state", 1);
                        bundle.putSerializable("record", (Serializable) beanList);
                        // Total is the quantity times the item's credit; 2 items at 50 credits
                        // give 100. The credit must parse as an integer.
                        bundle.putInt("total_credit", (currNumber * Integer.valueOf(bean.getGoods_credit())));
                        recordIntent.putExtras(bundle);
                        // Request code 201 is matched in onActivityResult.
                        startActivityForResult(recordIntent, 201);
                    }else{
                        T.showTips(GoodsDetail.this, R.drawable.tips_error, "商品信息出错！");
                    }
                }else{
                    T.showTips(GoodsDetail.this, R.drawable.tips_error, "购买商品前，请先绑定手机号！");
                    Intent bindPhoneIntent = new Intent(this, BindPhone.class);
                    this.startActivity(bindPhoneIntent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment also closes this screen; a cancelled one leaves it open.
        if(requestCode == 201 && resultCode == Activity.RESULT_OK){
            this.finish();
        }
    }

    private void refreshUI(ShopGoodsBean bean) {
        // Throws if the credit string is not an integer, before any view is updated.
        goods_price = Integer.valueOf(bean.getGoods_credit());
        tv_current_number.setText(String.valueOf(currNumber));
        // Shows the single-item price; this equals the total only because the quantity is still 1
        // when details first arrive.
        tv_current_credit.setText(String.valueOf(goods_price));
        tv_goods_price.setText(Html.fromHtml("<font color=#FF0000>花费</font>"+ goods_price +"<font color=#FF0000>学分</font>"));
        tv_goods_details.setText(bean.getGoods_title());
        if(StringUtils.notBlank(bean.getImages()) && bean.getImages().startsWith("http://")){
            Imageloader.getInstance(this).DisplayImage(bean.getImages(), iv_goods_image);
        }else{
            iv_goods_image.setImageResource(R.drawable.app_icon);
        }
        // The item description is treated as an HTML string and rendered with no base URL.
        webView_goods_details.loadDataWithBaseURL(null, bean.getGoods_content(), "text/html", "utf-8", null);
    }
}
