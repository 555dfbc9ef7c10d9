/*
 * Gives the rest of the app one static place to read and write its stored settings: login state,
 * profile fields, VIP status, share settings, cached JSON lists and per-day markers. Every method
 * passes BaseApp.context and a fixed string key to SpUtil.getPreference or SpUtil.putPreference,
 * so a getter and setter pair only if they use the same key. Getters cast the returned Object to
 * the type of their default, which means a key must hold that same type whenever it is read.
 * Several getters parse a stored JSON string with fastjson into HashMap or ArrayList structures.
 * Date helpers store today's date as a "yyyy-MM-dd" string and later compare it with the current
 * date.
 */
package com.evrolia.gxdd.base.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.evrolia.gxdd.BaseApp;
import com.tencent.mm.opensdk.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * All members are static and hold no fields, so every value lives only in preference storage and
 * is shared by all callers of the same key.
 */
public class AppPreferences {

    /**
     * The boolean cast unboxes the stored value; a key written with a non-Boolean value would
     * throw ClassCastException here.
     */
    public static boolean isWxBind() {
        return (boolean) SpUtil.getPreference(BaseApp.context, "wxbind", false);
    }

    public static void setWxBind(boolean isWxBind) {
        SpUtil.putPreference(BaseApp.context, "wxbind", isWxBind);
    }

    public static String getLoginType() {
        // When nothing is stored yet, the first entry of Constants.platforms is returned, so an
        // untouched install reports that entry as its login type.
        return (String) SpUtil.getPreference(BaseApp.context, "login_type", Constants.platforms[0]);
    }

    /**
     * Takes Object, so a non-String value can be stored; getLoginType would then fail on its
     * String cast.
     */
    public static void setLoginType(Object loginType) {
        SpUtil.putPreference(BaseApp.context, "login_type", loginType);
    }

    public static String getLoginMobile() {
        return (String) SpUtil.getPreference(BaseApp.context, "login_mobile", "");
    }

    public static void setLoginMobile(Object loginMobile) {
        SpUtil.putPreference(BaseApp.context, "login_mobile", loginMobile);
    }

    public static String getNickname() {
        return (String) SpUtil.getPreference(BaseApp.context, "nickname", "");
    }

    public static void setNickname(Object nickname) {
        SpUtil.putPreference(BaseApp.context, "nickname", nickname);
    }

    public static String getSexId() {
        return (String) SpUtil.getPreference(BaseApp.context, "sex_id", "0");
    }

    public static void setSexId(Object sexId) {
        SpUtil.putPreference(BaseApp.context, "sex_id", sexId);
    }

    public static String getBirthday() {
        return (String) SpUtil.getPreference(BaseApp.context, "birthday", "");
    }

    public static void setBirthday(Object birthday) {
        SpUtil.putPreference(BaseApp.context, "birthday", birthday);
    }

    public static String getAgeId() {
        return (String) SpUtil.getPreference(BaseApp.context, "age_id", "2");
    }

    public static void setAgeId(Object ageId) {
        SpUtil.putPreference(BaseApp.context, "age_id", ageId);
    }

    public static String getIcon() {
        return (String) SpUtil.getPreference(BaseApp.context, "icon", "");
    }

    public static void setIcon(Object icon) {
        SpUtil.putPreference(BaseApp.context, "icon", icon);
    }

    public static String getSign() {
        return (String) SpUtil.getPreference(BaseApp.context, "sign", "");
    }

    public static void setSign(Object sign) {
        SpUtil.putPreference(BaseApp.context, "sign", sign);
    }

    public static Boolean hasSign() {
        // Checks BaseApp.getSign() rather than the "sign" key read by getSign below, so the result
        // follows whatever BaseApp returns.
        return !BaseApp.getSign().equals("");
    }

    public static String getHintKeyWord() {
        return (String) SpUtil.getPreference(BaseApp.context, "hintKeyWord", "恐龙");
    }

    public static void setHintKeyWord(Object hintKeyWord) {
        SpUtil.putPreference(BaseApp.context, "hintKeyWord", hintKeyWord);
    }

    public static String getExchangeNote() {
        return (String) SpUtil.getPreference(BaseApp.context, "exchangeNote", "");
    }

    public static void setExchangeNote(Object exchangeNote) {
        SpUtil.putPreference(BaseApp.context, "exchangeNote", exchangeNote);
    }

