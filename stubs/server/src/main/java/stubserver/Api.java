// Stand-in for the app's backend server: the /api/ handler table, the reply shapes and the /m/ web pages.
package stubserver;

import static stubserver.StubServer.arr;
import static stubserver.StubServer.at;
import static stubserver.StubServer.d;
import static stubserver.StubServer.data;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.find;
import static stubserver.StubServer.i;
import static stubserver.StubServer.img;
import static stubserver.StubServer.money;
import static stubserver.StubServer.now;
import static stubserver.StubServer.o;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.s;
import static stubserver.StubServer.url;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import stubserver.StubServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Every reply is built from the data file and the request. Paths are "/api/<name>/[<arg>/]"; lists
 * page by start_num (page index) and numbers (page size), as the callers send them.
 */
final class Api {

    interface H {
        Object run(Req r) throws Exception;
    }

    /** Handlers by name; those in NEED_USER answer is_succ "-2" (not logged in) without a session. */
    static final Map<String, H> HANDLERS = new HashMap<>();
    static final Map<String, Boolean> NEED_USER = new HashMap<>();
    /** SMS codes issued per mobile, used once. */
    static final Map<String, String> CODES = new HashMap<>();
    static final String[] NINE = {"fir", "sec", "thi", "fou", "fif", "six", "seven", "eight", "nine"};

    private Api() {
    }

    static void on(String names, boolean needUser, H h) {
        for (String name : names.split(" ")) {
            HANDLERS.put(name, h);
            NEED_USER.put(name, needUser);
        }
    }

    static JsonObject call(Req r) throws Exception {
        if (r.host.startsWith("v0.api.upyun.com")) {
            return upload(r);
        }
        if (!r.path.startsWith("/api/")) {
            return null;
        }
        String[] seg = r.path.substring(5).split("/");
        H h = HANDLERS.get(seg[0]);
        if (h == null) {
            return null;
        }
        r.arg = seg.length > 1 ? seg[1] : "";
        if (NEED_USER.get(seg[0]) && r.user == null) {
            return fail("-2", "请先登录");
        }
        Object reply = h.run(r);
        return reply instanceof JsonObject && ((JsonObject) reply).has("is_succ") ? (JsonObject) reply : ok(reply);
    }

