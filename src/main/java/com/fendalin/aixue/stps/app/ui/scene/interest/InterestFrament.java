/*
 * Shows an interest screen with three subject panels: Chinese, Math and English. Each panel holds
 * tool buttons whose images show whether the server module behind them exists and is open. Module
 * data arrives as a SerializableMap in the intent extra "module"; initRes stores it, findViewId
 * and setListener bind the views, and initData calls initUIData to split it into per-subject maps
 * keyed by module id. onClick then either switches panels or acts on a button. Some buttons open a
 * fixed web tool in WebViewActivity; others go through checkTools, which launches an installed
 * app, offers a download, or shows a coming-soon tip.
 */
package com.fendalin.aixue.stps.app.ui.scene.interest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.fendalin.aixue.stps.app.AppContext;
import com.fendalin.aixue.stps.app.R;
import com.fendalin.aixue.stps.app.constants.HttpUrls;
import com.fendalin.aixue.stps.app.entity.ModuleBean;
import com.fendalin.aixue.stps.app.entity.SerializableMap;
import com.fendalin.aixue.stps.app.system.FileLogger;
import com.fendalin.aixue.stps.app.system.SystemInfo;
import com.fendalin.aixue.stps.app.system.T;
import com.fendalin.aixue.stps.app.ui.UIDataHelper;
import com.fendalin.aixue.stps.app.ui.WebViewActivity;
import com.fendalin.aixue.stps.app.ui.base.BaseActivity;

import java.util.Map;

/**
 * Comment: 兴趣旺屋
 */