    public static String getCheckPushOn() {
        return (String) SpUtil.getPreference(BaseApp.context, "check_push_on", "");
    }

    public static void setCheckPushOn(Object checkPushOn) {
        SpUtil.putPreference(BaseApp.context, "check_push_on", checkPushOn);
    }

    /**
     * Returns true when no "Version" is stored or it is empty, and also when the stored value
     * differs from the running app's version name. For example, a stored "1.2" against a running
     * "1.3" gives true without looking at the flag.
     */
    public static Boolean isFirstLaunchForVersion() {
        if (SpUtil.getPreference(BaseApp.context, "Version", "") == null
                || SpUtil.getPreference(BaseApp.context, "Version", "").toString().equals("")) {
            return true;
        } else {
            if (!SpUtil.getPreference(BaseApp.context, "Version", "").toString().equals(AppUtil.getVersionName(BaseApp.context))) {
                return true;
            } else {
                // Only when the stored version matches the running one does the saved
                // "IsFirstLaunch" flag decide, and it counts as false if it was never set.
                return (Boolean) SpUtil.getPreference(BaseApp.context, "IsFirstLaunch", false);
            }
        }
    }

    /**
     * Writes the flag that isFirstLaunchForVersion reads, but that flag is consulted only while
     * the stored "Version" equals the running version name.
     */
    public static void setIsFirstLaunch(Boolean isFirstLaunch) {
        SpUtil.putPreference(BaseApp.context, "IsFirstLaunch", isFirstLaunch);
    }

    public static void setIsFirstPlayer(Boolean isFirstPlayer) {
        SpUtil.putPreference(BaseApp.context, "isFirstPlayer", isFirstPlayer);
    }

    public static Boolean getRate() {
        return (Boolean) SpUtil.getPreference(BaseApp.context, "rate", false);
    }

    public static void setRate(Boolean rate) {
        SpUtil.putPreference(BaseApp.context, "rate", rate);
    }

    /**
     * Writes under the caller's key exactly as given, with no prefix; setValueByKey below does the
     * same.
     */
    public static void setValue(String name, Object value){
        SpUtil.putPreference(BaseApp.context, name, value);
    }

    public static void setValueByKey(String key, Object value) {
        SpUtil.putPreference(BaseApp.context, key, value);
    }

    /**
     * Prefixes the name with "v", so setVersionedValue("home", x) writes key "vhome";
     * getVersionedValue must be given the same unprefixed name.
     */
    public static void setVersionedValue(String name, Object value){
        SpUtil.putPreference(BaseApp.context, "v" + name, value);
    }

    public static long getVersionedValue(String name){
        // The cast needs a Long under the key: an Integer value stored here throws
        // ClassCastException, and when nothing is stored the default 0L gives 0.
        return (Long) SpUtil.getPreference(BaseApp.context, "v" + name, 0L);
    }

    /**
     * Generic readers for raw keys such as those written by setValueByKey; each falls back to ""
     * or 0 when nothing is stored.
     */
    public static String getStringByKey(String key){
        return (String) SpUtil.getPreference(BaseApp.context, key, "");
    }

    public static Integer getIntByKey(String key){
        return (Integer) SpUtil.getPreference(BaseApp.context, key, 0);
    }

    public static String getVoiceRecordLocalUrl() {
        return (String) SpUtil.getPreference(BaseApp.context, "voice_record_local_url", "");
    }

    public static void setVoiceRecordLocalUrl(Object voiceRecordLocalUrl) {
        SpUtil.putPreference(BaseApp.context, "voice_record_local_url", voiceRecordLocalUrl);
    }

    /**
     * Returns null when no config string has been stored, otherwise the parsed JSON object as a
     * map.
     */
    public static HashMap<String, Object> getInteractiveVideoEggConfig() {
        String configStr = (String) SpUtil.getPreference(BaseApp.context, "interactive_video_egg_config", "");
        if (configStr.isEmpty()) return null;
        // Unlike getShareConfig, this does not catch JSONException, so a malformed stored string
        // makes the parse error reach the caller.
        return JSON.parseObject(configStr, new TypeReference<HashMap<String, Object>>() {});
    }

    public static void setAnchorUrl(Object anchorUrl) {
        SpUtil.putPreference(BaseApp.context, "anchor_url", anchorUrl);
    }

