/*
 * Shows the details of one 共创汇 that belongs to a hotel. onCreate reads hotel_id and gch_name from
 * the launching Intent and then starts new_gch_gch_show, which asks GchService for the details and
 * fills the views from the reply. The reply decides which join rows are visible and which status
 * badges go into linear_sfstaus. It also supplies the income, member count, hotel, address and
 * notice texts. onClick routes taps on the rows to other gch screens by view id, and each screen
 * gets hotel_id. initUI must run before the load, because the reply callback writes into the view
 * fields that initUI assigns.
 */
package com.valnofen.tmeet.gch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnofen.tmeet.BaseActivity;
import com.valnofen.tmeet.R;
import com.valnofen.tmeet.customviews.CircleImageView;
import com.valnofen.tmeet.imageloder.ImageLoaderManager;
import com.valnofen.tmeet.service.GchService;
import com.valnofen.tmeet.topbar.TopBarManager;
import com.valnofen.tmeet.utils.CkxTrans;
import com.valnofen.tmeet.utils.HttpUtil;
import com.valnofen.tmeet.utils.UserInfoContext;

import java.util.Map;

/**
 * Fields are mostly view references that initUI binds once. The rest are values that later clicks
 * need: hotel_id for every screen it opens, and count_income for the income screen.
 */
