// 后台服务器的替身（stand-in for the app's backend server）：内存表与各接口。
// 方法名即接口名（AgtServer 以反射建路由），参数见 AgtServer.Req，返回 Res（JSON：status、desc，列表必有 rows）。
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import backend.AgtServer.Req;

class Api {

	// 不需要 sessionid 的接口
	static final Set<String> OPEN = new HashSet<String>(Arrays.asList("login_getPhoneCheckCodeByTouristUser",
			"login_getemailsCheckCodeByTouristUser", "login_register2TouristUser", "login_register2TouristUserByEmails",
			"login_forgetLoginPwd", "login_forgetLoginPwdByEmails", "login_byAppTouristUser", "appUser_toCheckByApp",
			"homePage_getListByApp", "fileuplaod"));

	static final int PAGE_PRICE = 10; // 游记印制：每页价格（元）

	final AgtServer server;
	final Tab users = new Tab("user_id"), groups = new Tab("group_id"), relates = new Tab("id"),
			signs = new Tab("sign_id"), routes = new Tab("route_id"), descs = new Tab("route_desc_id"),
			photos = new Tab("id"), rooms = new Tab("id"), activities = new Tab("id"), items = new Tab("id"),
			games = new Tab("game_id"), scores = new Tab("id"), questionnaires = new Tab("questionnaire_id"),
			questions = new Tab("question_id"), releases = new Tab("release_id"), results = new Tab("result_id"),
			travels = new Tab("travel_id"), travelPages = new Tab("travel_desc_id"), addresses = new Tab("id"),
			orders = new Tab("key_id"), messages = new Tab("message_id"), banners = new Tab("id"), abouts = new Tab("id");
	final Map<String, String> sessions = new HashMap<String, String>(); // sessionid → user_id
	final Map<String, String> codes = new HashMap<String, String>(); // 账号|type → 验证码
	final Map<String, byte[]> files = new HashMap<String, byte[]>(); // 上传的文件
	final Random rnd = new Random();

	Api(AgtServer server) {
		this.server = server;
		abouts.add("ab_title", "关于我们", "ab_intro", "带团导游的好帮手：建团、签到、行程、相册、自由活动、自费项目、问卷和游记都在一处。",
				"ab_desc", "导游创建旅行团后把团号告诉游客，游客搜索团号申请入团，团主或管理员同意后即可在团里查看行程、签到提醒、互拍美照、记录房号和填写问卷。");
		Row q = questionnaires.add("questionnaire_name", "旅游满意度调查", "release_flag", "0");
		question(q, "1", "您对本次行程的总体安排是否满意？", "非常满意,满意,一般,不满意");
		question(q, "1", "您对导游的服务是否满意？", "非常满意,满意,一般,不满意");
		question(q, "2", "您最喜欢本次旅行的哪些方面？", "景点,美食,住宿,购物,交通");
		question(q, "3", "您对我们还有什么建议？", "");
		q = questionnaires.add("questionnaire_name", "酒店住宿调查", "release_flag", "0");
		question(q, "1", "您对酒店的卫生状况是否满意？", "满意,一般,不满意");
		question(q, "1", "您对酒店的早餐是否满意？", "满意,一般,不满意");
		question(q, "3", "关于住宿的其他意见", "");
	}

	private void question(Row q, String type, String content, String choice) {
		questions.add("questionnaire_id", q.get("questionnaire_id"), "question_content", content, "question_type", type,
				"question_choice", choice);
	}

	// ---------------------------------------------------------------- 基础

	static class Row extends LinkedHashMap<String, String> {
		Row set(String... kv) {
			for (int i = 0; i < kv.length; i += 2)
				put(kv[i], kv[i + 1]);
			put("last_update_date", now());
			return this;
		}

		Row copy() {
			Row r = new Row();
			r.putAll(this);
			return r;
		}

		boolean is(String k, String v) {
			return v != null && v.equals(get(k));
		}
	}

	static class Tab {
		final String key;
		final List<Row> rows = new ArrayList<Row>();
		int next = 1;

		Tab(String key) {
			this.key = key;
		}

		Row add(String... kv) {
			Row r = new Row();
			r.put(key, String.valueOf(next++));
			r.set(kv);
			if (!r.containsKey("status"))
				r.put("status", "1");
			r.put("create_date", r.get("last_update_date"));
			rows.add(r);
			return r;
		}

		Row get(String id) {
			return first(key, id);
		}

		// 所有字段都相等的行，按加入顺序
		List<Row> where(String... kv) {
			List<Row> l = new ArrayList<Row>();
			for (Row r : rows) {
				boolean ok = true;
				for (int i = 0; i < kv.length; i += 2)
					ok &= r.is(kv[i], kv[i + 1]);
				if (ok)
					l.add(r);
			}
			return l;
		}

		Row first(String... kv) {
			List<Row> l = where(kv);
			return l.isEmpty() ? null : l.get(0);
		}
	}

	// 回复：status、desc 及其它字段
	static class Res extends LinkedHashMap<String, Object> {
		Res with(String k, Object v) {
			put(k, v);
			return this;
		}
	}

	static Res res(String status, String desc) {
		return new Res().with("status", status).with("desc", desc);
	}

	static Res ok(String desc) {
		return res("1", desc);
	}

	// 失败也带 rows，免得不看 status 的列表页出错
	static Res fail(String desc) {
		return res("0", desc).with("rows", new ArrayList<Object>());
	}

