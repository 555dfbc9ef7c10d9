package server;

// Stand-in for the app's server (the real one can't be had): a JDK HttpServer on the address of
// the app's base URL setting. It answers the endpoints the app posts forms to, in the shapes their
// callers read ({"status", "msg"}, "data" or "str" where read), from the catalogue and the
// per-user state keyed by the sign token; it serves the catalogue's images and audio, and small
// pages for the web paths. Billing: orders stay unpaid and nothing grants VIP or is_buy; only the
// test hooks under /stub/ register the SMS and picture codes, redeem and coupon codes, gift cards, past check-ins,
// the invitation dialog and the upgrade on offer a test uses, an album order paid, and the albums taken off the shelf.
// A paid album's episodes past the trial carry their media address only for a user who bought it.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static server.Catalogue.o;

public final class ApiServer {

    private static ApiServer running;

    private final ExecutorService pool;
    private final String basePath;
    private final State state = new State();
    private final Media media = new Media();
    private final Catalogue cat;

    /** One request: its form fields (query + body), uploaded files and the signed-in user. */
    private static final class Req {
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileTypes = new HashMap<>();
        State.User user;

        String get(String key) {
            String v = form.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private ApiServer(String baseUrl) throws IOException {
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        this.basePath = URI.create(base).getPath();
        this.cat = new Catalogue(base, state);
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts the server on the host/port of {@code baseUrl} unless it already runs here; a port held elsewhere is left alone. */
    public static synchronized void start(String baseUrl) {
        if (running != null) return;
        URI uri = URI.create(baseUrl);
        try {
            // HttpServer speaks plain HTTP, and a base URL without a port gets port 80 even when
            // it is https. A real https server answers TLS on 443, so such a base URL finds no
            // working server here.
            HttpServer http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 0);
            ApiServer server = new ApiServer(baseUrl);
            http.createContext("/", server::handle);
            http.setExecutor(server.pool);
            http.start();
            running = server;
        } catch (BindException e) {
            // another run's server answers there
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(basePath)) path = path.substring(basePath.length());
            while (path.startsWith("/")) path = path.substring(1);
            boolean get = ex.getRequestMethod().equalsIgnoreCase("GET");
            if (path.startsWith("static/")) {
                serveStatic(ex, path.substring(7));
                return;
            }
            Req r = parse(ex);
            if (path.startsWith("stub/")) {
                Object answer;
                synchronized (state) {
                    answer = stub(path.substring(5), get, r);
                }
                if (answer instanceof String) send(ex, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
                else sendJson(ex, answer);
                return;
            }
            String key = path.toLowerCase();
            if (key.endsWith(".html")) key = key.substring(0, key.length() - 5);
            Object answer;
            synchronized (state) {
                r.user = state.sessions.get(r.get("sign"));
                answer = api(key, r);
            }
            if (answer == null && get && path.endsWith(".html")) {
                send(ex, 200, "text/html; charset=utf-8", webPage(key, r));
            } else {
                sendJson(ex, answer == null ? fail("未知接口：" + path) : answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, fail("服务器错误：" + e));
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, r.form);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            body = out.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            int at = type.indexOf("boundary=");
            String boundary = type.substring(at + 9).replace("\"", "");
            int semi = boundary.indexOf(';');
            if (semi >= 0) boundary = boundary.substring(0, semi);
            parseMultipart(body, boundary, r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.form);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> form) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        // ISO-8859-1 maps bytes 1:1 to chars, so part contents come back unchanged
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headerParam(head, "name");
            if (name == null) continue;
            String filename = headerParam(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename == null) {
                r.form.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                r.files.put(name, bytes);
                String ct = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) ct = line.substring(13).trim();
                }
                String lower = filename.toLowerCase();
                if (ct.equals("application/octet-stream")) {
                    ct = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                            : lower.endsWith(".mp3") ? "audio/mpeg" : lower.endsWith(".wav") ? "audio/wav"
                            : lower.endsWith(".amr") ? "audio/amr" : lower.endsWith(".aac") || lower.endsWith(".m4a") ? "audio/mp4" : ct;
                }
                r.fileTypes.put(name, ct);
            }
        }
    }

    private static String headerParam(String head, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private void serveStatic(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/') + 1);
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (path.startsWith("img/")) {
            send(ex, 200, "image/png", media.png(stem));
        } else if (path.startsWith("audio/") || path.startsWith("video/")) {
            JSONObject s = cat.story(stem);
            if (s == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "audio/wav", media.wav(stem, s.getIntValue("seconds"), 330 + 20 * s.getIntValue("index")));
            }
        } else if (path.startsWith("tone/")) {
            send(ex, 200, "audio/wav", media.wav("tone-" + stem, 3, 440 + (stem.hashCode() & 0xff)));
        } else if (path.startsWith("upload/")) {
            byte[] bytes;
            String type;
            synchronized (state) {
                bytes = state.files.get(stem);
                type = state.fileTypes.get(stem);
            }
            if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, type, bytes);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- envelope

    private static JSONObject ok(Object msg) {
        return o("status", true, "msg", msg);
    }

    private static JSONObject fail(String msg) {
        return o("status", false, "msg", msg);
    }

    /** Failure read from "str" (mobileLogin, wxlogin, couponIt); msg carries the same text. */
    private static JSONObject failStr(String text) {
        return o("status", false, "msg", text, "str", text);
    }

    private static JSONObject data(Object data) {
        return o("status", true, "msg", "ok", "data", data);
    }

    private static final JSONObject NEED_LOGIN = fail("请先登录");

    /** A page of a list: the first page holds everything, later pages are empty. */
    private static boolean laterPage(Req r, String key) {
        String pg = r.get(key);
        return !pg.isEmpty() && !pg.equals("0") && !pg.equals("1");
    }

    // ---------------------------------------------------------------- dispatcher

    private Object api(String key, Req r) {
        switch (key) {
            // home, catalogue, search
            case "gapi/index/all": return indexAll(r);
            case "gapi/index/wgt": return ok(o("wgt_info", o("wgt_name", cat.root.getString("uni_app"))));
            case "gapi/story/cate": return albumDetail(r);
            case "gapi/story/list": return storyList(r);
            case "gapi/story/storydetail": return storyDetail(r);
            case "gapi/story/getplaypageadver": return ok("[]");
            case "gapi/cate/tagdetail": return tagDetail(r);
            case "huhuapi/stories/getclassification": return classification();
            case "huhuapi/firstnew/todayupdate": return todayUpdate(r);
            case "huhuapi/stories/getkeywordspeclist": return vipAlbums();
            case "huhuapi/stories/getsearchpage": return searchPage();
            case "huhuapi/stories/searchstorycatelist": return search(r);
            case "huhuapi/anchor/index": return anchorIndex(r);
            case "huhuapi/anchor/storylist": return anchorStories(r);
            // collections, reviews, stats
            case "gapi/member/collection": return collectionList(r);
            case "gapi/member/collection_edit": return collectionEdit(r);
            case "gapi/story/isfavorite": return isFavorite(r);
            case "gapi/story/reviewlist": return reviewList(r);
            case "huhuapi/stories/review": return review(r);
            case "huhuapi/stories/deletereview": return deleteReview(r);
            case "huhuapi/stories/ispraise": return praise(r);
            case "gapi/stat/program": return countPlay(r);
            case "gapi/stat/savelistencount": return listenCount(r);
            case "gapi/stat/advert":
            case "gapi/stat/playstatisics":
            case "gapi/stat/buyer":
            case "huhushare/share/sharerecord":
            case "huhuapi/notify/callback": return ok("ok");
            // interactive lessons, uploads, recording
            case "huhuapi/interactive/catedetail": return lessonAlbum(r);
            case "huhuapi/interactive/catestorylist": return lessonList(r);
            case "huhuapi/interactive/storydetail": return lessonDetail(r);
            case "huhuapi/interactive/complete": return lessonComplete(r);
            case "huhuapi/interactive/questionanswerrecord": return answerRecord(r);
            case "gapi/files/upload_image":
            case "huhuapi/files/upload_audio": return upload(r, "msg-object");
            case "huhuapi/fileupload/upload": return upload(r, "data");
            case "huhuapi/fileupload/upload_audio_post": return upload(r, "msg");
            case "huhushare/audio/getaudiorecordconfig": return recordConfig(r);
            case "huhushare/audio/getaudiorecordentrance": return recordEntrance(r);
            // sharing
            case "gapi/share/getsharecontent": return shareContent(r, true);
            case "huhushare/share/getsharecontent": return shareContent(r, false);
            case "gapi/share/checkshareunlock": return checkShareUnlock(r);
            case "huhuapi/stories/savesharedata": return saveShare(r);
            case "huhushare/groupbuy/checkgroupbuy": return ok(o("status", "0", "type", "0", "specid", r.get("cate_id"), "msg", "暂无拼团"));
            case "huhuapi/newstartup/getmallsetupbymp": return ok(o("xcxuserName", cat.root.getString("mini_program")));
            case "huhushare/mainactivity/getactivitybyid": return activityShare(r);
            case "huhuapi/activity/getsharesetup": return ok(o("xcxuserName", cat.root.getString("mini_program")));
            case "huhushare/share/compositeimage": return o("status", "true", "msg", cat.image("poster-" + r.get("type") + "-" + r.get("ssoid")));
            case "huhuapi/activity/invitesend": return inviteSend(r);
            case "huhuapi/activity/inviterecord": return inviteRecord(r);
            case "huhushare/red/getredrole": return ok(o("role", cat.root.getString("red_role")));
            // sign-in and account
            case "huhuapi/startup/sendsms": return sendSms(r);
            case "huhuapi/startup/sendcall": return sendCall(r);
            case "gapi/member/mobilelogin": return mobileLogin(r);
            case "gapi/user/wxlogin": return wxLogin(r);
            case "gapi/member/memberlogout": return logout(r);
            case "gapi/member/memberstartup": return startUp(r);
            case "gapi/member/getpopupnew": return popup(r);
            case "gapi/user/getinfo": return userInfo(r);
            case "gapi/member/modifyuser": return modifyUser(r);
            case "gapi/user/bindmobile": return bindMobile(r);
            case "huhuapi/center/bindwechat": return bindWechat(r);
            case "huhuapi/center/unbindmobile": return unbind(r, true);
            case "huhuapi/center/unbindwechat": return unbind(r, false);
            case "huhuapi/startup/savepresent": return fail("礼包已领完");
            case "huhuapi/startup/getpresentsetup": return ok(o("list", new JSONArray()));
            case "huhuapi/helper/getfeedback": return feedbackList(r);
            case "huhuapi/helper/setisreadfeedback": return feedbackRead(r);
            case "huhuapi/helper/savefeedback": return saveFeedback(r);
            case "huhuapi/helper/savereport": return saveReport(r);
            // membership, orders, coupons
            case "gapi/vip/viplist": return vipPlans();
            case "huhuapi/vip/indexnew": return vipIndex();
            case "gapi/user/getvipdata": return r.user == null ? NEED_LOGIN : ok(vipState(r.user));
            case "gapi/vip/getvipgaindetail": return vipLog(r);
            case "gapi/vip/couponit": return redeem(r);
            case "gapi/vip/confirmpay": return vipOrder(r);
            case "gapi/vip/payresult": return payResult(r);
            case "huhuapi/order/payfor": return payFor(r);
            case "huhuapi/order/confirmpay": return albumOrder(r);
            case "huhuapi/order/continuepay": return continuePay(r);
            case "huhuapi/center/myorder": return myOrders(r);
            case "huhuapi/center/cancelorder": return cancelOrder(r);
            case "huhuapi/newstartup/getrate": return r.user == null ? NEED_LOGIN : ok(o("is_rate", r.user.rated ? "1" : "0"));
            case "huhuapi/newstartup/updaterate":
                if (r.user != null) r.user.rated = true;
                return ok("ok");
            case "huhuapi/center/coupon": return couponList(r);
            case "huhuapi/center/addcoupon": return addCoupon(r);
            case "huhuapi/center/giftcard": return giftCards(r);
            // check-in
            case "huhuapi/center/dailycheckinlist": return r.user == null ? NEED_LOGIN : ok(checkInState(r.user, 0, 0));
            case "huhuapi/center/dailycheckin": return checkIn(r);
            case "huhuapi/center/scoredetail": return scoreDetail(r);
            case "huhuapi/sign/getsigndetail": return signDetail(r);
            case "huhuapi/sign/sign": return welfareSign(r);
            case "huhuapi/sign/getsexvip": return claimTask(r, "sex");
            case "huhuapi/sign/getmobilevip": return claimTask(r, "mobile");
            case "huhuapi/sign/getnewcomergiftvip": return fail("奖励已领完");
            default: return null;
        }
    }

    // ---------------------------------------------------------------- home, catalogue, search

    private Object indexAll(Req r) {
        String age = r.get("age_id").isEmpty() ? "2" : r.get("age_id");
        JSONArray banners = new JSONArray();
        for (Object o : cat.root.getJSONArray("banners")) {
            JSONObject b = (JSONObject) ((JSONObject) o).clone();
            b.put("image", cat.image("banner-" + b.getString("id")));
            banners.add(b);
        }
        JSONArray tags = new JSONArray();
        JSONArray defs = cat.root.getJSONArray("index_tag");
        for (int i = 0; i < defs.size(); i++) {
            JSONObject t = (JSONObject) defs.getJSONObject(i).clone();
            t.put("image", cat.image("tag-" + i));
            tags.add(t);
        }
        JSONArray searchTags = new JSONArray();
        JSONObject first = null;
        for (JSONObject a : cat.albums.values()) {
            if (!a.getJSONArray("ages").contains(age)) continue;
            searchTags.add(o("name", a.getString("name")));
            if (first == null && "0".equals(a.getString("isvideo"))) first = cat.storiesOf(a).get(0);
        }
        JSONObject storyInfo = first == null ? o() : o("story_id", first.getString("id"), "id", first.getString("id"),
                "image", cat.image("story-" + first.getString("id")), "title", first.getString("title"),
                "cate_name", cat.albumOf(first).getString("name"));
        return ok(o("banner_list", banners, "index_tag", tags, "search_tag", searchTags,
                "wgt_info", o("wgt_name", cat.root.getString("uni_app")), "story_info", storyInfo, "app_index", cat.sections("index", age)));
    }

    private Object albumDetail(Req r) {
        JSONObject a = cat.album(r.get("cate_id"));
        return a == null ? fail("专辑不存在") : ok(cat.albumMap(a, r.user));
    }

    private Object storyList(Req r) {
        JSONObject a = cat.album(r.get("cate_id"));
        if (a == null) return fail("专辑不存在");
        JSONArray list = new JSONArray();
        if (!laterPage(r, "pg")) {
            for (JSONObject s : cat.storiesOf(a)) {
                JSONObject story = cat.storyMap(s, r.user);
                // the video page plays an https name as is and URL-decodes + Base64-decodes any other
                if ("1".equals(r.get("is_video"))) story.put("filename", java.net.URLEncoder.encode(
                        Base64.getEncoder().encodeToString(story.getString("filename").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
                list.add(story);
            }
        }
        return ok(o("story", list, "StoryCate", o("try_num", a.getString("try_num"), "allow_download", "1")));
    }

    private Object storyDetail(Req r) {
        JSONObject s = cat.story(r.get("story_id"));
        return s == null ? fail("节目不存在") : ok(cat.storyMap(s, r.user));
    }

    private Object tagDetail(Req r) {
        JSONObject c = cat.categories.get(r.get("detail_id"));
        if (c == null) return fail("分类不存在");
        JSONArray list = new JSONArray();
        for (Object id : c.getJSONArray("albums")) list.add(cat.albumRow(cat.album((String) id)));
        return ok(o("cateList", list, "image1", c.getString("image1") == null ? "" : cat.image(c.getString("image1")),
                "title1", c.getString("title1") == null ? c.getString("name") : c.getString("title1"),
                "title2", c.getString("title2") == null ? "" : c.getString("title2")));
    }

    private JSONArray categoryItems(String kind) {
        JSONArray list = new JSONArray();
        for (JSONObject c : cat.categories.values()) {
            if (!c.getString("kind").equals(kind)) continue;
            String id = c.getString("id");
            JSONObject item = o("name", c.getString("name"), "detail_id", id, "id", id, "opentype", "cate", "openvar", id);
            if (!kind.equals("tag")) item.put("image", cat.image((kind.equals("hot") ? "hot-" : "age-") + id));
            if (kind.equals("hot")) item.put("show_ratio", c.getString("show_ratio"));
            list.add(item);
        }
        return list;
    }

    private Object classification() {
        JSONArray msg = new JSONArray();
        msg.add(o("detail", categoryItems("age")));
        msg.add(o("detail", categoryItems("hot")));
        msg.add(o("detail", categoryItems("tag")));
        return ok(msg);
    }

    private Object todayUpdate(Req r) {
        List<JSONObject> albums = new ArrayList<>(cat.albums.values());
        albums.sort((x, y) -> y.getString("put_on_time").compareTo(x.getString("put_on_time")));
        JSONArray list = new JSONArray();
        for (JSONObject a : albums) {
            if ("1".equals(a.getString("cate_type_id"))) continue;
            for (JSONObject s : cat.storiesOf(a)) list.add(cat.storyMap(s, r.user));
        }
        return ok(list.size() > 10 ? new JSONArray(list.subList(0, 10)) : list);
    }

    private Object vipAlbums() {
        JSONArray list = new JSONArray();
        for (JSONObject a : cat.albums.values()) {
            if (!"0".equals(a.getString("vip_type"))) list.add(cat.albumRow(a));
        }
        return ok(list);
    }

    private Object searchPage() {
        JSONArray hot = new JSONArray();
        hot.add(o("detail", categoryItems("hot")));
        JSONArray tags = new JSONArray();
        for (JSONObject c : cat.categories.values()) {
            if (c.getString("kind").equals("tag")) tags.add(o("name", c.getString("name")));
        }
        return ok(o("hot_recommend", hot, "search_tag", tags));
    }

    private Object search(Req r) {
        String word = r.get("keyword");
        JSONArray albums = new JSONArray();
        JSONArray stories = new JSONArray();
        if (!word.isEmpty()) {
            for (JSONObject a : cat.albums.values()) {
                boolean tagged = false;
                for (JSONObject c : cat.categories.values()) {
                    tagged |= c.getString("name").contains(word) && c.getJSONArray("albums").contains(a.getString("id"));
                }
                if (tagged || a.getString("name").contains(word) || a.getString("introduction").contains(word)) {
                    albums.add(cat.albumRow(a));
                }
                for (JSONObject s : cat.storiesOf(a)) {
                    if (s.getString("title").contains(word) || s.getString("introduction").contains(word)) {
                        stories.add(cat.storyMap(s, r.user));
                    }
                }
            }
        }
        return ok(o("cate_story", albums, "story_list", stories));
    }

    private Object anchorIndex(Req r) {
        JSONObject anchor = cat.anchors.get(r.get("anchor_id"));
        if (anchor == null) return fail("主播不存在");
        JSONArray albums = new JSONArray();
        for (JSONObject a : cat.albums.values()) {
            if (a.getString("anchor_id").equals(anchor.getString("id"))) albums.add(cat.albumRow(a));
        }
        return data(o("anchorInfo", o("anchor_id", anchor.getString("id"), "anchor_name", anchor.getString("name"),
                "anchor_icon", cat.image("anchor-" + anchor.getString("id")), "introduction", anchor.getString("introduction")),
                "storyCateList", albums));
    }

    private Object anchorStories(Req r) {
        JSONObject anchor = cat.anchors.get(r.get("anchor_id"));
        if (anchor == null) return fail("主播不存在");
        if (laterPage(r, "page")) return data("[]");
        JSONArray list = new JSONArray();
        for (JSONObject a : cat.albums.values()) {
            if (!a.getString("anchor_id").equals(anchor.getString("id"))) continue;
            for (JSONObject s : cat.storiesOf(a)) list.add(cat.storyMap(s, r.user));
        }
        return data(o("storyList", list));
    }

    // ---------------------------------------------------------------- collections, reviews, stats

    private Object collectionList(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONArray result = new JSONArray();
        Object advert = "[]";
        if (!laterPage(r, "pg")) {
            // the catalogue's advert heads the first page of either tab
            JSONObject ad = (JSONObject) cat.root.getJSONObject("collection_advert").clone();
            ad.put("image", cat.image("collection-advert"));
            advert = ad;
            boolean themes = r.get("type").equals("theme");
            List<String> ids = new ArrayList<>(themes ? r.user.cateFavs : r.user.storyFavs);
            Collections.reverse(ids);
            for (String id : ids) {
                JSONObject row;
                if (themes) {
                    JSONObject a = cat.album(id);
                    if (a == null) continue;
                    row = cat.albumMap(a, r.user);
                } else {
                    JSONObject s = cat.story(id);
                    if (s == null) continue;
                    row = cat.storyMap(s, r.user);
                }
                row.put("show_status", state.offShelf.contains(row.getString("cate_id")) ? "false" : "true");
                result.add(row);
            }
            // the 专辑 tab takes any row as content, so an empty album collection comes back empty
            if (themes && result.isEmpty()) advert = "[]";
        }
        return ok(o("advert", advert, "result", result));
    }

    private Object collectionEdit(Req r) {
        if (r.user == null) return NEED_LOGIN;
        String storyId = r.get("story_id");
        if (!storyId.isEmpty()) {
            if (cat.story(storyId) == null) return fail("节目不存在");
            if (r.user.storyFavs.remove(storyId)) return ok("取消收藏");
            r.user.storyFavs.add(storyId);
            return ok("加入收藏");
        }
        String cateId = r.get("cate_id");
        if (cat.album(cateId) == null) return fail("专辑不存在");
        if (r.user.cateFavs.remove(cateId)) return ok("取消收藏");
        r.user.cateFavs.add(cateId);
        return ok("收藏成功");
    }

    private Object isFavorite(Req r) {
        if (r.user == null) return fail("未收藏");
        String storyId = r.get("story_id");
        boolean fav = storyId.isEmpty() ? r.user.cateFavs.contains(r.get("cate_id")) : r.user.storyFavs.contains(storyId);
        return fav ? ok("已收藏") : fail("未收藏");
    }

    private Object reviewList(Req r) {
        JSONArray result = new JSONArray();
        if (!laterPage(r, "pg")) {
            String storyId = r.get("story_id");
            for (int i = state.reviews.size() - 1; i >= 0; i--) {
                JSONObject rv = state.reviews.get(i);
                boolean match = storyId.isEmpty() ? rv.getString("cate_id").equals(r.get("cate_id")) : rv.getString("story_id").equals(storyId);
                if (!match) continue;
                State.User author = state.bySsoId(rv.getString("sso_id"));
                JSONObject row = (JSONObject) rv.clone();
                row.remove("sso_id");
                row.put("icon", author == null ? "" : author.icon);
                row.put("username", author == null ? "" : author.nickname);
                row.put("praise", String.valueOf(state.praises.getOrDefault(rv.getString("id"), Collections.emptySet()).size()));
                row.put("is_delete", r.user != null && r.user.ssoId.equals(rv.getString("sso_id")) ? "1" : "0");
                row.put("is_praise", r.user != null && state.praises.getOrDefault(rv.getString("id"), Collections.emptySet()).contains(r.user.ssoId) ? "1" : "0");
                result.add(row);
            }
        }
        return ok(o("result", result));
    }

    private Object review(Req r) {
        if (r.user == null) return NEED_LOGIN;
        String content = r.get("content");
        if (content.isEmpty()) return fail("评论内容不能为空");
        JSONObject s = cat.story(r.get("story_id"));
        state.reviews.add(o("id", state.nextId(), "cate_id", r.get("cate_id"), "story_id", r.get("story_id"),
                "sso_id", r.user.ssoId, "content", content, "title", s == null ? "" : s.getString("title"),
                "create_time", State.now()));
        return ok("评论成功");
    }

    private Object deleteReview(Req r) {
        if (r.user == null) return NEED_LOGIN;
        for (Iterator<JSONObject> it = state.reviews.iterator(); it.hasNext(); ) {
            JSONObject rv = it.next();
            if (rv.getString("id").equals(r.get("review_id")) && rv.getString("sso_id").equals(r.user.ssoId)) {
                it.remove();
                return ok("删除成功");
            }
        }
        return fail("评论不存在");
    }

    private Object praise(Req r) {
        if (r.user == null) return NEED_LOGIN;
        String id = r.get("review_id");
        boolean exists = state.reviews.stream().anyMatch(rv -> rv.getString("id").equals(id));
        if (!exists) return fail("评论不存在");
        if (!state.praises.computeIfAbsent(id, k -> new HashSet<>()).add(r.user.ssoId)) return fail("已经点过赞了");
        return ok("点赞成功");
    }

    private Object countPlay(Req r) {
        String id = r.get("story_id");
        if (cat.story(id) != null) {
            state.plays.merge(id, 1, Integer::sum);
        }
        return ok("ok");
    }

    private Object listenCount(Req r) {
        if (r.user == null) return ok(o("isStop", "0"));
        int seconds = r.user.listenSeconds.merge(LocalDate.now(), 5, Integer::sum);
        int limit = cat.root.getIntValue("play_minutes") * 60;
        return ok(o("isStop", seconds >= limit ? "1" : "0", "listen_seconds", seconds));
    }

    // ---------------------------------------------------------------- interactive lessons

    private int lessonsDone(State.User u, JSONObject a) {
        int n = 0;
        for (JSONObject s : cat.storiesOf(a)) {
            if (u != null && u.lessonSteps.getOrDefault(s.getString("id"), 0) >= 3) n++;
        }
        return n;
    }

    private Object lessonAlbum(Req r) {
        JSONObject a = cat.album(r.get("cate_id"));
        if (a == null) return fail("课程不存在");
        int total = a.getJSONArray("stories").size();
        int done = lessonsDone(r.user, a);
        return data(o("id", a.getString("id"), "name", a.getString("name"), "image", cat.image("album-" + a.getString("id")),
                "learn_rate", "已学" + done + "/" + total + "课", "egg_number", String.valueOf(r.user == null ? 0 : r.user.eggs),
                "rate", Math.min(total, done + 1) + "/" + total, "is_buy", cat.bought(a, r.user) ? "1" : "0", "vip_type", a.getString("vip_type"),
                "needcoins", a.getString("needcoins"), "try_num", a.getString("try_num")));
    }

    private Object lessonList(Req r) {
        JSONObject a = cat.album(r.get("cate_id"));
        if (a == null) return fail("课程不存在");
        JSONArray list = new JSONArray();
        for (JSONObject s : cat.storiesOf(a)) {
            String id = s.getString("id");
            list.add(o("id", id, "title", s.getString("title"), "image", cat.image("story-" + id),
                    "introduction", s.getString("introduction"), "cate_id", a.getString("id"), "vip_type", a.getString("vip_type"),
                    "learn_step", (r.user == null ? 0 : r.user.lessonSteps.getOrDefault(id, 0)) + "/3"));
        }
        return data(o("story", list, "StoryCate", o("try_num", a.getString("try_num"))));
    }

    private Object lessonDetail(Req r) {
        JSONObject s = cat.story(r.get("story_id"));
        if (s == null) return fail("课程不存在");
        String id = s.getString("id");
        State.User u = r.user;
        JSONArray menu = new JSONArray();
        String[] names = {"看动画", "答问题", "复习巩固"};
        for (int i = 0; i < names.length; i++) menu.add(o("menu_name", names[i], "menu_image", cat.image("lesson-menu-" + i)));
        JSONArray questions = new JSONArray();
        JSONArray qs = s.getJSONArray("questions");
        for (int i = 0; qs != null && i < qs.size(); i++) {
            String qid = id + "0" + (i + 1);
            questions.add(o("id", qid, "content", qs.getString(i), "image", cat.image("question-" + qid),
                    "content_audio", cat.page("static/tone/q" + qid + ".wav"),
                    "my_answer", u == null ? "" : u.answers.getOrDefault(qid, ""), "my_icon", u == null ? "" : u.icon));
        }
        JSONArray reviews = new JSONArray();
        JSONArray rs = s.getJSONArray("reviews");
        for (int i = 0; rs != null && i < rs.size(); i++) {
            String rid = id + "1" + (i + 1);
            reviews.add(o("id", rid, "title", s.getString("title"), "content", rs.getString(i),
                    "content_audio", cat.page("static/tone/r" + rid + ".wav"),
                    "reviewed", u != null && u.lessonDone.contains(id + ":3:" + rid) ? "true" : "false"));
        }
        JSONObject story = o("id", id, "title", s.getString("title"), "image", cat.image("story-" + id),
                "cate_id", s.getString("cate_id"),
                "learn_step", (u == null ? 0 : u.lessonSteps.getOrDefault(id, 0)) + "/3",
                "component", Collections.singletonList(o("id", id, "type", "video", "title", s.getString("title"),
                        "filename", cat.mayPlay(s, u) ? cat.media(s) : "", "image", cat.image("story-" + id))),
                "lesson_menu", menu, "knowledge_question", questions, "knowledge_review", reviews);
        return data(o("story", story, "egg_number", String.valueOf(u == null ? 0 : u.eggs)));
    }

    private Object lessonComplete(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONObject s = cat.story(r.get("story_id"));
        if (s == null) return fail("课程不存在");
        String id = s.getString("id");
        int step;
        try {
            step = Integer.parseInt(r.get("step_id"));
        } catch (NumberFormatException e) {
            return fail("步骤错误");
        }
        int before = r.user.lessonSteps.getOrDefault(id, 0);
        if (step < 1 || step > 3 || step > before + 1) return fail("请先完成上一步");
        if (step == 2 && !r.get("filename").isEmpty()) r.user.answers.put(r.get("item_id"), r.get("filename"));
        int gained = r.user.lessonDone.add(id + ":" + step + ":" + r.get("item_id")) ? 1 : 0;
        r.user.eggs += gained;
        r.user.lessonSteps.put(id, Math.max(before, step));
        // checkpoint: step 2 on the lesson's last question, or the first completion of step 3
        JSONArray qs = s.getJSONArray("questions");
        boolean lastQuestion = step == 2 && qs != null && r.get("item_id").equals(id + "0" + qs.size());
        return data(o("memberInteractive", o("story_id", id, "step_id", String.valueOf(step),
                "learn_step", r.user.lessonSteps.get(id) + "/3"),
                "get_egg_number", String.valueOf(gained), "checkpoint", lastQuestion || (step == 3 && before < 3) ? "1" : "0",
                "egg_number", String.valueOf(r.user.eggs)));
    }

    private Object answerRecord(Req r) {
        JSONArray list = new JSONArray();
        JSONObject s = cat.story(r.get("story_id"));
        if (r.user != null && s != null) {
            for (Map.Entry<String, String> e : r.user.answers.entrySet()) {
                if (e.getKey().startsWith(s.getString("id"))) list.add(o("label", e.getValue()));
            }
        }
        return data(o("list", list));
    }

    // ---------------------------------------------------------------- uploads and recording

    private Object upload(Req r, String shape) {
        if (r.files.isEmpty()) return fail("没有收到文件");
        String field = r.files.keySet().iterator().next();
        String id = "f" + state.nextId();
        state.files.put(id, r.files.get(field));
        state.fileTypes.put(id, r.fileTypes.get(field));
        String url = cat.page("static/upload/" + id);
        switch (shape) {
            case "data": return data(url);
            case "msg": return ok(url);
            default: return ok(o("file_url", url));
        }
    }

    /** The recording config named by config_id. */
    private Object recordConfig(Req r) {
        JSONObject rec = null;
        for (Object o : cat.root.getJSONArray("record")) {
            if (((JSONObject) o).getString("id").equals(r.get("config_id"))) rec = (JSONObject) o;
        }
        if (rec == null) return fail("录音配置不存在");
        JSONArray music = new JSONArray();
        JSONArray names = rec.getJSONArray("music");
        for (int i = 0; i < names.size(); i++) {
            music.add(o("name", names.getString(i), "image", cat.image("bgm-" + i), "mp3", cat.page("static/tone/bgm" + i + ".wav")));
        }
        return data(o("audioRecordConfig", o("max_dur", rec.getString("max_dur"), "min_dur", rec.getString("min_dur"),
                "content", rec.getString("content")), "backgroundAudioData", music));
    }

    /** Where a saved recording leads (json_data: its uploaded file): the record page of its type, naming the file. */
    private Object recordEntrance(Req r) {
        String audio = r.get("json_data");
        String uploads = cat.page("static/upload/");
        if (!audio.startsWith(uploads) || !state.files.containsKey(audio.substring(uploads.length()))) return fail("录音不存在");
        return data(o("entrance_config", o("opentype", "link", "openvar", cat.page("index/record/index.html")
                + "?type_id=" + URLEncoder.encode(r.get("type_id"), StandardCharsets.UTF_8)
                + "&audio=" + URLEncoder.encode(audio, StandardCharsets.UTF_8))));
    }

    // ---------------------------------------------------------------- sharing

    private Object shareContent(Req r, boolean full) {
        String type = r.get("type");
        JSONObject a = cat.album(r.get("specid"));
        if (a == null && cat.story(r.get("specid")) != null) a = cat.albumOf(cat.story(r.get("specid")));
        String name = a == null ? "好听的儿童故事，快来一起听" : "我在听《" + a.getString("name") + "》";
        String detail = a == null ? "海量儿童故事，陪伴宝宝快乐成长" : a.getString("introduction");
        JSONObject msg = o("url", cat.page("index/share/index.html") + "?type=" + type + "&specid=" + r.get("specid"),
                "share_type", "h5", "gh_username", cat.root.getString("mini_program"),
                "image", cat.image(a == null ? "share-" + type : "album-" + a.getString("id")),
                "name", name, "detail", detail, "type", type, "invite_type", "0");
        if (full) {
            msg.put("picture_id", "0");
            msg.put("channel_id", "0");
            msg.put("start_name", "分享给好友");
            msg.put("start_detail", "好友打开即可收听");
            // an album sold in groups: the group's price, size and the QR code of its page
            JSONObject g = a == null ? null : a.getJSONObject("groupbuy");
            if (g != null) msg.put("groupbuyCate", o("name", a.getString("name"), "groupbuyprice", g.getString("price"),
                    "limit_people", g.getString("limit_people"), "qrcode_image_url", cat.image("qrcode-" + a.getString("id"))));
        }
        return ok(msg);
    }

    private Object checkShareUnlock(Req r) {
        // islock "1": the album still needs a share to unlock (the app reads "0" as free)
        JSONObject a = cat.album(r.get("cate_id"));
        boolean unlocked = r.user != null && r.user.shareUnlocks.contains(r.get("cate_id"));
        boolean locked = a != null && !"0".equals(a.getString("share_unlock")) && !unlocked;
        return ok(o("islock", locked ? "1" : "0"));
    }

    private Object saveShare(Req r) {
        if (r.user == null) return NEED_LOGIN;
        if (cat.album(r.get("cate_id")) == null) return fail("专辑不存在");
        r.user.shareUnlocks.add(r.get("cate_id"));
        return ok("分享成功");
    }

    private Object activityShare(Req r) {
        String id = r.get("activity_id");
        return ok(o("userName", cat.root.getString("mini_program"), "logo", cat.image("activity-" + id),
                "share_subject", "一起来听故事", "share_content", "邀请好友一起听故事", "path", "pages/index/index",
                "share_url", cat.page("index/activity/index.html"), "activity_id", id));
    }

    private Object inviteSend(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONObject a = cat.album(r.get("cate_id"));
        if (a == null) return fail("专辑不存在");
        String id = state.nextId();
        r.user.invites.add(o("invite_id", id, "cate_id", a.getString("id"), "name", a.getString("name"),
                "image", cat.image("album-" + a.getString("id")), "invite_count", "0"));
        return ok(o("invite_id", id));
    }

    private Object inviteRecord(Req r) {
        if (r.user == null) return NEED_LOGIN;
        if (laterPage(r, "pg") || r.user.invites.isEmpty()) return ok("[]");
        List<JSONObject> list = new ArrayList<>(r.user.invites);
        Collections.reverse(list);
        return ok(list);
    }

    // ---------------------------------------------------------------- sign-in and account

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** login_mobile = Base64("<phone>,,yxlob"). */
    private static String decodePhone(String value) {
        try {
            String s = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
            return s.endsWith(",,yxlob") ? s.substring(0, s.length() - 7) : s;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(state.smsCodes.get(phone));
    }

    private Object sendSms(Req r) {
        String phone = r.get("login_mobile");
        if (!isPhone(phone)) return fail("手机号格式不正确");
        if (r.get("type").equals("2")) {
            String captcha = state.captchas.get(phone);
            if (captcha == null || !captcha.equalsIgnoreCase(r.get("code"))) return fail("图形验证码错误");
            state.captchas.remove(phone);
            // No text message goes out, unlike a real SMS endpoint. The code is only kept for
            // codeMatches, and a test reads or sets it through stub/sms.
            state.smsCodes.put(phone, state.newCode(6));
            return ok("验证码已发送");
        }
        String captcha = state.newCode(4);
        state.captchas.put(phone, captcha);
        return o("status", true, "issend", "0", "msg", captcha);
    }

    private Object sendCall(Req r) {
        String phone = r.get("login_mobile");
        if (!isPhone(phone)) return fail("手机号格式不正确");
        // No call is placed. The code only waits in smsCodes, as it does for sendSms.
        state.smsCodes.put(phone, state.newCode(6));
        return ok("语音验证码已发送，请注意接听");
    }

    private JSONObject profile(State.User u) {
        return o("wxbind", u.openid.isEmpty() ? "0" : "1", "newcomergift", "1", "openid", u.openid, "icon", u.icon,
                "nickname", u.nickname, "sex_id", u.sexId, "birthday", u.birthday, "mobile", u.phone,
                "login_mobile", u.phone, "vip_end_date", u.vipEndDate());
    }

    /** "password" in the answers: whether one is set ("true"), never the password itself. */
    private static String hasPassword(State.User u) {
        return u.password.isEmpty() ? "false" : "true";
    }

    private JSONObject loginMsg(State.User u, boolean isNew) {
        return o("sign", state.newSign(u), "sso_id", u.ssoId, "mid", u.mid, "is_set", profile(u),
                "anchor_data", o("anchor_id", "0"), "myvip", u.myvip(), "password", hasPassword(u),
                "is_fission_new", "0", "is_get_vip", "0", "is_new", isNew ? "1" : "0", "vip_tip", "", "is_get_egg", "0",
                "openid", u.openid, "unionid", u.openid);
    }

    private Object mobileLogin(Req r) {
        String phone = decodePhone(r.get("login_mobile"));
        if (!isPhone(phone)) return failStr("手机号格式不正确");
        State.User u = state.byPhone(phone);
        String code = r.get("verify");
        if (code.isEmpty() && !r.get("password").isEmpty()) {
            if (u == null || u.password.isEmpty() || !u.password.equals(r.get("password"))) return failStr("账号或密码错误");
            return ok(loginMsg(u, false));
        }
        if (!codeMatches(phone, code)) return failStr("验证码错误");
        boolean isNew = u == null;
        if (isNew) {
            u = state.newUser();
            u.phone = phone;
            u.nickname = "用户" + phone.substring(7);
            u.icon = cat.image("avatar-" + u.ssoId);
        }
        return ok(loginMsg(u, isNew));
    }

    private Object wxLogin(Req r) {
        String code = r.get("code");
        // The code is never exchanged with WeChat. Only codes shaped wxcode-<x> pass, and the
        // openid is made up from x, while a real login gets the openid from WeChat's OAuth
        // service.
        if (!code.startsWith("wxcode-") || code.length() <= 7) return failStr("微信授权失败");
        String openid = "openid-" + code.substring(7);
        if (r.user != null) {
            // signed in already: the authorization is for binding this WeChat (bindWechat) to the account
            JSONObject msg = loginMsg(r.user, false);
            msg.put("openid", openid);
            msg.put("unionid", openid);
            return ok(msg);
        }
        State.User u = state.byOpenid(openid);
        boolean isNew = u == null;
        if (isNew) {
            u = state.newUser();
            u.openid = openid;
            u.nickname = "微信用户" + u.ssoId;
            u.icon = cat.image("avatar-" + u.ssoId);
        }
        return ok(loginMsg(u, isNew));
    }

    private Object logout(Req r) {
        state.sessions.remove(r.get("sign"));
        return ok("退出成功");
    }

    private Object startUp(Req r) {
        State.User u = r.user;
        return ok(o("check_push_on", "0", "vip_end_date", u == null ? "" : u.vipEndDate(), "myvip", u == null ? 0 : u.myvip(),
                "is_vip_invite_on", "0", "hhxb_name", cat.root.getString("hhxb_name"),
                "play_minutes", cat.root.getIntValue("play_minutes"), "youzanurl", "",
                "shareConfig", o("album_type", "2", "story_type", "3"), "play_next", "1",
                "wxbind", u == null || u.openid.isEmpty() ? "0" : "1",
                "dialog_fission", state.fission == null ? o("status", "0") : state.fission));
    }

    /** The upgrade a test put on offer (stub/upgrade), if any; the new-user gift shows once per device. */
    private Object popup(Req r) {
        Object gift = "[]";
        if (state.popupShown.add(r.get("uuid"))) {
            JSONObject g = (JSONObject) cat.root.getJSONObject("big_gift").clone();
            g.put("image", cat.image("big-gift"));
            gift = g;
        }
        return ok(o("upgrade", state.upgrade == null ? "[]" : state.upgrade, "bigGift", gift));
    }

    /** The 我的 menu rows, each with an icon the stand-in serves. */
    private JSONArray myList() {
        JSONArray rows = new JSONArray();
        for (Object row : cat.root.getJSONArray("my_list")) {
            JSONObject item = new JSONObject((JSONObject) row);
            item.put("image", cat.image("menu-" + item.getString("openvar")));
            rows.add(item);
        }
        return rows;
    }

    /** A guest gets the menu only (the 我的 rows lead a guest where the app sends one). */
    private Object userInfo(Req r) {
        State.User u = r.user;
        if (u == null) return ok(o("my_list", myList()));
        int unread = 0;
        for (JSONObject f : u.feedback) if (f.getString("is_read").equals("0")) unread++;
        JSONObject msg = profile(u);
        msg.putAll(o("my_list", myList(), "password", hasPassword(u), "giftcardnum", "0",
                "coin", "0", "score", String.valueOf(u.score), "coupon_count", String.valueOf(usableCoupons(u, null).size()),
                "myvip", u.myvip(), "unread_num", String.valueOf(unread),
                "invite_url", cat.page("index/invite/index.html"), "hatimage", "", "anchor_url", "",
                "sso_id", u.ssoId, "mid", u.mid));
        return ok(msg);
    }

    private Object modifyUser(Req r) {
        State.User u = r.user;
        if (u == null) return NEED_LOGIN;
        if (r.form.containsKey("nickname")) {
            if (r.get("nickname").isEmpty()) return fail("昵称不能为空");
            u.nickname = r.get("nickname");
        }
        if (r.form.containsKey("sex_id")) u.sexId = r.get("sex_id");
        if (r.form.containsKey("birthday")) {
            String b = r.get("birthday");
            if (!b.isEmpty() && b.compareTo(LocalDate.now().toString()) > 0) return fail("生日不能晚于今天");
            u.birthday = b;
        }
        if (r.form.containsKey("icon") && !r.get("icon").isEmpty()) u.icon = r.get("icon");
        if (r.form.containsKey("password")) u.password = r.get("password");
        JSONObject msg = profile(u);
        msg.putAll(o("password", hasPassword(u), "coin", "0", "coupon_count", String.valueOf(usableCoupons(u, null).size())));
        return o("status", true, "msg", msg, "openid", u.openid);
    }

    private JSONObject account(State.User u) {
        return o("nickname", u.nickname, "icon", u.icon, "score", String.valueOf(u.score), "coin", "0",
                "vip_end_date", u.vipEndDate(), "vipday", "0", "vipCateList", "[]", "login_mobile", u.phone, "openid", u.openid);
    }

    /** Moves what the other account holds into {@code u} (the merge the app asks for). */
    private static void merge(State.User u, State.User other) {
        u.cateFavs.addAll(other.cateFavs);
        u.storyFavs.addAll(other.storyFavs);
        u.score += other.score;
        other.score = 0;
    }

    private JSONObject mergeMsg(State.User u, State.User other, String bound) {
        JSONArray list = new JSONArray();
        if (other != null && other != u) list.add(account(other));
        return o("login_mobile", bound, "wxbind", u.openid.isEmpty() ? "0" : "1", "openid", u.openid,
                "rule", "合并后，两个账号的收藏和积分归入当前账号；会员与已购内容不合并。", "ratio", "1",
                "data", list, "currentdata", account(u), "binddata", other == null ? account(u) : account(other));
    }

    private Object bindMobile(Req r) {
        State.User u = r.user;
        if (u == null) return NEED_LOGIN;
        String phone = decodePhone(r.get("login_mobile"));
        if (!isPhone(phone)) return fail("手机号格式不正确");
        if (!codeMatches(phone, r.get("verify"))) return fail("验证码错误");
        State.User other = state.byPhone(phone);
        if (other != null && other != u) {
            if (!r.get("issave").equals("1")) return ok(mergeMsg(u, other, ""));
            other.phone = "";
            merge(u, other);
        }
        u.phone = phone;
        return ok(mergeMsg(u, other, phone));
    }

    private Object bindWechat(Req r) {
        State.User u = r.user;
        if (u == null) return NEED_LOGIN;
        // the app posts {openid, unionid, issave}
        String openid = r.get("openid");
        if (openid.isEmpty()) return fail("微信授权失败");
        State.User other = state.byOpenid(openid);
        if (other != null && other != u) {
            if (!r.get("issave").equals("1")) return o("status", true, "msg", mergeMsg(u, other, u.phone), "openid", openid);
            other.openid = "";
            merge(u, other);
        }
        u.openid = openid;
        return o("status", true, "msg", mergeMsg(u, other, u.phone), "openid", openid);
    }

    private Object unbind(Req r, boolean mobile) {
        State.User u = r.user;
        if (u == null) return NEED_LOGIN;
        if (mobile) {
            if (u.phone.isEmpty()) return fail("尚未绑定手机号");
            if (u.openid.isEmpty()) return fail("请先绑定微信，否则将无法登录此账号");
            u.phone = "";
        } else {
            if (u.openid.isEmpty()) return fail("尚未绑定微信");
            if (u.phone.isEmpty()) return fail("请先绑定手机号，否则将无法登录此账号");
            u.openid = "";
        }
        return o("status", "true", "msg", "解绑成功");
    }

    private Object feedbackList(Req r) {
        if (r.user == null) return NEED_LOGIN;
        if (r.user.feedback.isEmpty()) return ok("[]");
        List<JSONObject> list = new ArrayList<>(r.user.feedback);
        Collections.reverse(list);
        return ok(list);
    }

    private Object feedbackRead(Req r) {
        if (r.user == null) return NEED_LOGIN;
        for (JSONObject f : r.user.feedback) {
            if (f.getString("id").equals(r.get("feedback_id"))) {
                f.put("is_read", "1");
                return ok("ok");
            }
        }
        return fail("反馈不存在");
    }

    /** Posted by the feedback page (signed in through sso_id) or with a sign. */
    private Object saveFeedback(Req r) {
        State.User u = r.user != null ? r.user : state.bySsoId(r.get("sso_id"));
        if (u == null) return NEED_LOGIN;
        if (r.get("content").isEmpty()) return fail("请填写反馈内容");
        u.feedback.add(o("id", state.nextId(), "content", r.get("content"), "is_read", "0",
                "create_time", State.now(), "report", "已收到您的反馈，我们会尽快处理。"));
        return ok("提交成功");
    }

    /** Posted by the report page (model, model_id) or as {cate_id, reason, content}. */
    private Object saveReport(Req r) {
        String reason = r.get("reason");
        if (reason.isEmpty()) return fail("请选择举报原因");
        String target = r.get("model_id").isEmpty() ? r.get("cate_id") : r.get("model_id");
        state.reports.add(o("id", state.nextId(), "model", r.get("model").isEmpty() ? "StoryCate" : r.get("model"),
                "model_id", target, "reason", reason, "content", r.get("content"),
                "sso_id", r.user == null ? "" : r.user.ssoId, "create_time", State.now()));
        return ok("提交成功");
    }

    // ---------------------------------------------------------------- membership and orders

    private JSONObject vipState(State.User u) {
        return o("vip_end_date", u.vipEndDate(), "myvip", u.myvip());
    }

    private Object vipPlans() {
        JSONArray plans = new JSONArray();
        for (Object o : cat.root.getJSONArray("vip_plans")) {
            JSONObject p = (JSONObject) ((JSONObject) o).clone();
            p.put("extra_image", cat.image("vip-plan-" + p.getString("id")));
            plans.add(p);
        }
        return o("status", true, "msg", plans, "vipDetailText", cat.root.getString("vip_rule"),
                "exchangeNote", "兑换码由活动发放，每个兑换码只能使用一次。");
    }

    private Object vipIndex() {
        return ok(o("cateList", cat.sections("vip_index", null), "entrance_vip", o("label1", "会员专享", "label2", "畅听全部会员专辑")));
    }

    private Object vipLog(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONArray list = new JSONArray();
        if (!laterPage(r, "pg")) {
            for (int i = r.user.vipLog.size() - 1; i >= 0; i--) list.add(r.user.vipLog.get(i));
        }
        return ok(o("list", list));
    }

    /** Gapi/Vip/couponIt: a redeem code a test registered through stub/redeem gives its VIP days once. */
    private Object redeem(Req r) {
        State.User u = r.user;
        if (u == null) return failStr("请先登录");
        String code = r.get("coupon");
        Integer days = state.redeemCodes.get(code);
        if (code.isEmpty() || days == null || state.usedRedeemCodes.contains(code)) return failStr("兑换码无效或已被使用");
        state.usedRedeemCodes.add(code);
        LocalDate from = u.vipEnd == null || u.vipEnd.isBefore(LocalDate.now()) ? LocalDate.now() : u.vipEnd;
        u.vipEnd = from.plusDays(days);
        u.vipLog.add(o("name", days + "天会员", "type_name", "兑换码兑换", "updated_at", State.now()));
        return ok(vipState(u));
    }

    private JSONObject newOrder(State.User u, String kind, String target, String price, String payMethod) {
        JSONObject order = o("id", "D" + state.nextId(), "sso_id", u.ssoId, "kind", kind, "target", target,
                "total_free", price, "pay_method", payMethod, "paid", false, "create_time", State.now());
        state.orders.add(order);
        return order;
    }

    private JSONObject findOrder(State.User u, String id) {
        for (JSONObject order : state.orders) {
            if (order.getString("id").equals(id) && order.getString("sso_id").equals(u.ssoId)) return order;
        }
        return null;
    }

    /**
     * The payment request handed to the payment client: an order string and the WeChat pay fields; an order
     * paid by pay_method "5" (WeChat, order/confirmPay and continuePay) carries those fields in "response".
     */
    private JSONObject payRequest(JSONObject order) {
        String id = order.getString("id");
        // The appid, sign and key are empty and the partner and prepay ids are made up, so no
        // WeChat payment can go through with these fields, unlike a real server's signed request.
        JSONObject wepay = o("appid", "", "partnerid", "0000000000", "prepayid", "prepay-" + id, "package", "Sign=WXPay",
                "noncestr", Long.toHexString(id.hashCode() & 0xffffffffL), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", "", "key", "");
        return o("id", id, "pay_method", order.getString("pay_method"), "response", order.getString("pay_method").equals("5") ? wepay
                : "out_trade_no=" + id + "&total_amount=" + order.getString("total_free") + "&subject=" + order.getString("kind"),
                "wepay", wepay);
    }

    private Object vipOrder(Req r) {
        if (r.user == null) return NEED_LOGIN;
        for (Object o : cat.root.getJSONArray("vip_plans")) {
            JSONObject plan = (JSONObject) o;
            if (plan.getString("id").equals(r.get("vip_id"))) {
                return ok(payRequest(newOrder(r.user, "vip", plan.getString("id"), plan.getString("price"), r.get("pay_method"))));
            }
        }
        return fail("会员套餐不存在");
    }

    /** Not paid unless the test hook stub/paid reported the order paid. */
    private Object payResult(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONObject order = findOrder(r.user, r.get("order_id"));
        if (order == null) return fail("订单不存在");
        JSONObject msg = vipState(r.user);
        msg.put("success", order.getBooleanValue("paid") ? "yes" : "no");
        return ok(msg);
    }

    private List<JSONObject> usableCoupons(State.User u, JSONObject album) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : u.coupons) {
            if (!couponStatus(c).equals("1")) continue;
            if (album != null) {
                String theme = c.getString("theme_id");
                if (!theme.isEmpty() && !theme.equals(album.getString("id"))) continue;
                if (Double.parseDouble(c.getString("minimum")) > Double.parseDouble(album.getString("needcoins"))) continue;
            }
            list.add(c);
        }
        return list;
    }

    private static String couponStatus(JSONObject c) {
        if (c.getBooleanValue("used")) return "2";
        return c.getString("expired_time").compareTo(LocalDate.now().toString()) < 0 ? "3" : "1";
    }

    private Object payFor(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONObject a = cat.album(r.get("cate_id"));
        if (a == null) return fail("专辑不存在");
        return ok(o("story_cate", o("id", a.getString("id"), "name", a.getString("name"), "image", cat.image("album-" + a.getString("id")),
                "story_num", String.valueOf(a.getJSONArray("stories").size()), "needcoins", a.getString("needcoins"),
                "member_coin", "0", "vip_price", a.getString("vip_price"), "vipBuyAd", ""),
                "coupon", usableCoupons(r.user, a)));
    }

    private Object albumOrder(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONObject a = cat.album(r.get("cate_id"));
        if (a == null) return fail("专辑不存在");
        if ("0".equals(a.getString("vip_type")) || "0".equals(a.getString("needcoins"))) return fail("该专辑无需购买");
        String price = r.get("total_free").isEmpty() ? a.getString("needcoins") : r.get("total_free");
        JSONObject order = newOrder(r.user, "cate", a.getString("id"), price, r.get("pay_method"));
        order.put("coupon_id", r.get("coupon_id"));
        return ok(payRequest(order));
    }

    private Object continuePay(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONObject order = findOrder(r.user, r.get("order_id"));
        if (order == null || order.getBooleanValue("paid")) return fail("订单不存在");
        if (!r.get("pay_method").isEmpty()) order.put("pay_method", r.get("pay_method"));
        return ok(payRequest(order));
    }

    private Object myOrders(Req r) {
        if (r.user == null) return NEED_LOGIN;
        boolean paid = !r.get("pay_status").equals("1");
        JSONArray list = new JSONArray();
        for (int i = state.orders.size() - 1; i >= 0; i--) {
            JSONObject order = state.orders.get(i);
            if (!order.getString("sso_id").equals(r.user.ssoId) || order.getBooleanValue("paid") != paid) continue;
            if (order.getString("kind").equals("vip")) {
                // an unpaid membership order (a paid one would be no programme)
                for (Object o : paid ? new JSONArray() : cat.root.getJSONArray("vip_plans")) {
                    JSONObject plan = (JSONObject) o;
                    if (plan.getString("id").equals(order.getString("target"))) list.add(o("id", order.getString("id"),
                            "cate_image", cat.image("vip-plan-" + plan.getString("id")), "cate_name", plan.getString("name"),
                            "sale_price", plan.getString("original_price"), "total_free", order.getString("total_free"),
                            "pay_method", order.getString("pay_method")));
                }
                continue;
            }
            if (!order.getString("kind").equals("cate")) continue;
            JSONObject a = cat.album(order.getString("target"));
            JSONObject row = o("id", order.getString("id"), "cate_id", a.getString("id"), "cate_image", cat.image("album-" + a.getString("id")),
                    "cate_name", a.getString("name"), "sale_price", a.getString("needcoins"), "total_free", order.getString("total_free"),
                    "story_num", String.valueOf(a.getJSONArray("stories").size()), "pay_method", order.getString("pay_method"),
                    "introduction", a.getString("introduction"), "views", String.valueOf(cat.albumViews(a)),
                    "validity", "", "isforever", "1");
            list.add(row);
        }
        return ok(list.isEmpty() ? "[]" : list);
    }

    private Object cancelOrder(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONObject order = findOrder(r.user, r.get("order_id"));
        if (order == null || order.getBooleanValue("paid")) return fail("订单不存在");
        state.orders.remove(order);
        return ok("订单已取消");
    }

    private Object couponList(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONArray list = new JSONArray();
        if (!laterPage(r, "pg")) {
            String status = r.get("status").isEmpty() ? "1" : r.get("status");
            for (JSONObject c : r.user.coupons) {
                if (!couponStatus(c).equals(status)) continue;
                JSONObject row = (JSONObject) c.clone();
                row.remove("used");
                list.add(row);
            }
        }
        return ok(o("result", list));
    }

    /** The user's gift cards by status (1 givable, 2 given, 3 expired): those a test gave through stub/giftcard. */
    private Object giftCards(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONArray list = new JSONArray();
        String status = r.get("status").isEmpty() ? "1" : r.get("status");
        if (!laterPage(r, "pg")) {
            for (JSONObject c : r.user.giftCards) {
                if ((c.getString("expired_time").compareTo(LocalDate.now().toString()) < 0 ? "3" : "1").equals(status)) list.add(c);
            }
        }
        return ok(o("result", list));
    }

    private Object addCoupon(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONObject c = state.couponCodes.remove(r.get("code"));
        if (c == null) return fail("优惠券码无效");
        r.user.coupons.add(c);
        return ok("添加成功");
    }

    // ---------------------------------------------------------------- check-in

    private static int streak(java.util.NavigableSet<LocalDate> days) {
        LocalDate day = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        while (days.contains(day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    /** score, today's mark and the week marks (days in a row, 1-7, the 8th starts a new week). */
    private JSONObject checkInState(State.User u, int added, int extra) {
        int run = streak(u.checkIns);
        int week = run == 0 ? 0 : (run - 1) % 7 + 1;
        return o("score", String.valueOf(u.score), "check_in", u.checkIns.contains(LocalDate.now()) ? "1" : "0",
                "check_day", String.valueOf(week), "add_score", String.valueOf(added), "extra_score", String.valueOf(extra));
    }

    private Object checkIn(Req r) {
        State.User u = r.user;
        if (u == null) return NEED_LOGIN;
        if (!u.checkIns.add(LocalDate.now())) return fail("今天已经签到过了，明天再来吧");
        JSONObject rule = cat.root.getJSONObject("check_in");
        int added = rule.getIntValue("score");
        int extra = streak(u.checkIns) % 7 == 0 ? rule.getIntValue("week_bonus") : 0;
        u.score += added + extra;
        u.scoreLog.add(o("score", "+" + added, "content", "每日签到", "update_time", State.now()));
        if (extra > 0) u.scoreLog.add(o("score", "+" + extra, "content", "连续签到7天奖励", "update_time", State.now()));
        return ok(checkInState(u, added, extra));
    }

    private Object scoreDetail(Req r) {
        if (r.user == null) return NEED_LOGIN;
        JSONArray list = new JSONArray();
        if (!laterPage(r, "pg")) {
            for (int i = r.user.scoreLog.size() - 1; i >= 0; i--) list.add(r.user.scoreLog.get(i));
        }
        return ok(o("result", list));
    }

    private Object signDetail(Req r) {
        State.User u = r.user;
        if (u == null) return NEED_LOGIN;
        boolean sexSet = !u.sexId.equals("0") && !u.sexId.isEmpty() && !u.birthday.isEmpty();
        return ok(o("is_show_vip", "false", "is_get_newcomerinvite_vip", "true", "is_set_newcomerinvite", "false",
                "newcomerinvite_tip", "", "sex_tip", "完善宝宝资料", "mobile_tip", "绑定手机号",
                "is_get_sex_vip", String.valueOf(u.claimedTasks.contains("sex")), "is_set_sex", sexSet ? "true" : "false",
                "is_get_mobile_vip", String.valueOf(u.claimedTasks.contains("mobile")), "is_set_mobile", u.phone.isEmpty() ? "false" : "true",
                "is_today_sign", u.welfareDays.contains(LocalDate.now()) ? "true" : "false",
                "sign_count", String.valueOf(u.welfareDays.size())));
    }

    /** A check-in task's reward (profile "sex", phone "mobile"): once, after the task is done; text only, no VIP is set. */
    private Object claimTask(Req r, String task) {
        State.User u = r.user;
        if (u == null) return NEED_LOGIN;
        boolean done = task.equals("sex") ? !u.sexId.equals("0") && !u.sexId.isEmpty() && !u.birthday.isEmpty() : !u.phone.isEmpty();
        if (!done) return fail(task.equals("sex") ? "请先完善宝宝资料" : "请先绑定手机号");
        if (!u.claimedTasks.add(task)) return fail("奖励已领取");
        return ok("领取成功");
    }

    private Object welfareSign(Req r) {
        State.User u = r.user;
        if (u == null) return NEED_LOGIN;
        if (!u.welfareDays.add(LocalDate.now())) return fail("今天已经签到过了，明天再来吧");
        // the stand-in grants no VIP by itself: the sign carries no VIP reward
        return ok(o("is_get_vip", "false", "sign_count", String.valueOf(u.welfareDays.size())));
    }

    // ---------------------------------------------------------------- web pages and test hooks

    private byte[] webPage(String key, Req r) {
        if (key.contains("feedback")) {
            return Media.page("意见反馈", "<form method=\"post\" action=\"" + basePath + "huhuapi/helper/saveFeedback.html\">"
                    + "<input type=\"hidden\" name=\"sso_id\" value=\"" + escape(r.get("sso_id")) + "\">"
                    + "<textarea name=\"content\" placeholder=\"请写下您的意见或建议\"></textarea>"
                    + "<button type=\"submit\">提交</button></form>"
                    + "<p><a href=\"#hh:{&quot;opentype&quot;:&quot;feedBackList&quot;}\">我的反馈</a></p>");
        }
        if (key.contains("report")) {
            return Media.page("举报", "<form method=\"post\" action=\"" + basePath + "huhuapi/helper/saveReport.html\">"
                    + "<input type=\"hidden\" name=\"model\" value=\"" + escape(r.get("model")) + "\">"
                    + "<input type=\"hidden\" name=\"model_id\" value=\"" + escape(r.get("model_id")) + "\">"
                    + "<label><input type=\"radio\" name=\"reason\" value=\"垃圾广告\">垃圾广告</label>"
                    + "<label><input type=\"radio\" name=\"reason\" value=\"侵权\">侵权</label>"
                    + "<label><input type=\"radio\" name=\"reason\" value=\"其他\">其他</label>"
                    + "<textarea name=\"content\"></textarea><button type=\"submit\">提交</button></form>");
        }
        String title = key.contains("helper") ? "帮助中心" : key.contains("lottery") ? "幸运抽奖"
                : key.contains("privacy") || key.contains("policy") ? "隐私政策" : key.contains("agreement") ? "用户协议"
                : key.contains("share") || key.contains("invite") ? "邀请好友" : key.contains("album") ? "专辑介绍"
                : key.contains("record") ? "我的录音" : "儿童故事";
        // the record page plays the recording it names
        return Media.page(title, key.contains("record") && !r.get("audio").isEmpty()
                ? "<audio controls src=\"" + escape(r.get("audio")) + "\"></audio>" : "");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** Test-only hooks: the SMS code the SMS stand-in issued, the picture code, and codes a test registers. */
    private Object stub(String path, boolean get, Req r) {
        switch (path) {
            case "captcha":
                // the picture code the app draws (a user reads it off the screen)
                String captcha = state.captchas.get(r.get("phone"));
                return captcha == null ? "" : captcha;
            case "sms":
                if (get) {
                    String code = state.smsCodes.get(r.get("phone"));
                    return code == null ? "" : code;
                }
                if (!isPhone(r.get("phone")) || r.get("code").isEmpty()) return fail("phone 与 code 必填");
                state.smsCodes.put(r.get("phone"), r.get("code"));
                return ok("ok");
            case "redeem":
                try {
                    int days = Integer.parseInt(r.get("days"));
                    if (r.get("code").isEmpty() || days <= 0) return fail("code 与 days 必填");
                    state.redeemCodes.put(r.get("code"), days);
                    state.usedRedeemCodes.remove(r.get("code"));
                    return ok("ok");
                } catch (NumberFormatException e) {
                    return fail("days 必须是数字");
                }
            case "coupon":
                return registerCoupon(r);
            case "checkins": {
                // stub/checkins {sign, days}: the user checked in on that many days in a row before today
                State.User u = state.sessions.get(r.get("sign"));
                if (u == null) return fail("sign 必填");
                for (int i = Integer.parseInt(r.get("days")); i > 0; i--) u.checkIns.add(LocalDate.now().minusDays(i));
                return ok("ok");
            }
            case "fission":
                // stub/fission {image, opentype, openvar}: an active invitation dialog in the startup data; none clears it
                state.fission = r.get("image").isEmpty() ? null : o("status", "1", "image", cat.image(r.get("image")),
                        "show_ratio", "0.9", "opentype", r.get("opentype"), "openvar", r.get("openvar"));
                return ok("ok");
            case "giftcard": {
                // stub/giftcard {sign, name, days}: gives the user a gift card
                State.User u = state.sessions.get(r.get("sign"));
                if (u == null) return fail("sign 必填");
                int days = r.get("days").isEmpty() ? 30 : Integer.parseInt(r.get("days"));
                JSONObject c = o("id", state.nextId(), "name", r.get("name").isEmpty() ? "VIP会员卡" : r.get("name"),
                        "expired_time", LocalDate.now().plusDays(days).toString(), "detail", "送给好友的会员卡", "from", "会员赠送",
                        "image", cat.image("gift-card"), "nickname", "");
                u.giftCards.add(c);
                return ok(c);
            }
            case "paid": {
                // stub/paid {sign, cate_id}: the payment backend reports the user's unpaid order of that album paid
                State.User u = state.sessions.get(r.get("sign"));
                if (u == null) return fail("sign 必填");
                for (JSONObject order : state.orders) {
                    if (order.getString("sso_id").equals(u.ssoId) && order.getString("kind").equals("cate")
                            && order.getString("target").equals(r.get("cate_id")) && !order.getBooleanValue("paid")) {
                        order.put("paid", true);
                        // the coupon the order used is spent
                        for (JSONObject c : u.coupons) {
                            if (c.getString("id").equals(order.getString("coupon_id"))) c.put("used", true);
                        }
                        return ok(order);
                    }
                }
                return fail("没有未支付的订单");
            }
            case "offshelf":
                // stub/offshelf {cate_id}: the album is taken off the shelf
                state.offShelf.add(r.get("cate_id"));
                return ok("ok");
            case "upgrade":
                // stub/upgrade {new_version, is_force}: the version getPopupnew offers (none when new_version is empty)
                state.upgrade = r.get("new_version").isEmpty() ? null
                        : o("new_version", r.get("new_version"), "is_force", r.get("is_force").isEmpty() ? "0" : r.get("is_force"), "content", "修复了一些问题");
                return ok("ok");
            default:
                return fail("未知接口：stub/" + path);
        }
    }

    /** stub/coupon {sign | code, name, coin, minimum, days, theme_id}: gives a coupon to a user, or registers a code for addCoupon. */
    private Object registerCoupon(Req r) {
        int days;
        try {
            days = r.get("days").isEmpty() ? 30 : Integer.parseInt(r.get("days"));
        } catch (NumberFormatException e) {
            return fail("days 必须是数字");
        }
        JSONObject a = cat.album(r.get("theme_id"));
        JSONObject c = o("id", state.nextId(), "name", r.get("name").isEmpty() ? "优惠券" : r.get("name"),
                "coin", r.get("coin").isEmpty() ? "5" : r.get("coin"), "minimum", r.get("minimum").isEmpty() ? "0" : r.get("minimum"),
                "catename", a == null ? "全部专辑可用" : a.getString("name"), "theme_id", a == null ? "" : a.getString("id"),
                "expired_time", LocalDate.now().plusDays(days).toString(), "used", false);
        State.User u = state.sessions.get(r.get("sign"));
        if (u != null) {
            u.coupons.add(c);
            return ok(c);
        }
        if (!r.get("code").isEmpty()) {
            state.couponCodes.put(r.get("code"), c);
            return ok(c);
        }
        return fail("sign 或 code 必填");
    }
}