public class GCHDetailActivity extends BaseActivity implements
        OnClickListener {
    /**
     * The empty default is replaced in onCreate by the Intent extra, which is null when the caller
     * put no hotel_id. Every request and every launched screen forwards whatever this holds.
     */
    private String hotel_id = "";
    private String gch_name;
    /**
     * Written only by a reply whose code is "ok", and read in onClick as total_amounts for
     * GCHMDetailActivity. Until such a reply arrives it is still null, and a tap on the income row
     * forwards that null.
     */
    protected String count_income;
    private TextView tv_gch_name;
    private TextView tv_gch_username;
    private TextView tv_gch_jdname;
    private TextView tv_gch_fhmoney;
    private TextView gch_tv_top;
    private TextView gch_tv_middle;
    private TextView gch_tv_bottom;
    private TextView gch_tv_dbpeople;
    private TextView gch_tv_note_middle, gch_tv_note_bottom;
    private CircleImageView img_gch_usertx;
    LinearLayout ll_apply;
    private ImageLoaderManager manager;
    /**
     * Holds the same object as this, set first in onCreate, so the anonymous callbacks below can
     * pass the Activity as a Context.
     */
    Activity mActivity;
    private LinearLayout gch_zz;
    private LinearLayout linear_joined_gch_jp;
    private LinearLayout linear_no_note;
    private LinearLayout linear_joined_gch_fhz;
    private LinearLayout lieanr_fh;
    private LinearLayout gch_rygwmanger;
    /**
     * Holds the status badge views. Each load clears it before adding new ones, so it shows only
     * the badges from the latest reply.
     */
    private LinearLayout linear_sfstaus;
    private RelativeLayout gch_list_user;
    private RelativeLayout gch_list_myuser;
    private RelativeLayout gch_meet, gch_note;
    private View view_gch_note;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initUI, because findViewById only finds views of the layout already
        // set.
        setContentView(R.layout.aaigo_activity_gch_detail);
        mActivity = this;
        manager = new ImageLoaderManager(mActivity);
        // Both setup calls run before the request starts, so the reply callback never meets an
        // unassigned view field.
        initUI();
        initTopBar();
        Intent intent = getIntent();
        // The extras are read before the request, whose network task sends hotel_id together with
        // the session id.
        hotel_id = intent.getStringExtra("hotel_id");
        // gch_name is never requested from the server; the reply callback shows it in tv_gch_name
        // as received here.
        gch_name = intent.getStringExtra("gch_name");
        new_gch_gch_show();
    }
    private TopBarManager mTopBarManager;

    /**
     * Binds the shared top bar inside topbar_together_center. It hides the left image but still
     * gives it the nsc_01 drawable and a finish() listener, shows the right image and sets the
     * title string.
     */
    private void initTopBar() {
        View view = findViewById(R.id.topbar_together_center);
        mTopBarManager = new TopBarManager(view, mActivity);
        mTopBarManager.setLeftImgVisibile(View.INVISIBLE);
        mTopBarManager.setLeftImgBg(R.drawable.nsc_01);
        mTopBarManager.setLeftImgOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBarManager.setRightImgVisibile(View.VISIBLE);
        mTopBarManager.setChannelText(R.string.jointogethercenter);
    }

    /**
     * 共创汇---共创汇管理---总共创汇详情
     */
    private void new_gch_gch_show() {
        // The first task produces the raw reply string from GchService. The second receives that
        // string together with an exception, and the callback below looks only at the string,
        // never at e.
        HttpUtil.postTask(mActivity, new HttpUtil.NetTask<String>() {
            @Override
            public String execute() throws Exception {
                return GchService.getInstance().new_gch_gch_show(
                        UserInfoContext.getSession_ID(mActivity),hotel_id);

            }
        }, new HttpUtil.UiTask<String>() {
            public void execute(String result, Exception e) {

                // Any exception while parsing or binding is caught and printed, for example
                // toString on an absent code or msg entry. The views then keep whatever the
                // previous load set.
                try {
                    if (!CkxTrans.isNull(result)) {
                        Map map = CkxTrans.getMap(result);
                        // A "fail" reply with msg "systemError" goes to CkxTrans.systemErr, and
                        // one with msg "nouser" goes to auto_login. Any other msg gets no
                        // reaction, and no view changes.
                        if ("fail".equals(map.get("code").toString())) {
                            if ("systemError".equals(map.get("msg").toString())) {
                                CkxTrans.systemErr(mActivity);
                            } else if ("nouser".equals(map.get("msg").toString())) {
                                auto_login();
                            }
                        }
                        if ("ok".equals(map.get("code").toString())) {
                            // The data entry is a nested structure that is turned back into text
                            // and parsed into a second map. Concatenation with "" turns every
                            // absent value into a non-null String, so the equals checks below
                            // never throw.
                            String data = ""+map.get("data");
                            Map data_map=CkxTrans.getMap(data);
                            String hotel_name =""+data_map.get("hotel_name");
                            String address =""+data_map.get("address");
                            String hotel_aigo_id=""+data_map.get("hotel_aigo_id");
                            String hotel_user_name=""+data_map.get("hotel_user_name");
                            String creator_aigo_id=""+data_map.get("creator_aigo_id");
                            String creator=""+data_map.get("creator");
                            count_income=""+data_map.get("count_income");
                            String count_users=""+data_map.get("count_users");
                            String gch_type=""+data_map.get("gch_type");
                            String is_manager=""+data_map.get("is_manager");
                            String icon=""+data_map.get("icon");
                            String my_sons=""+data_map.get("my_sons");
                            String note_creator=""+data_map.get("note_creator");//发布人
                            String note_title=""+data_map.get("note_title");//内容
                            // Both parts are tested, so the notice row stays visible if either the
                            // creator or the title is present. When both are empty, the
                            // empty-state row replaces the notice row and its divider.
                            if(CkxTrans.isNull(note_creator)&CkxTrans.isNull(note_title)){//不存在公告
                                gch_note.setVisibility(View.GONE);
                                view_gch_note.setVisibility(View.GONE);
                                linear_no_note.setVisibility(View.VISIBLE);
                            }else{
                                gch_tv_note_middle.setText("发布人："+note_creator);
                                gch_tv_note_bottom.setText(note_title);
                                gch_note.setVisibility(View.VISIBLE);
                                view_gch_note.setVisibility(View.VISIBLE);
                                linear_no_note.setVisibility(View.GONE);
                            }
                            // A non-empty icon goes to the image loader with ndlzc_10 passed
                            // alongside it; an empty one sets ndlzc_10 directly.
                            if(!"".equals(icon)){
                                manager.setViewImage(img_gch_usertx, icon, R.drawable.ndlzc_10);
                            }else{
                                img_gch_usertx.setImageResource(R.drawable.ndlzc_10);
                            }

                            // Only the hotel name here comes from the reply. The group name comes
                            // from the Intent and the user name from UserInfoContext.
                            tv_gch_name.setText(gch_name);
                            tv_gch_username.setText(UserInfoContext.GetUser_NAME(mActivity));
                            tv_gch_jdname.setText(hotel_name);
                            // A type that CkxTrans.isNull rejects becomes "", which matches none
                            // of the checks below. It therefore ends in the final else (gold row
                            // hidden, fhz row shown) and gets no membership badge.
                            if(CkxTrans.isNull(gch_type)){
                                gch_type="";
                            }
                            // The type chooses the join rows. "0" shows both; "2", "-1", "-2" and
                            // "-3" hide both; every other value shows only the fhz row. For
                            // example, "1" hides jp and keeps fhz, unless a hotel or creator badge
                            // below hides both rows again.
                            if("0".equals(gch_type)){
                                linear_joined_gch_jp.setVisibility(View.VISIBLE);
                                linear_joined_gch_fhz.setVisibility(View.VISIBLE);

                            }else if("2".equals(gch_type)||"-1".equals(gch_type)||"-2".equals(gch_type)||"-3".equals(gch_type)){
                                linear_joined_gch_jp.setVisibility(View.GONE);
                                linear_joined_gch_fhz.setVisibility(View.GONE);

                            }else{
                                linear_joined_gch_jp.setVisibility(View.GONE);
                                linear_joined_gch_fhz.setVisibility(View.VISIBLE);
                            }

                            // Badges of the earlier load go before this one draws its own.
                            linear_sfstaus.removeAllViews();
                            // The logged-in id must equal hotel_aigo_id. Type "-2" earns this
                            // badge regardless of id.
                            if(hotel_aigo_id.equals(UserInfoContext.getAigo_ID(mActivity))||"-2".equals(gch_type)){
                                // Earning this badge hides both join rows, overriding what the
                                // type switch chose just above.
                                linear_joined_gch_jp.setVisibility(View.GONE);
                                linear_joined_gch_fhz.setVisibility(View.GONE);
                                // Each badge is a fresh inflation of the status layout with no
                                // parent, so its root's layout_ attributes are not applied.
                                // LinearLayout gives it default params when it is added. The icon
                                // is set as background and the label as text.
                                LinearLayout	linear=(LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.aaigo_activity_gch_detail_status, null);
                                ImageView img_gch_status=(ImageView) linear.findViewById(R.id.img_gch_status);
                                img_gch_status.setBackgroundResource(R.drawable.gch_icon4);
                                TextView tv_gch_userstatus=(TextView) linear.findViewById(R.id.tv_gch_userstatus);
                                tv_gch_userstatus.setText("酒店方");
                                linear_sfstaus.addView(linear);
                            }
                            // Same rule against creator_aigo_id. Type "-3" earns this badge
                            // regardless of id.
                            if(creator_aigo_id.equals(UserInfoContext.getAigo_ID(mActivity))||"-3".equals(gch_type)){
                                // Badges add up in a fixed order: 酒店方, 创始人, 爱国者总部, one membership
                                // badge, then 执委会成员. A user whose id matches both hotel_aigo_id
                                // and creator_aigo_id sees the first two side by side.
                                linear_joined_gch_jp.setVisibility(View.GONE);
                                linear_joined_gch_fhz.setVisibility(View.GONE);
                                LinearLayout	linear=(LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.aaigo_activity_gch_detail_status, null);
                                ImageView img_gch_status=(ImageView) linear.findViewById(R.id.img_gch_status);
                                img_gch_status.setBackgroundResource(R.drawable.gch_icon5);
                                TextView tv_gch_userstatus=(TextView) linear.findViewById(R.id.tv_gch_userstatus);
                                tv_gch_userstatus.setText("创始人");
                                linear_sfstaus.addView(linear);
                            }
                            // Type "-1" earns the 爱国者总部 badge. Its join rows were already hidden
                            // by the type switch, and hiding them again here changes nothing.
                            if("-1".equals(gch_type)){
                                linear_joined_gch_jp.setVisibility(View.GONE);
                                linear_joined_gch_fhz.setVisibility(View.GONE);
                                LinearLayout	linear=(LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.aaigo_activity_gch_detail_status, null);
                                ImageView img_gch_status=(ImageView) linear.findViewById(R.id.img_gch_status);
                                img_gch_status.setBackgroundResource(R.drawable.gch_icon9);
                                TextView tv_gch_userstatus=(TextView) linear.findViewById(R.id.tv_gch_userstatus);
                                tv_gch_userstatus.setText("爱国者总部");
                                linear_sfstaus.addView(linear);
                            }
                            // At most one membership badge comes from this chain: "0" 普通会员, "1"
                            // 金牌会员, "2" 副会长, "3" 荣誉顾问, "4" 企业会员, "5" 荣誉会员. "0", "1", "4" and "5"
                            // share gch_icon6. Negative or unknown types add nothing here; for
                            // example, "-3" with is_manager "1" yields only 创始人 and 执委会成员.
                            if("0".equals(gch_type)){
                                LinearLayout	linear=(LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.aaigo_activity_gch_detail_status, null);
                                ImageView img_gch_status=(ImageView) linear.findViewById(R.id.img_gch_status);
                                img_gch_status.setBackgroundResource(R.drawable.gch_icon6);
                                TextView tv_gch_userstatus=(TextView) linear.findViewById(R.id.tv_gch_userstatus);
                                tv_gch_userstatus.setText("普通会员");
                                linear_sfstaus.addView(linear);
                            }else if("1".equals(gch_type)){
                                LinearLayout	linear=(LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.aaigo_activity_gch_detail_status, null);
                                ImageView img_gch_status=(ImageView) linear.findViewById(R.id.img_gch_status);
                                img_gch_status.setBackgroundResource(R.drawable.gch_icon6);
                                TextView tv_gch_userstatus=(TextView) linear.findViewById(R.id.tv_gch_userstatus);
                                tv_gch_userstatus.setText("金牌会员");
                                linear_sfstaus.addView(linear);
                            }else if("2".equals(gch_type)){
                                LinearLayout	linear=(LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.aaigo_activity_gch_detail_status, null);
                                ImageView img_gch_status=(ImageView) linear.findViewById(R.id.img_gch_status);
                                img_gch_status.setBackgroundResource(R.drawable.gch_icon11);
                                TextView tv_gch_userstatus=(TextView) linear.findViewById(R.id.tv_gch_userstatus);
                                tv_gch_userstatus.setText("副会长");
                                linear_sfstaus.addView(linear);
                            }else if("3".equals(gch_type)){
                                LinearLayout	linear=(LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.aaigo_activity_gch_detail_status, null);
                                ImageView img_gch_status=(ImageView) linear.findViewById(R.id.img_gch_status);
                                img_gch_status.setBackgroundResource(R.drawable.gch_icon7);
                                TextView tv_gch_userstatus=(TextView) linear.findViewById(R.id.tv_gch_userstatus);
                                tv_gch_userstatus.setText("荣誉顾问");
                                linear_sfstaus.addView(linear);
                            }else if("4".equals(gch_type)){
                                LinearLayout	linear=(LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.aaigo_activity_gch_detail_status, null);
                                ImageView img_gch_status=(ImageView) linear.findViewById(R.id.img_gch_status);
                                img_gch_status.setBackgroundResource(R.drawable.gch_icon6);
                                TextView tv_gch_userstatus=(TextView) linear.findViewById(R.id.tv_gch_userstatus);
                                tv_gch_userstatus.setText("企业会员");
                                linear_sfstaus.addView(linear);
                            }else if("5".equals(gch_type)){
                                LinearLayout	linear=(LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.aaigo_activity_gch_detail_status, null);
                                ImageView img_gch_status=(ImageView) linear.findViewById(R.id.img_gch_status);
                                img_gch_status.setBackgroundResource(R.drawable.gch_icon6);
                                TextView tv_gch_userstatus=(TextView) linear.findViewById(R.id.tv_gch_userstatus);
                                tv_gch_userstatus.setText("荣誉会员");
                                linear_sfstaus.addView(linear);
                            }
                            // The manager badge depends only on is_manager being "1", apart from
                            // the type, and is always the last one added.
                            if("1".equals(is_manager)){
                                LinearLayout	linear=(LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.aaigo_activity_gch_detail_status, null);
                                ImageView img_gch_status=(ImageView) linear.findViewById(R.id.img_gch_status);
                                img_gch_status.setBackgroundResource(R.drawable.gch_icon8);
                                TextView tv_gch_userstatus=(TextView) linear.findViewById(R.id.tv_gch_userstatus);
                                tv_gch_userstatus.setText("执委会成员");
                                linear_sfstaus.addView(linear);
                            }
                            // count_income was stored in the field above, so this text and the
                            // amount later sent from the income row come from the same reply.
                            tv_gch_fhmoney.setText("分红收益："+count_income+"元");
                            // For example, count_users "12" gives "共12人 创始人：" followed by the
                            // creator text, with no check on either value.
                            gch_tv_top.setText("共"+count_users+"人 "+"创始人："+creator);
                            gch_tv_middle.setText("酒店："+hotel_user_name);
                            gch_tv_bottom.setText("地址："+address);
                            gch_tv_dbpeople.setText("我担保的会员（"+my_sons+"人）");
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }, true);

    }

    /**
     * Each clickable row gets this Activity as its listener, so every tap ends in onClick's switch
     * on the view id. The text views, linear_sfstaus and the notice divider get no listener.
     */
    private void initUI() {
        img_gch_usertx=(CircleImageView) findViewById(R.id.img_gch_usertx);
        tv_gch_name = (TextView) findViewById(R.id.tv_gch_name);
        tv_gch_username = (TextView) findViewById(R.id.tv_gch_username);
        tv_gch_jdname=(TextView) findViewById(R.id.tv_gch_jdname);
        tv_gch_fhmoney=(TextView) findViewById(R.id.tv_gch_fhmoney);

        gch_tv_top = (TextView) findViewById(R.id.gch_tv_top);
        gch_tv_middle = (TextView) findViewById(R.id.gch_tv_middle);
        gch_tv_bottom = (TextView) findViewById(R.id.gch_tv_bottom);
        gch_tv_dbpeople = (TextView) findViewById(R.id.gch_tv_dbpeople);
        gch_zz = (LinearLayout) findViewById(R.id.gch_zz);
        gch_zz.setOnClickListener(this);
        linear_joined_gch_jp = (LinearLayout) findViewById(R.id.linear_joined_gch_jp);
        linear_joined_gch_jp.setOnClickListener(this);
        linear_joined_gch_fhz = (LinearLayout) findViewById(R.id.linear_joined_gch_fhz);
        linear_joined_gch_fhz.setOnClickListener(this);
        lieanr_fh=(LinearLayout) findViewById(R.id.lieanr_fh);
        lieanr_fh.setOnClickListener(this);

        gch_rygwmanger=(LinearLayout) findViewById(R.id.gch_rygwmanger);
        gch_rygwmanger.setOnClickListener(this);
        linear_sfstaus=(LinearLayout) findViewById(R.id.linear_sfstaus);
        gch_list_user=(RelativeLayout) findViewById(R.id.gch_list_user);
        gch_list_user.setOnClickListener(this);
        gch_list_myuser=(RelativeLayout) findViewById(R.id.gch_list_myuser);
        gch_list_myuser.setOnClickListener(this);
        gch_meet = (RelativeLayout) findViewById(R.id.gch_meet);
        gch_meet.setOnClickListener(this);

        gch_tv_note_middle=(TextView) findViewById(R.id.gch_tv_note_middle);
        gch_tv_note_bottom=(TextView) findViewById(R.id.gch_tv_note_bottom);
        gch_note=(RelativeLayout) findViewById(R.id.gch_note);
        gch_note.setOnClickListener(this);
        linear_no_note=(LinearLayout) findViewById(R.id.linear_no_note);
        linear_no_note.setOnClickListener(this);
        view_gch_note=findViewById(R.id.view_gch_note);
    }
    protected void isNotConnected() {
    }

    protected void isConnected() {
    }

    /**
     * Builds a new Dialog with myYYDialogTheme on each call; nothing keeps it after it is shown.
     * Both listeners capture dialog, which Java allows because it is never reassigned. A tap on
     * dia_ll or on commit dismisses it.
     */
    private void showDialog() {
        Dialog dialog = new Dialog(mActivity, R.style.myYYDialogTheme);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.aaigo_activity_com_dialog_onekey_left,
                null);
        TextView tv_title_msg = (TextView) layout.findViewById(R.id.tv_title_msg);
        tv_title_msg.setText("爱国者共创汇会议内容");
        TextView tv_content_msg = (TextView) layout.findViewById(R.id.tv_content_msg);
        // The meeting content is fixed text with full-width indents and \r\n breaks; no server
        // data is mixed in.
        tv_content_msg
                .setText("　　1、各大互联网公司知识培训\r\n"
                        + "　　2、爱国者O2O的各种资源\r\n"
                        + "　　3、金融知识的分享和培训\r\n"
                        + "　　4、众筹知识和机遇\r\n"
                        + "　　5、政府资源的对接\r\n"
                        + "　　6、各种诚信培训公司免费培训\r\n"
                        + "　　7、生活类服务类知识\r\n"
                        + "　　8、艺术类、学术类\r\n"
                        + "　　9、书法家、画家\r\n"
                        + "　　10、盘活剧院资源\r\n"
                        + "　　11、演出团体\r\n"
                        + "　　12、优质诚信产品推广\r\n"
                        + "　　13、金融（路演）\r\n"
                        + "　　14、养生知识\r\n"
                        + "　　15、国学知识\r\n"
                        + "　　16、优秀幼儿园园长，中小学校长\r\n"
                        + "　　17、本地名人讲座\r\n"
                        + "　　18、旅游资源对接\r\n"
                        + "　　还有走进优先会员企业单位学习交流，各种管理知识和交流，由共创汇会员们提需求，调动酒店和爱国者及会员的各种资源来满足和互助等等……专注服务中国诚信企业，让会员们安心和省心！");

        TextView commit = (TextView) layout.findViewById(R.id.commit);
        LinearLayout dia_ll = (LinearLayout) layout.findViewById(R.id.dia_ll);
        dia_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Dispatches on the clicked view's id. A row's extras are built only at tap time, so they
     * always carry the current hotel_id and count_income.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The gold join row always sends gch_type "1", whatever the user's current type is.
            case R.id.linear_joined_gch_jp://加入共创汇 金牌
                intent = new Intent(mActivity, GCHUpdateActivity.class);
                intent.putExtra("hotel_id", hotel_id);
                intent.putExtra("gch_type", "1");
                startActivity(intent);
                break;
            // The fhz join row always sends gch_type "2", whatever the user's current type is.
            case R.id.linear_joined_gch_fhz://加入共创汇
                intent = new Intent(mActivity, GCHUpdateActivity.class);
                intent.putExtra("hotel_id", hotel_id);
                intent.putExtra("gch_type", "2");
                startActivity(intent);
                break;
            case R.id.lieanr_fh:
                // Sends count_income as total_amounts exactly as the last "ok" reply gave it, as a
                // string.
                intent = new Intent(mActivity, GCHMDetailActivity.class);
                intent.putExtra("hotel_id", hotel_id);
                intent.putExtra("total_amounts", count_income);
                startActivity(intent);
                break;
            case R.id.gch_list_user:
                intent = new Intent(mActivity, GCHUserListActivity.class);
                intent.putExtra("hotel_id", hotel_id);
                startActivity(intent);
                break;
            case R.id.gch_list_myuser:
                intent = new Intent(mActivity, GCHMyUserListActivity.class);
                intent.putExtra("hotel_id", hotel_id);
                startActivity(intent);
                break;
            // The meeting row opens no screen, only the local dialog with the fixed content.
            case R.id.gch_meet:
                showDialog();
                break;
            // GCHBuyMoreActivity (the 增值 screen) is always opened with gch_type "2", whatever the user's own type is.
            case R.id.gch_zz:
                intent = new Intent(mActivity, GCHBuyMoreActivity.class);
                intent.putExtra("hotel_id", hotel_id);
                intent.putExtra("gch_type", "2");
                startActivity(intent);
                break;

            case R.id.gch_note://公告
                intent = new Intent(mActivity, GCHNoteActivity.class);
                intent.putExtra("hotel_id", hotel_id);
                startActivity(intent);
                break;

            // The empty-state row opens the same notice screen as gch_note, so a group with no
            // notice still leads there.
            case R.id.linear_no_note://没有公告
                intent = new Intent(mActivity, GCHNoteActivity.class);
                intent.putExtra("hotel_id", hotel_id);
                startActivity(intent);
                break;

            case R.id.gch_rygwmanger:
                intent = new Intent(mActivity, GCHRYMangerActivity.class);
                intent.putExtra("hotel_id", hotel_id);
                startActivity(intent);
                break;

            case R.id.ll_other_apply:
                intent = new Intent(mActivity, JoinTogetherCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_apply://申请
                intent = new Intent(mActivity, JoinTogetherCenterActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
    /**
     * Message 1 repeats the full load, which replaces the badges in linear_sfstaus.
     */
    @Override
    protected void handler(Message msg) {
        // Message codes other than 1 are ignored.
        switch (msg.what) {
            case 1:
                new_gch_gch_show();
                break;

            default:
                break;
        }
    }

}