	static Res rows(List<Row> l) {
		return ok("查询成功").with("rows", l);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static List<Row> newest(List<Row> l) {
		Collections.reverse(l);
		return l;
	}

	Row sessionUser(String sid) {
		return sid == null ? null : users.get(sessions.get(sid));
	}

	static String uid(Req r) {
		return r.me.get("user_id");
	}

	String nick(String userId) {
		Row u = users.get(userId);
		return u == null ? "" : u.get("user_nick");
	}

	// 团内已通过的成员关系
	Row member(String groupCode, String userId) {
		return relates.first("group_code", groupCode, "user_id", userId, "in_group_flag", "2");
	}

	// 用户在团里的身份：4 团主、3 管理员、2 导游、1 团员，不是成员为 0
	int ident(String groupCode, Req r) {
		Row m = member(groupCode, uid(r));
		return m == null ? 0 : Integer.parseInt(m.get("identity"));
	}

	Row group(String code) {
		return code == null ? null : groups.first("group_code", code);
	}

	// 团行：团主昵称与人数随取随算
	Row groupOut(Row g) {
		Row o = g.copy();
		o.put("group_host", nick(g.get("group_admin")));
		o.put("group_num", String.valueOf(relates.where("group_code", g.get("group_code"), "in_group_flag", "2").size()));
		return o;
	}

	// 行上补上作者的昵称与头像
	Row withUser(Row r) {
		Row o = r.copy();
		Row u = users.get(r.get("user_id"));
		o.put("user_nick", u == null ? "" : u.get("user_nick"));
		o.put("photo", u == null ? "" : u.get("photo"));
		return o;
	}

	void message(String userId, String type, String title, String desc) {
		messages.add("user_id", userId, "message_type", type, "message_title", title, "message_desc", desc, "is_read", "0");
	}

	// ---------------------------------------------------------------- 账号

	public Res login_getPhoneCheckCodeByTouristUser(Req r) {
		return checkCode(r, "该手机号已注册");
	}

	public Res login_getemailsCheckCodeByTouristUser(Req r) {
		return checkCode(r, "该邮箱已注册");
	}

	// type 1 注册、2 找回密码；验证码由短信或邮件送到账号主人（替身记在 codes 里），不进回复，由注册、找回密码时比对
	private Res checkCode(Req r, String taken) {
		String acc = r.p("user_login_name"), type = r.s("type");
		if (acc == null)
			return fail("请输入账号");
		boolean exists = users.first("user_login_name", acc) != null;
		if (type.equals("1") && exists)
			return fail(taken);
		if (type.equals("2") && !exists)
			return fail("账号不存在");
		String code = String.valueOf(100000 + rnd.nextInt(900000));
		codes.put(acc + "|" + type, code);
		return ok("验证码已发送");
	}

	public Res login_register2TouristUser(Req r) {
		return register(r, "user_phone");
	}

	public Res login_register2TouristUserByEmails(Req r) {
		return register(r, "emails");
	}

	private Res register(Req r, String field) {
		String acc = r.p("user_login_name"), pwd = r.p("user_login_pwd");
		if (acc == null || pwd == null)
			return fail("请输入账号和密码");
		if (users.first("user_login_name", acc) != null)
			return fail("该账号已注册");
		if (!r.s("auth_code").equals(codes.get(acc + "|1")))
			return fail("验证码错误");
		codes.remove(acc + "|1");
		Row u = users.add("user_login_name", acc, "user_login_pwd", pwd, "user_type", "2", "user_phone", "", "emails", "",
				"user_name", "", "user_nick", acc, "photo", "", "sex", "", "travel_name", "", "travel_phone", "",
				"certi_photo", "", "certi_result", "0", "certi_remark", "", "handle_status", "0", "cost", "0",
				"my_stock_num", "0", "my_order_num", "0", "address", "", "ip", "", "role_code", "", "role_id", "",
				"role_name", "");
		u.put(field, acc);
		u.put("user_code", "u" + (10000 + Integer.parseInt(u.get("user_id"))));
		return ok("注册成功").with("user_id", u.get("user_id"));
	}

	public Res login_forgetLoginPwd(Req r) {
		return forget(r);
	}

	public Res login_forgetLoginPwdByEmails(Req r) {
		return forget(r);
	}

	private Res forget(Req r) {
		String acc = r.p("user_login_name"), pwd = r.p("user_login_pwd");
		Row u = users.first("user_login_name", acc);
		if (u == null)
			return fail("账号不存在");
		if (pwd == null)
			return fail("请输入密码");
		if (!r.s("auth_code").equals(codes.get(acc + "|2")))
			return fail("验证码错误");
		codes.remove(acc + "|2");
		u.set("user_login_pwd", pwd);
		return ok("密码修改成功");
	}

	public Res login_byAppTouristUser(Req r) {
		Row u = users.first("user_login_name", r.p("user_login_name"));
		if (u == null || !u.is("user_login_pwd", r.s("user_login_pwd")))
			return fail("账号或密码错误");
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, u.get("user_id"));
		Row info = u.copy();
		info.put("sessionid", sid);
		// 当前团：最近加入（已通过）的团
		List<Row> mine = relates.where("user_id", u.get("user_id"), "in_group_flag", "2");
		Row g = mine.isEmpty() ? null : group(mine.get(mine.size() - 1).get("group_code"));
		info.put("group_code", g == null ? "" : g.get("group_code"));
		info.put("identity", g == null ? "" : mine.get(mine.size() - 1).get("identity"));
		info.put("easemob_groupid", g == null ? "" : g.get("easemob_groupid"));
		return ok("登录成功").with("sessionid", sid).with("resultInfos", info);
	}

	// 导游认证：资料齐全即通过（certi_result "2"），并给用户发一条消息
	public Res appUser_toCheckByApp(Req r) {
		Row u = users.get(r.p("user_id"));
		if (u == null)
			return fail("用户不存在");
		String[] keys = { "certi_photo", "user_nick", "user_name", "travel_name", "travel_phone" };
		for (String k : keys)
			if (r.p(k) == null)
				return fail("认证资料不完整");
		for (String k : keys)
			u.put(k, r.p(k));
		u.set("certi_result", "2", "certi_remark", "认证通过", "handle_status", "1");
		message(u.get("user_id"), "1", "导游认证通过", "你提交的导游认证资料已审核通过。");
		return ok("提交成功");
	}

	private Row infos(Row u) {
		Row o = new Row();
		for (String k : new String[] { "user_id", "user_nick", "user_name", "photo", "user_phone", "emails", "cost",
				"my_stock_num", "my_order_num", "certi_photo", "travel_name", "travel_phone" })
			o.put(k, u.get(k));
		List<Row> mine = relates.where("user_id", u.get("user_id"), "in_group_flag", "2");
		o.put("group_code", mine.isEmpty() ? "" : mine.get(mine.size() - 1).get("group_code"));
		return o;
	}

	public Res appUser_getInfosByApp(Req r) {
		Row u = r.p("user_id") == null ? r.me : users.get(r.p("user_id"));
		if (u == null)
			return fail("用户不存在");
		return ok("查询成功").with("infos", infos(u));
	}

	public Res appUser_updateByApp(Req r) {
		for (String k : new String[] { "user_nick", "photo", "user_name", "user_phone", "emails", "travel_name",
				"travel_phone", "sex" })
			if (r.p(k) != null)
				r.me.set(k, r.p(k));
		return ok("修改成功").with("infos", infos(r.me));
	}