    static {
        // ---- start, version, texts ----
        on("get_start_ad", false, r -> {
            JsonObject ad = data.getAsJsonObject("start_ad");
            return o("start_ad_img", img(s(ad, "img")), "start_ad_time", i(ad, "seconds"),
                    "start_ad_url", url(s(ad, "url")), "is_cart_hidden", ad.get("cart_hidden").getAsBoolean());
        });
        on("get_version", false, r -> {
            JsonObject v = data.getAsJsonObject("version");
            boolean update = compareVersions(s(v, "no"), r.get("version_no")) > 0;
            return o("version_no", s(v, "no"), "content", s(v, "content"), "publish_time", at(-24 * d(v, "days_ago")),
                    "has_update", update, "is_force", update && v.get("force").getAsBoolean(),
                    "download_url", s(v, "download_url"), "is_active", compareVersions(r.get("version_no"), s(v, "min")) >= 0);
        });
        on("get_user_agreement", false, r -> o("user_agreement", s(data, "agreement")));
        on("about_us", false, r -> {
            JsonObject c = data.getAsJsonObject("contact");
            JsonObject reply = ok(o("service_telephonet", s(c, "tel"), "about_us", s(c, "about_us")));
            for (String key : new String[]{"qq", "wechat", "tel", "mobile"}) {
                reply.addProperty(key, s(c, key));
            }
            return reply;
        });
        on("get_settings", false, r -> {
            List<JsonObject> urls = new ArrayList<>();
            for (JsonElement e : arr(data, "settings_urls")) {
                urls.add(o("name", e.getAsJsonArray().get(0), "url", url(e.getAsJsonArray().get(1).getAsString())));
            }
            return o("urls_list", urls, "show_close_wechat_bind", r.user != null && !s(r.user, "open_id").isEmpty());
        });
        on("help_answer_list", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject h : all("help")) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement e : arr(h, "items")) {
                    items.add(o("title", e.getAsJsonArray().get(0), "url", url(e.getAsJsonArray().get(1).getAsString())));
                }
                list.add(o("name", s(h, "name"), "image", img("h" + list.size()), "help_answer_list", items));
            }
            return list;
        });
        on("app_article_list", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : all("announcements")) {
                List<String> imgs = images(n, "n");
                list.add(o("article_id", i(n, "id"), "head_img", imgs.get(0), "content", s(n, "content"),
                        "video", video(n), "create_time", at(d(n, "hours")), "article_type", s(n, "type"),
                        "article_category", s(n, "category"), "article_images_list", imgs));
            }
            return page(list, r);
        });

        // ---- home, activities, flash sales ----
        on("homepage", false, r -> {
            List<JsonObject> tabs = new ArrayList<>();
            JsonObject old = o("shop_list", shops(r, false));
            for (JsonObject tab : all("home_tabs")) {
                List<JsonObject> banners = new ArrayList<>();
                for (JsonElement id : arr(tab, "banners")) {
                    JsonObject a = av(find("activities", id.getAsInt()));
                    banners.add(o("img", img("b" + id), "url", a.get("share_url"), "activity_bean", a));
                }
                int count = activities(s(tab, "code"), 0).size();
                tabs.add(o("code", s(tab, "code"), "name", s(tab, "name"), "count", count, "image_datas", banners));
                String prefix = new String[]{"zb", "bk", "yg"}[Math.min(2, tabs.size() - 1)];
                old.add(prefix + "_image_datas", StubServer.json(banners));
                old.addProperty(prefix + "_app_activitie_count", String.valueOf(count));
            }
            // The older screens on the shop* hosts read one object, the home tabs a list.
            return r.host.startsWith("shop") ? old : StubServer.json(tabs);
        });
        on("get_activity get_new_activitie", false, r -> page(activities(r.get("activity_type"), r.num("shop_id", 0)), r));
        on("activity_shop_list", false, r -> {
            boolean live = !"HERALD".equals(r.get("type"));
            double now = hoursNow();
            Map<String, List<JsonObject>> byDate = new TreeMap<>();
            int count = 0;
            for (JsonObject a : all("activities")) {
                double start = d(a, "start");
                if (live ? start <= now && now < start + d(a, "hours") : start > now) {
                    JsonObject v = av(a);
                    byDate.computeIfAbsent(at(start).substring(0, 10), k -> new ArrayList<>()).add(o("activity_id", i(a, "id"),
                            "shop_name", v.get("shop_name"), "logo", v.get("shop_logo"), "sub_datas", o("title", v, "activity", v)));
                    count++;
                }
            }
            List<JsonObject> days = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byDate.entrySet()) {
                days.add(o("start_date", e.getKey(), "shop_list", e.getValue()));
            }
            return o("shop_count", count, "activity_list", days);
        });
        on("activity_detail", false, r -> {
            JsonObject a = find("activities", r.num("activity_id", 0));
            return a == null ? fail("0", "活动不存在") : o("activity", av(a), "title", av(a));
        });
        on("activity_product_list new_activitie_detail", false, r -> {
            JsonObject a = find("activities", r.num("activity_id", 0));
            return a == null ? fail("0", "活动不存在") : page(toList(av(a).getAsJsonArray("product_list")), r);
        });
        on("activitie_detail", false, r -> {
            if (!r.get("user_id").isEmpty()) {
                // A user's own space: their posts and their space picture.
                JsonObject owner = find("users", r.num("user_id", 0));
                JsonObject reply = ok(page(posts(r, "user", r.num("user_id", 0)), r));
                reply.addProperty("space_img", owner == null ? "" : img(s(owner, "space_img")));
                return reply;
            }
            JsonObject a = find("activities", r.num("shop_id", 0));
            return a == null ? fail("0", "活动不存在") : page(toList(av(a).getAsJsonArray("product_list")), r);
        });
        on("miao_sha_times", false, r -> {
            String today = at(0).substring(0, 10);
            String tomorrow = at(24).substring(0, 10);
            List<String> todayList = new ArrayList<>();
            List<String> tomorrowList = new ArrayList<>();
            List<JsonObject> tabs = new ArrayList<>();
            double now = hoursNow();
            for (JsonObject f : all("flash")) {
                String start = flashTime(f, 0);
                if (start.startsWith(today)) {
                    todayList.add(start);
                } else if (start.startsWith(tomorrow)) {
                    tomorrowList.add(start);
                } else {
                    continue;
                }
                double from = flashHours(f);
                tabs.add(o("activity_id", i(f, "id"), "start_time", start, "end_time", flashTime(f, d(f, "hours")),
                        "now", now(), "is_checked", from <= now && now < from + d(f, "hours")));
            }
            return r.host.startsWith("shop") ? o("today_list", todayList, "tomorrow_list", tomorrowList) : StubServer.json(tabs);
        });
        on("miaosha_product_test_list activity_list", false, r -> {
            String wanted = r.get("start_time");
            String tomorrow = at(24).substring(0, 10);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : all("flash")) {
                String start = flashTime(f, 0);
                if (start.equals(wanted) || "TOMORROW".equals(wanted) && start.startsWith(tomorrow)) {
                    for (JsonObject v : flashProducts(f)) {
                        JsonObject product = v.deepCopy();
                        product.add("retail_price", v.get("price"));
                        product.add("original_price", v.get("normal_price"));
                        list.add(o("start_time", start, "end_time", flashTime(f, d(f, "hours")), "original_price", v.get("normal_price"),
                                "price", v.get("price"), "promotion_total_qty", v.get("promotion_total_qty"),
                                "promotion_sale_qty", v.get("promotion_sale_qty"), "activity_product_img", v.get("cover_img"),
                                "product", product));
                    }
                }
            }
            return page(list, r);
        });
        on("miaosha_product_list", false, r -> {
            JsonObject f = find("flash", r.num("activity_id", 0));
            return f == null ? fail("0", "秒杀场次不存在") : page(flashProducts(f), r);
        });

        // ---- products, shops, categories, search ----
        on("get_product_detail", false, r -> {
            JsonObject p = find("products", r.arg.isEmpty() ? r.num("product_id", 0) : (int) parse(r.arg));
            return p == null ? fail("0", "商品不存在") : detail(p, r.user);
        });
        on("search_product client_category_products brand_product_list get_shop_product_list", false, r -> {
            int category = r.arg.isEmpty() ? r.num("global_category_id", 0) : (int) parse(r.arg);
            String text = (r.get("keywords") + r.get("name")).toLowerCase();
            int shop = r.num("shop_id", r.num("brand_id", 0));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : all("products")) {
                JsonObject v = pv(p);
                String words = (s(v, "name") + s(v, "content") + s(v, "shop_name") + s(v, "category_name")).toLowerCase();
                if (words.contains(text) && (shop == 0 || i(p, "shop") == shop)
                        && (category == 0 || i(p, "cat") == category || i(category(i(p, "cat"))[0], "id") == category)) {
                    list.add(v);
                }
            }
            JsonObject reply = ok(page(list, r));
            reply.addProperty("url", url("/m/search_product/?global_category_id=" + category));
            return reply;
        });
        on("search_product_by_image", false, r -> {
            // Ranks products by how close their cover picture's colour is to the upload's average colour.
            byte[] file = r.files.isEmpty() ? null : r.files.values().iterator().next();
            BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
            if (image == null) {
                return fail("0", "无法识别图片");
            }
            long[] sum = new long[3];
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    sum[0] += rgb >> 16 & 255;
                    sum[1] += rgb >> 8 & 255;
                    sum[2] += rgb & 255;
                }
            }
            long n = (long) image.getWidth() * image.getHeight();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : all("products")) {
                JsonObject v = pv(p);
                int c = StubServer.colour("/img/p" + i(p, "id") + "_1.png");
                long dist = sq(sum[0] / n - (c >> 16 & 255)) + sq(sum[1] / n - (c >> 8 & 255)) + sq(sum[2] / n - (c & 255));
                v.addProperty("distance", dist);
                list.add(v);
            }
            list.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
            JsonObject reply = ok(page(list, r));
            reply.addProperty("url", url("/m/search_product/"));
            return reply;
        });
        on("shop_list brand_list", false, r -> page(shops(r, true), r));
        on("search_shop", false, r -> {
            // The app's shop search shows the matching shops as a web page.
            JsonObject reply = ok(page(shops(r, true), r));
            reply.addProperty("url", url("/m/search_shop/?shop_name=" + URLEncoder.encode(r.get("shop_name"), "UTF-8")));
            return reply;
        });
        on("brand_detail", false, r -> {
            JsonObject shop = find("shops", r.num("brand_id", 0));
            return shop == null ? fail("0", "品牌不存在") : sv(shop);
        });
        on("get_categories", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : all("categories")) {
                List<JsonObject> children = new ArrayList<>();
                for (JsonElement e : arr(c, "children")) {
                    int id = i(e.getAsJsonObject(), "id");
                    List<JsonObject> items = new ArrayList<>();
                    for (JsonObject p : all("products")) {
                        if (i(p, "cat") == id) {
                            items.add(o("name", s(p, "name"), "url", url("/m/detail/" + i(p, "id") + "/"), "has_name", true));
                        }
                    }
                    children.add(o("title", s(e.getAsJsonObject(), "name"), "more_url", url("/m/search_product/?global_category_id=" + id),
                            "top_label", "", "top_url", "", "has_item_label", false, "items", items));
                }
                list.add(o("name", s(c, "name"), "children", children));
            }
            return list;
        });
        on("gift_product_list", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : arr(data, "gifts")) {
                list.add(pv(find("products", id.getAsInt())));
            }
            return page(list, r);
        });
        // Share and download counts of a product (or of a shop, as some callers send), and of shared pages.
        on("product_stat", false, r -> o("count", count(("1".equals(r.get("stat_type")) ? "share:" : "download:") + r.get("product_id"), 1)));
        on("h5_share_stat", false, r -> o("count", count("h5:" + r.get("url"), 1)));

        // ---- posts and materials ----
        on("get_news", false, r -> page(posts(r, "label", r.num("type", 0)), r));
        on("feeds_news", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : posts(r, "", 0)) {
                if (r.arg.equals(s(f, "feed"))) {
                    list.add(f);
                }
            }
            JsonObject reply = ok(null);
            reply.add("feedsList", StubServer.json(list));
            return reply;
        });
        on("shop_evaluate_list", false, r -> page(posts(r, "shop", r.num("shop_id", 0)), r));
        on("product_evaluate_list", false, r -> page(posts(r, "product", r.num("product_id", 0)), r));
        on("my_product_evaluate_list", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : posts(r, "user", i(r.user, "id"))) {
                if (r.num("product_id", 0) == 0 || i(f, "product_id") == r.num("product_id", 0)) {
                    list.add(f);
                }
            }
            return page(list, r);
        });
        on("publish_wechat_nine_img save_product_evaluate", true, r -> {
            List<String> imgs = new ArrayList<>();
            for (int k = 1; k <= 9; k++) {
                if (!r.get("img" + k).isEmpty()) {
                    imgs.add(r.get("img" + k));
                }
            }
            for (String key : r.get("img_list").replaceAll("[\\[\\]\"]", "").split(",")) {
                if (!key.trim().isEmpty()) {
                    imgs.add(key.trim());
                }
            }
            if (r.get("video_img").length() > 0) {
                imgs.add(r.get("video_img"));
            }
            if (imgs.isEmpty() && r.get("content").isEmpty()) {
                return fail("0", "请填写内容或添加图片");
            }
            JsonObject product = find("products", r.num("product_id", 0));
            JsonObject post = o("id", StubServer.nextId("posts"), "user", i(r.user, "id"), "shop", i(product, "shop"),
                    "product", i(product, "id"), "label", "3", "feed", "SCENE", "type", r.get("video_url").isEmpty() ? "IMG" : "VIDEO",
                    "content", r.get("content"), "imgs", imgs, "video", r.get("video_url"), "hours", hoursNow(),
                    "likes", new JsonArray(), "comments", new JsonArray());
            arr(data, "posts").add(post);
            return fv(post, r.user);
        });
        on("delete_wechat_nine_img", true, r -> {
            JsonObject post = find("posts", r.num("feeds_id", 0));
            if (post == null || i(post, "user") != i(r.user, "id")) {
                return fail("0", "只能删除自己发布的内容");
            }
            arr(data, "posts").remove(post);
            return o("feed_id", i(post, "id"));
        });
        on("share_to_self_space", true, r -> {
            JsonObject post = find("posts", r.num("feeds_id", 0));
            if (post == null) {
                return fail("0", "内容不存在");
            }
            JsonObject copy = post.deepCopy();
            copy.addProperty("id", StubServer.nextId("posts"));
            copy.addProperty("user", i(r.user, "id"));
            copy.addProperty("hours", hoursNow());
            copy.add("likes", new JsonArray());
            copy.add("comments", new JsonArray());
            arr(data, "posts").add(copy);
            return fv(copy, r.user);
        });
        on("feeds_news_ask_qa", true, r -> {
            JsonObject post = find("posts", r.num("feed_id", 0));
            if (post == null || r.get("remark_content").isEmpty()) {
                return fail("0", "评论失败");
            }
            JsonArray comment = new JsonArray();
            comment.add(s(r.user, "nickname"));
            comment.add(r.get("remark_content"));
            arr(post, "comments").add(comment);
            return fv(post, r.user);
        });
        on("thumb_up", true, r -> {
            JsonObject post = find("posts", r.num("product_evaluate_id", 0));
            if (post == null) {
                return fail("0", "内容不存在");
            }
            JsonArray likes = arr(post, "likes");
            JsonPrimitive me = new JsonPrimitive(i(r.user, "id"));
            if (!likes.remove(me)) {
                likes.add(me);
            }
            JsonObject v = fv(post, r.user);
            return o("is_thumb_up", v.get("is_thumb_up"), "thumb_up_count", v.get("thumb_up_count"));
        });

        // ---- sign-in ----
        on("get_mobile_code", false, r -> {
            String mobile = r.get("mobile");
            if (!mobile.matches("1\\d{10}")) {
                return fail("0", "请输入正确的手机号");
            }
            boolean known = user(mobile) != null;
            // "1": a new number (register), "2": a known one (find password). A taken number answers -1.
            if ("1".equals(r.arg) && known) {
                return fail(-1, "该手机号已注册");
            }
            if (!"1".equals(r.arg) && !known) {
                return fail("0", "该手机号未注册");
            }
            String code = String.format("%04d", StubServer.RANDOM.nextInt(10000));
            CODES.put(mobile, code);
            // The code only goes to standard output, and no SMS is sent. It stays in CODES until a
            // register or password reset with that mobile uses it.
            System.out.println("SMS code for " + mobile + ": " + code);
            return o("mobile", mobile);
        });
        on("login", false, r -> {
            JsonObject u = user(r.get("username"));
            if (u == null || !s(u, "password").equals(r.get("password"))) {
                return fail("0", "用户名或密码错误");
            }
            StubServer.login(r, u);
            return uv(u);
        });
        on("register wechat_register", false, r -> {
            String mobile = r.get("mobile");
            if (user(mobile) != null) {
                return fail(-1, "该手机号已注册");
            }
            if (!mobile.matches("1\\d{10}") || r.get("password").length() < 6) {
                return fail("0", "请输入正确的手机号和至少6位的密码");
            }
            if (!r.get("mobile_code").equals(CODES.get(mobile))) {
                return fail("0", "验证码错误");
            }
            CODES.remove(mobile);
            int id = StubServer.nextId("users");
            String nick = r.get("nick_name") + r.get("nickname");
            JsonObject u = o("id", id, "mobile", mobile, "password", r.get("password"), "nickname", nick.isEmpty() ? mobile : nick,
                    "head_img", r.get("head_img"), "level", "普通会员", "code", "REGULAR_MEMBER", "member_days", 0,
                    "trial_days", i(data, "new_user_trial_days") + (int) (hoursNow() / 24), "joined", hoursNow() / 24, "inviter", 0, "paid", false,
                    "open_id", r.get("open_id"), "union_id", r.get("union_id"), "codes", new JsonArray(), "orders", new JsonArray());
            for (JsonObject other : all("users")) {
                for (JsonElement code : arr(other, "codes")) {
                    if (code.getAsString().equalsIgnoreCase(r.get("recommendation_code"))) {
                        u.addProperty("inviter", i(other, "id"));
                        u.addProperty("used_code", code.getAsString());
                    }
                }
            }
            arr(data, "users").add(u);
            StubServer.login(r, u);
            return uv(u);
        });
        on("retrieve_password", false, r -> {
            JsonObject u = user(r.get("mobile"));
            if (u == null || !r.get("mobile_code").equals(CODES.get(r.get("mobile")))) {
                return fail("0", "验证码错误");
            }
            if (r.get("password").length() < 6) {
                return fail("0", "密码至少6位");
            }
            CODES.remove(r.get("mobile"));
            u.addProperty("password", r.get("password"));
            return uv(u);
        });
        on("wechat_login", false, r -> {
            // Only a WeChat id bound earlier (with password or SMS code) signs in; there is no WeChat here.
            for (JsonObject u : all("users")) {
                if (!r.get("open_id").isEmpty() && r.get("open_id").equals(s(u, "open_id"))) {
                    StubServer.login(r, u);
                    return uv(u);
                }
            }
            return fail("0", "该微信尚未绑定账号");
        });
        on("wechat_bind_user", false, r -> {
            JsonObject u = r.get("username").isEmpty() ? r.user : user(r.get("username"));
            if (u == null || !r.get("username").isEmpty() && !s(u, "password").equals(r.get("password"))) {
                return r.get("username").isEmpty() ? fail("-2", "请先登录") : fail("0", "用户名或密码错误");
            }
            if (r.get("open_id").isEmpty()) {
                return fail("0", "缺少微信信息");
            }
            u.addProperty("open_id", r.get("open_id"));
            u.addProperty("union_id", r.get("union_id"));
            StubServer.login(r, u);
            return uv(u);
        });
        on("delete_wechatuser", true, r -> {
            r.user.addProperty("open_id", "");
            r.user.addProperty("union_id", "");
            return uv(r.user);
        });
        on("logout", false, r -> {
            boolean known = StubServer.SESSIONS.remove(r.session) != null;
            return o("logged_out", known);
        });

        // ---- the signed-in user ----
        on("user_center", true, r -> center(r.user));
        on("update_avatar_info", true, r -> {
            if (!r.get("nick_name").isEmpty()) {
                r.user.addProperty("nickname", r.get("nick_name"));
            }
            if (!r.get("head_img").isEmpty()) {
                r.user.addProperty("head_img", r.get("head_img"));
            }
            JsonObject reply = ok(uv(r.user));
            reply.addProperty("head_img", uv(r.user).get("head_img").getAsString());
            return reply;
        });
        on("update_avatar_space_img", true, r -> {
            r.user.addProperty("space_img", r.get("space_img"));
            JsonObject reply = ok(null);
            reply.addProperty("space_img", img(r.get("space_img")));
            return reply;
        });
        on("user_feedback", true, r -> {
            if (r.get("content").isEmpty()) {
                return fail("0", "请填写反馈内容");
            }
            JsonObject f = o("id", StubServer.nextId("feedback"), "user", i(r.user, "id"), "content", r.get("content"),
                    "qq", r.get("qq"), "time", now());
            arr(data, "feedback").add(f);
            return f;
        });
        on("add_to_cart", true, r -> {
            JsonArray lines;
            try {
                lines = new JsonParser().parse(r.get("products")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail("0", "商品信息有误");
            }
            JsonArray cart = arr(r.user, "cart");
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                JsonObject p = find("products", i(line, "product_id"));
                int item = s(line, "product_item_id").isEmpty() ? i(p, "id") * 10 + 1 : i(line, "product_item_id");
                int num = Math.max(1, i(line, "num"));
                if (p == null || item / 10 != i(p, "id") || item % 10 < 1 || item % 10 > arr(p, "items").size()) {
                    return fail("0", "商品不存在");
                }
                JsonObject old = null;
                for (JsonElement c : cart) {
                    if (i(c.getAsJsonObject(), "product_item_id") == item) {
                        old = c.getAsJsonObject();
                    }
                }
                int total = num + (old == null ? 0 : i(old, "num"));
                if (total > arr(p, "items").get(item % 10 - 1).getAsJsonArray().get(2).getAsInt()) {
                    return fail("0", "库存不足");
                }
                if (old == null) {
                    cart.add(o("product_id", i(p, "id"), "product_item_id", item, "num", total, "activity_id", s(line, "activity_id")));
                } else {
                    old.addProperty("num", String.valueOf(total));
                }
            }
            int count = 0;
            for (JsonElement c : cart) {
                count += i(c.getAsJsonObject(), "num");
            }
            return o("cart_num", count);
        });
        on("fav_product_shop remove_fav_product_shop cancel_follow", true, r -> {
            boolean shop = "1".equals(r.get("target_type")) || r.p.containsKey("owner_user_id");
            int id = r.num("target_id", r.num("owner_user_id", 0));
            if (find(shop ? "shops" : "products", id) == null) {
                return fail("0", shop ? "店铺不存在" : "商品不存在");
            }
            JsonArray favs = arr(r.user, shop ? "fav_shops" : "fav_products");
            JsonPrimitive v = new JsonPrimitive(id);
            favs.remove(v);
            if (r.path.startsWith("/api/fav_product_shop")) {
                favs.add(v);
            }
            return o("target_id", id, "is_fav", favs.contains(v));
        });
        on("get_user_favorite_shop", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : arr(r.user, "fav_shops")) {
                list.add(sv(find("shops", id.getAsInt())));
            }
            return list;
        });
        on("get_invitation_code_list", true, r -> {
            List<JsonObject> free = new ArrayList<>();
            List<JsonObject> used = new ArrayList<>();
            for (JsonElement code : arr(r.user, "codes")) {
                boolean taken = false;
                for (JsonObject u : all("users")) {
                    taken |= code.getAsString().equals(s(u, "used_code"));
                }
                (taken ? used : free).add(o("invitation_code", code, "url", url("/m/invite/?code=" + code.getAsString())));
            }
            return o("invitation_code_list", free, "used_invitation_code_list", used);
        });
        on("get_invitation_user", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : all("users")) {
                if (i(u, "inviter") == i(r.user, "id")) {
                    boolean paid = u.has("paid") && u.get("paid").getAsBoolean();
                    JsonObject v = uv(u);
                    v.addProperty("has_paid", paid ? "已付费" : "未付费");
                    v.addProperty("pay_time", paid ? at(24 * d(u, "joined")).substring(0, 10) : "");
                    list.add(v);
                }
            }
            return list;
        });
        on("forward_set_list", true, r -> forwardSet(r.user));
        on("add_forward_set", true, r -> {
            JsonObject set = forwardSet(r.user);
            String priceType = r.get("add_price_type").isEmpty() ? s(set, "add_price_type") : r.get("add_price_type");
            String imgType = r.get("img_default_set_type").isEmpty() ? s(set, "img_default_set_type") : r.get("img_default_set_type");
            if (!hasCode("forward_price_types", priceType) || !hasCode("forward_img_types", imgType)) {
                return fail("0", "设置项不存在");
            }
            String price = r.get("add_price").isEmpty() ? s(set, "add_price") : String.valueOf((long) Math.max(0, parse(r.get("add_price"))));
            r.user.add("forward", o("add_price", price, "add_price_type", priceType, "img_default_set_type", imgType));
            return forwardSet(r.user);
        });
        on("forward_mini_wechat", true, r -> {
            JsonObject p = find("products", r.num("product_id", 0));
            if (p == null) {
                return fail("0", "商品不存在");
            }
            JsonObject mini = o("id", StubServer.nextId("minis"), "user", i(r.user, "id"), "product", i(p, "id"),
                    "add_price", r.get("add_price"), "temporary", r.get("is_temporary"));
            arr(data, "minis").add(mini);
            return o("mini_product_id", mini.get("id"));
        });

        // ---- membership payment: an order number is issued, nothing ever marks it paid ----
        on("get_membership_suite", false, r -> {
            JsonObject reply = ok(null);
            JsonArray links = new JsonArray();
            for (JsonElement e : arr(data, "suite_links")) {
                JsonArray link = e.getAsJsonArray().deepCopy();
                link.set(1, new JsonPrimitive(url(link.get(1).getAsString())));
                links.add(link);
            }
            reply.add("product_pack", arr(data, "suites"));
            reply.add("membership_related_link", links);
            return reply;
        });
        on("fetch_payment_no", true, r -> {
            JsonArray suite = suite(r.get("fee_type"));
            if (suite == null) {
                return fail("0", "会员套餐不存在");
            }
            String no = "VIP" + now().replaceAll("\\D", "") + String.format("%04d", StubServer.RANDOM.nextInt(10000));
            arr(data, "payments").add(o("batch_no", no, "user", i(r.user, "id"), "fee_type", r.get("fee_type"),
                    "amount", suite.get(1), "name", suite.get(0).getAsString() + "会员", "paid", false));
            JsonObject reply = ok(null);
            reply.addProperty("batch_no", no);
            return reply;
        });
        on("get_pay_info", true, r -> {
            for (JsonElement e : arr(data, "payments")) {
                JsonObject pay = e.getAsJsonObject();
                if (s(pay, "batch_no").equals(r.get("batch_no")) && i(pay, "user") == i(r.user, "id")) {
                    JsonObject conf = data.getAsJsonObject("pay");
                    String nonce = Long.toHexString(StubServer.RANDOM.nextLong());
                    String stamp = String.valueOf(System.currentTimeMillis() / 1000);
                    // The signature here is the first 32 hex digits of SHA-256 over appid, order
                    // number, nonce and timestamp run together. WeChat Pay's app signature is
                    // computed over the sorted key=value parameters with the merchant key. Its
                    // prepayid also comes from WeChat Pay's order API, not from "wx" plus the
                    // order number, so the app's pay screen cannot complete a payment with these
                    // values.
                    String sign = String.format("%064X", new BigInteger(1, MessageDigest.getInstance("SHA-256")
                            .digest((s(conf, "appid") + s(pay, "batch_no") + nonce + stamp).getBytes("UTF-8")))).substring(0, 32);
                    // The app parses datas as text holding the order JSON.
                    return o("appid", s(conf, "appid"), "partnerid", s(conf, "partnerid"), "prepayid", "wx" + s(pay, "batch_no"),
                            "noncestr", nonce, "timestamp", stamp, "sign", sign, "product_name", s(pay, "name"),
                            "payment_money", s(pay, "amount"), "batch_no", s(pay, "batch_no"), "payment", r.get("payment")).toString();
                }
            }
            return fail("0", "订单不存在");
        });
    }

    /**
     * UpYun's form upload: POST /<bucket> with the Base64 JSON policy (bucket, expiration, save-key), its signature
     * (MD5 of "policy&secret") and the file. The answer's code is also its HTTP status.
     */
    static JsonObject upload(Req r) throws Exception {
        JsonObject policy;
        try {
            policy = new JsonParser().parse(new String(java.util.Base64.getDecoder().decode(r.get("policy")), "UTF-8")).getAsJsonObject();
        } catch (RuntimeException e) {
            policy = new JsonObject();
        }
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((r.get("policy") + "&" + s(data, "upyun_secret")).getBytes("UTF-8"))));
        JsonObject reply = new JsonObject();
        if (!sign.equals(r.get("signature")) || !r.path.equals("/" + s(policy, "bucket"))) {
            reply.addProperty("code", 401);
            reply.addProperty("message", "signature or bucket not accepted");
        } else if (d(policy, "expiration") < System.currentTimeMillis() / 1000.0) {
            reply.addProperty("code", 403);
            reply.addProperty("message", "policy expired");
        } else if (!r.files.containsKey("file") || s(policy, "save-key").isEmpty()) {
            reply.addProperty("code", 400);
            reply.addProperty("message", "file and save-key are required");
        } else {
            // The uploaded bytes in r.files are checked for presence but never written anywhere;
            // only the save-key path is echoed back. UpYun stores the file under save-key and adds
            // further fields, such as the time and image size, to its answer.
            reply.addProperty("code", 200);
            reply.addProperty("message", "ok");
            reply.addProperty("url", "/" + s(policy, "save-key"));
        }
        return reply;
    }

    // ---- reply shapes: one object carries the field names of every model that reads it ----

    static JsonObject pv(JsonObject p) {
        int id = i(p, "id");
        JsonObject shop = find("shops", i(p, "shop"));
        List<String> imgs = images(p, "p");
        List<JsonObject> items = new ArrayList<>();
        int stock = 0;
        for (JsonElement e : arr(p, "items")) {
            JsonArray it = e.getAsJsonArray();
            int itemId = id * 10 + items.size() + 1;
            stock += it.get(2).getAsInt();
            items.add(o("product_item_id", itemId, "id", itemId, "color_val", it.get(0), "size_val", it.get(1), "price", d(p, "price"),
                    "retail_price", d(p, "retail"), "vip_price", d(p, "vip"), "super_vip_price", d(p, "svip"),
                    "inventory", it.get(2), "shop_name", s(shop, "name")));
        }
        return o("id", id, "product_id", id, "name", s(p, "name"), "product_name", s(p, "name"), "share_product_name", s(p, "name"),
                "cover_img", imgs.get(0), "product_image", imgs.get(0), "product_images_list", imgs,
                "price", d(p, "price"), "product_price", d(p, "price"), "share_price", d(p, "price"), "daigou_price", d(p, "price"),
                "retail_price", d(p, "retail"), "vip_price", d(p, "vip"), "super_vip_price", d(p, "svip"),
                "original_price", d(p, "original"), "price_range", money(d(p, "price")), "inventory", stock,
                "sales", i(p, "sales"), "content", s(p, "desc"), "share_content", s(p, "desc"),
                "category_name", s(category(i(p, "cat"))[1], "name"), "shop_id", i(shop, "id"), "shop_name", s(shop, "name"),
                "product_shop_name", s(shop, "name"), "shop_logo", img("s" + i(shop, "id")), "child_enable", !items.isEmpty(),
                "product_item_list", items, "childProducts", items, "share_time", count("share:" + id, 0), "download_time", count("download:" + id, 0),
                "activity_id", "", "promotion_total_qty", 0, "promotion_sale_qty", 0);
    }

    static JsonObject detail(JsonObject p, JsonObject me) {
        JsonObject v = pv(p);
        JsonObject shop = find("shops", i(p, "shop"));
        int favs = 0;
        for (JsonObject u : all("users")) {
            favs += arr(u, "fav_products").contains(new JsonPrimitive(i(p, "id"))) ? 1 : 0;
        }
        StringBuilder html = new StringBuilder("<p>" + s(p, "desc") + "</p>");
        for (JsonElement e : v.getAsJsonArray("product_images_list")) {
            html.append("<img src=\"").append(e.getAsString()).append("\"/>");
        }
        int answers = 0;
        for (JsonObject f : all("posts")) {
            answers += i(f, "product") == i(p, "id") ? arr(f, "comments").size() : 0;
        }
        JsonObject extra = o("description", html.toString(), "type", "1", "title", s(p, "name"),
                "product_url", url("/m/detail/" + i(p, "id") + "/"), "customer_service_url", url("/m/help/1/"),
                "video_url", video(p), "video_img", video(p).isEmpty() ? "" : s(v, "cover_img"), "fav_time", favs, "answer_times", answers,
                "is_fav", me != null && arr(me, "fav_products").contains(new JsonPrimitive(i(p, "id"))),
                "shop_is_fav", me != null && arr(me, "fav_shops").contains(new JsonPrimitive(i(shop, "id"))),
                "is_salable", i(v, "inventory") > 0, "order_qty_mini", 1, "daka_current_time", now(),
                "shop_province", s(shop, "province"), "shop_city", s(shop, "city"), "shop_url", url("/m/shop/" + i(shop, "id") + "/"),
                "shop_labels", arr(shop, "labels"), "tag_name_list", Arrays.asList(s(category(i(p, "cat"))[1], "name"), s(shop, "city")),
                "color_exp", "颜色", "size_exp", "尺码", "wechat_images", v.get("product_images_list"),
                "ninePhotos", v.get("product_images_list"));
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            v.add(e.getKey(), e.getValue());
        }
        return v;
    }

    static JsonObject av(JsonObject a) {
        int id = i(a, "id");
        JsonObject shop = find("shops", i(a, "shop"));
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement pid : arr(a, "products")) {
            JsonObject v = pv(find("products", pid.getAsInt()));
            v.addProperty("activity_id", String.valueOf(id));
            products.add(v);
        }
        double start = d(a, "start");
        JsonObject v = o("id", id, "activity_id", id, "activity_type", s(a, "type"), "shop_id", i(shop, "id"),
                "shop_name", s(shop, "name"), "shop_logo", img("s" + i(shop, "id")), "shop_head_img", img("sh" + i(shop, "id")),
                "activitie_image", img("a" + id), "content", s(a, "content"), "discount_text", s(a, "discount"),
                "show_discount", s(a, "discount"), "delivery_time", s(a, "delivery"), "start_time", at(start),
                "end_time", at(start + d(a, "hours")), "now", now(), "show_days", (int) Math.ceil(d(a, "hours") / 24),
                "product_num", products.size(), "product_count", products.size(),
                "share_url", url("/m/merge_activity/?activity_id=" + id), "product_list", products);
        for (int k = 0; k < NINE.length; k++) {
            v.addProperty(NINE[k] + "_img", k < products.size() ? s(products.get(k), "cover_img") : "");
        }
        return v;
    }

    static JsonObject sv(JsonObject shop) {
        int id = i(shop, "id");
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject p : all("products")) {
            if (i(p, "shop") == id) {
                products.add(pv(p));
            }
        }
        int activity = 0;
        for (JsonObject a : all("activities")) {
            if (i(a, "shop") == id && d(a, "start") <= hoursNow()) {
                activity = i(a, "id");
            }
        }
        return o("id", id, "shop_id", id, "brand_id", id, "name", s(shop, "name"), "shop_name", s(shop, "name"),
                "logo", img("s" + id), "shop_logo", img("s" + id), "head_img", img("sh" + id), "address", s(shop, "address"),
                "shop_category_name", s(shop, "category"), "url", url("/m/shop/" + id + "/"), "hot_line", s(shop, "hot_line"),
                "order_phone", s(shop, "hot_line"), "labels", arr(shop, "labels"), "product_count", products.size(),
                "province", s(shop, "province"), "city", s(shop, "city"), "activity_id", activity == 0 ? "" : activity,
                "product_list", products);
    }

    static JsonObject uv(JsonObject u) {
        int id = i(u, "id");
        long days = (System.currentTimeMillis() - StubServer.START) / 86400000L;
        JsonArray codes = arr(u, "codes");
        return o("user_id", id, "username", s(u, "mobile"), "mobile", s(u, "mobile"), "nickname", s(u, "nickname"),
                "head_img", img(s(u, "head_img").isEmpty() ? "u" + id : s(u, "head_img")), "member_name", s(u, "level"),
                "member_code", s(u, "code"), "invitation_code", codes.size() > 0 ? codes.get(0) : "",
                "open_id", s(u, "open_id"), "union_id", s(u, "union_id"), "wp_qr_code", img("qr" + id),
                "member_expire_time", Math.max(0, i(u, "member_days") - days), "trial_expire_time", Math.max(0, i(u, "trial_days") - days));
    }

    /** A post or material, with the names the feed, group, hot-push and evaluation readers use. */
    static JsonObject fv(JsonObject f, JsonObject me) {
        int id = i(f, "id");
        JsonObject u = find("users", i(f, "user"));
        JsonObject shop = find("shops", i(f, "shop"));
        JsonObject product = find("products", i(f, "product"));
        String nick = u != null ? s(u, "nickname") : s(shop, "name");
        String head = u != null ? uv(u).get("head_img").getAsString() : img("s" + i(shop, "id"));
        List<String> imgs = images(f, "f");
        boolean isVideo = "VIDEO".equals(s(f, "type"));
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement c : arr(f, "comments")) {
            comments.add(o("operator_name", c.getAsJsonArray().get(0), "remark_txt", c.getAsJsonArray().get(1)));
        }
        String cover = imgs.isEmpty() ? "" : imgs.get(0);
        JsonObject v = o("feed_id", id, "product_evaluate_id", id, "owner_id", i(f, "user"), "shop_id", i(f, "user"),
                "nick_name", nick, "nickname", nick, "name", nick, "owner_head_img", head, "head_img", head, "logo", head,
                "create_time", at(d(f, "hours")), "content", s(f, "content"), "feed_title", s(f, "content"),
                "feed_link", url("/m/feed/" + id + "/"), "feed", s(f, "feed"), "type", s(f, "type"),
                "content_type", isVideo ? "video" : "img", "video", video(f), "video_url", video(f),
                "video_img", isVideo ? cover : "", "video_preview", isVideo ? cover : "", "img_url", cover,
                "imgs", imgs, "imgs_thumb", imgs, "img_list", imgs, "evaluate_image_list", imgs,
                "is_thumb_up", me != null && arr(f, "likes").contains(new JsonPrimitive(i(me, "id"))) ? "1" : "0",
                "thumb_up_count", arr(f, "likes").size(), "qa_data_list", comments, "is_popularise", false,
                "is_product", product != null, "product_id", i(product, "id"), "product", product == null ? new JsonObject() : pv(product));
        for (int k = 1; k <= 9; k++) {
            v.addProperty("img" + k, k <= imgs.size() ? imgs.get(k - 1) : "");
            v.addProperty("img" + k + "_thumb", k <= imgs.size() ? imgs.get(k - 1) : "");
        }
        return v;
    }

    /** Sales, earnings and invitations of the user, for both user-centre screens. */
    static JsonObject center(JsonObject u) {
        double[] sales = new double[4];
        double[] bonus = new double[4];
        double available = 0;
        double locked = 0;
        Map<String, Integer> count = new HashMap<>();
        for (JsonElement e : arr(u, "orders")) {
            JsonObject order = e.getAsJsonObject();
            count.merge(s(order, "state"), 1, Integer::sum);
            if (!"cancel".equals(s(order, "state"))) {
                for (int k : periods(24 * d(order, "day"))) {
                    sales[k] += d(order, "amount");
                    bonus[k] += d(order, "bonus");
                }
                if ("shipped".equals(s(order, "state"))) {
                    available += d(order, "bonus");
                } else {
                    locked += d(order, "bonus");
                }
            }
        }
        int[] people = new int[4];
        double[] money = new double[4];
        for (JsonObject v : all("users")) {
            if (i(v, "inviter") == i(u, "id")) {
                for (int k : periods(24 * d(v, "joined"))) {
                    people[k]++;
                    money[k] += v.has("paid") && v.get("paid").getAsBoolean() ? d(data, "invite_reward") : 0;
                }
            }
        }
        JsonObject c = o("total_bonus", bonus[3], "today_daigou_money", bonus[0], "month_daigou_money", bonus[1],
                "last_month_daigou_money", bonus[2], "today_sale_money", sales[0], "month_sale_money", sales[1],
                "last_month_sale_money", sales[2], "total_amount", sales[3], "invitation_code", uv(u).get("invitation_code"),
                "today_estimate_revenues", bonus[0], "month_estimate_revenues", bonus[1], "today_estimate_money", bonus[0],
                "month_estimate_money", bonus[1], "last_month_money", bonus[2], "today_sales", sales[0], "month_sales", sales[1],
                "last_month_sales", sales[2], "all_sales", sales[3], "available_amount", available, "locked_amount", locked,
                "today_invite_people_num", people[0], "month_invite_people_num", people[1], "all_invite_people_num", people[3],
                "today_invite_money", money[0], "month_invite_money", money[1], "all_invite_money", money[3],
                "show_wechat_bind", s(u, "open_id").isEmpty(), "mini_wechat_logo", img("mini" + i(u, "id")),
                "mini_wechat_title", s(u, "nickname") + "的小店", "mini_wechat_content", s(data.getAsJsonObject("contact"), "about_us"),
                "mini_wechat_path", "pages/shop/index?user_id=" + i(u, "id"));
        for (String st : new String[]{"pay", "ship", "shipped", "cancel"}) {
            c.addProperty(st + "_orders_amount", String.valueOf(count.getOrDefault(st, 0)));
            c.addProperty(st + "_orders_url", url("/m/orders/?state=" + st));
        }
        for (String st : new String[]{"seller", "buyer", "refund", "already_refund", "all"}) {
            c.addProperty("after_" + st + "_orders_count", String.valueOf(count.getOrDefault(st, 0)));
            c.addProperty("after_" + st + "_orders_url", url("/m/orders/?state=" + st));
        }
        for (String st : new String[]{"all", "invitation"}) {
            c.addProperty(st + "_orders_url", url("/m/orders/?state=" + st));
        }
        for (String name : new String[]{"client", "sale", "self", "performance", "flowhis", "balance"}) {
            c.addProperty(name + "_url", url("/m/" + name + "/"));
        }
        c.addProperty("about_banma_url", url("/m/about/"));
        return c;
    }

    static JsonObject forwardSet(JsonObject u) {
        JsonObject set = u.has("forward") ? u.getAsJsonObject("forward") : o("add_price", "0", "add_price_type", "NO_ADD_PRICE", "img_default_set_type", "FRIENDS_CIRCLE");
        JsonObject v = set.deepCopy();
        String[][] lists = {{"forward_price_types", "add_price_type_list", "add_price_type"}, {"forward_img_types", "img_default_set_list", "img_default_set_type"}};
        for (String[] l : lists) {
            List<JsonObject> options = new ArrayList<>();
            for (JsonElement e : arr(data, l[0])) {
                String code = e.getAsJsonArray().get(1).getAsString();
                options.add(o("name", e.getAsJsonArray().get(0), "code", code, "is_check", code.equals(s(set, l[2]))));
            }
            v.add(l[1], StubServer.json(options));
        }
        return v;
    }

    // ---- lists ----

    static List<JsonObject> all(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(data, kind)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static List<JsonObject> toList(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonArray page(List<JsonObject> list, Req r) {
        int size = Math.max(1, r.num("numbers", 10));
        int from = Math.max(0, r.num("start_num", 0)) * size;
        JsonArray a = new JsonArray();
        for (int k = from; k < Math.min(list.size(), from + size); k++) {
            a.add(list.get(k));
        }
        return a;
    }

    static List<JsonObject> activities(String type, int shop) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : all("activities")) {
            if ((type.isEmpty() || type.equals(s(a, "type"))) && (shop == 0 || shop == i(a, "shop"))) {
                list.add(av(a));
            }
        }
        return list;
    }

    static List<JsonObject> shops(Req r, boolean full) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : all("shops")) {
            if (s(shop, "name").toLowerCase().contains(r.get("shop_name").toLowerCase())) {
                list.add(full ? sv(shop) : o("shop_id", i(shop, "id"), "shop_name", s(shop, "name"), "shop_logo", img("s" + i(shop, "id"))));
            }
        }
        return list;
    }

    /** Newest first; key "" takes all, otherwise the post's user, shop, product or label must equal value. */
    static List<JsonObject> posts(Req r, String key, int value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : all("posts")) {
            if (key.isEmpty() || value == 0 && !"user".equals(key) || i(f, key) == value) {
                list.add(f);
            }
        }
        list.sort((a, b) -> Double.compare(d(b, "hours"), d(a, "hours")));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject f : list) {
            views.add(fv(f, r.user));
        }
        return views;
    }

    static List<JsonObject> flashProducts(JsonObject f) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(f, "items")) {
            JsonArray it = e.getAsJsonArray();
            JsonObject v = pv(find("products", it.get(0).getAsInt()));
            v.add("normal_price", v.get("price"));
            v.add("price", StubServer.json(it.get(1).getAsDouble()));
            v.add("daigou_price", v.get("price"));
            v.addProperty("promotion_total_qty", it.get(2).getAsString());
            v.addProperty("promotion_sale_qty", it.get(3).getAsString());
            v.addProperty("activity_id", s(f, "id"));
            list.add(v);
        }
        return list;
    }

    /** Flash-sale rounds start on whole hours relative to the start. */
    static double flashHours(JsonObject f) {
        return d(f, "start") - (StubServer.START % 3600000) / 3600000.0;
    }

    static String flashTime(JsonObject f, double plus) {
        return at(flashHours(f) + plus);
    }

    static double hoursNow() {
        return (System.currentTimeMillis() - StubServer.START) / 3600000.0;
    }

    /** 0 today, 1 this month, 2 last month, 3 always, for a time given in hours relative to the start. */
    static List<Integer> periods(double hours) {
        String t = at(hours);
        String n = at(0);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(StubServer.START);
        c.add(Calendar.MONTH, -1);
        List<Integer> list = new ArrayList<>();
        if (t.startsWith(n.substring(0, 10))) {
            list.add(0);
        }
        if (t.startsWith(n.substring(0, 7))) {
            list.add(1);
        }
        if (t.startsWith(StubServer.time(c.getTimeInMillis()).substring(0, 7))) {
            list.add(2);
        }
        list.add(3);
        return list;
    }

    // ---- small helpers ----

    static List<String> images(JsonObject o, String prefix) {
        List<String> list = new ArrayList<>();
        JsonElement e = o.get("imgs");
        if (e != null && e.isJsonArray()) {
            for (JsonElement name : e.getAsJsonArray()) {
                list.add(img(name.getAsString()));
            }
        } else {
            for (int k = 1; k <= i(o, "imgs"); k++) {
                list.add(img(prefix + i(o, "id") + "_" + k));
            }
        }
        return list;
    }

    static int count(String key, int add) {
        JsonObject stats = data.has("stats") ? data.getAsJsonObject("stats") : new JsonObject();
        data.add("stats", stats);
        stats.addProperty(key, i(stats, key) + add);
        return i(stats, key);
    }

    static String video(JsonObject o) {
        String v = s(o, "video");
        return v.isEmpty() || v.contains("://") ? v : url("/video/" + v + (v.contains(".") ? "" : ".mp4"));
    }

    static JsonObject user(String mobile) {
        for (JsonObject u : all("users")) {
            if (!mobile.isEmpty() && mobile.equals(s(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    static boolean hasCode(String kind, String code) {
        for (JsonElement e : arr(data, kind)) {
            if (e.getAsJsonArray().get(1).getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }

    static JsonArray suite(String feeType) {
        for (JsonElement e : arr(data, "suites")) {
            if (e.getAsJsonArray().get(2).getAsString().equals(feeType)) {
                return e.getAsJsonArray();
            }
        }
        return null;
    }

    /** The category with this id and its parent, as {parent, child}; nulls when there is none. */
    static JsonObject[] category(int id) {
        for (JsonObject c : all("categories")) {
            for (JsonElement e : arr(c, "children")) {
                if (i(e.getAsJsonObject(), "id") == id) {
                    return new JsonObject[]{c, e.getAsJsonObject()};
                }
            }
        }
        return new JsonObject[2];
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int c = Double.compare(k < x.length ? parse(x[k]) : 0, k < y.length ? parse(y[k]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    static double parse(String v) {
        String digits = v.replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? 0 : Double.parseDouble(digits);
    }

    static long sq(long v) {
        return v * v;
    }

    // ---- /m/ web pages: cart, orders, gifts, help, about, VIP, scan results, an activity's share page, login ----

    /** Pages of the signed-in user send a guest to the login page, which the app's web views catch. */
    static String redirect(Req r) {
        boolean own = r.path.startsWith("/m/shop_cart") || r.path.startsWith("/m/orders") || r.path.startsWith("/m/gifts");
        return own && r.user == null ? "/m/login/?next=" + r.path : null;
    }

    /** The page's HTML, or null when there is no such page. */
    static String page(Req r) {
        List<String> lines = new ArrayList<>();
        String[] seg = r.path.substring(3).split("/");
        String title;
        String links = "";
        if (r.path.startsWith("/m/shop_cart") && r.user != null) {
            title = "购物车";
            double total = 0;
            for (JsonElement e : arr(r.user, "cart")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject p = find("products", i(line, "product_id"));
                JsonArray item = arr(p, "items").get(i(line, "product_item_id") % 10 - 1).getAsJsonArray();
                total += d(p, "price") * i(line, "num");
                lines.add(detailLink(p, s(p, "name") + " " + item.get(0).getAsString() + "/" + item.get(1).getAsString()
                        + " ×" + i(line, "num") + " ￥" + money(d(p, "price"))));
            }
            lines.add("合计：￥" + money(total));
            if (total > 0) {
                // Paying the cart: the app's web view opens its pay screen on these links.
                String no = cartOrder(r.user, total);
                links = "<a href=\"/m/wechatpay/" + no + "/\">微信支付</a> <a href=\"/m/alipay/" + no + "/\">支付宝支付</a>";
            }
        } else if (r.path.startsWith("/m/orders") && r.user != null) {
            title = "我的订单";
            for (JsonElement e : arr(r.user, "orders")) {
                JsonObject order = e.getAsJsonObject();
                if (r.get("state").equals(s(order, "state")) || r.get("state").contains("all")) {
                    JsonObject p = find("products", i(order, "product"));
                    lines.add(detailLink(p, at(24 * d(order, "day")).substring(0, 10) + " " + s(p, "name")
                            + " ￥" + money(d(order, "amount")) + " " + s(order, "state")));
                }
            }
        } else if (seg[0].equals("gifts") && r.user != null) {
            title = "我的礼品";
            for (JsonElement id : arr(data, "gifts")) {
                JsonObject p = find("products", id.getAsInt());
                lines.add(detailLink(p, s(p, "name") + " ￥" + money(d(p, "price"))));
            }
        } else if (seg[0].equals("help") && seg.length > 1) {
            title = null;
            for (JsonObject h : all("help")) {
                for (JsonElement e : arr(h, "items")) {
                    JsonArray item = e.getAsJsonArray();
                    if (item.get(1).getAsString().equals("/m/help/" + seg[1] + "/")) {
                        title = item.get(0).getAsString();
                        lines.add(esc(item.get(2).getAsString()));
                    }
                }
            }
            if (title == null) {
                return null;
            }
        } else if (seg[0].startsWith("about")) {
            title = "了解我们";
            lines.add(esc(s(data.getAsJsonObject("contact"), "about_us")));
        } else if (seg[0].startsWith("vip")) {
            title = "会员";
            for (String list : new String[]{"settings_urls", "suite_links"}) {
                for (JsonElement e : arr(data, list)) {
                    if (e.getAsJsonArray().get(1).getAsString().equals("/m/" + seg[0] + "/")) {
                        title = e.getAsJsonArray().get(0).getAsString();
                    }
                }
            }
            for (JsonElement e : arr(data, "suites")) {
                lines.add(e.getAsJsonArray().get(0).getAsString() + "会员 ￥" + e.getAsJsonArray().get(1).getAsString());
            }
        } else if (r.path.startsWith("/api/bar_code_scan")) {
            // A scanned code is the product's number (its id).
            title = "扫描结果";
            JsonObject p = r.get("code").matches("\\d{1,9}") ? find("products", Integer.parseInt(r.get("code"))) : null;
            lines.add(p == null ? "没有与“" + esc(r.get("code")) + "”相符的商品"
                    : detailLink(p, s(p, "name") + " ￥" + money(d(p, "price"))));
        } else if (seg[0].equals("merge_activity") && find("activities", r.num("activity_id", 0)) != null) {
            JsonObject a = av(find("activities", r.num("activity_id", 0)));
            title = s(a, "shop_name") + " " + s(a, "show_discount");
            lines.add(esc(s(a, "content")));
            for (JsonElement e : a.getAsJsonArray("product_list")) {
                lines.add(esc(s(e.getAsJsonObject(), "name") + " ￥" + s(e.getAsJsonObject(), "price")));
            }
        } else if (seg[0].equals("search_shop")) {
            title = "店铺搜索";
            for (JsonObject shop : shops(r, false)) {
                lines.add(esc(s(shop, "shop_name")));
            }
        } else if (seg[0].equals("login")) {
            title = "请先登录";
        } else {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h3>").append(title).append("</h3><ul>");
        for (String line : lines) {
            html.append("<li>").append(line).append("</li>");
        }
        return html.append("</ul>").append(links).append("</body></html>").toString();
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    /** A line of a page that leads to the product, as a shop's pages do: the app's web views open its detail screen. */
    static String detailLink(JsonObject p, String text) {
        return "<a href=\"/m/detail/" + i(p, "id") + "/\">" + esc(text) + "</a>";
    }

    /** The user's cart order, issued once and kept at the cart's total; nothing ever marks it paid. */
    static String cartOrder(JsonObject u, double total) {
        for (JsonElement e : arr(data, "payments")) {
            JsonObject pay = e.getAsJsonObject();
            if (i(pay, "user") == i(u, "id") && "CART".equals(s(pay, "fee_type"))) {
                pay.addProperty("amount", money(total));
                return s(pay, "batch_no");
            }
        }
        String no = "CART" + now().replaceAll("\\D", "") + String.format("%04d", StubServer.RANDOM.nextInt(10000));
        arr(data, "payments").add(o("batch_no", no, "user", i(u, "id"), "fee_type", "CART", "amount", money(total),
                "name", "购物车订单", "paid", false));
        return no;
    }
}
