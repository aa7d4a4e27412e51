// 后台服务器的替身（stand-in for the app's backend server）：WebView 打开的几个网页，按内存数据拼成普通 HTML。
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.AgtServer.Req;
import backend.Api.Kind;
import backend.Api.Row;

class Pages {

	private final Api api;

	Pages(Api api) {
		this.api = api;
	}

	// name 为不带 .html 的页面名；不认识的页面返回 null（404）
	String page(String name, Req r) {
		if (r.me == null)
			return html("请重新登录", "<p>请重新登录</p>");
		if (name.equals("ziyouhuodongxiangqing"))
			return intro(api.act, r, false);
		if (name.equals("ziyouhuodonglishixiangqing"))
			return intro(api.act, r, true);
		if (name.equals("zifeixiangmuxiangqing"))
			return intro(api.item, r, false);
		if (name.equals("zifeixiangmulishixiangqing"))
			return intro(api.item, r, true);
		if (name.equals("diaochawenjuan_1"))
			return questionnaire(r);
		if (name.equals("diaochawenjuan_2"))
			return answers(r);
		return null;
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
				+ "</title><style>body{font-family:sans-serif;margin:12px;color:#333}img{max-width:100%;display:block;margin:8px 0}"
				+ ".meta{color:#999;font-size:13px}.price{color:#e4393c;font-size:18px}.q{margin:14px 0}</style></head><body>"
				+ body + "</body></html>";
	}

	// 自由活动 / 自费项目详情：名称、发布人、时间（项目另有价格），再按顺序排出文字与图片
	private String intro(Kind k, Req r, boolean history) {
		Row x = k.tab.get(r.p("id"));
		if (x == null || (history ? x.is(k.delflag, "1") : !x.is("release_flag", "1")))
			return html(k.noun + "详情", "<p>该" + k.noun + "不存在或已删除</p>");
		StringBuilder sb = new StringBuilder();
		sb.append("<h2>").append(esc(x.get(k.name))).append("</h2>");
		sb.append("<p class=\"meta\">").append(esc(x.get("user_nick"))).append(" ").append(esc(x.get("create_date")))
				.append("</p>");
		if (x.containsKey("item_price"))
			sb.append("<p class=\"price\">¥").append(esc(x.get("item_price"))).append("</p>");
		Object l = ((Map<?, ?>) Json.parse(x.get(k.intro))).get("photo_intro");
		if (l instanceof List)
			for (Object o : (List<?>) l) {
				Map<?, ?> b = (Map<?, ?>) o;
				String d = Api.str(b.get(k.desc));
				if ("2".equals(Api.str(b.get("type"))))
					sb.append("<img src=\"").append(esc(d)).append("\">");
				else
					sb.append("<p>").append(esc(d).replace("\n", "<br>")).append("</p>");
			}
		return html(x.get(k.name), sb.toString());
	}

	// 问卷：单选（type 1）、多选（type 2）、问答（type 3）；提交（POST，含 submit）后按用户保存
	private String questionnaire(Req r) {
		Row q = api.questionnaires.get(r.p("questionnaire_id"));
		if (q == null)
			return html("问卷", "<p>问卷不存在</p>");
		List<Row> qs = api.questions.where("questionnaire_id", q.get("questionnaire_id"));
		String note = "";
		if (r.post && r.p("submit") != null) {
			Map<String, String> a = new LinkedHashMap<String, String>();
			for (Row x : qs)
				a.put(x.get("question_id"), r.s("q" + x.get("question_id")));
			api.saveAnswers(r.me, q, a);
			note = "<p class=\"price\">提交成功</p>";
		}
		StringBuilder sb = new StringBuilder("<h2>" + esc(q.get("questionnaire_name")) + "</h2>" + note);
		sb.append("<form method=\"post\" action=\"diaochawenjuan_1.html\">");
		sb.append(hidden("questionnaire_id", q.get("questionnaire_id")))
				.append(hidden("questionnaire_name", q.get("questionnaire_name")));
		int n = 1;
		for (Row x : qs) {
			String f = "q" + x.get("question_id"), type = x.get("question_type");
			sb.append("<div class=\"q\"><p>").append(n++).append(". ").append(esc(x.get("question_content")))
					.append("</p>");
			if (type.equals("3")) {
				sb.append("<textarea name=\"").append(f).append("\" rows=\"3\" style=\"width:100%\"></textarea>");
			} else {
				for (String c : x.get("question_choice").split(","))
					sb.append("<label><input type=\"").append(type.equals("2") ? "checkbox" : "radio")
							.append("\" name=\"").append(f).append("\" value=\"").append(esc(c)).append("\"> ")
							.append(esc(c)).append("</label><br>");
			}
			sb.append("</div>");
		}
		sb.append("<button type=\"submit\" name=\"submit\" value=\"1\">提交</button></form>");
		return html(q.get("questionnaire_name"), sb.toString());
	}

	private static String hidden(String k, String v) {
		return "<input type=\"hidden\" name=\"" + k + "\" value=\"" + esc(v) + "\">";
	}

	// 一位用户的答卷
	private String answers(Req r) {
		Row res = api.results.get(r.p("result_id"));
		if (res == null)
			return html("问卷反馈", "<p>答卷不存在</p>");
		Row q = api.questionnaires.get(res.get("questionnaire_id"));
		Map<?, ?> a = (Map<?, ?>) Json.parse(res.get("answers"));
		StringBuilder sb = new StringBuilder();
		sb.append("<h2>").append(esc(q.get("questionnaire_name"))).append("</h2>");
		sb.append("<p class=\"meta\">").append(esc(api.nick(res.get("user_id")))).append(" ")
				.append(esc(res.get("last_update_date"))).append("</p>");
		int n = 1;
		for (Row x : api.questions.where("questionnaire_id", q.get("questionnaire_id"))) {
			String v = Api.str(a.get(x.get("question_id")));
			sb.append("<div class=\"q\"><p>").append(n++).append(". ").append(esc(x.get("question_content")))
					.append("</p><p><b>").append(v.length() == 0 ? "（未作答）" : esc(v)).append("</b></p></div>");
		}
		return html(q.get("questionnaire_name"), sb.toString());
	}
}