	// 上传：字段 file1（任一文件字段），返回可直接访问的绝对地址
	public Res fileuplaod(Req r) {
		Map<String, String> rm = new LinkedHashMap<String, String>();
		if (r.file == null) {
			rm.put("message", "");
			return res("0", "没有收到文件").with("resultMap", rm);
		}
		String fn = r.fileName == null ? "" : r.fileName.toLowerCase();
		String ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')) : ".jpg";
		String name = UUID.randomUUID().toString().replace("-", "") + ext;
		files.put(name, r.file);
		rm.put("message", server.homeUrl() + "upload/" + name);
		return ok("上传成功").with("resultMap", rm);
	}

	// ---------------------------------------------------------------- 首页、消息、关于

	// 首页轮播图由后台管理（替身没有录入接口）：预置两张，图片是源码旁的 banner.png（以项目目录为当前目录读取），经 upload/ 提供
	public Res homePage_getListByApp(Req r) throws java.io.IOException {
		if (banners.rows.isEmpty()) {
			files.put("banner.png", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/backend/banner.png")));
			for (int i = 0; i < 2; i++)
				banners.add("home_pic", server.homeUrl() + "upload/banner.png");
		}
		return rows(banners.where());
	}

	public Res message_getList(Req r) {
		return rows(newest(messages.where("user_id", uid(r))));
	}

	public Res about_getList(Req r) {
		return rows(abouts.where());
	}

	// ---------------------------------------------------------------- 团与成员

	public Res group_addGroup(Req r) {
		if (r.p("group_name") == null)
			return fail("请输入团名称");
		Row g = groups.add("group_name", r.s("group_name"), "group_desc", r.s("group_desc"), "group_photo",
				r.s("group_photo"), "group_notice", "", "group_admin", uid(r), "user_id", uid(r), "banned_flag", "1",
				"group_status", "1", "travel_cost", "0");
		int id = Integer.parseInt(g.get("group_id"));
		g.put("group_code", String.valueOf(100000 + id));
		g.put("easemob_groupid", String.valueOf(20160000 + id));
		relates.add("group_code", g.get("group_code"), "user_id", uid(r), "identity", "4", "in_group_flag", "2",
				"at_group_flag", "1");
		return ok("建团成功").with("group_code", g.get("group_code"));
	}

	public Res group_saveOrUpdate(Req r) {
		Row g = r.p("group_code") != null ? group(r.p("group_code")) : groups.get(r.p("group_id"));
		if (g == null)
			return fail("没有这个团");
		if (ident(g.get("group_code"), r) < 3)
			return fail("只有团主或管理员可以修改团信息");
		for (String k : new String[] { "group_name", "group_desc", "group_photo", "group_notice" })
			if (r.p(k) != null)
				g.set(k, r.p(k));
		return ok("修改成功");
	}

	// 我的团（已通过），每行带我在团里的身份
	public Res group_getGroupMessageByUserId(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row m : relates.where("user_id", r.p("user_id") == null ? uid(r) : r.p("user_id"), "in_group_flag", "2")) {
			Row o = groupOut(group(m.get("group_code")));
			o.put("identity", m.get("identity"));
			l.add(o);
		}
		return rows(l);
	}

	public Res group_getListByGroupCode(Req r) {
		List<Row> l = new ArrayList<Row>();
		Row g = group(r.p("group_code"));
		if (g != null)
			l.add(groupOut(g));
		return rows(l);
	}

	// 申请入团：等团主或管理员同意
	public Res groupUserRelate_saveOrUpdateByDao(Req r) {
		Row g = group(r.p("group_code"));
		if (g == null)
			return res("-1", "没有这个团");
		Row rel = relates.first("group_code", g.get("group_code"), "user_id", uid(r));
		if (rel != null)
			return fail(rel.is("in_group_flag", "2") ? "你已在该团中" : "已申请,等待审核");
		relates.add("group_code", g.get("group_code"), "user_id", uid(r), "identity",
				r.me.is("certi_result", "2") ? "2" : "1", "in_group_flag", "1", "at_group_flag", "0");
		return ok("申请成功,请等待团主审核");
	}

	// 入团申请（待审核在前，已同意在后）
	public Res groupUserRelate_getListNoCheck(Req r) {
		String code = r.p("group_code");
		if (ident(code, r) < 3)
			return fail("你没有权限");
		List<Row> l = new ArrayList<Row>();
		for (String flag : new String[] { "1", "2" })
			for (Row m : relates.where("group_code", code, "in_group_flag", flag)) {
				if (m.is("identity", "4") || m.is("user_id", uid(r)))
					continue;
				Row o = withUser(m);
				Row u = users.get(m.get("user_id"));
				o.put("user_name", u.get("user_name").length() > 0 ? u.get("user_name") : u.get("user_nick"));
				l.add(o);
			}
		return rows(l);
	}

	public Res groupUserRelate_agree(Req r) {
		Row m = relates.get(r.p("id"));
		if (m == null)
			return fail("申请不存在");
		if (ident(m.get("group_code"), r) < 3)
			return fail("只有团主或管理员可以审核");
		if (m.is("in_group_flag", "2"))
			return fail("该成员已在团中");
		m.set("in_group_flag", "2");
		message(m.get("user_id"), "2", "入团申请已通过",
				"你已成功加入团「" + group(m.get("group_code")).get("group_name") + "」");
		return ok("已同意");
	}

	public Res groupUserRelate_groupBanned(Req r) {
		return banned(r, "2", "禁言成功");
	}

	public Res groupUserRelate_groupNoBanned(Req r) {
		return banned(r, "1", "取消禁言成功");
	}

	private Res banned(Req r, String flag, String desc) {
		Row g = group(r.p("group_code"));
		if (g == null)
			return fail("没有这个团");
		if (ident(g.get("group_code"), r) < 3)
			return fail("只有团主或管理员可以禁言");
		g.set("banned_flag", flag);
		return ok(desc);
	}

	public Res groupUserRelate_exitGroup(Req r) {
		Row m = member(r.p("group_code"), uid(r));
		if (m == null)
			return fail("你不在该团中");
		if (m.is("identity", "4"))
			return fail("团主不能退团");
		relates.rows.remove(m);
		return ok("退团成功");
	}

	// 移除成员：身份须高于对方且至少是管理员
	public Res groupUserRelate_cancelGroupMember(Req r) {
		String code = r.p("group_code");
		Row t = relates.first("group_code", code, "user_id", r.p("target_user_id"));
		if (t == null)
			return fail("该用户不在团中");
		int me = ident(code, r);
		if (me < 3 || me <= Integer.parseInt(t.get("identity")))
			return fail("你没有权限移除该成员");
		relates.rows.remove(t);
		return ok("移除成功");
	}

