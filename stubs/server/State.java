package server;

// Stand-in for the app's server: the per-user state it keeps in memory (sign token -> user,
// profiles, collections, check-ins, coupons, orders, reviews, uploads ...). Nothing is persisted.

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class State {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static final class User {
        final String ssoId;
        final String mid;
        String phone = "";
        String openid = "";
        String nickname = "";
        String icon = "";
        String sexId = "0";
        String birthday = "";
        String password = "";
        LocalDate vipEnd;
        int score;
        boolean rated;
        final TreeSet<LocalDate> checkIns = new TreeSet<>();
        final TreeSet<LocalDate> welfareDays = new TreeSet<>();
        final List<JSONObject> scoreLog = new ArrayList<>();
        final List<JSONObject> vipLog = new ArrayList<>();
        final List<JSONObject> coupons = new ArrayList<>();
        final List<JSONObject> giftCards = new ArrayList<>();
        // check-in tasks whose reward was claimed ("sex", "mobile")
        final Set<String> claimedTasks = new HashSet<>();
        final List<JSONObject> feedback = new ArrayList<>();
        final List<JSONObject> invites = new ArrayList<>();
        final LinkedHashSet<String> cateFavs = new LinkedHashSet<>();
        final LinkedHashSet<String> storyFavs = new LinkedHashSet<>();
        final Set<String> shareUnlocks = new HashSet<>();
        final Map<String, Integer> lessonSteps = new HashMap<>();
        final Set<String> lessonDone = new HashSet<>();
        final Map<String, String> answers = new LinkedHashMap<>();
        final Map<LocalDate, Integer> listenSeconds = new HashMap<>();
        int eggs;

        User(String ssoId) {
            this.ssoId = ssoId;
            this.mid = "m" + ssoId;
        }

        int myvip() {
            return vipEnd != null && !vipEnd.isBefore(LocalDate.now()) ? 1 : 0;
        }

        String vipEndDate() {
            return vipEnd == null ? "" : vipEnd.toString();
        }
    }

    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    final List<User> users = new ArrayList<>();
    final Map<String, User> sessions = new HashMap<>();
    // phone -> last SMS code issued (by the SMS stand-in or by sendSms/sendCall)
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    // test-registered codes: redeem code -> VIP days, coupon code -> coupon
    final Map<String, Integer> redeemCodes = new HashMap<>();
    final Set<String> usedRedeemCodes = new HashSet<>();
    final Map<String, JSONObject> couponCodes = new HashMap<>();
    final Map<String, Integer> plays = new HashMap<>();
    final List<JSONObject> reviews = new ArrayList<>();
    final Map<String, Set<String>> praises = new HashMap<>();
    final List<JSONObject> reports = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final Set<String> popupShown = new HashSet<>();
    // albums taken off the shelf through stub/offshelf: their collected albums and stories show as such
    final Set<String> offShelf = new HashSet<>();
    // the invitation (fission) dialog a test put on offer through stub/fission, sent with the startup data
    JSONObject fission;
    // the upgrade getPopupnew offers, set by a test through stub/upgrade
    JSONObject upgrade;

    String nextId() {
        return String.valueOf(++seq);
    }

    String newSign(User u) {
        String sign = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sign, u);
        return sign;
    }

    String newCode(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    User newUser() {
        User u = new User(nextId());
        users.add(u);
        return u;
    }

    User byPhone(String phone) {
        for (User u : users) {
            if (!phone.isEmpty() && u.phone.equals(phone)) return u;
        }
        return null;
    }

    User byOpenid(String openid) {
        for (User u : users) {
            if (!openid.isEmpty() && u.openid.equals(openid)) return u;
        }
        return null;
    }

    User bySsoId(String ssoId) {
        for (User u : users) {
            if (u.ssoId.equals(ssoId)) return u;
        }
        return null;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