    public static String getAnchorId() {
        return (String) SpUtil.getPreference(BaseApp.context, "anchor_id", "0");
    }

    public static void setAnchorId(Object anchorId) {
        SpUtil.putPreference(BaseApp.context, "anchor_id", anchorId);
    }

    public static String getVipRuleImgUrl() {
        return (String) SpUtil.getPreference(BaseApp.context, "vip_rule_img_url", "");
    }

    public static void setVipRuleImgUrl(Object vipRuleImgUrl) {
        SpUtil.putPreference(BaseApp.context, "vip_rule_img_url", vipRuleImgUrl);
    }

    /**
     * Reads the ad map that setVipListAdMap stored, which must be a JSON object string if this
     * parse is to succeed.
     */
    public static HashMap<String, Object> getVipListAdMap() {
        String adMapStr = (String) SpUtil.getPreference(BaseApp.context, "vip_list_ad_map", "");
        // An empty stored value short-circuits to null, so callers must null-check before reading
        // the map.
        if (adMapStr.isEmpty()) {
            return null;
        }
        // Converts JSON String to Map<String, Object> object
        HashMap<String, Object> adMap = JSON.parseObject(adMapStr, new TypeReference<HashMap<String, Object>>() {});
        return adMap;
    }

    /**
     * Takes Object, but getVipListAdMap casts the stored value to String, so callers are expected
     * to pass the JSON text itself.
     */
    public static void setVipListAdMap(Object vipListAdMap) {
        SpUtil.putPreference(BaseApp.context, "vip_list_ad_map", vipListAdMap);
    }

    public static String getNewcomergiftConfigStatus() {
        return (String) SpUtil.getPreference(BaseApp.context, "newcomergiftConfigStatus", "");
    }

    public static void setNewcomergift(boolean newcomergift) {
        SpUtil.putPreference(BaseApp.context, "newcomergift", newcomergift);
    }

    public static String getVipEndDate() {
        return (String) SpUtil.getPreference(BaseApp.context, "vip_end_date", "");
    }

    public static void setVipEndDate(Object vipEndDate) {
        SpUtil.putPreference(BaseApp.context, "vip_end_date", vipEndDate);
    }

    public static void setVipUrl(Object vipUrl) {
        SpUtil.putPreference(BaseApp.context, "vipUrl", vipUrl);
    }

    public static void setOpenid(Object openid) {
        SpUtil.putPreference(BaseApp.context, "openid", openid);
    }

    public static String getOpenid() {
        return (String) SpUtil.getPreference(BaseApp.context, "openid", "");
    }

    /**
     * A user counts as VIP only when a sign is stored and "is_myvip" is above zero; with an empty
     * sign, any stored VIP count is ignored.
     */
    public static boolean isVip() {
        if(getSign().isEmpty()){
            return false;
        }
        return getIsMyvip() > 0;
    }

    public static Integer getIsMyvip() {
        // Must hold an Integer; a value stored through setIsMyvip as another type would fail this
        // cast.
        return (Integer) SpUtil.getPreference(BaseApp.context, "is_myvip", 0);
    }

    public static void setIsMyvip(Object isMyvip) {
        SpUtil.putPreference(BaseApp.context, "is_myvip", isMyvip);
    }

    public static void setVipInviteOn(boolean vipInviteOn) {
        SpUtil.putPreference(BaseApp.context, "is_vip_invite_on", vipInviteOn);
    }

    /**
     * Parses the stored share config into a map and returns null if the text is not valid JSON.
     */
    public static HashMap<String, Object> getShareConfig() {
        String configStr = (String) SpUtil.getPreference(BaseApp.context, "shareConfig", "");
        // Converts JSON String to Map<String, Object> object
        HashMap<String, Object> configMap = null;
        try {
            configMap = JSON.parseObject(configStr, new TypeReference<HashMap<String, Object>>() {});
        } catch (JSONException e) {

        }
        return configMap;
    }

    /**
     * The value is logged through the WeChat SDK Log before it is stored; a null argument throws
     * NullPointerException at toString() before anything is written.
     */
    public static void setShareConfig(Object shareConfig) {
        Log.e("----shareconfig:", shareConfig.toString());
        SpUtil.putPreference(BaseApp.context, "shareConfig", shareConfig);
    }