	// 团里的导游（身份 2、3）
	public Res groupUserRelate_getCanAdminByGroupCode(Req r) {
		String code = r.p("group_code");
		if (ident(code, r) < 3)
			return fail("你没有权限");
		List<Row> l = new ArrayList<Row>();
		for (Row m : relates.where("group_code", code, "in_group_flag", "2"))
			if (m.is("identity", "2") || m.is("identity", "3")) {
				Row o = withUser(m);
				Row u = users.get(m.get("user_id"));
				o.put("travel_name", u.get("travel_name"));
				o.put("user_phone", u.get("user_phone"));
				l.add(o);
			}
		return rows(l);
	}

	public Res groupUserRelate_saveAdmin(Req r) {
		return admin(r, "2", "3", "设置管理员成功");
	}

	public Res groupUserRelate_cancelAdmin(Req r) {
		return admin(r, "3", "2", "取消管理员成功");
	}

	private Res admin(Req r, String from, String to, String desc) {
		Row m = relates.get(r.p("id"));
		if (m == null || !m.is("in_group_flag", "2"))
			return fail("该成员不在团中");
		if (ident(m.get("group_code"), r) != 4)
			return fail("只有团主可以设置管理员");
		if (!m.is("identity", from))
			return fail(from.equals("2") ? "该成员不是导游" : "该成员不是管理员");
		m.set("identity", to);
		return ok(desc);
	}

	public Res groupUserRelate_releaseGroupNotice(Req r) {
		Row g = group(r.p("group_code"));
		if (g == null)
			return fail("没有这个团");
		if (ident(g.get("group_code"), r) < 3)
			return fail("只有团主或管理员可以发布公告");
		if (r.p("group_notice") == null)
			return fail("请输入团公告");
		g.set("group_notice", r.p("group_notice"));
		return ok("发布成功");
	}

	// 团资料与成员（团主在前）
	public Res group_getListBasicDao(Req r) {
		Row g = group(r.p("group_code"));
		if (g == null)
			return fail("没有这个团").with("groupMemberList", new ArrayList<Object>());
		Res res = ok("查询成功");
		Row o = groupOut(g);
		for (String k : new String[] { "group_id", "group_code", "group_name", "group_notice", "group_num",
				"group_desc", "group_photo", "group_host", "banned_flag", "easemob_groupid", "user_id" })
			res.with(k, o.get(k));
		List<Row> l = new ArrayList<Row>();
		for (Row m : relates.where("group_code", g.get("group_code"), "in_group_flag", "2")) {
			Row x = withUser(m);
			Row u = users.get(m.get("user_id"));
			x.put("user_code", u.get("user_code"));
			x.put("user_name", u.get("user_name"));
			x.put("user_phone", u.get("user_phone"));
			l.add(x);
		}
		Collections.sort(l, new Comparator<Row>() {
			@Override
			public int compare(Row a, Row b) {
				return b.get("identity").compareTo(a.get("identity"));
			}
		});
		return res.with("groupMemberList", l);
	}

	// ---------------------------------------------------------------- 签到

	// sign_type 1 集合签到（gather_address、gather_time）、2 随时签到（content）；remind_way 2..6 提前 5..30 分钟提醒
	public Res sign_saveOrUpdate(Req r) {
		String code = r.p("group_code"), type = r.s("sign_type");
		if (ident(code, r) == 0)
			return fail("你不是该团成员");
		if (!type.equals("1") && !type.equals("2"))
			return fail("签到类型错误");
		if (type.equals("1") && r.p("gather_address") == null)
			return fail("请输入集合地点");
		if (type.equals("2") && r.p("content") == null)
			return fail("请输入提醒内容");
		String time = r.p("gather_time") != null ? r.p("gather_time") : r.p("remind_time");
		if (time == null)
			return fail("请选择时间");
		Date t = date(time);
		if (t == null)
			return fail("时间格式错误");
		String remind = r.p("remind_time") == null ? time : r.p("remind_time");
		int way = r.p("remind_way") == null ? 1 : Integer.parseInt(r.p("remind_way"));
		int[] early = { 0, 0, 5, 10, 15, 20, 30 };
		Date rt = date(remind);
		if (rt != null && way > 1 && way < early.length)
			rt = new Date(rt.getTime() - early[way] * 60000L);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Row s = signs.add("group_code", code, "user_id", uid(r), "sign_type", type, "content", r.s("content"),
				"gather_address", r.s("gather_address"), "gather_time", f.format(t), "remind_time",
				rt == null ? remind : f.format(rt), "remind_way", String.valueOf(way));
		return ok("发布成功").with("sign_id", s.get("sign_id"));
	}

