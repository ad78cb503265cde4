// Stand-in for the Ivy API server's business logic: in-memory state seeded from seed.json and the 55
// endpoints of com.qualaro.ivy.network.IvyService (plus the OSS upload callback "ossCallback").
package ivyserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class IvyData {

    static final int PAGE_SIZE = 10;
    static final long SMS_VALID_MS = 5 * 60 * 1000L;
    static final String BUCKET = "ivy";

    /** A refusal: code 401 = not logged in, 1 = any other business error. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User { long id; String mobile, password, name, avatar, openid, registration_id, device_id, bg_id; int sex = 1, role; List<Integer> tags = new ArrayList<>(); }

    static class Movie { int id, length, is_private, share; long uid; String title, media, cover, tags, address, created_at; boolean ready = true; }

    static class Comment { int id, media_id, parent_id; long uid; String content, created_at; }

    static class Apply { int id, status; long from, to; String created_at; }

    static class Dynamic { long uid; int media_id; String content, created_at; }

    static class Music { String id, music_name, music_link, time_length; int type; }

    static class Bg { String id, img; }

    static class Tag { int id; String tags_name; }

    static class Seed {
        List<User> users; List<Movie> movies; List<Comment> comments; List<Apply> applies; List<Dynamic> dynamics;
        List<Music> music; List<Bg> backgrounds; List<Tag> tags; long[][] follows, relatives, likes, collections;
        Map<String, String> version;
    }

    /** One API call: its parameters and the ticket it came with. */
    class Req {
        final Map<String, String> p;
        final String ticket;
        Req(Map<String, String> p, String ticket) {
            this.p = p;
            this.ticket = ticket != null && !ticket.isEmpty() ? ticket : p.get("ticket");
        }

        String s(String k) {
            return p.get(k) == null ? "" : p.get(k).trim();
        }

        long l(String k, long def) {
            return s(k).isEmpty() ? def : Long.parseLong(s(k)); // bad numbers: "参数错误"
        }

        int i(String k, int def) {
            return (int) l(k, def);
        }

        User meOrNull() {
            Long id = ticket == null ? null : tickets.get(ticket);
            return id == null ? null : users.get(id);
        }

        User me() {
            User u = meOrNull();
            if (u == null) throw new Fail(401, ticket == null || ticket.isEmpty() ? "请先登录" : "登录已过期，请重新登录");
            return u;
        }
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Integer, Movie> movies = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Apply> applies = new LinkedHashMap<>();
    final List<Dynamic> dynamics = new ArrayList<>();
    final List<Music> music;
    final Map<String, Bg> backgrounds = new LinkedHashMap<>();
    final Map<Integer, Tag> tags = new LinkedHashMap<>();
    final Map<String, String> version;
    final Set<String> follows = new LinkedHashSet<>();     // "from>to"
    final Set<String> relatives = new LinkedHashSet<>();   // "small-big"
    final Set<String> likes = new LinkedHashSet<>();       // "uid:mediaId"
    final Set<String> collections = new LinkedHashSet<>(); // "uid:mediaId", in collecting order
    final List<String[]> reports = new ArrayList<>();      // uid, mediaId, reason, remark
    final Map<Long, Set<String>> invites = new HashMap<>(); // uid -> invited mobiles
    final Map<String, String[]> sms = new HashMap<>();     // mobile -> code, expiry millis
    final Map<String, Long> tickets = new HashMap<>();     // ticket -> uid
    final Map<String, Long> stsKeys = new HashMap<>();     // AccessKeyId -> expiry millis
    final Map<String, Function<Req, Object>> api = new HashMap<>();
    final Random random = new Random();
    final String baseUrl, ossEndpoint;
    long nextUser = 10001;
    int nextMovie = 1, nextComment = 1, nextApply = 1, uploads;

    IvyData(Seed seed, String baseUrl, String ossEndpoint) {
        this.baseUrl = baseUrl;
        this.ossEndpoint = ossEndpoint;
        for (User u : seed.users) users.put(u.id, u);
        for (Movie m : seed.movies) movies.put(m.id, m);
        for (Comment c : seed.comments) comments.put(c.id, c);
        for (Apply a : seed.applies) applies.put(a.id, a);
        dynamics.addAll(seed.dynamics);
        music = seed.music;
        for (Bg b : seed.backgrounds) backgrounds.put(b.id, b);
        for (Tag t : seed.tags) tags.put(t.id, t);
        version = seed.version;
        for (long[] f : seed.follows) follows.add(f[0] + ">" + f[1]);
        for (long[] r : seed.relatives) relatives.add(pair(r[0], r[1]));
        for (long[] k : seed.likes) likes.add(k[0] + ":" + k[1]);
        for (long[] k : seed.collections) collections.add(k[0] + ":" + k[1]);
        for (long id : users.keySet()) nextUser = Math.max(nextUser, id + 1);
        for (int id : movies.keySet()) nextMovie = Math.max(nextMovie, id + 1);
        for (int id : comments.keySet()) nextComment = Math.max(nextComment, id + 1);
        for (int id : applies.keySet()) nextApply = Math.max(nextApply, id + 1);
        routes();
    }

    /** Runs one endpoint; returns the envelope's data or throws Fail. */
    synchronized Object call(String name, Map<String, String> params, String ticket) {
        Function<Req, Object> f = api.get(name);
        if (f == null) throw new Fail(404, "接口不存在：" + name);
        return f.apply(new Req(params, ticket));
    }

    synchronized boolean stsValid(String accessKeyId) {
        Long expiry = accessKeyId == null ? null : stsKeys.get(accessKeyId);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    synchronized String[] pushIds(String mobile) {
        User u = byMobile(mobile);
        return u == null ? null : new String[]{u.registration_id, u.device_id};
    }

    synchronized String lastSmsCode(String mobile) {
        String[] s = sms.get(mobile);
        return s == null ? null : s[0];
    }

    // ------------------------------------------------------------------ endpoints

    private void routes() {
        api.put("verifyMobile", r -> o("status", byMobile(mobile(r.s("mobile"))) != null ? 0 : 1));
        api.put("sendSms", r -> {
            String m = mobile(r.s("mobile"));
            String code = String.format("%06d", random.nextInt(1000000));
            sms.put(m, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MS)});
            System.out.println("[IvyServer] 短信验证码 " + m + ": " + code);
            return list();
        });
        api.put("register", r -> {
            String m = mobile(r.s("mobile"));
            if (byMobile(m) != null) throw fail("该手机号已注册，请直接登录");
            String pwd = password(r.s("password"));
            checkSms(m, r.s("smscode"));
            User u = newUser(m, "用户" + m.substring(7));
            u.password = pwd;
            u.openid = r.s("openid");
            u.device_id = r.s("mobile_unique_code");
            return token(u);
        });
        api.put("login", r -> {
            User u = byMobile(mobile(r.s("mobile")));
            if (u == null) throw fail("该手机号未注册，请先注册");
            if (u.password == null || !u.password.equals(r.s("password"))) throw fail("密码错误");
            if (!r.s("channel").isEmpty()) u.registration_id = r.s("channel");
            u.device_id = r.s("mobile_unique_code");
            return token(u);
        });
        api.put("verifyLogin", r -> {
            String m = mobile(r.s("mobile"));
            User u = byMobile(m);
            if (u == null) throw fail("该手机号未注册，请先注册");
            checkSms(m, r.s("smscode"));
            u.device_id = r.s("mobile_unique_code");
            return token(u);
        });
        api.put("newWeChatLogin", r -> {
            String code = r.s("code");
            if (code.isEmpty()) throw fail("微信授权失败，请重试");
            User u = first(users.values(), x -> code.equals(x.openid));
            if (u == null) {
                u = newUser("", "微信用户" + nextUser);
                u.openid = code;
            }
            u.device_id = r.s("mobile_unique_code");
            return token(u);
        });
        api.put("forgetPwd", r -> {
            String m = mobile(r.s("mobile"));
            User u = byMobile(m);
            if (u == null) throw fail("该手机号未注册");
            String pwd = password(r.s("password"));
            checkSms(m, r.s("smscode"));
            u.password = pwd;
            return list();
        });
        api.put("movieList", r -> {
            String type = r.s("type");
            if (!Arrays.asList("recommend", "follow", "friend").contains(type)) throw fail("未知的列表类型");
            User me = "recommend".equals(type) ? r.meOrNull() : r.me();
            List<Movie> out = new ArrayList<>();
            for (Movie m : movies.values()) {
                if (!visible(m, me)) continue;
                if ("recommend".equals(type) ? m.is_private == 0
                        : "follow".equals(type) ? follows.contains(me.id + ">" + m.uid)
                        : relatives.contains(pair(me.id, m.uid)) && m.is_private != 1) {
                    out.add(m);
                }
            }
            newestFirst(out);
            if (me != null && "recommend".equals(type)) {
                // movies with one of the user's chosen tags come first
                out.sort(Comparator.comparingInt(m -> matchesTags(m, me) ? 0 : 1));
            }
            return map(page(out, r.i("page", 1), PAGE_SIZE), m -> movieBean(m, me));
        });
        api.put("mediaDetail", r -> {
            User me = r.meOrNull();
            Movie m = visibleMovie(r.i("media_id", 0), me);
            User a = users.get(m.uid);
            Map<String, Object> d = movieBean(m, me);
            d.put("address", nz(m.address));
            d.put("avatar", url(a.avatar));
            d.put("username", a.name);
            d.put("star", me == null ? 0 : me.id == a.id ? -1 : follows.contains(me.id + ">" + a.id) ? 1 : 0);
            d.put("is_media_star", d.get("is_star"));
            d.put("comments_total", d.get("comments"));
            return d;
        });
        api.put("userHomePage", r -> userBean(userParam(r), r.meOrNull()));
        api.put("getUserInfo", r -> userBean(r.me(), r.me()));
        api.put("addFriend", r -> {
            User me = r.me(), u = user(r.l("friend_id", 0));
            if (u.id == me.id) throw fail("不能关注自己");
            if (!follows.add(me.id + ">" + u.id)) throw fail("已关注该用户");
            return list();
        });
        api.put("delFriend", r -> {
            User me = r.me(), u = user(r.l("friend_id", 0));
            if (!follows.remove(me.id + ">" + u.id)) throw fail("您还未关注该用户");
            return list();
        });
        api.put("collectMedia", r -> mark(r, collections, true, "已收藏该作品", "收藏了这个作品"));
        api.put("delCollectMedia", r -> mark(r, collections, false, "您还未收藏该作品", null));
        api.put("likeMedia", r -> mark(r, likes, true, "您已经赞过了", "赞了这个作品"));
        api.put("unLikeMedia", r -> mark(r, likes, false, "您还未赞过该作品", null));
        api.put("userMediaList", r -> {
            User me = r.meOrNull(), u = userParam(r);
            boolean own = me != null && me.id == u.id;
            List<Movie> out = filter(movies.values(), m -> m.uid == u.id && visible(m, me));
            newestFirst(out);
            return map(page(out, r.i("page", 1), PAGE_SIZE), m -> {
                Map<String, Object> b = movieBean(m, me);
                b.put("is_my_homepage", own ? 1 : 0);
                return b;
            });
        });
        api.put("userDynamicList", r -> {
            User me = r.meOrNull(), u = userParam(r);
            List<Dynamic> out = new ArrayList<>();
            for (Dynamic d : dynamics) {
                Movie m = movies.get(d.media_id);
                if (d.uid == u.id && m != null && visible(m, me)) out.add(0, d);
            }
            return map(page(out, r.i("page", 1), PAGE_SIZE), d -> {
                Movie m = movies.get(d.media_id);
                return o("uid", u.id, "media_id", m.id, "username", u.name, "avatar", url(u.avatar),
                        "content", d.content, "mediaInfo", o("title", m.title, "cover", url(m.cover)));
            });
        });
        api.put("checkVersion", r -> {
            Map<String, Object> v = new LinkedHashMap<>(version);
            v.put("url", url(version.get("url")));
            return v;
        });
        api.put("mediaUpload", r -> {
            User me = r.me();
            if (r.s("title").isEmpty()) throw fail("请输入作品标题");
            if (r.s("media").isEmpty()) throw fail("封面未上传，请重试");
            int priv = r.i("private", 0);
            if (priv < 0 || priv > 2) throw fail("可见范围参数错误");
            for (String t : r.s("tags").split(",")) {
                if (!t.trim().isEmpty() && !tags.containsKey(Integer.parseInt(t.trim()))) throw fail("标签不存在");
            }
            Movie m = new Movie();
            m.id = nextMovie++;
            m.uid = me.id;
            m.title = r.s("title");
            m.cover = r.s("media");
            m.length = Math.max(0, r.i("length", 0));
            m.is_private = priv;
            m.tags = r.s("tags");
            m.address = r.s("location");
            m.created_at = now();
            m.ready = false; // visible once the video upload's callback arrives
            movies.put(m.id, m);
            return o("media_id", m.id);
        });
        api.put("getUploadToken", r -> {
            User me = r.me();
            String key = "STS.ivy" + hex(8);
            stsKeys.put(key, System.currentTimeMillis() + 3600 * 1000L);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return o("accessKeyId", key, "accessKeySecret", hex(16), "securityToken", hex(32),
                    "expiration", iso.format(new Date(stsKeys.get(key))),
                    "endpoint", ossEndpoint, "buckName", BUCKET,
                    "xPath", "upload/" + me.id + "/" + System.currentTimeMillis() + "_" + (++uploads),
                    "callbackUrl", baseUrl + "api/ossCallback",
                    "callbackBody", "media_id=${x:media_id}&ticket=${x:ticket}&path=${x:path}"
                            + "&system=${x:system}&object=${object}&size=${size}");
        });
        api.put("ossCallback", r -> {
            User me = r.me();
            Movie m = movies.get(r.i("media_id", 0));
            if (m == null || m.uid != me.id) throw fail("作品不存在");
            String path = r.s("path").isEmpty() ? r.s("object") : r.s("path");
            if (path.isEmpty()) throw fail("上传文件路径为空");
            m.media = "http://" + BUCKET + "." + ossEndpoint + "/" + path;
            if (!m.ready) {
                m.ready = true;
                dynamic(me, m, "发布了新作品");
            }
            return o("media_id", m.id, "media", m.media);
        });
        api.put("uploadImage", r -> {
            r.me();
            String u = r.s("img_file");
            if (u.isEmpty()) throw fail("请选择图片");
            return o("url", u);
        });
        api.put("mediaCommentList", r -> {
            Movie m = visibleMovie(r.i("media_id", 0), r.meOrNull());
            List<Comment> out = filter(comments.values(), c -> c.media_id == m.id && c.parent_id == 0);
            Collections.reverse(out);
            return map(page(out, r.i("page", 1), PAGE_SIZE), this::commentBean);
        });
        api.put("addMediaComment", r -> {
            User me = r.me();
            Movie m = visibleMovie(r.i("media_id", 0), me);
            Comment c = newComment(me, m.id, 0, r.s("content"));
            dynamic(me, m, "评论：" + c.content);
            return commentBean(c);
        });
        api.put("mediaReplyList", r -> {
            Comment parent = comment(r.i("comment_id", 0));
            List<Comment> out = filter(comments.values(), c -> c.parent_id == parent.id);
            return map(page(out, r.i("page", 1), PAGE_SIZE), this::commentBean);
        });
        api.put("addMediaReply", r -> {
            User me = r.me();
            Comment parent = comment(r.i("comment_id", 0));
            Comment c = newComment(me, parent.media_id, parent.id, r.s("content"));
            dynamic(me, movies.get(parent.media_id), "回复：" + c.content);
            return commentBean(c);
        });
        api.put("mediaDelComment", r -> {
            User me = r.me();
            Comment c = comment(r.i("comment_id", 0));
            Movie m = movies.get(c.media_id);
            if (c.uid != me.id && (m == null || m.uid != me.id)) throw fail("无权删除该评论");
            comments.values().removeIf(x -> x.id == c.id || x.parent_id == c.id);
            return list();
        });
        api.put("friendList", r -> {
            User me = r.me();
            List<User> out = filter(users.values(), u -> follows.contains(me.id + ">" + u.id));
            int size = r.i("size", PAGE_SIZE);
            return map(page(out, r.i("page", 1), size > 0 ? size : PAGE_SIZE), u -> friendBean(u, 1));
        });
        api.put("fansList", r -> {
            User me = r.me();
            List<User> out = filter(users.values(), u -> follows.contains(u.id + ">" + me.id));
            int size = r.i("size", PAGE_SIZE);
            return map(page(out, r.i("page", 1), size > 0 ? size : PAGE_SIZE), u -> friendBean(u, 1));
        });
        api.put("collectionList", r -> {
            User me = r.me();
            List<Movie> out = new ArrayList<>();
            for (String k : collections) {
                Movie m = movies.get(Integer.parseInt(k.substring(k.indexOf(':') + 1)));
                if (k.startsWith(me.id + ":") && m != null && visible(m, me)) out.add(0, m);
            }
            return map(page(out, r.i("page", 1), PAGE_SIZE), m -> movieBean(m, me));
        });
        api.put("mediaReport", r -> {
            User me = r.me();
            Movie m = movie(r.i("media_id", 0));
            int reason = r.i("reason", -1);
            if (reason < 0 || reason > 5) throw fail("请选择举报原因");
            reports.add(new String[]{String.valueOf(me.id), String.valueOf(m.id), String.valueOf(reason), r.s("remark")});
            return list();
        });
        api.put("mediaDelete", r -> {
            User me = r.me();
            Movie m = movie(r.i("media_id", 0));
            if (m.uid != me.id) throw fail("无权删除该作品");
            movies.remove(m.id);
            comments.values().removeIf(c -> c.media_id == m.id);
            dynamics.removeIf(d -> d.media_id == m.id);
            likes.removeIf(k -> k.endsWith(":" + m.id));
            collections.removeIf(k -> k.endsWith(":" + m.id));
            return list();
        });
        api.put("getAllBg", r -> map(new ArrayList<>(backgrounds.values()), b -> o("id", b.id, "img", url(b.img))));
        api.put("setUserBg", r -> {
            User me = r.me();
            if (r.l("user_id", me.id) != me.id) throw fail("无权修改其他用户的背景");
            Bg b = backgrounds.get(r.s("sub_url"));
            if (b == null) throw fail("背景不存在");
            me.bg_id = b.id;
            return url(b.img);
        });
        api.put("updateNickName", r -> {
            User me = r.me();
            String n = r.s("nickname");
            if (n.isEmpty()) throw fail("昵称不能为空");
            if (n.length() > 16) throw fail("昵称不能超过16个字");
            me.name = n;
            return list();
        });
        api.put("editMobile", r -> {
            User me = r.me();
            String m = mobile(r.s("mobile"));
            if (m.equals(me.mobile)) throw fail("新手机号与当前手机号相同");
            if (byMobile(m) != null) throw fail("该手机号已被其他账号绑定");
            checkSms(m, r.s("smscode"));
            me.mobile = m;
            return list();
        });
        api.put("updateUserSex", r -> {
            int sex = r.i("sex", 0);
            if (sex != 1 && sex != 2) throw fail("性别参数错误");
            r.me().sex = sex;
            return list();
        });
        api.put("updateAvatar", r -> {
            User me = r.me();
            if (r.s("avatar").isEmpty()) throw fail("头像地址不能为空");
            me.avatar = r.s("avatar");
            return o("img", me.avatar);
        });
        api.put("relativeList", r -> {
            User me = r.me();
            return map(filter(users.values(), u -> relatives.contains(pair(me.id, u.id))), u -> friendBean(u, 1));
        });
        api.put("relativeApplyList", r -> {
            User me = r.me();
            List<Apply> out = filter(applies.values(), a -> a.to == me.id);
            Collections.reverse(out);
            int total = (out.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            return o("totalPage", total, "list", map(page(out, r.i("page", 1), PAGE_SIZE), a -> {
                Map<String, Object> b = friendBean(users.get(a.from), a.status);
                b.put("id", a.id);
                b.put("apply_uid", a.from);
                return b;
            }));
        });
        api.put("friendSearch", r -> {
            User me = r.meOrNull();
            String k = r.s("keyword");
            if (k.isEmpty()) throw fail("请输入手机号或微影号");
            User u = first(users.values(), x -> k.equals(x.mobile) || k.equals(String.valueOf(x.id)) || k.equals(x.name));
            if (u == null) throw fail("未搜索到相关用户");
            return friendBean(u, me == null ? 0 : relativeState(me, u));
        });
        api.put("friendApply", r -> {
            User me = r.me(), u = user(r.l("other_id", 0));
            if (u.id == me.id) throw fail("不能添加自己为亲友");
            if (relatives.contains(pair(me.id, u.id))) throw fail("你们已经是亲友了");
            if (pending(me.id, u.id) != null) throw fail("已发送申请，请等待对方同意");
            Apply back = pending(u.id, me.id);
            if (back != null) {
                // both asked: the other side's application is accepted
                back.status = 1;
                relatives.add(pair(me.id, u.id));
                return list();
            }
            Apply a = new Apply();
            a.id = nextApply++;
            a.from = me.id;
            a.to = u.id;
            a.created_at = now();
            applies.put(a.id, a);
            return list();
        });
        api.put("delRelativeFriend", r -> {
            User me = r.me(), u = user(r.l("other_id", 0));
            if (!relatives.remove(pair(me.id, u.id))) throw fail("你们还不是亲友");
            return list();
        });
        api.put("changeRelativeStatus", r -> {
            User me = r.me();
            Apply a = applies.get(r.i("id", 0));
            if (a == null || a.to != me.id) throw fail("该申请不存在");
            if (a.status != 0) throw fail("该申请已处理");
            int status = r.i("status", 0);
            if (status != 1 && status != 2) throw fail("状态参数错误");
            a.status = status;
            if (status == 1) relatives.add(pair(a.from, a.to));
            return list();
        });
        api.put("deleteRelativeApply", r -> {
            User me = r.me();
            Apply a = applies.get(r.i("id", 0));
            if (a == null || (a.to != me.id && a.from != me.id)) throw fail("该申请不存在");
            applies.remove(a.id);
            return list();
        });
        api.put("addressBookCheck", r -> {
            User me = r.me();
            List<Object> out = new ArrayList<>();
            Set<String> done = new LinkedHashSet<>();
            for (User u : users.values()) {
                if (relatives.contains(pair(me.id, u.id)) && done.add(u.mobile)) out.add(friendBean(u, 2));
            }
            for (String m : invites.getOrDefault(me.id, Collections.emptySet())) {
                if (done.add(m)) out.add(o("id", 0, "uid", 0, "name", "", "mobile", m, "avatar", "", "status", 1));
            }
            return out;
        });
        api.put("sendInviteMessage", r -> invite(r.me(), r.s("mobile")));
        api.put("sendInviteMessageList", r -> {
            User me = r.me();
            for (String m : r.s("mobile").split(",")) invite(me, m.trim());
            return list();
        });
        api.put("getTagsName", r -> map(new ArrayList<>(tags.values()), t -> o("id", t.id, "tags_name", t.tags_name)));
        api.put("tagsChoice", r -> {
            User me = r.me();
            List<Integer> chosen = new ArrayList<>();
            for (String t : r.s("tags").split(",")) {
                if (t.trim().isEmpty()) continue;
                int id = Integer.parseInt(t.trim());
                if (!tags.containsKey(id)) throw fail("标签不存在");
                if (!chosen.contains(id)) chosen.add(id);
            }
            if (chosen.isEmpty()) throw fail("请至少选择一个标签");
            me.tags = chosen;
            return true;
        });
        api.put("logOut", r -> {
            r.me();
            tickets.remove(r.ticket);
            return list();
        });
        api.put("setRegistrationId", r -> {
            User me = r.me();
            me.registration_id = r.s("registration_id");
            me.device_id = r.s("mobile_unique_code");
            return list();
        });
        api.put("getMusic", r -> {
            int type = r.i("type", 0);
            return map(filter(music, x -> x.type == type), x -> o("id", x.id, "music_name", x.music_name,
                    "music_link", url(x.music_link), "time_length", x.time_length));
        });
        api.put("setuserAction", r -> {
            Movie m = movie(r.i("id", 0));
            if (r.i("type", 0) == 0) m.share++; // 0 = shared
            return list();
        });
    }

    // ------------------------------------------------------------------ beans

    Map<String, Object> movieBean(Movie m, User me) {
        long uid = me == null ? -1 : me.id;
        int star = 0, like = 0, count = 0;
        for (String k : collections) if (k.endsWith(":" + m.id)) star++;
        for (String k : likes) if (k.endsWith(":" + m.id)) like++;
        for (Comment c : comments.values()) if (c.media_id == m.id) count++;
        return o("id", m.id, "uid", m.uid, "title", m.title, "media", url(m.media), "cover", url(m.cover),
                "video_length", String.format("%02d:%02d", m.length / 60, m.length % 60),
                "created_at", m.created_at, "comments", count, "share", m.share, "star", star, "like", like,
                "is_star", collections.contains(uid + ":" + m.id) ? 1 : 0,
                "is_like", likes.contains(uid + ":" + m.id) ? 1 : 0,
                "is_private", m.is_private, "is_my_homepage", 0);
    }

    Map<String, Object> userBean(User u, User me) {
        int praise = 0, follow = 0, fans = 0, collection = 0, friends = 0;
        for (String k : likes) {
            Movie m = movies.get(Integer.parseInt(k.substring(k.indexOf(':') + 1)));
            if (m != null && m.uid == u.id) praise++;
        }
        for (String f : follows) {
            if (f.startsWith(u.id + ">")) follow++;
            if (f.endsWith(">" + u.id)) fans++;
        }
        for (String k : collections) if (k.startsWith(u.id + ":")) collection++;
        for (User x : users.values()) if (relatives.contains(pair(u.id, x.id))) friends++;
        boolean own = me != null && me.id == u.id;
        Bg bg = backgrounds.get(u.bg_id);
        return o("id", u.id, "uid", u.id, "name", u.name, "avatar", url(u.avatar), "sex", u.sex,
                "mobile", nz(u.mobile), "background", o("img", bg == null ? "" : url(bg.img)),
                "praise", praise, "follow_count", follow, "fans_count", fans, "collection", collection,
                "friend_num", friends, "role", u.role,
                "is_author_star", own ? 2 : me != null && follows.contains(me.id + ">" + u.id) ? 1 : 0,
                "is_friend", me == null || own ? 0 : relativeState(me, u));
    }

    Map<String, Object> friendBean(User u, int status) {
        return o("id", u.id, "uid", u.id, "name", u.name, "mobile", nz(u.mobile), "avatar", url(u.avatar),
                "status", status);
    }

    Map<String, Object> commentBean(Comment c) {
        User u = users.get(c.uid);
        int replies = 0;
        for (Comment x : comments.values()) if (x.parent_id == c.id) replies++;
        return o("id", c.id, "uid", u == null ? 0 : u.id, "avatar", u == null ? "" : url(u.avatar),
                "username", u == null ? "未知用户" : u.name, "content", c.content, "created_at", c.created_at,
                "replay_count", replies);
    }

    // ------------------------------------------------------------------ helpers

    /** Adds or removes the user's like/collection of a movie. */
    Object mark(Req r, Set<String> set, boolean add, String refusal, String dynamic) {
        User me = r.me();
        int id = r.i("media_id", 0);
        if (add) visibleMovie(id, me);
        if (add ? !set.add(me.id + ":" + id) : !set.remove(me.id + ":" + id)) throw fail(refusal);
        if (add) dynamic(me, movies.get(id), dynamic);
        return list();
    }

    /** 0 = can apply, 1 = relatives, 2 = my application is pending. */
    int relativeState(User me, User u) {
        return relatives.contains(pair(me.id, u.id)) ? 1 : pending(me.id, u.id) != null ? 2 : 0;
    }

    Apply pending(long from, long to) {
        return first(applies.values(), a -> a.from == from && a.to == to && a.status == 0);
    }

    Object invite(User me, String mobile) {
        invites.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(mobile(mobile));
        System.out.println("[IvyServer] 邀请短信 " + mobile + "：" + me.name + " 邀请你加入微影");
        return list();
    }

    boolean visible(Movie m, User me) {
        if (!m.ready) return false;
        if (me != null && me.id == m.uid) return true;
        return m.is_private == 0 || (m.is_private == 2 && me != null && relatives.contains(pair(me.id, m.uid)));
    }

    boolean matchesTags(Movie m, User me) {
        for (String t : nz(m.tags).split(",")) {
            if (!t.trim().isEmpty() && me.tags.contains(Integer.parseInt(t.trim()))) return true;
        }
        return false;
    }

    Movie movie(int id) {
        Movie m = movies.get(id);
        if (m == null || !m.ready) throw fail("作品不存在或已删除");
        return m;
    }

    Movie visibleMovie(int id, User me) {
        Movie m = movie(id);
        if (!visible(m, me)) throw fail("该作品暂不可见");
        return m;
    }

    Comment comment(int id) {
        Comment c = comments.get(id);
        if (c == null) throw fail("评论不存在或已删除");
        return c;
    }

    Comment newComment(User me, int mediaId, int parent, String content) {
        if (content.isEmpty()) throw fail("评论内容不能为空");
        if (content.length() > 500) throw fail("评论内容不能超过500字");
        Comment c = new Comment();
        c.id = nextComment++;
        c.media_id = mediaId;
        c.parent_id = parent;
        c.uid = me.id;
        c.content = content;
        c.created_at = now();
        comments.put(c.id, c);
        return c;
    }

    void dynamic(User me, Movie m, String content) {
        Dynamic d = new Dynamic();
        d.uid = me.id;
        d.media_id = m.id;
        d.content = content;
        d.created_at = now();
        dynamics.add(d);
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) throw fail("用户不存在");
        return u;
    }

    /** user_id 0 means the logged-in user. */
    User userParam(Req r) {
        long id = r.l("user_id", 0);
        return id == 0 ? r.me() : user(id);
    }

    User byMobile(String m) {
        return first(users.values(), u -> m.equals(u.mobile));
    }

    User newUser(String mobile, String name) {
        User u = new User();
        u.id = nextUser++;
        u.mobile = mobile;
        u.name = name;
        u.avatar = "media/avatar.png";
        u.bg_id = backgrounds.isEmpty() ? null : backgrounds.keySet().iterator().next();
        users.put(u.id, u);
        return u;
    }

    Map<String, Object> token(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tickets.put(t, u.id);
        return o("ticket", t, "uid", u.id, "tags", u.tags.stream().map(String::valueOf).collect(Collectors.joining(",")));
    }

    String mobile(String m) {
        if (m == null || !m.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
        return m;
    }

    String password(String p) {
        if (!p.matches("[0-9A-Za-z_]{6,16}")) throw fail("密码须为6-16位字母、数字或下划线");
        return p;
    }

    void checkSms(String mobile, String code) {
        if (code.isEmpty()) throw fail("请输入验证码");
        String[] s = sms.get(mobile);
        if (s == null || !s[0].equals(code)) throw fail("验证码错误");
        if (System.currentTimeMillis() > Long.parseLong(s[1])) {
            sms.remove(mobile);
            throw fail("验证码已过期，请重新获取");
        }
        sms.remove(mobile);
    }

    String url(String path) {
        if (path == null || path.isEmpty()) return "";
        return path.startsWith("http://") || path.startsWith("https://") ? path : baseUrl + path;
    }

    static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    static String pair(long a, long b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    static void newestFirst(List<Movie> list) {
        list.sort(Comparator.comparing((Movie m) -> nz(m.created_at)).thenComparingInt(m -> m.id).reversed());
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list() {
        return new ArrayList<>();
    }

    static <T> T first(Iterable<T> items, Predicate<T> p) {
        for (T t : items) if (p.test(t)) return t;
        return null;
    }

    static <T> List<T> filter(Iterable<T> items, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : items) if (p.test(t)) out.add(t);
        return out;
    }

    static <T> List<Object> map(List<T> items, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : items) out.add(f.apply(t));
        return out;
    }

    static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= items.size() ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }
}
