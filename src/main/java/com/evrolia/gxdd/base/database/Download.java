/*
 * Describes one row of tb_down for OrmLite: every annotated public field becomes a text column,
 * with itemId as the key, and DatabaseHelper creates the table and serves the Dao for it. The
 * getters and setters only read and write those fields without checks, so code may use either them
 * or the public fields directly. Being Serializable, a whole record can go through Java
 * serialization.
 */
package com.evrolia.gxdd.base.database;

import java.io.Serializable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_down")
public class Download implements Serializable {

    /**
     * The Java field itemId is stored under the column name id, the table's id (delete and
     * createOrUpdate need it), although the DAO is typed with an Integer key.
     */
    @DatabaseField(columnName = "id", id = true)
    public String itemId;
    /**
     * Without a columnName, OrmLite names the column after the field, so renaming listenTag or
     * downTag also renames its column, which then no longer matches tables already on disk.
     */
    @DatabaseField
    public String listenTag;
    @DatabaseField
    public String downTag;
    /**
     * From here on each column name is fixed in the annotation, so these Java fields can be
     * renamed without changing the schema.
     */
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "introduction")
    public String introduction;
    @DatabaseField(columnName = "vip")
    public String vip;
    @DatabaseField(columnName = "isvideo")
    public String isVideo;
    @DatabaseField(columnName = "filename")
    public String fileName;
    @DatabaseField(columnName = "outfilename")
    public String outFileName;
    @DatabaseField(columnName = "image")
    public String image;
    @DatabaseField(columnName = "content")
    public String content;
    /**
     * Numbers such as size, view count and duration are kept as text, so SQL ordering on them
     * compares strings: "10" sorts before "9".
     */
    @DatabaseField(columnName = "size")
    public String size;
    @DatabaseField(columnName = "view_num")
    public String viewNum;
    @DatabaseField(columnName = "duration")
    public String duration;
    @DatabaseField(columnName = "istry")
    public String isTry;
    @DatabaseField(columnName = "islogin")
    public String isLogin;
    @DatabaseField(columnName = "canbuy")
    public String canBuy;
    @DatabaseField(columnName = "isbuy")
    public String isBuy;
    /**
     * is_put_on exists only in tb_down; Listen has no matching field.
     */
    @DatabaseField(columnName = "is_put_on")
    public String isPutOn;
    @DatabaseField(columnName = "story_num")
    public String storyNum;
    /**
     * The cate_ columns are stored on every row, so each download keeps its own copy of these
     * values.
     */
    @DatabaseField(columnName = "cate_id")
    public String categoryId;
    @DatabaseField(columnName = "cate_name")
    public String categoryName;
    @DatabaseField(columnName = "cate_introduction")
    public String categoryIntroduction;
    @DatabaseField(columnName = "cate_image")
    public String categoryImage;
    /**
     * Like the rest, broadcastLink is stored as given; nothing here checks its format.
     */
    @DatabaseField(columnName = "broadcast_link")
    public String broadcastLink;
    /**
     * Carried in the maps under Constants.KEY_EXTRA; not a column of the table.
     */
    public String extra;

    /**
     * Accessors follow; each one simply returns or assigns its field, and the getters return null
     * for any column that is NULL in the row.
     */
    public String getViewNum() {
        return viewNum;
    }

    public String getVip() {
        return vip;
    }

    public void setBroadcastLink(String broadcastLink) {
        this.broadcastLink = broadcastLink;
    }

    public void setCanBuy(String canBuy) {
        this.canBuy = canBuy;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setCategoryIntroduction(String categoryIntroduction) {
        this.categoryIntroduction = categoryIntroduction;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownTag(String downTag) {
        this.downTag = downTag;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Setting itemId chooses the row: two objects with the same id refer to the same row of
     * tb_down.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsPutOn(String isPutOn) {
        this.isPutOn = isPutOn;
    }

    /**
     * Flag-like values such as isBuy, isTry and canBuy are plain strings; this class does not
     * interpret or restrict them.
     */
    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public void setIsTry(String isTry) {
        this.isTry = isTry;
    }

    public void setIsVideo(String isVideo) {
        this.isVideo = isVideo;
    }

    public void setListenTag(String listenTag) {
        this.listenTag = listenTag;
    }

    public void setOutFileName(String outFileName) {
        this.outFileName = outFileName;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStoryNum(String storyNum) {
        this.storyNum = storyNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getBroadcastLink() {
        return broadcastLink;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getCanBuy() {
        return canBuy;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryIntroduction() {
        return categoryIntroduction;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getContent() {
        return content;
    }

    public String getDownTag() {
        return downTag;
    }

    public String getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getImage() {
        return image;
    }

    public String getIntroduction() {
        return introduction;
    }


    public String getIsPutOn() {
        return isPutOn;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public String getIsTry() {
        return isTry;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public String getListenTag() {
        return listenTag;
    }

    public String getOutFileName() {
        return outFileName;
    }

    public String getSize() {
        return size;
    }

    public String getStoryNum() {
        return storyNum;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