	static Date date(String s) {
		for (String p : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" })
			try {
				return new SimpleDateFormat(p).parse(s);
			} catch (Exception e) {
			}
		return null;
	}

	// 应签人数：团里已通过的成员，不含发布人
	private List<Row> signers(Row s) {
		List<Row> l = new ArrayList<Row>();
		for (Row m : relates.where("group_code", s.get("group_code"), "in_group_flag", "2"))
			if (!m.is("user_id", s.get("user_id")))
				l.add(m);
		return l;
	}

	public Res sign_getListByApp(Req r) {
		List<Row> all = newest(signs.where("group_code", r.p("group_code")));
		int size = r.p("rows") == null ? Math.max(all.size(), 1) : Integer.parseInt(r.p("rows"));
		int page = r.p("page") == null ? 1 : Integer.parseInt(r.p("page"));
		int from = Math.min((page - 1) * size, all.size()), to = Math.min(from + size, all.size());
		int pages = (all.size() + size - 1) / size;
		List<Row> l = new ArrayList<Row>();
		for (Row s : all.subList(from, to)) {
			Row o = withUser(s);
			o.put("sign_num", "0"); // 本应用里没有签到的接口（签到在游客端），故已签人数为 0
			o.put("total_num", String.valueOf(signers(s).size()));
			l.add(o);
		}
		return rows(l).with("cur_page", String.valueOf(page)).with("total", String.valueOf(all.size()))
				.with("total_page", String.valueOf(pages)).with("start_num", String.valueOf(from + 1))
				.with("end_num", String.valueOf(to)).with("remain_page", String.valueOf(Math.max(pages - page, 0)));
	}

	public Res sign_getListSigndetailsByApp(Req r) {
		Row s = signs.get(r.p("sign_id"));
		if (s == null)
			return fail("签到不存在");
		List<Row> l = new ArrayList<Row>();
		for (Row m : signers(s)) {
			Row u = users.get(m.get("user_id"));
			Row o = new Row();
			o.put("sign_id", s.get("sign_id"));
			o.put("group_code", s.get("group_code"));
			o.put("user_id", u.get("user_id"));
			o.put("user_nick", u.get("user_nick"));
			o.put("user_name", u.get("user_name").length() > 0 ? u.get("user_name") : u.get("user_nick"));
			o.put("photo", u.get("photo"));
			o.put("sign_flag_name", "未签到");
			l.add(o);
		}
		return rows(l);
	}

	// 删除签到（可逗号分隔多个）：发布人或团主、管理员
	public Res sign_deleteById(Req r) {
		List<Row> del = new ArrayList<Row>();
		for (String id : r.s("sign_id").split(",")) {
			Row s = signs.get(id.trim());
			if (s == null)
				return fail("签到不存在");
			if (!s.is("user_id", uid(r)) && ident(s.get("group_code"), r) < 3)
				return fail("你没有权限删除该签到");
			del.add(s);
		}
		signs.rows.removeAll(del);
		return ok("删除成功");
	}

	// ---------------------------------------------------------------- 行程

	private Row addRoute(String code, String userId, String name, String time, String delflag) {
		return routes.add("group_code", code, "user_id", userId, "route_name", name, "route_time", time,
				"route_main_photo", "", "release_time", now(), "route_app_delflag", delflag);
	}

	private void addDesc(Row route, Map<?, ?> d) {
		descs.add("route_id", route.get("route_id"), "scenery_name", str(d.get("scenery_name")), "scenery_photo",
				str(d.get("scenery_photo")), "scenery_time", str(d.get("scenery_time")), "scenery_app_delflag", "0");
	}

	// 行程封面与日期取第一个景点
	private void mainPhoto(Row route) {
		Row d = descs.first("route_id", route.get("route_id"));
		if (d != null)
			route.set("route_main_photo", d.get("scenery_photo"), "route_time",
					d.get("scenery_time").length() >= 10 ? d.get("scenery_time").substring(0, 10) : route.get("route_time"));
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	// json = {group_code, user_id, route_name, rows:[{scenery_time, scenery_photo, scenery_name}]}
	public Res route_addRouteAndRouteDesc(Req r) {
		Map<?, ?> j = (Map<?, ?>) Json.parse(r.s("json"));
		String code = r.p("group_code") != null ? r.p("group_code") : str(j.get("group_code"));
		if (ident(code, r) == 0)
			return fail("你不是该团成员");
		List<?> l = j.get("rows") instanceof List ? (List<?>) j.get("rows") : new ArrayList<Object>();
		if (str(j.get("route_name")).length() == 0)
			return fail("请输入行程名");
		if (l.isEmpty())
			return fail("请添加景点");
		Row route = addRoute(code, uid(r), str(j.get("route_name")), now().substring(0, 10), "0");
		for (Object d : l)
			addDesc(route, (Map<?, ?>) d);
		mainPhoto(route);
		return ok("发布成功").with("route_id", route.get("route_id"));
	}

	public Res route_saveOrUpdate(Req r) {
		Row route = routes.get(r.p("route_id"));
		if (route == null) {
			if (ident(r.p("group_code"), r) == 0)
				return fail("你不是该团成员");
			if (r.p("route_name") == null)
				return fail("请输入行程名");
			route = addRoute(r.p("group_code"), uid(r), r.p("route_name"),
					r.p("route_time") == null ? now().substring(0, 10) : r.p("route_time"), "0");
		} else if (!route.is("user_id", uid(r)))
			return fail("只能修改自己的行程");
		for (String k : new String[] { "route_name", "route_time", "route_main_photo" })
			if (r.p(k) != null)
				route.set(k, r.p(k));
		return ok("保存成功").with("route_id", route.get("route_id"));
	}

	// 团里的行程，最近发布的在前
	public Res route_getGroupRouteListByApp(Req r) {
		List<Row> l = routes.where("group_code", r.p("group_code"));
		Collections.sort(l, new Comparator<Row>() {
			@Override
			public int compare(Row a, Row b) {
				int c = b.get("release_time").compareTo(a.get("release_time"));
				return c != 0 ? c : Integer.parseInt(b.get("route_id")) - Integer.parseInt(a.get("route_id"));
			}
		});
		return rows(l);
	}

	// 我的历史行程
	public Res route_getGroupRouteListByAppD(Req r) {
		return rows(newest(routes.where("user_id", r.p("user_id") == null ? uid(r) : r.p("user_id"),
				"route_app_delflag", "0")));
	}

	// 从历史里删除（团里仍保留）
	public Res route_deleteByIdByApp(Req r) {
		Row route = routes.get(r.p("route_id"));
		if (route == null)
			return fail("行程不存在");
		if (!route.is("user_id", uid(r)))
			return fail("只能删除自己的行程");
		route.set("route_app_delflag", "1");
		return ok("删除成功");
	}

	// 景点列表，每行带上行程名、行程创建时间、作者昵称与发布时间
	public Res routeDesc_getList(Req r) {
		Row route = routes.get(r.p("route_id"));
		if (route == null)
			return fail("行程不存在");
		List<Row> l = new ArrayList<Row>();
		for (Row d : descs.where("route_id", route.get("route_id"))) {
			Row o = d.copy();
			o.put("route_name", route.get("route_name"));
			o.put("create_date", route.get("create_date"));
			o.put("user_nick", nick(route.get("user_id")));
			o.put("release_time", route.get("release_time"));
			l.add(o);
		}
		return rows(l);
	}

	// 编辑后重新发布：已有景点以逗号列表按位置更新，新景点在 new_route_json.route_desc；
	// 发到别的团时在该团复制一份（复制品不进历史）
	public Res routeDesc_againRelease(Req r) {
		Row route = routes.get(r.p("route_id"));
		if (route == null)
			return fail("行程不存在");
		if (!route.is("user_id", uid(r)))
			return fail("只能发布自己的行程");
		String code = r.p("group_code") == null ? route.get("group_code") : r.p("group_code");
		if (ident(code, r) == 0)
			return fail("你不是该团成员");
		String[] ids = r.s("route_desc_ids").split(","), times = r.s("scenery_time_s").split(","),
				photos = r.s("scenery_photos").split(","), names = r.s("scenery_names").split(",");
		for (int i = 0; i < ids.length; i++) {
			Row d = descs.get(ids[i].trim());
			if (d == null || !d.is("route_id", route.get("route_id")))
				continue;
			if (i < times.length)
				d.set("scenery_time", times[i]);
			if (i < photos.length)
				d.set("scenery_photo", photos[i]);
			if (names.length == ids.length) // 名字里有逗号时对不上位置，名字不改
				d.set("scenery_name", names[i]);
		}
		if (r.p("new_route_json") != null) {
			Object nd = ((Map<?, ?>) Json.parse(r.p("new_route_json"))).get("route_desc");
			if (nd instanceof List)
				for (Object d : (List<?>) nd)
					addDesc(route, (Map<?, ?>) d);
		}
		mainPhoto(route);
		route.set("release_time", now());
		if (!route.is("group_code", code)) {
			Row c = addRoute(code, uid(r), route.get("route_name"), route.get("route_time"), "1");
			for (Row d : descs.where("route_id", route.get("route_id")))
				addDesc(c, d);
			mainPhoto(c);
		}
		return ok("发布成功");
	}

	// ---------------------------------------------------------------- 互拍美照、酒店房号

	public Res beautyPhoto_getList(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row p : newest(photos.where("group_code", r.p("group_code"))))
			l.add(withUser(p));
		return rows(l);
	}

	public Res beautyPhoto_saveOrUpdate(Req r) {
		if (ident(r.p("group_code"), r) == 0)
			return fail("你不是该团成员");
		if (r.p("beauty_photo") == null)
			return fail("请选择照片");
		Row p = photos.add("group_code", r.p("group_code"), "user_id", uid(r), "beauty_photo", r.p("beauty_photo"));
		return ok("上传成功").with("id", p.get("id"));
	}

	public Res beautyPhoto_deleteById(Req r) {
		Row p = photos.get(r.p("id"));
		if (p == null)
			return fail("照片不存在");
		if (!p.is("user_id", uid(r)))
			return fail("只能删除自己的照片");
		photos.rows.remove(p);
		return ok("删除成功");
	}

	public Res grogShopNum_getList(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row h : rooms.where("group_code", r.p("group_code"))) {
			Row o = h.copy();
			o.put("user_nick", nick(h.get("user_id")));
			l.add(o);
		}
		return rows(l);
	}