public class InterestFrament extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the intent extra until initUIData unpacks it; it is null when the "module" extra is
     * absent.
     */
    private SerializableMap sMap = null;
    /**
     * The outer key is the subject name ("chinese", "math" or "english"); the inner key is a
     * module id string such as "1222".
     */
    private Map<String, Map<String, ModuleBean>> map = null;
    /**
     * Per-subject maps filled by initUIData and read by checkTools on click. While they are still
     * null, checkTools shows the coming-soon tip.
     */
    private Map<String, ModuleBean> chBeans = null, maBeans = null, enBeans = null;

    /**
     * Tab images for switching subjects; onClick swaps each between its pressed and normal
     * drawable.
     */
    private ImageView iv_interest_type_chinese, iv_interest_type_math,
            iv_interest_type_english;
    //语文
    private LinearLayout ll_interest_chinese;// 语文的蛋
    /**
     * Items 02 to 05 get their image from module state in initUIData; item 01 keeps its layout
     * image.
     */
    private ImageView iv_chinese_01, iv_chinese_02, iv_chinese_03,
            iv_chinese_04, iv_chinese_05;// 已解锁的蛋变亮

    //数学
    private RelativeLayout rl_interest_math;// 数学的蛋
    /**
     * Only item 03 gets its image from module state; items 01 and 02 keep their layout images.
     */
    private ImageView iv_math_01, iv_math_02,
            iv_math_03;//已解锁的蛋变亮

    //英语
    private FrameLayout fl_interest_english;//英语的蛋
    /**
     * Items 02 to 04 get their image from module state; item 01 keeps its layout image.
     */
    private ImageView iv_english_01, iv_english_02,
            iv_english_03, iv_english_04;//已解锁的蛋变亮

    @Override
    public void initRes() {
        // getExtras() must not be null here, so the activity has to be started with an extras
        // bundle.
        sMap = (SerializableMap) getIntent().getExtras().getSerializable("module");
    }

    @Override
    public void findViewId() {
        mst.adjustView(findViewById(R.id.rl_interest_main));
        iv_interest_type_chinese = (ImageView) findViewById(R.id.iv_interest_type_chinese);
        iv_interest_type_math = (ImageView) findViewById(R.id.iv_interest_type_math);
        iv_interest_type_english = (ImageView) findViewById(R.id.iv_interest_type_english);
        //语文
        ll_interest_chinese = (LinearLayout) findViewById(R.id.ll_interest_chinese);
        iv_chinese_01 = (ImageView) ll_interest_chinese.findViewById(R.id.iv_chinese_item_01);
        iv_chinese_02 = (ImageView) ll_interest_chinese.findViewById(R.id.iv_chinese_item_02);
        iv_chinese_03 = (ImageView) ll_interest_chinese.findViewById(R.id.iv_chinese_item_03);
        iv_chinese_04 = (ImageView) ll_interest_chinese.findViewById(R.id.iv_chinese_item_04);
        iv_chinese_05 = (ImageView) ll_interest_chinese.findViewById(R.id.iv_chinese_item_05);
        //数学
        rl_interest_math = (RelativeLayout) findViewById(R.id.rl_interest_math);
        iv_math_01 = (ImageView) rl_interest_math.findViewById(R.id.iv_math_item_01);
        iv_math_02 = (ImageView) rl_interest_math.findViewById(R.id.iv_math_item_02);
        iv_math_03 = (ImageView) rl_interest_math.findViewById(R.id.iv_math_item_03);
        //英语
        fl_interest_english = (FrameLayout) findViewById(R.id.fl_interest_english);
        iv_english_01 = (ImageView) fl_interest_english.findViewById(R.id.iv_interest_english_01);
        iv_english_02 = (ImageView) fl_interest_english.findViewById(R.id.iv_interest_english_02);
        iv_english_03 = (ImageView) fl_interest_english.findViewById(R.id.iv_interest_english_03);
        iv_english_04 = (ImageView) fl_interest_english.findViewById(R.id.iv_interest_english_04);

    }

    @Override
    public void setListener() {

        findViewById(R.id.iv_title_back).setOnClickListener(this);
        iv_interest_type_chinese.setOnClickListener(this);
        iv_interest_type_math.setOnClickListener(this);
        iv_interest_type_english.setOnClickListener(this);
        //语文
        iv_chinese_01.setOnClickListener(this);
        iv_chinese_02.setOnClickListener(this);
        iv_chinese_03.setOnClickListener(this);
        iv_chinese_04.setOnClickListener(this);
        iv_chinese_05.setOnClickListener(this);
        //数学
        iv_math_01.setOnClickListener(this);
        iv_math_02.setOnClickListener(this);
        iv_math_03.setOnClickListener(this);
        //英语
        iv_english_01.setOnClickListener(this);
        iv_english_02.setOnClickListener(this);
        iv_english_03.setOnClickListener(this);
        iv_english_04.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Needs sMap from initRes and the views from findViewId, so both must have run before
        // this.
        initUIData();
    }

    @Override
    protected void addAppUserOperation() {
        // Records the opening of this screen in the user operation history kept by FileLogger.
        FileLogger.addAppUserOperationHistory(getClass(), "打开界面");
    }

    /**
     * This screen ignores Handler messages.
     */
    @Override
    protected void updateUI(Message msg) {

    }


    /**
     * 解锁的蛋变亮
     */
    private void initUIData() {
        // If the extra or its inner map is missing, every button keeps the image and description
        // set in the layout.
        if (sMap != null) {
            map = sMap.getMapLists();
            if (map != null) {
                // 语文------------------------
                chBeans = map.get("chinese");
                showModuleName(iv_chinese_04, chBeans.get("1222"));
                showModuleName(iv_chinese_05, chBeans.get("1211"));

                //打开[成语词典]
                if (chBeans.get("1221") == null) {
                    // Each button follows a three-way rule: a missing module gets a plain
                    // placeholder egg, an open module gets the item image, and a closed module
                    // gets the item's "n" image. For example, a "1221" module with is_open false
                    // shows interest_chinese_item_02n.
                    iv_chinese_02.setImageResource(R.drawable.interest_egg_yellow);
                } else if (chBeans.get("1221").getIs_open()) {
                    iv_chinese_02.setImageResource(R.drawable.interest_chinese_item_02);
                } else {
                    iv_chinese_02.setImageResource(R.drawable.interest_chinese_item_02n);
                }
                //打开[汉字字典]
                if (chBeans.get("1220") == null) {
                    // As with "1221", this module only picks the image; clicking Chinese button 03
                    // opens the web dictionary whatever the module's state.
                    iv_chinese_03.setImageResource(R.drawable.interest_egg_blue);
                } else if (chBeans.get("1220").getIs_open()) {
                    iv_chinese_03.setImageResource(R.drawable.interest_chinese_item_03);
                } else {
                    iv_chinese_03.setImageResource(R.drawable.interest_chinese_item_03n);
                }

                // 红色的蛋
                if (chBeans.get("1222") == null) {
                    // Module "1222" also decides what happens on click, through checkTools in
                    // onClick.
                    iv_chinese_04.setImageResource(R.drawable.interest_egg_red);
                } else if (chBeans.get("1222").getIs_open()) {
                    iv_chinese_04.setImageResource(R.drawable.interest_chinese_item_04);
                } else {
                    iv_chinese_04.setImageResource(R.drawable.interest_chinese_item_04n);
                }

                if (chBeans.get("1211") == null) {
                    iv_chinese_05.setImageResource(R.drawable.interest_egg_yellow);
                } else if (chBeans.get("1211").getIs_open()) {
                    iv_chinese_05.setImageResource(R.drawable.interest_chinese_item_05);
                } else {
                    iv_chinese_05.setImageResource(R.drawable.interest_chinese_item_05n);
                }


                // 数学-------------------------------------------------
                maBeans = map.get("math");
                // Math buttons 01 and 02 only get a content description here; their images stay as
                // in the layout.
                showModuleName(iv_math_01, maBeans.get("1204"));
                showModuleName(iv_math_02, maBeans.get("1208"));
                showModuleName(iv_math_03, maBeans.get("1212"));
                // Unlike the other buttons, a missing "1212" module and a closed one look the
                // same: both show interest_math_item_03n.
                if (maBeans.get("1212") != null && maBeans.get("1212").getIs_open()) {
                    iv_math_03.setImageResource(R.drawable.interest_math_item_03);
                } else {
                    iv_math_03.setImageResource(R.drawable.interest_math_item_03n);
                }

                // 英语-------------------------------------------------
                enBeans = map.get("english");
                showModuleName(iv_english_01, enBeans.get("1205"));
                showModuleName(iv_english_02, enBeans.get("1207"));
                showModuleName(iv_english_03, enBeans.get("1206"));
                if (enBeans.get("1207") == null) {
                    iv_english_02.setImageResource(R.drawable.interest_balloon_yellow);
                } else if (enBeans.get("1207").getIs_open()) {
                    iv_english_02.setImageResource(R.drawable.interest_english_item_02);
                } else {
                    iv_english_02.setImageResource(R.drawable.interest_english_item_02n);
                }
                if (enBeans.get("1206") == null) {
                    iv_english_03.setImageResource(R.drawable.interest_balloon_green);
                } else if (enBeans.get("1206").getIs_open()) {
                    iv_english_03.setImageResource(R.drawable.interest_english_item_03);
                } else {
                    iv_english_03.setImageResource(R.drawable.interest_english_item_03n);
                }
                //打开英语字典
                if (enBeans.get("1223") == null) {
                    // Module "1223" only picks the image of English button 04; clicking it opens
                    // the web dictionary whatever the module's state.
                    iv_english_04.setImageResource(R.drawable.interest_balloon_blue);
                } else if (enBeans.get("1223").getIs_open()) {
                    iv_english_04.setImageResource(R.drawable.interest_english_item_04);
                } else {
                    iv_english_04.setImageResource(R.drawable.interest_english_item_04n);
                }


            }

        }
    }

    /** 模块的按钮写上服务器给的模块名；没有这个模块时，按钮留着布局里的“敬请关注”。 */
    private static void showModuleName(ImageView view, ModuleBean module) {
        // With no module, the button keeps whatever content description the layout gave it.
        if (module != null) {
            view.setContentDescription(module.getSys_name());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //头部返回
            case R.id.iv_title_back:
                finish();
                break;

            //-----------------------语文-----------------------//

            //语文类型
            case R.id.iv_interest_type_chinese:
                // Each tab case sets its own tab to the pressed image and the other two to normal,
                // and shows only its own panel, so exactly one panel is visible afterwards.
                iv_interest_type_chinese.setImageResource(R.drawable.interest_type_chinese_pressed);
                iv_interest_type_math.setImageResource(R.drawable.interest_type_math_nomal);
                iv_interest_type_english.setImageResource(R.drawable.interest_type_english_normal);
                ll_interest_chinese.setVisibility(View.VISIBLE);
                rl_interest_math.setVisibility(View.GONE);
                fl_interest_english.setVisibility(View.GONE);
                break;
            //搜搜作文
            case R.id.iv_chinese_item_01:
                // Web tools open whatever the module state; the title and the path on the host
                // from HttpUrls are fixed here.
                openTools("搜搜作文",
                        HttpUrls.getStpsHostUrl("toolweb/getSouSou"));
                break;
            //成语词典
            case R.id.iv_chinese_item_02:
                openTools("成语词典",
                        HttpUrls.getStpsHostUrl("toolweb/getChineseWords"));
                break;
            //汉字字典
            case R.id.iv_chinese_item_03:
                openTools("汉字字典",
                        HttpUrls.getStpsHostUrl("toolweb/getChinaWord"));
                break;
            case R.id.iv_chinese_item_04:
                // Chinese button 04 goes through checkTools with module "1222", the same id that
                // chose its image.
                checkTools(chBeans, "1222");

                break;
            case R.id.iv_chinese_item_05:
                checkTools(chBeans, "1211");
                break;

            //-----------------------数学-----------------------//
            //数学类型
            case R.id.iv_interest_type_math:
                iv_interest_type_math.setImageResource(R.drawable.interest_type_math_pressed);
                iv_interest_type_chinese.setImageResource(R.drawable.interest_type_chinese_normal);
                iv_interest_type_english.setImageResource(R.drawable.interest_type_english_normal);
                rl_interest_math.setVisibility(View.VISIBLE);
                ll_interest_chinese.setVisibility(View.GONE);
                fl_interest_english.setVisibility(View.GONE);

                break;
            case R.id.iv_math_item_01:
                // Math buttons pass their module ids to checkTools; these are the same ids whose
                // names showModuleName set on the buttons.
                checkTools(maBeans, "1204");

                break;
            case R.id.iv_math_item_02:
                checkTools(maBeans, "1208");

                break;
            case R.id.iv_math_item_03:
                checkTools(maBeans, "1212");


                break;


            //-----------------------英语-----------------------//
            //英语类型
            case R.id.iv_interest_type_english:
                iv_interest_type_english.setImageResource(R.drawable.interest_type_english_pressed);
                iv_interest_type_chinese.setImageResource(R.drawable.interest_type_chinese_normal);
                iv_interest_type_math.setImageResource(R.drawable.interest_type_math_nomal);
                fl_interest_english.setVisibility(View.VISIBLE);
                ll_interest_chinese.setVisibility(View.GONE);
                rl_interest_math.setVisibility(View.GONE);

                break;
            case R.id.iv_interest_english_01:
                checkTools(enBeans, "1205");
                break;
            case R.id.iv_interest_english_02:
                checkTools(enBeans, "1207");
                break;
            case R.id.iv_interest_english_03:
                checkTools(enBeans, "1206");
                break;
            //英语字典
            case R.id.iv_interest_english_04:
                openTools("英语字典",
                        HttpUrls.getStpsHostUrl("toolweb/getEnglishWord"));

                break;

            default:
                T.showToast(this, getString(R.string.error_net_found_respone_ids));
                break;

        }
    }

    /**
     * 打开工具
     *
     * @param title
     * @param url   地址
     */
    private void openTools(String title, String url) {
        // The user id is added as a query string, so the url passed in must not already have one.
        // For example, the toolweb/getSouSou url becomes that url followed by "?uguid=" and the
        // id. AppContext must return a user bean here.
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url+"?uguid="+ AppContext.getInstance().getUserBean().getUguid());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 判断启动第三方还是弹出下载更新
     *
     * @param uguid
     */
    private void checkTools(Map<String, ModuleBean> map, String uguid) {
        // The uguid argument is the module key looked up in map, for example "1204" for Math
        // button 01.
        if (map != null) {
            // A null map, a missing module and a module with is_open false all end in the same
            // coming-soon tip; only an open module reaches the install check.
            if (map.get(uguid) == null || !map.get(uguid).getIs_open()) {
                T.showTips(this, R.drawable.tips_success, "敬请关注，更新中...");
            } else {
                //判断是否安装应用
                if (SystemInfo.isAppInstalled(map.get(uguid).getPackage_name())) {
                    UIDataHelper.spikMainView(this,
                            map.get(uguid).getPackage_name(),
                            map.get(uguid).getSkip_page());
                } else {
                    Log.e("BB", "下载地址：" + JSON.toJSONString(map.get(uguid)));
                    UIDataHelper.warnNotFound(this,
                            map.get(uguid).getLoad_hint_content(),
                            map.get(uguid).getDownload_url(),
                            map.get(uguid).getApk_name(),
                            map.get(uguid).getSoft_name());
                }
            }
        } else {
            T.showTips(this, R.drawable.tips_success, "敬请关注，更新中...");
        }

    }

    @Override
    protected int getLayoutResId() {
        // The layout must contain every id looked up in findViewId, including the item views
        // inside the three subject containers.
        return R.layout.activity_interest_main;
    }
}
