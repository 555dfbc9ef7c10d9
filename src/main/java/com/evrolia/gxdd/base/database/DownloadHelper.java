/*
 * Converts download and listen records to and from string-keyed maps, and runs download and listen
 * table operations through the DatabaseHelper singleton. Query methods turn rows into maps for
 * callers. Delete methods post EventBus Payload events carrying those maps or the caller's input,
 * and mapToDownload/mapToListen rebuild records from such maps. Downloaded files are named under
 * the music path by the UTF-8 encoded title with slashes removed, plus ".temp" for the partial
 * file, so each delete path rebuilds that name from the record's title. SQLExceptions are printed
 * and swallowed, so a failure shows up as a null result, an unchanged table or a missing event.
 */
package com.evrolia.gxdd.base.database;

import com.evrolia.gxdd.BaseApp;
import com.evrolia.gxdd.base.AppDirectories;
import com.evrolia.gxdd.base.result.Payload;
import com.evrolia.gxdd.base.util.CodecUtils;
import com.evrolia.gxdd.base.util.Constants;
import com.evrolia.gxdd.base.util.FormatUtils;
import com.evrolia.gxdd.base.util.FileUtils;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadHelper {
    /**
     * Returns null for a null record. The vip value is stored under both Constants.vipTypeKey and
     * "vip", so readers using either key find it. "is_put_on" is included here but not in
     * listenToMap.
     */
    public static HashMap<String, Object> downloadToMap(Download download) {
        if (download == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", download.getItemId());
        map.put("cate_id", download.getCategoryId());
        map.put("title", download.getTitle());
        map.put("introduction", download.getIntroduction());
        map.put(Constants.vipTypeKey, download.getVip());
        map.put("vip", download.getVip());
        map.put("isvideo", download.getIsVideo());
        map.put("filename", download.getFileName());
        map.put("outfilename", download.getOutFileName());
        map.put("image", download.getImage());
        map.put("content", download.getContent());
        map.put("size", download.getSize());
        map.put("view_num", download.getViewNum());
        map.put("duration", download.getDuration());
        map.put("istry", download.getIsTry());
        map.put("islogin", download.getIsLogin());
        map.put("canbuy", download.getCanBuy());
        map.put("cate_name", download.getCategoryName());
        map.put("cate_introduction", download.getCategoryIntroduction());
        map.put("story_num", download.getStoryNum());
        map.put("cate_image", download.getCategoryImage());
        map.put("broadcast_link", download.getBroadcastLink());
        map.put("is_put_on", download.getIsPutOn());
        map.put("listenTag", download.getListenTag());
        map.put("downTag", download.getDownTag());
        map.put(Constants.KEY_EXTRA, download.getExtra());
        return map;
    }

    /**
     * Uses the same keys as downloadToMap, except that is_put_on is left out and "date" is added.
     * Both vip keys get the same value, so mapToListen can read Constants.vipTypeKey back. Returns
     * null for a null record.
     */
    public static HashMap<String, Object> listenToMap(Listen listen) {
        if (listen == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", listen.getItemId());
        map.put("cate_id", listen.getCategoryId());
        map.put("title", listen.getTitle());
        map.put("introduction", listen.getIntroduction());
        map.put("vip", listen.getVip());
        map.put(Constants.vipTypeKey, listen.getVip());
        map.put("isvideo", listen.getIsVideo());
        map.put("filename", listen.getFileName());
        map.put("outfilename", listen.getOutFileName());
        map.put("image", listen.getImage());
        map.put("content", listen.getContent());
        map.put("size", listen.getSize());
        map.put("view_num", listen.getViewNum());
        map.put("duration", listen.getDuration());
        map.put("istry", listen.getIsTry());
        map.put("islogin", listen.getIsLogin());
        map.put("canbuy", listen.getCanBuy());
        map.put("cate_name", listen.getCategoryName());
        map.put("cate_introduction", listen.getCategoryIntroduction());
        map.put("story_num", listen.getStoryNum());
        map.put("cate_image", listen.getCategoryImage());
        map.put("broadcast_link", listen.getBroadcastLink());
        map.put("listenTag", listen.getListenTag());
        map.put("downTag", listen.getDownTag());
        map.put(Constants.KEY_EXTRA, listen.getExtra());
        map.put("date", listen.getDate());
        return map;
    }

    /**
     * Every key read with a bare toString (id through broadcast_link, plus Constants.vipTypeKey)
     * must be present and non-null, or a NullPointerException is thrown. Only canbuy, is_put_on,
     * listenTag, downTag and Constants.KEY_EXTRA fall back to an empty string when missing.
     */
    public static Download mapToDownload(HashMap<String, Object> map) {
        if (map == null) {
            return null;
        }
        Download download = new Download();
        download.setItemId(map.get("id").toString());
        download.setCategoryId(map.get("cate_id").toString());
        download.setTitle(map.get("title").toString());
        download.setIntroduction(map.get("introduction").toString());
        // This reads only Constants.vipTypeKey and ignores "vip", so a map must carry the constant
        // key.
        download.setVip(map.get(Constants.vipTypeKey).toString());
        download.setIsVideo(map.get("isvideo").toString());
        download.setFileName(map.get("filename").toString());
        download.setOutFileName(map.get("outfilename").toString());
        download.setImage(map.get("image").toString());
        download.setContent(map.get("content").toString());
        download.setSize(map.get("size").toString());
        download.setViewNum(map.get("view_num").toString());
        download.setDuration(map.get("duration").toString());
        download.setIsTry(map.get("istry").toString());
        download.setIsLogin(map.get("islogin").toString());
        download.setCanBuy(map.get("canbuy") == null ? "" : map.get("canbuy").toString());
        download.setCategoryName(map.get("cate_name").toString());
        download.setCategoryIntroduction(map.get("cate_introduction").toString());
        download.setStoryNum(map.get("story_num").toString());
        download.setCategoryImage(map.get("cate_image").toString());
        download.setBroadcastLink(map.get("broadcast_link").toString());
        // is_put_on is absent from listenToMap output, so this null fallback lets a map built from
        // a Listen still convert to a Download.
        download.setIsPutOn(map.get("is_put_on") == null ? "" : map.get("is_put_on").toString());
        download.setListenTag(map.get("listenTag") == null ? "" : map.get("listenTag").toString());
        download.setDownTag(map.get("downTag") == null ? "" : map.get("downTag").toString());
        download.setExtra(map.get(Constants.KEY_EXTRA) == null ? "" : map.get(Constants.KEY_EXTRA).toString());
        return download;
    }

    /**
     * Reads the same required keys as mapToDownload, with the same empty-string fallbacks for
     * canbuy, listenTag, downTag and Constants.KEY_EXTRA. is_put_on is not read at all.
     */
    public static Listen mapToListen(HashMap<String, Object> map) {
        if (map == null) {
            return null;
        }
        Listen listen = new Listen();
        listen.setItemId(map.get("id").toString());
        listen.setCategoryId(map.get("cate_id").toString());
        listen.setTitle(map.get("title").toString());
        listen.setIntroduction(map.get("introduction").toString());
        listen.setVip(map.get(Constants.vipTypeKey).toString());
        listen.setIsVideo(map.get("isvideo").toString());
        listen.setFileName(map.get("filename").toString());
        listen.setOutFileName(map.get("outfilename").toString());
        listen.setImage(map.get("image").toString());
        listen.setContent(map.get("content").toString());
        listen.setSize(map.get("size").toString());
        listen.setViewNum(map.get("view_num").toString());
        listen.setDuration(map.get("duration").toString());
        listen.setIsTry(map.get("istry").toString());
        listen.setIsLogin(map.get("islogin").toString());
        listen.setCanBuy(map.get("canbuy") == null ? "" : map.get("canbuy").toString());
        listen.setCategoryName(map.get("cate_name").toString());
        listen.setCategoryIntroduction(map.get("cate_introduction").toString());
        listen.setStoryNum(map.get("story_num").toString());
        listen.setCategoryImage(map.get("cate_image").toString());
        listen.setBroadcastLink(map.get("broadcast_link").toString());
        listen.setListenTag(map.get("listenTag") == null ? "" : map.get("listenTag").toString());
        listen.setDownTag(map.get("downTag") == null ? "" : map.get("downTag").toString());
        listen.setExtra(map.get(Constants.KEY_EXTRA) == null ? "" : map.get(Constants.KEY_EXTRA).toString());
        // Any "date" in the map is ignored and the record is stamped with today's date from
        // FormatUtils, so converting listenToMap output back gives the current date rather than
        // the stored one.
        listen.setDate(FormatUtils.getTodayDate());
        return listen;
    }

    /**
     * 将 downTag 为 "2" 的下载任务改为 "3"
     */
    public static void resetPausedDownloads() {
        // Reads the whole download table and checks each row in memory rather than filtering with
        // a where clause.
        DatabaseHelper helper = DatabaseHelper.getInstance(BaseApp.context);
        try {
            List<Download> downloads = helper.getDownDao().queryForAll();
            if (downloads != null && downloads.size() > 0) {
                for (int i = 0; i < downloads.size(); i++) {
                    Download download = downloads.get(i);
                    // Each row's downTag must be non-null, since equals is called on it. Each
                    // match is written back with its own createOrUpdate, so an SQLException
                    // partway through leaves earlier rows already changed.
                    if (download.getDownTag().equals("2")) {
                        download.setDownTag("3");
                        helper.getDownDao().createOrUpdate(download);
                    }
                }
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存下载任务信息
     */
    public static void saveDownload(Download download) {
        DatabaseHelper helper = DatabaseHelper.getInstance(BaseApp.context);
        if (download != null) {
            try {
                // createOrUpdate inserts when the id is new and updates the existing row
                // otherwise, so saving the same record repeatedly does not duplicate it.
                helper.getDownDao().createOrUpdate(download);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用于删除选中的下载中/暂停的/已完成的下载任务信息
     */
    public static void deleteDownload(Download download) {
        // Removes the row, then the file DownloadManager writes for the title (the encoded title)
        // and its unfinished ".temp". It then posts UI_DOWN_DELETE carrying the record's map.
        DatabaseHelper helper = DatabaseHelper.getInstance(BaseApp.context);
        if (download != null) {
            try {
                // The row is deleted before the files, so if this delete throws, neither file is
                // removed and no event is posted.
                helper.getDownDao().delete(download);
                // delete the file for current recording
                FileUtils.deleteFile(AppDirectories.getInstance().getMusicPath() + "/" + CodecUtils.getInstance().encodeText(download.getTitle(), "UTF-8").replace("/", ""));
                FileUtils.deleteFile(AppDirectories.getInstance().getMusicPath() + "/" + CodecUtils.getInstance().encodeText(download.getTitle(), "UTF-8").replace("/", "") + ".temp");
                // notify listeners about the deletion
                org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("UI_DOWN_DELETE", DownloadHelper.downloadToMap(download)));
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }

        }
    }

    /*
     * 用于清除 downTag 不为 "2"、"3" 的所有下载信息
     **/
    public static void deleteAllDownloads() {
        // Removes every download whose downTag is neither "2" nor "3", together with its
        // downloaded file. UI_DOWN_DELETE_ALL is posted even when nothing was removed.
        DatabaseHelper helper = DatabaseHelper.getInstance(BaseApp.context);
        try {
            List<Download> downloads = helper.getDownDao().queryForAll();
            if (downloads.size() > 0) {
                for (Download download : downloads) {
                    // Rows tagged "2" or "3" are kept. For each deleted row only the final file is
                    // removed, not a ".temp" file, and the file goes before the row, the reverse
                    // of deleteDownload.
                    if (!download.getDownTag().equals("2") && !download.getDownTag().equals("3")) {
                        FileUtils.deleteFile(AppDirectories.getInstance().getMusicPath() + "/" + CodecUtils.getInstance().encodeText(download.getTitle(), "UTF-8").replace("/", ""));
                        helper.getDownDao().delete(download);
                    }
                }
            }
            // Carries no map and is reached only when the query and every delete finish without an
            // SQLException.
            org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("UI_DOWN_DELETE_ALL"));

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 当删除整个专辑时触发此任务
     **/
    public static void deleteCateDownloads(HashMap<String, Object> cate) {
        // Removes every download whose cate_id matches the map's cate_id, along with each
        // downloaded file. UI_DOWN_DELETE_CATE is posted after the try block, so it is sent even if
        // the query fails.
        if (cate == null) {
            return;
        }
        DatabaseHelper helper = DatabaseHelper.getInstance(BaseApp.context);
        try {
            Where<Download, Integer> builder = helper.getDownDao().queryBuilder().where();
            // The map must hold a non-null cate_id; its string form is compared with the cate_id
            // column.
            builder.eq("cate_id", cate.get("cate_id").toString());
            List<Download> downloads = builder.query();
            if (downloads.size() > 0) {
                for (Download download : downloads) {
                    // Each row is deleted and then its final file; no ".temp" file is removed on
                    // this path.
                    helper.getDownDao().delete(download);
                    // delete the file for current recording
                    FileUtils.deleteFile(AppDirectories.getInstance().getMusicPath() + "/" + CodecUtils.getInstance().encodeText(download.getTitle(), "UTF-8").replace("/", ""));
                }
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("UI_DOWN_DELETE_CATE", cate));
    }

    /*
     * 当用户删除所有下载中和暂停以的任务
     **/
    public static void deleteLoadingDownloads() {
        DatabaseHelper helper = DatabaseHelper.getInstance(BaseApp.context);
        try {
            Where<Download, Integer> builder = helper.getDownDao().queryBuilder().where();
            // Selects rows whose downTag is "2" or "3", the same values resetPausedDownloads works
            // on and deleteAllDownloads keeps.
            builder.eq("downTag", "2")
                    .or()
                    .eq("downTag", "3");
            List<Download> downloads = builder.query();
            if (downloads.size() > 0) {
                List<HashMap<String, Object>> downs = new ArrayList<HashMap<String, Object>>();
                for (Download download : downloads) {
                    // The map is built before the row is deleted, so the event still carries each
                    // record's fields.
                    downs.add(downloadToMap(download));
                    // also should delete the file for current recording
                    FileUtils.deleteFile(AppDirectories.getInstance().getMusicPath() + "/" + CodecUtils.getInstance().encodeText(download.getTitle(), "UTF-8").replace("/", "") + ".temp");
                    // Only the ".temp" file was removed for these rows, not the final file name.
                    helper.getDownDao().delete(download);
                }
                // Posted only when at least one row matched, carrying the maps in query order.
                org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("UI_DOWN_DELETE_LOADING", downs));
            }

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 用于清除所有的收听信息
     * 将收听信息表恢复到初始状态
     **/
    public static void deleteAllListens() {
        DatabaseHelper helper = DatabaseHelper.getInstance(BaseApp.context);
        try {
            List<Listen> listens = helper.getListenDao().queryForAll();
            if (listens.size() > 0) {
                for (Listen listen : listens) {
                    // Rows are deleted one at a time. An SQLException stops the loop, leaves the
                    // remaining rows and skips the UI_LISTEN_DELETE_ALL event.
                    helper.getListenDao().delete(listen);
                }
            }

            org.greenrobot.eventbus.EventBus.getDefault().post(new Payload("UI_LISTEN_DELETE_ALL"));

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public static Download findDownload(HashMap<String, Object> map) {
        if (map == null) {
            return null;
        }
        DatabaseHelper helper = DatabaseHelper.getInstance(BaseApp.context);
        try {
            Where<Download, Integer> builder = helper.getDownDao().queryBuilder().where();
            // Both the column named id and the title column must equal the map's values. The first
            // match is returned; null comes back when nothing matches or a query fails.
            builder.eq("id", map.get("id").toString());
            builder.and();
            builder.eq("title", map.get("title").toString());
            List<Download> downloads = builder.query();
            if (downloads.size() > 0) {
                return downloads.get(0);
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Filters every download row by downTag in memory. A single tag "0" to "4" must match exactly,
     * while "2-3", "2-4" and "2-3-4" match any listed value; for example "2-4" keeps rows tagged
     * "2" or "4" but not "3". The list is created lazily, so an unmatched or unrecognised tag, or
     * a failed query, returns null rather than an empty list. The tag must be non-null.
     */
    public static ArrayList<HashMap<String, Object>> getDownloadMapsByTag(String tag) {
        DatabaseHelper helper = DatabaseHelper.getInstance(BaseApp.context);
        ArrayList<HashMap<String, Object>> mgvoices = null;
        try {
            List<Download> downloads = helper.getDownDao().queryForAll();
            if (downloads.size() > 0) {
                for (Download download : downloads) {
                    HashMap<String, Object> mgvoice = DownloadHelper.downloadToMap(download);
                    if (tag.equals("0")) {
                        if (mgvoice.get("downTag").equals(tag)) {
                            if (mgvoices == null) {
                                mgvoices = new ArrayList<HashMap<String, Object>>();
                            }
                            mgvoices.add(mgvoice);
                        }
                    } else if (tag.equals("1")) {
                        if (mgvoice.get("downTag").equals(tag)) {
                            if (mgvoices == null) {
                                mgvoices = new ArrayList<HashMap<String, Object>>();
                            }
                            mgvoices.add(mgvoice);
                        }
                    } else if (tag.equals("2")) {
                        if (mgvoice.get("downTag").equals(tag)) {
                            if (mgvoices == null) {
                                mgvoices = new ArrayList<HashMap<String, Object>>();
                            }
                            mgvoices.add(mgvoice);
                        }
                    } else if (tag.equals("3")) {
                        if (mgvoice.get("downTag").equals(tag)) {
                            if (mgvoices == null) {
                                mgvoices = new ArrayList<HashMap<String, Object>>();
                            }
                            mgvoices.add(mgvoice);
                        }
                    } else if (tag.equals("4")) {
                        if (mgvoice.get("downTag").equals(tag)) {
                            if (mgvoices == null) {
                                mgvoices = new ArrayList<HashMap<String, Object>>();
                            }
                            mgvoices.add(mgvoice);
                        }
                    } else if (tag.equals("2-3")) {
                        if (mgvoice.get("downTag").equals("2") || mgvoice.get("downTag").equals("3")) {
                            if (mgvoices == null) {
                                mgvoices = new ArrayList<HashMap<String, Object>>();
                            }
                            mgvoices.add(mgvoice);
                        }
                    } else if (tag.equals("2-4")) {
                        if (mgvoice.get("downTag").equals("2") || mgvoice.get("downTag").equals("4")) {
                            if (mgvoices == null) {
                                mgvoices = new ArrayList<HashMap<String, Object>>();
                            }
                            mgvoices.add(mgvoice);
                        }
                    } else if (tag.equals("2-3-4")) {
                        if (mgvoice.get("downTag").equals("2") || mgvoice.get("downTag").equals("3") || mgvoice.get("downTag").equals("4")) {
                            if (mgvoices == null) {
                                mgvoices = new ArrayList<HashMap<String, Object>>();
                            }
                            mgvoices.add(mgvoice);
                        }
                    }
                }
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return mgvoices;
    }

    /**
     * Has no null check, unlike findDownload: the map must be non-null and hold id and title.
     * Matching and return rules are the same as in findDownload.
     */
    public static Listen findListen(HashMap<String, Object> map) {
        DatabaseHelper helper = DatabaseHelper.getInstance(BaseApp.context);
        try {
            Where<Listen, Integer> builder = helper.getListenDao().queryBuilder().where();
            builder.eq("id", map.get("id").toString());
            builder.and();
            builder.eq("title", map.get("title").toString());
            List<Listen> listens = builder.query();
            if (listens.size() > 0) {
                return listens.get(0);
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 收听列表中获取最后一条的收听历史消息
     */
    public static HashMap<String, Object> getLatestListenMap() {
        DatabaseHelper helper = DatabaseHelper.getInstance(BaseApp.context);
        HashMap<String, Object> map = null;
        try {
            List<Listen> listens = helper.getListenDao().queryForAll();
            if (listens.size() > 0) {
                // Takes the item id of the last row from queryForAll, then queries by that id and
                // converts the first match. When several rows share the id, the returned map is
                // the first of them, not necessarily the last row.
                Where<Listen, Integer> builder = helper.getListenDao().queryBuilder().where();
                builder.eq("id", listens.get(listens.size() - 1).getItemId());
                map = listenToMap(builder.query().get(0));
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        // Null when the table is empty or a query fails.
        return map;
    }

    public static List<HashMap<String, Object>> getAllListenMaps() {
        DatabaseHelper helper = DatabaseHelper.getInstance(BaseApp.context);
        List<HashMap<String, Object>> _listens = null;
        try {
            List<Listen> listens = helper.getListenDao().queryForAll();
            if (listens.size() > 0) {
                // The list is created only when rows exist, so an empty table or a failed query
                // returns null rather than an empty list.
                _listens = new ArrayList<HashMap<String, Object>>();
                for (Listen listen : listens) {
                    _listens.add(listenToMap(listen));
                }
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return _listens;
    }
}