	// 每人每团一个房号
	public Res grogShopNum_addHouse(Req r) {
		String code = r.p("group_code");
		if (ident(code, r) == 0)
			return fail("你不是该团成员");
		if (r.p("house_num") == null)
			return fail("请输入房号");
		Row h = rooms.first("group_code", code, "user_id", uid(r));
		if (h == null)
			rooms.add("group_code", code, "user_id", uid(r), "house_num", r.p("house_num"));
		else
			h.set("house_num", r.p("house_num"));
		return ok("保存成功");
	}

	// ---------------------------------------------------------------- 自由活动与自费项目（同一套做法）
	// 一行既是作者的历史记录（*_app_delflag "0" 时），也是团里的发布（release_flag "1" 时）

	static class Kind {
		final Tab tab;
		final String name, intro, desc, photo, delflag, noun;
		final boolean all; // 照片字段：true 全部图片以逗号相连，false 只取第一张

		Kind(Tab tab, String p, String name, String noun, boolean all) {
			this.tab = tab;
			this.name = name;
			this.intro = p + "_intro";
			this.desc = p + "_desc";
			this.photo = p + "_photo";
			this.delflag = p + "_app_delflag";
			this.noun = noun;
			this.all = all;
		}
	}

	final Kind act = new Kind(activities, "activity", "activity_name", "活动", false);
	final Kind item = new Kind(items, "item", "item_name", "项目", true);

	private Res kindList(Kind k, Req r) {
		if (r.p("id") != null)
			return kindOne(k, r);
		return rows(newest(k.tab.where("group_code", r.p("group_code"), "release_flag", "1")));
	}

	private Res kindHistory(Kind k, Req r) {
		return rows(newest(k.tab.where("user_id", r.p("user_id") == null ? uid(r) : r.p("user_id"), k.delflag, "0")));
	}

	private Res kindOne(Kind k, Req r) {
		Row x = k.tab.get(r.p("id"));
		return x == null ? fail("该" + k.noun + "不存在") : rows(new ArrayList<Row>(Arrays.asList(x)));
	}

	// 介绍 {"photo_intro":[{sort_desc, type 1 文字 / 2 图片地址, *_desc}]} 里的图片
	private String introPhotos(Kind k, String intro) {
		StringBuilder sb = new StringBuilder();
		Object l = ((Map<?, ?>) Json.parse(intro)).get("photo_intro");
		if (l instanceof List)
			for (Object o : (List<?>) l) {
				Map<?, ?> b = (Map<?, ?>) o;
				if (!"2".equals(str(b.get("type"))) || (!k.all && sb.length() > 0))
					continue;
				sb.append(sb.length() > 0 ? "," : "").append(str(b.get(k.desc)));
			}
		return sb.toString();
	}

	private Res kindSave(Kind k, Req r) {
		if (r.p(k.name) == null)
			return fail("请输入" + k.noun + "名称");
		if (r.p(k.intro) == null)
			return fail("请添加内容");
		String photo = introPhotos(k, r.p(k.intro));
		Row x = k.tab.get(r.p("id"));
		if (x == null) {
			String code = r.p("group_code");
			if (ident(code, r) < 3)
				return fail("你不是群管理员或者是群主，没有权限添加" + k.noun);
			x = k.tab.add("group_code", code, "user_id", uid(r), "user_nick", nick(uid(r)), k.delflag, "0",
					"release_flag", "1");
		} else if (!x.is("user_id", uid(r)) && ident(x.get("group_code"), r) < 3)
			return fail("你没有权限修改该" + k.noun);
		x.set(k.name, r.p(k.name), k.intro, r.p(k.intro), k.photo, photo);
		if (k == item)
			x.set("item_price", r.s("item_price"));
		return ok("保存成功").with("id", x.get("id"));
	}

	// 从团里撤下：团主、管理员
	private Res kindUnrelease(Kind k, Req r) {
		Row x = k.tab.get(r.p("id"));
		if (x == null)
			return fail("该" + k.noun + "不存在");
		if (ident(x.get("group_code"), r) < 3)
			return fail("你没有权限");
		x.set("release_flag", "0");
		return ok("删除成功");
	}

	// 从历史里删除：作者本人
	private Res kindDelete(Kind k, Req r) {
		Row x = k.tab.get(r.p("id"));
		if (x == null)
			return fail("该" + k.noun + "不存在");
		if (!x.is("user_id", uid(r)))
			return fail("只能删除自己的历史" + k.noun);
		x.set(k.delflag, "1");
		return ok("删除成功");
	}