    public static boolean isAlbumIdToday(String albumId) {
        // Reads the key "albumID" + albumId, and when that key is unset the default is albumId
        // itself, so the comparison below is then made against the album id instead of a date.
        String saveDateofAlbumId = (String) SpUtil.getPreference(BaseApp.context, "albumID" + albumId, albumId);
        //判读当天是否一致
        SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy-MM-dd");
        String tDay = sdfWeek.format(new Date());
        // Returns true only after markAlbumToday ran for this album on the same calendar day.
        if (tDay.equals(saveDateofAlbumId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores today's date under the single key "isToday", which isSavedToday compares against;
     * each call overwrites the previous date.
     */
    public static void saveTodayDate() {
        SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy-MM-dd");
        String tDay = sdfWeek.format(new Date());
        SpUtil.putPreference(BaseApp.context, "isToday", tDay);
    }

    /**
     * Records today's date for one album; isAlbumIdToday reads this same "albumID" + id key.
     */
    public static void markAlbumToday(String albumId){
        SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy-MM-dd");
        String tDay = sdfWeek.format(new Date());
        SpUtil.putPreference(BaseApp.context, "albumID" + albumId, tDay);
    }

    /**
     * True only when saveTodayDate has run since the last local midnight; an unset key gives ""
     * and so false.
     */
    public static boolean isSavedToday() {
        String saveDateofKey = (String) SpUtil.getPreference(BaseApp.context, "isToday", "");
        //判读当天是否一致
        SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy-MM-dd");
        String tDay = sdfWeek.format(new Date());
        if (tDay.equals(saveDateofKey)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks a per-key "new" badge as shown today, writing under "is_today_show_new" + key.
     */
    public static void markShowNewToday(String key) {
        SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy-MM-dd");
        String tDay = sdfWeek.format(new Date());
        SpUtil.putPreference(BaseApp.context, "is_today_show_new" + key, tDay);
    }

    /**
     * Inverse of the other date checks: returns false once markShowNewToday has run for this key
     * today, and true again from the next day or when the key was never marked.
     */
    public static boolean shouldShowNew(String key) {
        String saveDateofKey = (String) SpUtil.getPreference(BaseApp.context, "is_today_show_new" + key, "");
        //判读当天是否一致
        SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy-MM-dd");
        String tDay = sdfWeek.format(new Date());
        if (tDay.equals(saveDateofKey)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isMorningCallMusicOpen() {
        return (boolean) SpUtil.getPreference(BaseApp.context, "morning_call_music_open", false);
    }

    public static void setIsFissionNew(Object isFissionNew) {
        SpUtil.putPreference(BaseApp.context, "is_fission_new", isFissionNew);
    }

    public static boolean isFinishPlayTask() {
        return (boolean) SpUtil.getPreference(BaseApp.context, "is_finish_play_task", false);
    }

    public static void setIsFinishPlayTask(Object isFinishPlayTask) {
        SpUtil.putPreference(BaseApp.context, "is_finish_play_task", isFinishPlayTask);
    }

    public static boolean isGetEgg() {
        return (boolean) SpUtil.getPreference(BaseApp.context, "is_get_egg", false);
    }

    public static void setGetEgg(boolean isGetEgg) {
        SpUtil.putPreference(BaseApp.context, "is_get_egg", isGetEgg);
    }

    public static void setReceivedVip(boolean receivedVip) {
        SpUtil.putPreference(BaseApp.context, "received_vip", receivedVip);
    }

    public static void setTwistedeggConfig(Object twistedeggConfig) {
        SpUtil.putPreference(BaseApp.context, "twistedeggConfig", twistedeggConfig);
    }

    /**
     * Reads an Integer counter that defaults to 0 when nothing is stored; the setter accepts any
     * Object, so it must be given an Integer.
     */
    public static Integer getPlayTimeSeconds() {
        return (Integer) SpUtil.getPreference(BaseApp.context, "play_time_seconds", 0);
    }

    public static void setPlayTimeSeconds(Object playTimeSeconds) {
        SpUtil.putPreference(BaseApp.context, "play_time_seconds", playTimeSeconds);
    }

    public static Integer getPlayMinutesToSeconds() {
        // Defaults to 120 when nothing has been stored through setPlayMinutesToSeconds.
        return (Integer) SpUtil.getPreference(BaseApp.context, "play_minutes_to_seconds", 120);
    }

    public static void setPlayMinutesToSeconds(Object playMinutesToSeconds) {
        SpUtil.putPreference(BaseApp.context, "play_minutes_to_seconds", playMinutesToSeconds);
    }

    public static void setIsEggConfig(boolean isEggConfig) {
        SpUtil.putPreference(BaseApp.context, "isEggConfig", isEggConfig);
    }

    public static String getMobilePassword() {
        // The stored value is returned only if it is exactly the string "true"; any other stored
        // text, including a real string, comes back as "".
        String password = (String) SpUtil.getPreference(BaseApp.context, "mobile_password", "");
        return password.equals("true")? password: "";
    }

    public static void setMobilePassword(Object mobilePassword) {
        SpUtil.putPreference(BaseApp.context, "mobile_password", mobilePassword);
    }

    public static void setCouponCount(Object couponCount) {
        SpUtil.putPreference(BaseApp.context, "coupon_count", couponCount);
    }

    public static void setYouzanUrl(Object youzanUrl) {
        SpUtil.putPreference(BaseApp.context, "youzanurl", youzanUrl);
    }

    public static void setPlayNext(Object playNext) {
        SpUtil.putPreference(BaseApp.context, "play_next", playNext);
    }

    public static void setCoin(Object coin) {
        SpUtil.putPreference(BaseApp.context, "coin", coin);
    }

    public static void setHhxbName(Object hhxbName) {
        SpUtil.putPreference(BaseApp.context, "hhxb_name", hhxbName);
    }

    public static Boolean isShowSpellOrder() {
        return (Boolean) SpUtil.getPreference(BaseApp.context, "is_show_spell_order", false);
    }

    public static void setTextGiftCardNum(Object textGiftCardNum) {
        SpUtil.putPreference(BaseApp.context, "text_gift_card_num", textGiftCardNum);
    }

    public static String getShareCateId() {
        return (String) SpUtil.getPreference(BaseApp.context, "share_cate_id", "");

    }

    public static void setShareCateId(Object cateId) {
        SpUtil.putPreference(BaseApp.context, "share_cate_id", cateId);

    }

    public static String getShareStoryId() {
        return (String) SpUtil.getPreference(BaseApp.context, "share_story_id", "");

    }

    public static void setShareStoryId(Object storyId) {
        SpUtil.putPreference(BaseApp.context, "share_story_id", storyId);

    }

    public static void setVipShareMapUrl(Object vipShareMapUrl) {
        SpUtil.putPreference(BaseApp.context, "vip_share_map_url", vipShareMapUrl);

    }

    public static HashMap<String, Object> getUserAccountMap() {
        String userAccountStr = (String) SpUtil.getPreference(BaseApp.context, "user_account_map", "");
        // Has no empty-string check or exception handling, so whatever fastjson does with an empty
        // or malformed string is passed straight to the caller.
        return JSON.parseObject(userAccountStr, new TypeReference<HashMap<String, Object>>() {});

    }

    public static void setUserAccountMap(Object userAccountMap) {
        SpUtil.putPreference(BaseApp.context, "user_account_map", userAccountMap);

    }

    public static void setPopularize(Object popularize) {
        SpUtil.putPreference(BaseApp.context, "popularize", popularize);
    }

    public static long getStartTimeLong() {
        // The (long) cast first checks the Object as a Long and then unboxes it, so an Integer
        // stored through setStartTimeLong would throw ClassCastException.
        return (long) SpUtil.getPreference(BaseApp.context, "start_time_long", 0L);
    }

    public static void setStartTimeLong(Object startTimeLong) {
        SpUtil.putPreference(BaseApp.context, "start_time_long", startTimeLong);
    }

    public static String getShareCommonDialogStartName() {
        return (String) SpUtil.getPreference(BaseApp.context, "share_common_dialog_start_name", "");
    }

    public static void setShareCommonDialogStartName(Object shareCommonDialogStartName) {
        SpUtil.putPreference(BaseApp.context, "share_common_dialog_start_name", shareCommonDialogStartName);
    }

    public static String getShareCommonDialogStartDetail() {
        return (String) SpUtil.getPreference(BaseApp.context, "share_common_dialog_start_detail", "");
    }

    public static void setShareCommonDialogStartDetail(Object shareCommonDialogStartDetail) {
        SpUtil.putPreference(BaseApp.context, "share_common_dialog_start_detail", shareCommonDialogStartDetail);
    }

    /**
     * Expects a JSON array of objects, such as [{"id":1},{"id":2}], which parses to a two-element
     * list of maps; returns null when nothing is stored.
     */
    public static ArrayList<HashMap<String, Object>> getNewUserCateList() {
        String newUserCateListStr = (String) SpUtil.getPreference(BaseApp.context, "new_user_cate_list", "");
        if (newUserCateListStr.isEmpty()) return null;
        // Converts JSON String to (Map<String, Object>) ArrayList object
        ArrayList<HashMap<String, Object>> newUserCateList = JSON.parseObject(newUserCateListStr, new TypeReference<ArrayList<HashMap<String, Object>>>() {});
        return newUserCateList;
    }

    public static String getMorningCallTime() {
        return (String) SpUtil.getPreference(BaseApp.context, "morning_call_time", "");
    }

    /**
     * Reads a saved position index that defaults to 0 when unset.
     */
    public static Integer getMorningCallMusicPosition() {
        return (Integer) SpUtil.getPreference(BaseApp.context, "morning_call_music_position", 0);
    }

    /**
     * Returns a map of week entries parsed from a JSON object, not a list, despite the key's
     * wording.
     */
    public static HashMap<String, Object> getMorningCallWeekList() {
        String weekListStr = (String) SpUtil.getPreference(BaseApp.context, "morning_call_week_list", "");
        // Uses equals("") rather than isEmpty(); both give true for the same empty value, so the
        // result is the same.
        if (weekListStr.equals("")) return null;
        // Converts JSON String to Map<String, Object> object
        HashMap<String, Object> weekMap = JSON.parseObject(weekListStr, new TypeReference<HashMap<String, Object>>() {});
        return weekMap;
    }

    public static void setIsNeedRfc(Boolean rfc) {
        SpUtil.putPreference(BaseApp.context, "isNeedRFC", rfc);
    }

    /**
     * Parses the category list that setClassCateList stored; the value must be a JSON array string
     * if this parse is to succeed.
     */
    public static ArrayList<HashMap<String, Object>> getClassCateList() {
        String cateListStr = (String) SpUtil.getPreference(BaseApp.context, "class_cate_list", "");
        if (cateListStr.isEmpty()) return null;
        // Converts JSON String to (Map<String, Object>) ArrayList object
        ArrayList<HashMap<String, Object>> classCateList = JSON.parseObject(cateListStr, new TypeReference<ArrayList<HashMap<String, Object>>>() {});
        return classCateList;
    }

    public static void setClassCateList(Object classCateList) {
        SpUtil.putPreference(BaseApp.context, "class_cate_list", classCateList);
    }

    /**
     * Mirrors getClassCateList for the "class_story_list" key, returning null when that key is
     * empty.
     */
    public static ArrayList<HashMap<String, Object>> getClassStoryList() {
        String storyListStr = (String) SpUtil.getPreference(BaseApp.context, "class_story_list", "");
        if (storyListStr.isEmpty()) return null;
        // Converts JSON String to (Map<String, Object>) ArrayList object
        ArrayList<HashMap<String, Object>> classStoryList = JSON.parseObject(storyListStr, new TypeReference<ArrayList<HashMap<String, Object>>>() {});
        return classStoryList;
    }

    public static void setClassStoryList(Object classStoryList) {
        SpUtil.putPreference(BaseApp.context, "class_story_list", classStoryList);
    }

    public static void setUnreadNum(Object unreadNum) {
        SpUtil.putPreference(BaseApp.context, "unread_num", unreadNum);
    }

    public static void setInviteUrl(Object inviteUrl) {
        SpUtil.putPreference(BaseApp.context, "invite_url", inviteUrl);
    }

    public static void setWxMiniUserName(Object miniProgramName) {
        SpUtil.putPreference(BaseApp.context, "WXMiniUserName", miniProgramName);
    }

    /**
     * Reads the key "WXMiniUserName", whose capitalisation must exactly match the one
     * setWxMiniUserName writes, because preference keys are case-sensitive.
     */
    public static String getWxMiniUserName() {
        return (String) SpUtil.getPreference(BaseApp.context, "WXMiniUserName", "");
    }
}
