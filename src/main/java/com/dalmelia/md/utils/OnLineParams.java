/*
 * Holds share and invitation text templates in one eagerly created singleton, with built-in
 * defaults in each field. init registers with the Umeng online-config service. initData then reads
 * each value by key and replaces a default only when the remote value is non-empty, using
 * checkValue. Callers read the current text through the getters. The setters and initData
 * overwrite the same fields, so whichever runs last wins.
 */
package com.dalmelia.md.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class OnLineParams implements UmengOnlineConfigureListener {

    /**
     * Created when the class loads. The constructor is private, so getInstance always returns this
     * one object.
     */
    private static final OnLineParams onLineParams = new OnLineParams();

    private OnLineParams() {
    }

    public static OnLineParams getInstance() {
        return onLineParams;
    }

    /**
     * Asks Umeng to refresh its online config and registers this object as the listener. Because
     * onDataReceived is empty, fresh values reach the fields only when initData is called
     * afterwards.
     */
    public void init(Context context) {
        MobclickAgent.updateOnlineConfig(context);
        MobclickAgent.setOnlineConfigureListener(this);
    }

    //微店分享
    private String share_shop_title = "%s的微名片";
    /**
     * These defaults stay in effect until initData finds a non-empty remote value under the key of
     * the same name. Marks such as %s are kept as text and are not filled in here.
     */
    private String share_shop_content = "我的作品都在里面，快来看看吧！";
    //微活动分享
    private String share_product_title = "我的最新作品，快来看看！";
    /**
     * The default content is only a placeholder, so the whole text comes from whatever is put in
     * its place.
     */
    private String share_product_content = "%s";
    //微服务分享
    private String share_commodity_title = "真的很适合你哦，快点约吧！";
    private String share_commodity_content = "%s ¥%s";
    //二维码分享
    private String share_qrcode_title = "%s 的微店二维码";
    private String share_qrcode_content = "扫一扫查看我的微名片";
    //下载应用分享
    private String share_download_title = "推荐一款大家都在用的APP";
    private String share_download_content = "终于有一款属于我们手艺人的手机应用啦，太好了，你也来试试吧！";
    //下载地址
    private String share_download_url = "http://app-site.example/m_index.htm";

    //留言发起预约
    private String invite_order_title = "%s向您发起了邀约";
    private String invite_order_content = "亲，为了更好的为您服务，简单补充一下您的预约信息吧。";

    //同步的动态
    private String share_feed_title = "快来看看我的最新动态";

    @Override
    public void onDataReceived(JSONObject arg0) {

    }

    /**
     * Each field is looked up under a key equal to its own name, with its current value as the
     * fallback, so calling this again keeps the last non-empty value. For example, if
     * "share_qrcode_title" comes back empty, the title stays "%s 的微店二维码". share_feed_title is not
     * read here. The lookups are independent, so their order does not matter.
     */
    public void initData(Context context) {
        share_shop_title = checkValue(MobclickAgent.getConfigParams(context, "share_shop_title"), share_shop_title);
        share_shop_content = checkValue(MobclickAgent.getConfigParams(context, "share_shop_content"), share_shop_content);
        // 推荐应用
        setShare_download_title(checkValue(MobclickAgent.getConfigParams(context, "share_download_title"), getShare_download_title()));
        setShare_download_content(checkValue(MobclickAgent.getConfigParams(context, "share_download_content"), getShare_download_content()));
        setShare_download_url(checkValue(MobclickAgent.getConfigParams(context, "share_download_url"), getShare_download_url()));
        //微服务产品
        setShare_commodity_content(checkValue(MobclickAgent.getConfigParams(context, "share_commodity_content"), getShare_commodity_content()));
        setShare_commodity_title(checkValue(MobclickAgent.getConfigParams(context, "share_commodity_title"), getShare_commodity_title()));
        //微活动
        setShare_product_content(checkValue(MobclickAgent.getConfigParams(context, "share_product_content"), getShare_product_content()));
        setShare_product_title(checkValue(MobclickAgent.getConfigParams(context, "share_product_title"), getShare_product_title()));
        //邀约
        setInvite_order_content(checkValue(MobclickAgent.getConfigParams(context, "invite_order_content"), getInvite_order_content()));
        setInvite_order_title(checkValue(MobclickAgent.getConfigParams(context, "invite_order_title"), getInvite_order_title()));
        //二维码
        setShare_qrcode_title(checkValue(MobclickAgent.getConfigParams(context, "share_qrcode_title"), getShare_qrcode_title()));
        setShare_qrcode_content(checkValue(MobclickAgent.getConfigParams(context, "share_qrcode_content"), getShare_qrcode_content()));

    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty. So checkValue(null, "a") and
     * checkValue("", "a") return "a", and checkValue("b", "a") returns "b". A string of spaces is
     * not empty, so it still replaces the old value.
     */
    public String checkValue(String newValue, String value) {
        if (TextUtils.isEmpty(newValue)) {
            return value;
        }
        return newValue;
    }

    /**
     * There is no setter for the shop texts, so only initData can change them after construction.
     */
    public String getShareShopTitle() {
        return share_shop_title;
    }

    public String getShareShopContent() {
        return share_shop_content;
    }

    public String getShare_product_title() {
        return share_product_title;
    }

    public void setShare_product_title(String share_product_title) {
        this.share_product_title = share_product_title;
    }

    public String getShare_product_content() {
        return share_product_content;
    }

    public void setShare_product_content(String share_product_content) {
        this.share_product_content = share_product_content;
    }

    public String getShare_download_title() {
        return share_download_title;
    }

    public void setShare_download_title(String share_download_title) {
        this.share_download_title = share_download_title;
    }

    public String getShare_download_content() {
        return share_download_content;
    }

    public void setShare_download_content(String share_download_content) {
        this.share_download_content = share_download_content;
    }

    public String getShare_download_url() {
        return share_download_url;
    }

    public void setShare_download_url(String share_download_url) {
        this.share_download_url = share_download_url;
    }

    public String getInvite_order_title() {
        return invite_order_title;
    }

    public void setInvite_order_title(String invite_order_title) {
        this.invite_order_title = invite_order_title;
    }

    public String getInvite_order_content() {
        return invite_order_content;
    }

    public void setInvite_order_content(String invite_order_content) {
        this.invite_order_content = invite_order_content;
    }

    public String getShare_commodity_title() {
        return share_commodity_title;
    }

    public void setShare_commodity_title(String share_commodity_title) {
        this.share_commodity_title = share_commodity_title;
    }

    public String getShare_commodity_content() {
        return share_commodity_content;
    }

    public void setShare_commodity_content(String share_commodity_content) {
        this.share_commodity_content = share_commodity_content;
    }

    public String getShare_qrcode_title() {
        return share_qrcode_title;
    }

    public void setShare_qrcode_title(String share_qrcode_title) {
        this.share_qrcode_title = share_qrcode_title;
    }

    public String getShare_qrcode_content() {
        return share_qrcode_content;
    }

    public void setShare_qrcode_content(String share_qrcode_content) {
        this.share_qrcode_content = share_qrcode_content;
    }

    /**
     * This setter is the only way the feed title changes, since initData never updates it.
     */
    public void setShare_feed_title(String share_feed_title) {
        this.share_feed_title = share_feed_title;
    }

    public String getShare_feed_title() {
        return share_feed_title;
    }
}