	// 历史重新发布到当前团：同团的原地发布，别的团复制一份（复制品不进历史）
	private Res kindAgain(Kind k, Req r) {
		String code = r.p("group_code");
		if (ident(code, r) < 3)
			return fail("你不是群管理员或者是群主，没有权限发布" + k.noun);
		List<Row> l = new ArrayList<Row>();
		for (String id : r.s("id").split(",")) {
			Row x = k.tab.get(id.trim());
			if (x == null || !x.is("user_id", uid(r)))
				return fail("只能发布自己的历史" + k.noun);
			l.add(x);
		}
		for (Row x : l) {
			if (x.is("group_code", code)) {
				x.set("release_flag", "1");
			} else {
				Row c = k.tab.add();
				String id = c.get(k.tab.key);
				c.putAll(x);
				c.put(k.tab.key, id);
				c.set("group_code", code, k.delflag, "1", "release_flag", "1", "create_date", now());
			}
		}
		return ok("发布成功");
	}

	public Res freeActivity_getList(Req r) {
		return kindList(act, r);
	}

	public Res freeActivity_getListD(Req r) {
		return kindHistory(act, r);
	}

	public Res freeActivity_getListHistoryDaoDesc(Req r) {
		return kindOne(act, r);
	}

	public Res freeActivity_saveOrUpdate(Req r) {
		return kindSave(act, r);
	}

	public Res freeActivity_deleteByIdRelease(Req r) {
		return kindUnrelease(act, r);
	}

	public Res freeActivity_deleteById(Req r) {
		return kindDelete(act, r);
	}

	public Res freeActivity_againAdd(Req r) {
		return kindAgain(act, r);
	}

	public Res costItem_getList(Req r) {
		return kindList(item, r);
	}

	public Res costItem_getListD(Req r) {
		return kindHistory(item, r);
	}

	public Res costItem_getListHistoryDaoDesc(Req r) {
		return kindOne(item, r);
	}

	public Res costItem_saveOrUpdate(Req r) {
		return kindSave(item, r);
	}

	public Res costItem_deleteByIdRelease(Req r) {
		return kindUnrelease(item, r);
	}

	public Res costItem_deleteById(Req r) {
		return kindDelete(item, r);
	}

	public Res costItem_againAdd(Req r) {
		return kindAgain(item, r);
	}

	// ---------------------------------------------------------------- 聊天游戏

