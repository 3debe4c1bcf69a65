// Stands in for the shop's server, which does not exist here: the PHP pages the app calls on
// www.shop-host.example, shop.example, api.service.example and app.example, and the images of
// www.shop.example. It is not the app. The app reaches it as its HTTP proxy (http.proxyHost/Port);
// it routes by path, then by act (or step). State is in memory, seeded from stubs/server/seed.json.
// Run from the project root: java stubs/server/ShopServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public class ShopServer {
	static final String IMG = "http://www.shop.example/";
	static final int PAGE = 4;
	static Map<String, Object> db;
	static Map<String, Map<String, Object>> pending;
	/** The SMS codes sent, by phone; the reply leaves them out and the app posts the typed one back. */
	static Map<String, String> codes;
	static int seq;

	public static void main(String[] a) throws Exception {
		System.out.println(start(a.length > 0 ? Integer.parseInt(a[0]) : 0));
	}

	public static int start(int port) throws IOException {
		db = M(parse(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")));
		pending = new HashMap<>();
		codes = new HashMap<>();
		seq = 100;
		for (Object o : list("goods")) {
			M(o).put("goods_img", IMG + M(o).get("img"));
			M(o).put("goods_thumb", IMG + M(o).get("img"));
		}
		for (Object o : list("msg_cats")) M(o).put("list_img", IMG + M(o).get("list_img"));
		for (Object o : list("orders")) mkOrder(M(o));
		for (Object o : list("services")) M(db.get("service_base")).forEach(M(o)::putIfAbsent);
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", ShopServer::serve);
		s.start();
		return s.getAddress().getPort();
	}

	static synchronized void serve(HttpExchange x) throws IOException {
		URI u = x.getRequestURI();
		String path = u.getPath(), type = "text/plain; charset=utf-8";
		Map<String, String> q = new HashMap<>();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		InputStream in = x.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		Object r;
		try {
			form(u.getRawQuery(), q);
			form(b.toString("UTF-8"), q);
			r = path.startsWith("/images/") ? png(path) : route(path, q);
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = null;
		}
		if (r instanceof byte[]) type = "image/png";
		else if (path.endsWith("con_khdd.php")) type = "text/html; charset=utf-8";
		byte[] out = r == null ? new byte[0] : r instanceof byte[] ? (byte[]) r
				: (r instanceof String ? (String) r : js(r)).getBytes("UTF-8");
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(r == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	static Object route(String path, Map<String, String> q) {
		String a = v(q, "act").isEmpty() ? v(q, "step") : v(q, "act");
		switch (path) {
		case "/app_user.php": return user(a, q);
		case "/app_order.php": return order(a, q);
		case "/app_goods.php": return goods(a, q);
		case "/app_index.php": return index(a, q);
		case "/app_comment.php": return comment(M(parse(v(q, "arr"))));
		}
		Map<String, Object> s = find("services", "id", v(q, "id"));
		switch (path) {
		case "/port/list_khdd.php": {
			String k = v(q, "memberid").isEmpty() ? "grid" : "memberid";
			return picks(v(q, k).isEmpty() ? new ArrayList<>() : filter("services", k, v(q, k)),
					"id", "bid", "number", "yytime", "time", "status", "zzjg_kh");
		}
		case "/port/order_edit.php":
			if (s == null || !"4".equals(s.get("status"))) return "0";
			s.put("status", "5");
			return "1";
		case "/port/assess_type.php": return s == null ? m("assess", "0", "review", "") : pick(s, "assess", "review");
		case "/port/assess.php":
			if (s == null) return "0";
			s.put("assess", v(q, "assess"));
			s.put("review", v(q, "review"));
			return "1";
		case "/port/add.php": {
			if (v(q, "memberid").isEmpty()) return "0";
			String id = id();
			s = m("id", id, "number", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id, "time", now(), "yytime", "",
					"status", "1", "zzjg_kh", "", "grid", "", "assess", "0", "review", "");
			for (String k : "name,phone,ssff,ccss,xxqq,address,bid,memberid".split(",")) s.put(k, v(q, k));
			list("services").add(s);
			return "1";
		}
		case "/port/con_khdd.php": {
			if (s == null) return "<html><body>订单不存在</body></html>";
			String[] st = {"未处理", "未付款", "未接单", "已接单", "订单完成", "订单完成", "订单完成"};
			int n = num(s(s, "status")), t = num(s(s, "bid"));
			String[] rows = {"订单号", s(s, "number"), "服务项目", t >= 1 && t <= 9 ? s(L(list("intros").get(t - 1)).get(0)) : s(s, "bid"),
					"订单状态", n >= 1 && n <= 7 ? st[n - 1] : s(s, "status"), "下单时间", s(s, "time"), "预约时间", s(s, "yytime"),
					"联系人", s(s, "name"), "联系电话", s(s, "phone"),
					"服务地址", region(s(s, "ssff")) + region(s(s, "ccss")) + region(s(s, "xxqq")) + s(s, "address"), "金额", s(s, "zzjg_kh")};
			StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>服务订单详情</h3><table>");
			for (int i = 0; i < rows.length; i += 2) h.append("<tr><td>").append(rows[i]).append("</td><td>").append(rows[i + 1]).append("</td></tr>");
			return h.append("</table></body></html>").toString();
		}
		}
		return null;
	}

	/** Whether c is the code last sent to tel. */
	static boolean code(String tel, String c) {
		return !c.isEmpty() && c.equals(codes.get(tel));
	}

	static Object user(String a, Map<String, String> q) {
		String uid = v(q, "user_id"), tel = v(q, "telphone");
		Map<String, Object> u = find("users", "user_id", uid), d = own("addresses", uid, "address_id", v(q, "address_id")),
				o = own("orders", uid, "order_id", v(q, "order_id"));
		switch (a) {
		case "login": {
			Map<String, Object> t = find("users", "telphone", v(q, "username"));
			return t != null && s(t, "password").equals(v(q, "password"))
					? m("error", "0", "message", "登录成功", "user_id", t.get("user_id"), "user_type", t.get("user_type"))
					: err("1", "用户名或密码错误");
		}
		case "getverifycode":
		case "pa_getverifycode": {
			boolean known = find("users", "telphone", tel) != null;
			if (tel.isEmpty() || known && a.equals("getverifycode"))
				return m("error", "1", "message", tel.isEmpty() ? "请输入手机号" : "该手机号已注册", "verity_code", "");
			codes.put(tel, "" + (100000 + new Random().nextInt(900000)));
			System.out.println("SMS " + tel + ": " + codes.get(tel));
			return m("error", "0", "message", "验证码已发送", "verity_code", "");
		}
		case "reg":
		case "work_reg": {
			if (tel.isEmpty() || find("users", "telphone", tel) != null || !code(tel, v(q, "verity_code"))) return err("1", "注册失败");
			Map<String, Object> n = new LinkedHashMap<>(q);
			n.remove("act");
			n.putAll(m("user_id", id(), "user_type", a.equals("reg") ? "0" : "1", "user_name", v(q, "work_name").isEmpty() ? tel : v(q, "work_name"),
					"collect", new ArrayList<>(), "history", new ArrayList<>()));
			list("users").add(n);
			return err("0", "注册成功");
		}
		case "repassword": {
			Map<String, Object> t = tel.isEmpty() ? u : find("users", "telphone", tel);
			if (t == null) return err("1", "用户不存在");
			if (!tel.isEmpty() && !code(tel, v(q, "verity_code"))) return err("1", "验证码错误");
			t.put("password", v(q, "password"));
			return err("0", "密码修改成功");
		}
		case "reg_show": return db.get("work_types");
		case "my_consignee": {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> e : filter("addresses", "user_id", uid)) {
				Map<String, Object> r = m("address_id", e.get("address_id"), "user_id", uid);
				r.putAll(named(e));
				r.put("new_address", full(e));
				l.add(r);
			}
			return l;
		}
		case "drop_address":
			if (d == null) return err("1", "删除失败");
			list("addresses").remove(d);
			if (s(u, "def").equals(s(d, "address_id"))) {
				List<Map<String, Object>> r = filter("addresses", "user_id", uid);
				u.put("def", r.isEmpty() ? "" : r.get(0).get("address_id"));
			}
			return err("0", "删除成功");
		case "act_edit_address":
			if (u == null || d == null && !v(q, "address_id").isEmpty()) return err("1", "保存失败");
			if (d == null) list("addresses").add(d = m("address_id", id(), "user_id", uid));
			for (String k : "consignee,mobile,province,city,district,address".split(",")) d.put(k, v(q, k));
			if (s(u, "def").isEmpty()) u.put("def", d.get("address_id"));
			return err("0", "保存成功");
		case "consignee_info": return d == null ? "" : pick(d, "consignee", "province", "city", "district", "address", "mobile");
		case "order_info":
			return o == null ? "" : m("order", pick(o, "consignee", "mobile", "new_address", "total_fee"),
					"goods_list", picks(L(o.get("goods")), "goods_id", "goods_name", "goods_thumb", "goods_price", "goods_number"));
		case "order_goods_list":
			return picks(o == null ? new ArrayList<>() : L(o.get("goods")), "order_id", "goods_id", "goods_name", "goods_thumb", "is_comment");
		case "my_order": {
			Map<String, Object> tabs = m("待付款", "daifuk", "待发货", "daifah", "待收货", "daishouh", "交易成功", "wancheng"), r = m("total", new ArrayList<>());
			for (Object k : tabs.values()) r.put((String) k, new ArrayList<>());
			List<Map<String, Object>> os = filter("orders", "user_id", uid);
			Collections.reverse(os);
			for (Map<String, Object> e : os) {
				Map<String, Object> g = M(L(e.get("goods")).get(0)), row = pick(e, "order_id", "status");
				row.putAll(m("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"), "goods_img", g.get("goods_thumb"),
						"goods_price", g.get("goods_price"), "goods_number", g.get("goods_number")));
				L(r.get("total")).add(row);
				if (tabs.containsKey(e.get("status"))) L(r.get(tabs.get(e.get("status")))).add(row);
			}
			return r;
		}
		case "affirm_received":
			if (o == null || !"待收货".equals(o.get("status"))) return err("1", "操作失败");
			o.put("status", "交易成功");
			return err("0", "确认收货成功");
		case "my_per": {
			if (u == null) return "";
			List<Object> like = picks(search("", "sale_number", true), "goods_id", "goods_name", "goods_img", "goods_title", "shop_price");
			return m("collect", "" + L(u.get("collect")).size(), "history", "" + L(u.get("history")).size(), "like", like.subList(0, Math.min(4, like.size())));
		}
		case "my_history":
		case "my_collect": {
			List<Object> l = new ArrayList<>();
			if (u != null) for (Object id : L(u.get(a.substring(3))))
				l.add(pick(goods(s(id)), "goods_id", "goods_name", "goods_thumb", "shop_price", "goods_title", "goods_img"));
			return l;
		}
		case "clear_history":
			if (u == null) return err("1", "清除失败");
			L(u.get("history")).clear();
			return err("0", "清除成功");
		case "message": return filter("messages", "message_type", v(q, "message_type"));
		case "message_list": return db.get("msg_cats");
		case "message_info": {
			Map<String, Object> e = find("messages", "id", v(q, "id"));
			return e == null ? "" : e;
		}
		case "add_opinion":
			if (v(q, "content").isEmpty()) return err("1", "请填写反馈内容");
			list("feedback").add(q);
			return err("0", "反馈成功");
		case "heye_curr": return db.get("heye");
		case "bind_phone": {
			Map<String, Object> t = find("users", "telphone", tel);
			if (u == null || tel.isEmpty() || t != null && t != u) return err("1", "该手机号不能绑定");
			if (!code(s(u, "telphone"), v(q, "old_code")) || !code(tel, v(q, "verity_code"))) return err("1", "验证码错误");
			u.put("telphone", tel);
			return err("0", "绑定成功");
		}
		case "bind_bank":
			if (u == null || v(q, "num").isEmpty()) return err("1", "绑定失败");
			list("cards").add(q);
			return err("0", "绑定成功");
		case "comment_show": {
			Map<String, Object> g = goods(v(q, "goods_id"));
			return g == null ? "" : m("order_id", v(q, "order_id"), "goods_id", v(q, "goods_id"), "goods_name", g.get("goods_name"),
					"goods_thumb", g.get("goods_thumb"), "comment", g.get("comment"));
		}
		}
		return null;
	}

	static Object order(String a, Map<String, String> q) {
		String uid = v(q, "user_id");
		Map<String, Object> u = find("users", "user_id", uid), g = goods(v(q, "goods_id")), r = own("cart", uid, "rec_id", v(q, "rec_id"));
		List<Map<String, Object>> cart = filter("cart", "user_id", uid);
		int n = num(v(q, "number"));
		switch (a) {
		case "cart_list": {
			int from = (Math.max(1, num(v(q, "page"))) - 1) * PAGE;
			List<Object> rows = new ArrayList<>();
			for (int i = from; i < Math.min(cart.size(), from + PAGE); i++) rows.add(line(cart.get(i)));
			return m("goods_list", cart.isEmpty() && from == 0 ? null : rows, "total", total(cart));
		}
		case "add_to_cart":
			if (u == null) return err("1", "请先登录");
			if (g == null || n < 1) return err("1", "加入购物车失败");
			for (Map<String, Object> c : cart)
				if (c.get("goods_id").equals(g.get("goods_id")) && c.get("spec").equals(v(q, "spec"))) r = c;
			if (r == null) list("cart").add(r = m("rec_id", id(), "user_id", uid, "goods_id", g.get("goods_id"), "spec", v(q, "spec"), "number", "0"));
			r.put("number", "" + (num(s(r, "number")) + n));
			return err("0", "加入购物车成功");
		case "update_cart":
			if (r == null || !v(q, "number").isEmpty() && n < 1) return err("1", "更新失败");
			if (n > 0) r.put("number", "" + n);
			if (!v(q, "spec").isEmpty()) r.put("spec", v(q, "spec"));
			return err("0", "更新成功");
		case "dorp_goods": return m("error", list("cart").remove(r) ? "0" : "1");
		case "order_list":
			pending.remove(uid);
			return checkout(u, cart);
		case "one_step_buy":
			if (g == null || n < 1) return "";
			pending.put(uid, r = m("goods_id", g.get("goods_id"), "spec", v(q, "spec"), "number", "" + n));
			return checkout(u, Collections.singletonList(r));
		case "order_done": {
			List<Map<String, Object>> rows = pending.containsKey(uid) ? Collections.singletonList(pending.get(uid)) : cart;
			Map<String, Object> d = own("addresses", uid, "address_id", s(u, "def"));
			if (rows.isEmpty() || d == null) return err("1", "无法下单");
			Map<String, Object> o = mkOrder(m("order_id", id(), "user_id", uid, "status", "待付款", "address_id", d.get("address_id"), "goods", new ArrayList<>(rows)));
			list("orders").add(o);
			if (!pending.containsKey(uid)) list("cart").removeAll(rows);
			Map<String, Object> first = M(L(o.get("goods")).get(0));
			return m("error", "0", "goods_name", first.get("goods_name"), "goods_title", first.get("goods_title"), "out_trade_no", o.get("order_id"),
					"order_amount", o.get("total_fee"));
		}
		case "change_address": {
			Map<String, Object> d = own("addresses", uid, "address_id", v(q, "address_id"));
			if (d != null) u.put("def", d.get("address_id"));
			return m("error", d != null ? "0" : "1");
		}
		}
		return null;
	}

	static Object goods(String a, Map<String, String> q) {
		Map<String, Object> g = goods(v(q, "goods_id")), u = find("users", "user_id", v(q, "user_id"));
		switch (a) {
		case "goods_info": {
			if (g == null) return "";
			if (u != null) {
				L(u.get("history")).remove(g.get("goods_id"));
				L(u.get("history")).add(0, g.get("goods_id"));
			}
			List<Object> gal = new ArrayList<>();
			for (Object p : L(g.get("gallery"))) gal.add(m("thumb_url", IMG + p));
			Map<String, Object> r = m("gallery", gal);
			r.putAll(pick(g, "goods_title", "goods_name", "shop_price", "sale_number", "comment", "goods_brand", "goods_model", "goods_sn", "goods_style", "material", "volume"));
			r.putAll(m("goods_img", g.get("img"), "properties", m("spe", g.get("spe"))));
			return r;
		}
		case "is_collect": return m("error", u != null && L(u.get("collect")).contains(v(q, "goods_id")) ? "0" : "1");
		case "collect": {
			if (u == null || g == null) return err("1", "收藏失败");
			if (L(u.get("collect")).remove(g.get("goods_id"))) return err("2", "取消收藏成功");
			L(u.get("collect")).add(0, g.get("goods_id"));
			return err("0", "收藏成功");
		}
		case "goods_list": {
			List<Object> l = new ArrayList<>();
			int p = Math.max(1, num(v(q, "page"))), i = 0;
			for (Object o : list("goods"))
				if (L(M(o).get("cats")).contains(v(q, "cat_id")) && i++ / PAGE == p - 1)
					l.add(m("goods_id", M(o).get("goods_id"), "goods_img", M(o).get("goods_img"), "goods_brand", s(M(o), M(o).containsKey("goods_brand") ? "goods_brand" : "goods_name")));
			return l;
		}
		case "activity": return topic(v(q, "type"));
		case "more_list": return topic(s(db, "more_list"));
		}
		return null;
	}

	static Object index(String a, Map<String, String> q) {
		switch (a) {
		case "cart_count": return total(filter("cart", "user_id", v(q, "user_id"))).get("goods_count");
		case "index": {
			Map<String, Object> r = new LinkedHashMap<>();
			for (Map.Entry<String, Object> e : M(db.get(num(v(q, "page")) > 1 ? "home2" : "home")).entrySet()) {
				List<Object> l = new ArrayList<>();
				if (e.getValue() instanceof List) for (Object o : L(e.getValue())) l.add(item(M(o)));
				r.put(e.getKey(), e.getValue() instanceof List ? l : e.getValue());
			}
			return r;
		}
		case "search_show": return js(db.get("hot"));
		case "search": return picks(search(v(q, "keywords"), v(q, "sort"), v(q, "order").equals("desc")), "goods_id", "goods_name", "goods_img", "shop_price");
		case "apply": {
			int t = num(v(q, "type"));
			if (t < 1 || t > 9) return "";
			List<Object> i = L(list("intros").get(t - 1));
			return m("id", t, "new_title", i.get(0), "new_content", i.get(1), "new_type", t);
		}
		case "best_seller": {
			String[] k = {"autoScrollImg_goods", "imgGoodLeft_goods", "imgGoodCenter_goods", "imgGoodRight_goods"};
			Map<String, Object> r = new LinkedHashMap<>();
			for (int i = 0; i < 4; i++) {
				List<Object> l = new ArrayList<>();
				for (Object row : list("best")) {
					Map<String, Object> g = goods(s(L(row).get(i)));
					l.add(m("goods_id", g.get("goods_id"), "goods_img", g.get("goods_img"), "goods_name", g.get("goods_name"), "goods_des", g.get("goods_title")));
				}
				r.put(k[i], l);
			}
			return r;
		}
		}
		return null;
	}

	static Object comment(Map<String, Object> c) {
		Map<String, Object> o = own("orders", s(c, "user_id"), "order_id", s(c, "order_id")), l = o == null ? null : find(L(o.get("goods")), "goods_id", s(c, "id"));
		if (l == null || s(c, "content").isEmpty()) return m("error", 1, "message", "评价失败");
		L(goods(s(c, "id")).get("comment")).add(0, m("user_name", s(find("users", "user_id", s(c, "user_id")), "user_name"),
				"content", s(c, "content"), "add_time", now(), "comment_rank", s(c, "rank")));
		l.put("is_comment", "1");
		return m("error", 0, "message", "评价成功");
	}

	// A cart, pending or order row {goods_id, spec, number} priced with its spec surcharges.
	static Map<String, Object> line(Map<String, Object> r) {
		Map<String, Object> g = goods(s(r, "goods_id"));
		BigDecimal p = new BigDecimal(s(g, "shop_price"));
		StringBuilder t = new StringBuilder();
		List<String> ids = Arrays.asList(s(r, "spec").split(","));
		for (Object sp : L(g.get("spe")))
			for (Object v : L(M(sp).get("values")))
				if (ids.contains(s(M(v), "id"))) {
					p = p.add(new BigDecimal(s(M(v), "price")));
					t.append(t.length() > 0 ? " " : "").append(s(M(sp), "name")).append(':').append(s(M(v), "label"));
				}
		int n = num(s(r, "number"));
		return m("rec_id", r.get("rec_id"), "goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"),
				"goods_title", t.length() > 0 ? t.toString() : g.get("goods_title"), "goods_price", money(p), "goods_number", "" + n,
				"subtotal", money(p.multiply(BigDecimal.valueOf(n))), "goods_thumb", g.get("goods_thumb"));
	}

	static Map<String, Object> total(List<Map<String, Object>> rows) {
		BigDecimal t = BigDecimal.ZERO;
		int n = 0;
		for (Map<String, Object> r : rows) {
			Map<String, Object> l = line(r);
			t = t.add(new BigDecimal(s(l, "subtotal")));
			n += num(s(l, "goods_number"));
		}
		return m("goods_price", money(t), "goods_count", "" + n);
	}

	static Object checkout(Map<String, Object> u, List<Map<String, Object>> rows) {
		Map<String, Object> d = own("addresses", s(u, "user_id"), "address_id", s(u, "def"));
		List<Object> ls = new ArrayList<>();
		for (Map<String, Object> r : rows) ls.add(line(r));
		return m("consignee", named(d == null ? new HashMap<>() : d), "total", m("goods_price", total(rows).get("goods_price")), "cart_goods", ls);
	}

	static Map<String, Object> mkOrder(Map<String, Object> o) {
		Map<String, Object> d = find("addresses", "address_id", s(o, "address_id"));
		List<Object> ls = new ArrayList<>();
		for (Object x : L(o.get("goods"))) {
			Map<String, Object> l = line(M(x));
			l.putAll(m("order_id", o.get("order_id"), "is_comment", "1".equals(M(x).get("is_comment")) ? "1" : "0"));
			ls.add(l);
		}
		o.putAll(m("consignee", d.get("consignee"), "mobile", d.get("mobile"), "new_address", full(d),
				"total_fee", total((List<Map<String, Object>>) (List<?>) L(o.get("goods"))).get("goods_price"), "goods", ls));
		return o;
	}

	static List<Map<String, Object>> search(String k, String sort, boolean desc) {
		String by = sort.equals("shop_price") || sort.equals("sale_number") ? sort : "goods_id";
		List<Map<String, Object>> l = new ArrayList<>();
		for (Object o : list("goods")) if (s(M(o), "goods_name").contains(k) || s(M(o), "goods_title").contains(k)) l.add(M(o));
		l.sort(Comparator.comparing((Map<String, Object> g) -> new BigDecimal(s(g, by))));
		if (desc) Collections.reverse(l);
		return l;
	}

	static Object topic(String id) {
		Map<String, Object> t = find("topics", "id", id);
		if (t == null) return "";
		List<Object> bg = new ArrayList<>(), gs = new ArrayList<>();
		for (Object p : L(t.get("background"))) bg.add(m("goods_img", IMG + p));
		for (Object i : L(t.get("goods"))) gs.add(pick(goods(s(i)), "goods_id", "goods_name", "goods_title", "shop_price", "goods_img"));
		return m("name", t.get("name"), "border_color", Collections.singletonList(t.get("border_color")),
				"background_color", Collections.singletonList(t.get("background_color")), "background", bg, "goods", gs);
	}

	// A home page entry: type "0" shows a goods, "1" a topic, "2" its own image.
	static Map<String, Object> item(Map<String, Object> it) {
		Map<String, Object> g = "0".equals(it.get("type")) ? goods(s(it, "goods_id")) : null, t = "1".equals(it.get("type")) ? find("topics", "id", s(it, "goods_id")) : null;
		if (g == null) g = m("goods_img", IMG + (t != null ? L(t.get("background")).get(0) : it.get("img")), "goods_name", t != null ? t.get("name") : "");
		return m("goods_id", it.get("goods_id"), "goods_img", g.get("goods_img"), "type", it.get("type"), "goods_name", g.get("goods_name"),
				"goods_des", s(g, "goods_title"), "goods_price", s(g, "shop_price"), "goods_discount", s(it, "goods_discount"));
	}

	static Map<String, Object> named(Map<String, Object> d) {
		return m("consignee", s(d, "consignee"), "mobile", s(d, "mobile"), "province", region(s(d, "province")), "city", region(s(d, "city")),
				"district", region(s(d, "district")), "address", s(d, "address"));
	}

	static String full(Map<String, Object> d) {
		return region(s(d, "province")) + region(s(d, "city")) + region(s(d, "district")) + s(d, "address");
	}

	static String region(String id) {
		for (Object r : list("regions")) if (L(r).get(0).equals(id)) return s(L(r).get(2));
		return id;
	}

	static byte[] png(String path) {
		BufferedImage i = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int p = 0; p < 48 * 48; p++) i.setRGB(p % 48, p / 48, path.hashCode() | 0x808080);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			ImageIO.write(i, "png", b);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return b.toByteArray();
	}

	static void form(String s, Map<String, String> q) {
		if (s != null && !s.isEmpty()) for (String p : s.split("&")) {
			int i = p.indexOf('=');
			try {
				if (i > 0) q.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static String v(Map<String, String> q, String k) {
		String s = q.get(k);
		return s == null || s.equals("null") ? "" : s;
	}

	static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	static String s(Map<String, Object> m, String k) {
		return m == null ? "" : s(m.get(k));
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String id() {
		return "" + ++seq;
	}

	static Map<String, Object> M(Object o) {
		return (Map<String, Object>) o;
	}

	static List<Object> L(Object o) {
		return (List<Object>) o;
	}

	static List<Object> list(String k) {
		return L(db.computeIfAbsent(k, x -> new ArrayList<>()));
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static Map<String, Object> err(String e, String msg) {
		return m("error", e, "message", msg);
	}

	static Map<String, Object> pick(Map<String, Object> g, String... ks) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : ks) if (g.containsKey(k)) r.put(k, g.get(k));
		return r;
	}

	static List<Object> picks(List<?> l, String... ks) {
		List<Object> r = new ArrayList<>();
		for (Object o : l) r.add(pick(M(o), ks));
		return r;
	}

	static Map<String, Object> find(List<Object> l, String k, String v) {
		for (Object o : l) if (s(M(o), k).equals(v)) return M(o);
		return null;
	}

	static Map<String, Object> find(String list, String k, String v) {
		return find(list(list), k, v);
	}

	static List<Map<String, Object>> filter(String list, String k, String v) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Object o : list(list)) if (s(M(o), k).equals(v)) r.add(M(o));
		return r;
	}

	static Map<String, Object> own(String list, String uid, String k, String v) {
		for (Map<String, Object> o : filter(list, "user_id", uid)) if (s(o, k).equals(v)) return o;
		return null;
	}

	static Map<String, Object> goods(String id) {
		return find("goods", "goods_id", id);
	}

	static String js(Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() > 0 ? "," : "{").append(js(e.getKey())).append(':').append(js(e.getValue()));
			return b.length() > 0 ? b.append('}').toString() : "{}";
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o) b.append(b.length() > 0 ? "," : "[").append(js(e));
			return b.length() > 0 ? b.append(']').toString() : "[]";
		}
		b.append('"');
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	static String src;
	static int at;

	static Object parse(String s) {
		src = s;
		at = 0;
		return val();
	}

	static Object val() {
		while (Character.isWhitespace(src.charAt(at))) at++;
		char c = src.charAt(at++);
		if (c == '{' || c == '[') {
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			while (true) {
				while (Character.isWhitespace(src.charAt(at))) at++;
				if (src.charAt(at) == (c == '{' ? '}' : ']')) break;
				Object k = val();
				if (c == '{') {
					at = src.indexOf(':', at) + 1;
					m.put((String) k, val());
				} else l.add(k);
				while (Character.isWhitespace(src.charAt(at))) at++;
				if (src.charAt(at) == ',') at++;
			}
			at++;
			return c == '{' ? m : l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (char d; (d = src.charAt(at++)) != '"';) {
				if (d == '\\') {
					d = src.charAt(at++);
					if (d == 'u') {
						d = (char) Integer.parseInt(src.substring(at, at + 4), 16);
						at += 4;
					} else if (d == 'n') d = '\n';
					else if (d == 't') d = '\t';
				}
				b.append(d);
			}
			return b.toString();
		}
		int from = at - 1;
		while (at < src.length() && ",}] \t\r\n".indexOf(src.charAt(at)) < 0) at++;
		String t = src.substring(from, at);
		return t.equals("null") ? null : t.equals("true") || t.equals("false") ? Boolean.valueOf(t) : new BigDecimal(t);
	}
}
