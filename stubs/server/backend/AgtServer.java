// 后台服务器的替身（stand-in for the app's backend server）：JDK 自带 HttpServer，数据全在内存。
// 接口 http://127.0.0.1:<port>/agt/<name>.action（及 fileuplaod.up、上传文件 upload/*），
// 网页 http://127.0.0.1:<port>//agtBackend/dist/<page>.html（单斜杠亦可）。
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AgtServer {

	private HttpServer server;
	final Api api = new Api(this);
	final Pages pages = new Pages(api);
	// 路由：接口名 → Api 中同名的方法
	private final Map<String, Method> routes = new HashMap<String, Method>();

	public static AgtServer start(int port) {
		final AgtServer s = new AgtServer();
		for (Method m : Api.class.getDeclaredMethods()) {
			if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Req.class
					&& m.getReturnType() == Api.Res.class && java.lang.reflect.Modifier.isPublic(m.getModifiers()))
				s.routes.put(m.getName(), m);
		}
		try {
			s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		s.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				s.handle(ex);
			}
		});
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	// 替身发出的验证码：账号主人在短信或邮件里读到的那一条（type 1 注册、2 找回密码）
	public String sentCode(String account, String type) {
		synchronized (api) {
			return api.codes.get(account + "|" + type);
		}
	}

	public String homeUrl() {
		return "http://127.0.0.1:" + port() + "/agt/";
	}

	public String webUrl() {
		return "http://127.0.0.1:" + port() + "//agtBackend/dist/";
	}

	public static void main(String[] args) {
		AgtServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("agt.home_url=" + s.homeUrl());
		System.out.println("agt.web_url=" + s.webUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// "//agtBackend/..." 会被 URI 当成主机名，故用原样的请求串
			String path = ex.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/");
			Req r = Req.read(ex);
			synchronized (api) {
				if (path.startsWith("/agt/upload/")) {
					byte[] b = api.files.get(path.substring("/agt/upload/".length()));
					if (b == null)
						send(ex, 404, "text/plain; charset=UTF-8", "没有这个文件".getBytes(StandardCharsets.UTF_8));
					else
						send(ex, 200, type(path), b);
					return;
				}
				if (path.startsWith("/agt/")) {
					String name = path.substring(5).replaceAll("\\.(action|up)$", "");
					Method m = routes.get(name);
					Api.Res res;
					if (m == null) {
						send(ex, 404, "application/json; charset=UTF-8",
								Json.write(Api.fail("接口不存在")).getBytes(StandardCharsets.UTF_8));
						return;
					}
					r.me = api.sessionUser(r.p("sessionid"));
					if (r.me == null && !Api.OPEN.contains(name)) {
						res = Api.fail("请重新登录");
					} else {
						try {
							res = (Api.Res) m.invoke(api, r);
						} catch (InvocationTargetException e) {
							e.getCause().printStackTrace();
							res = Api.fail("服务器错误：" + e.getCause());
						}
					}
					send(ex, 200, "application/json; charset=UTF-8", Json.write(res).getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (path.startsWith("/agtBackend/dist/") && path.endsWith(".html")) {
					r.me = api.sessionUser(cookie(ex, "sessionid")); // 网页的 sessionid 由 WebView 的 cookie 带来
					String html = pages.page(path.substring(17, path.length() - 5), r);
					if (html != null) {
						send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
						return;
					}
				}
			}
			send(ex, 404, "text/plain; charset=UTF-8", "404".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String cookie(HttpExchange ex, String name) {
		String h = ex.getRequestHeaders().getFirst("Cookie");
		if (h != null)
			for (String c : h.split(";"))
				if (c.trim().startsWith(name + "="))
					return c.trim().substring(name.length() + 1);
		return null;
	}

	private static String type(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".gif"))
			return "image/gif";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	// 一次请求：查询串与请求体（表单或 multipart）合并后的参数，外加上传的文件
	public static class Req {
		final Map<String, String> params = new HashMap<String, String>();
		String fileName;
		byte[] file;
		Api.Row me; // sessionid 对应的用户
		boolean post;

		// 缺省、"" 与 "null" 都算没有
		String p(String k) {
			String v = params.get(k);
			return v == null || v.length() == 0 || v.equals("null") ? null : v;
		}

		String s(String k) {
			String v = p(k);
			return v == null ? "" : v;
		}

		static Req read(HttpExchange ex) throws IOException {
			Req r = new Req();
			r.post = "POST".equalsIgnoreCase(ex.getRequestMethod());
			r.form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/form-data"))
				r.multipart(body, ct);
			else if (body.length > 0)
				r.form(new String(body, StandardCharsets.UTF_8));
			return r;
		}

		private void put(String k, String v) {
			String old = params.get(k);
			params.put(k, old == null ? v : old + "," + v); // 同名多值（复选框）以逗号相连
		}

		private void form(String q) {
			if (q == null || q.length() == 0)
				return;
			for (String kv : q.split("&")) {
				if (kv.length() == 0)
					continue;
				int e = kv.indexOf('=');
				put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
			}
		}

		private static String dec(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
		private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

		private void multipart(byte[] body, String ct) {
			String boundary = ct.substring(ct.indexOf("boundary=") + 9);
			if (boundary.indexOf(';') >= 0)
				boundary = boundary.substring(0, boundary.indexOf(';'));
			boundary = "--" + boundary.replace("\"", "").trim();
			String b = new String(body, StandardCharsets.ISO_8859_1); // 一字节一字符，下标即字节位置
			int pos = b.indexOf(boundary);
			while (pos >= 0) {
				int start = pos + boundary.length();
				if (b.startsWith("--", start))
					break;
				int next = b.indexOf(boundary, start);
				if (next < 0)
					break;
				int he = b.indexOf("\r\n\r\n", start);
				if (he > 0 && he < next) {
					String head = b.substring(start, he);
					int cs = he + 4, ce = b.startsWith("\r\n", next - 2) ? next - 2 : next;
					Matcher mn = NAME.matcher(head), mf = FILE.matcher(head);
					if (mf.find()) {
						if (file == null) {
							fileName = utf8(mf.group(1));
							file = Arrays.copyOfRange(body, cs, ce);
						}
					} else if (mn.find()) {
						put(utf8(mn.group(1)), utf8(b.substring(cs, ce)));
					}
				}
				pos = next;
			}
		}

		private static String utf8(String iso) {
			return new String(iso.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}
	}
}