	// 从团员里（不含自己）随机抽一个幸运星
	public Res game_getRandomUserNick(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row m : relates.where("group_code", r.p("group_code"), "in_group_flag", "2"))
			if (!m.is("user_id", uid(r)))
				l.add(m);
		if (l.isEmpty())
			return fail("团里还没有其他成员");
		Row m = l.get(rnd.nextInt(l.size()));
		return ok("选人成功").with("user_nick", nick(m.get("user_id"))).with("user_id", m.get("user_id"));
	}

	public Res game_saveOrUpdate(Req r) {
		if (ident(r.p("group_code"), r) == 0)
			return fail("你不是该团成员");
		if (r.p("user_nick") == null)
			return fail("请开始选人");
		Row g = games.add("group_code", r.p("group_code"), "user_id", uid(r), "user_nick", r.p("user_nick"),
				"release_flag", "0", "final_score", "");
		return ok("发布成功").with("game_id", g.get("game_id"));
	}

	// 团里最新一局未发布成绩的游戏
	private Row openGame(String code) {
		List<Row> l = games.where("group_code", code, "release_flag", "0");
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	public Res game_gradeScore(Req r) {
		Row g = openGame(r.p("group_code"));
		if (g == null)
			return fail("暂无游戏");
		if (ident(r.p("group_code"), r) == 0)
			return fail("你不是该团成员");
		try {
			Double.parseDouble(r.s("grade_score"));
		} catch (NumberFormatException e) {
			return fail("请输入正确的分数");
		}
		Row s = scores.first("game_id", g.get("game_id"), "user_id", uid(r));
		if (s == null)
			scores.add("game_id", g.get("game_id"), "user_id", uid(r), "grade_score", r.s("grade_score"));
		else
			s.set("grade_score", r.s("grade_score"));
		return ok("评分成功");
	}

	// 成绩：评分人数、总分、平均分（一位小数）
	public Res game_getListNoReleaseScore(Req r) {
		Row g = openGame(r.p("group_code"));
		if (g == null)
			return fail("暂无游戏");
		List<Row> l = scores.where("game_id", g.get("game_id"));
		double total = 0;
		for (Row s : l)
			total += Double.parseDouble(s.get("grade_score"));
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("game_id", g.get("game_id"));
		m.put("user_nick", g.get("user_nick"));
		m.put("grade_num", String.valueOf(l.size()));
		m.put("total_score", total == Math.rint(total) ? String.valueOf((long) total) : String.valueOf(total));
		m.put("final_score", l.isEmpty() ? "0" : String.format("%.1f", total / l.size()));
		return ok("查询成功").with("gameScore", m);
	}

	public Res game_releaseGameScore(Req r) {
		Row g = games.get(r.p("game_id"));
		if (g == null)
			return fail("游戏不存在");
		if (g.is("release_flag", "1"))
			return fail("该游戏成绩已发布");
		g.set("release_flag", "1", "final_score", r.s("final_score"));
		return ok("发布成功");
	}

	// ---------------------------------------------------------------- 游记

	// json = [{travel_model "1".."7", travel_photo 逗号相连, travel_intro}]，每个元素一页
	public Res travel_saveOrUpdate(Req r) {
		if (r.p("travel_name") == null)
			return fail("请输入游记名称");
		List<?> pages = r.p("json") == null ? new ArrayList<Object>() : (List<?>) Json.parse(r.p("json"));
		Row t = travels.get(r.p("travel_id"));
		if (t == null) {
			t = travels.add("user_id", uid(r), "group_code", r.s("group_code"), "order_id", "");
		} else if (!t.is("user_id", uid(r))) {
			return fail("只能修改自己的游记");
		} else {
			travelPages.rows.removeAll(travelPages.where("travel_id", t.get("travel_id")));
		}
		int photoNum = 0;
		for (Object o : pages) {
			Map<?, ?> p = (Map<?, ?>) o;
			String ph = str(p.get("travel_photo"));
			photoNum += ph.length() == 0 ? 0 : ph.split(",").length;
			travelPages.add("travel_id", t.get("travel_id"), "travel_model", str(p.get("travel_model")), "travel_photo",
					ph, "travel_intro", str(p.get("travel_intro")), "travel_make_flag", "0");
		}
		t.set("travel_name", r.p("travel_name"), "travel_main_photo", r.s("travel_main_photo"), "travel_num",
				String.valueOf(photoNum), "page_num", String.valueOf(pages.size()), "travel_release_flag", "1",
				"travel_release_time", now());
		return ok("保存成功").with("travel_id", t.get("travel_id"));
	}

	// 带 user_id：该用户的游记；否则团里（group_code 为空时全部）已发布的游记
	public Res travel_getList(Req r) {
		List<Row> l = r.p("user_id") != null ? travels.where("user_id", r.p("user_id"))
				: r.p("group_code") != null ? travels.where("group_code", r.p("group_code"), "travel_release_flag", "1")
						: travels.where("travel_release_flag", "1");
		List<Row> out = new ArrayList<Row>();
		for (Row t : newest(l))
			out.add(withUser(t));
		return rows(out);
	}

	public Res travelDesc_getList(Req r) {
		Row t = travels.get(r.p("travel_id"));
		if (t == null)
			return fail("游记不存在");
		List<Row> l = new ArrayList<Row>();
		for (Row p : travelPages.where("travel_id", t.get("travel_id"))) {
			Row o = p.copy();
			o.put("travel_name", t.get("travel_name"));
			l.add(o);
		}
		return rows(l);
	}

	public Res travel_deleteByIdByApp(Req r) {
		Row t = travels.get(r.p("travel_id"));
		if (t == null)
			return fail("游记不存在");
		if (!t.is("user_id", uid(r)))
			return fail("只能删除自己的游记");
		travels.rows.remove(t);
		travelPages.rows.removeAll(travelPages.where("travel_id", t.get("travel_id")));
		return ok("删除成功");
	}

	// ---------------------------------------------------------------- 问卷

	public Res questionnaire_getListByDao(Req r) {
		return rows(questionnaires.where());
	}

	public Res questionnaireRelease_release(Req r) {
		String code = r.p("group_code");
		if (ident(code, r) == 0)
			return fail("你不是该团成员");
		List<Row> l = new ArrayList<Row>();
		for (String id : r.s("questionnaire_ids").split(",")) {
			Row q = questionnaires.get(id.trim());
			if (q == null)
				return res("-1", "发布失败");
			l.add(q);
		}
		for (Row q : l)
			releases.add("questionnaire_id", q.get("questionnaire_id"), "questionnaire_name",
					q.get("questionnaire_name"), "group_code", code, "user_id", uid(r));
		return ok("发布成功");
	}

	public Res questionnaireRelease_getListDao(Req r) {
		return rows(newest(releases.where("group_code", r.p("group_code"))));
	}

	public Res questionnaireResult_getListUserByDao(Req r) {
		List<Row> l = new ArrayList<Row>();
		for (Row x : newest(results.where("release_id", r.p("release_id")))) {
			Row o = new Row();
			for (String k : new String[] { "result_id", "release_id", "questionnaire_id", "user_id", "create_date" })
				o.put(k, x.get(k));
			o.put("user_nick", nick(x.get("user_id")));
			l.add(o);
		}
		return rows(l);
	}

	// 问卷网页提交的答卷：发到用户所在团的最新一次发布；每人每次发布一份，重交则替换
	void saveAnswers(Row user, Row q, Map<String, String> answers) {
		Row rel = null;
		for (Row x : releases.where("questionnaire_id", q.get("questionnaire_id")))
			if (member(x.get("group_code"), user.get("user_id")) != null)
				rel = x;
		String rid = rel == null ? "" : rel.get("release_id");
		Row res = results.first("release_id", rid, "questionnaire_id", q.get("questionnaire_id"), "user_id",
				user.get("user_id"));
		if (res == null)
			res = results.add("release_id", rid, "questionnaire_id", q.get("questionnaire_id"), "user_id",
					user.get("user_id"));
		res.set("answers", Json.write(answers));
	}

	// ---------------------------------------------------------------- 收货地址与订单

	public Res address_saveOrUpdate(Req r) {
		for (String k : new String[] { "get_goods_name", "get_goods_phone", "at_address" })
			if (r.p(k) == null)
				return fail("请完善收货地址");
		Row a = addresses.get(r.p("id"));
		if (a == null)
			a = addresses.add("user_id", uid(r), "default_flag",
					addresses.where("user_id", uid(r)).isEmpty() ? "1" : "0");
		else if (!a.is("user_id", uid(r)))
			return fail("只能修改自己的地址");
		for (String k : new String[] { "get_goods_name", "get_goods_phone", "at_area", "at_street", "at_address",
				"post_code" })
			a.set(k, r.s(k));
		if ("1".equals(r.p("default_flag"))) {
			for (Row o : addresses.where("user_id", uid(r)))
				o.set("default_flag", "0");
			a.set("default_flag", "1");
		}
		return ok("保存成功").with("id", a.get("id"));
	}

	public Res address_getList(Req r) {
		return rows(addresses.where("user_id", uid(r)));
	}

	// 我的订单，新的在前
	public Res order_getList(Req r) {
		return rows(newest(orders.where("user_id", uid(r))));
	}

	// 游记印制下单：页数 × 每页价格
	public Res order_commitByApp(Req r) {
		Row t = travels.get(r.p("travel_id"));
		if (t == null || !t.is("user_id", uid(r)))
			return fail("只能为自己的游记下单");
		Row a = addresses.get(r.p("address_id"));
		if (a == null || !a.is("user_id", uid(r)))
			return fail("请选择收货地址");
		int pages = r.p("travel_desc_ids") != null ? r.p("travel_desc_ids").split(",").length
				: travelPages.where("travel_id", t.get("travel_id")).size();
		if (pages == 0)
			return fail("游记还没有内容");
		String price = String.valueOf(pages * PAGE_PRICE);
		Row o = orders.add("user_id", uid(r), "travel_id", t.get("travel_id"), "travel_desc_ids", r.s("travel_desc_ids"),
				"address_id", a.get("id"), "page_num", String.valueOf(pages), "order_total_price", price, "type", "1");
		o.set("pay_bill_num", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.get("key_id"));
		t.set("order_id", o.get("key_id"));
		r.me.set("my_order_num", String.valueOf(Integer.parseInt(r.me.get("my_order_num")) + 1));
		return ok("下单成功").with("key_id", o.get("key_id")).with("order_total_price", price)
				.with("pay_bill_num", o.get("pay_bill_num")).with("type", o.get("type"));
	}
}
