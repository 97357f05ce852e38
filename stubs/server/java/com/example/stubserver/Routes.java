package com.example.stubserver;

import com.example.stubserver.Store.Address;
import com.example.stubserver.Store.BudgetPlan;
import com.example.stubserver.Store.Cabinet;
import com.example.stubserver.Store.CartItem;
import com.example.stubserver.Store.Category;
import com.example.stubserver.Store.Event;
import com.example.stubserver.Store.Feedback;
import com.example.stubserver.Store.Invoice;
import com.example.stubserver.Store.Mark;
import com.example.stubserver.Store.Order;
import com.example.stubserver.Store.OrderItem;
import com.example.stubserver.Store.Product;
import com.example.stubserver.Store.Review;
import com.example.stubserver.Store.Slot;
import com.example.stubserver.Store.Supplier;
import com.example.stubserver.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.example.stubserver.Store.money;

/**
 * The answers of the stub server, one method per API path, computed from the Store. Each returns
 * the "data" of a {"status":true,...} answer or throws Fail for {"status":false,...}. The JSON
 * keys are those the app's model classes (com.example.evm.mode) and screens read.
 */
final class Routes {
    static final String LOGIN = "请先登录";
    /** Price ranges offered by the filter; a product list's conditions name them by index + 1. */
    private static final int[][] PRICE_RANGES = {{0, 20}, {20, 50}, {50, 100}, {100, 500}, {500, Integer.MAX_VALUE}};

    @SuppressWarnings("serial") static final class Fail extends RuntimeException { Fail(String m) { super(m); } }
    @SuppressWarnings("serial") static final class NotFound extends RuntimeException { NotFound(String m) { super(m); } }

    private final Store s;
    /** The last user seen with a valid token: stands in for a session on the few calls that send none. */
    private User session;

    Routes(Store store) { s = store; }

    synchronized Object handle(StubServer.Req r) {
        String[] seg = r.path.split("/");
        switch (r.path) {
            case "home/home_data": return homeData(r);
            case "home/hot_words": return hotWords(r);
            case "home/search": case "products": return productList(r, r.integer("order_type", 1) == 2, null);
            case "categories/roots": return roots(r, 0);
            case "categories/descendants": return descendants(r, r.integer("category_id", 0), 0);
            case "categories/cabinets_click_num": return m("msg", "ok", "click_num", ++s.cabinet_clicks);
            case "suppliers/roots": return roots(r, supplierId(r));
            case "suppliers/descendants": return descendants(r, r.integer("catalog_id", r.integer("category_id", 0)), supplierId(r));
            case "suppliers/home": return supplierHome(r);
            case "cabinets": return cabinets(r);
            case "cabinets/products": return productList(r, true, ids(r.str("cabinet_ids", "")));
            case "cart": return cart(r);
            case "cart/change": return cartChange(r);
            case "cart/change2": return cartSet(r);
            case "cart/dynamic": return cartReady(r);
            case "cart/rm": return cartRemove(r);
            case "budget_plans": return budget(r);
            case "budget_plans/can_use": return budgetCanUse(r);
            case "orders/new": return orderNew(r);
            case "orders": return r.method.equals("POST") ? orderCreate(r) : orderList(r);
            case "orders/list": return orderList(r);
            case "orders/show": return List.of(orderJson(r, myOrder(r)));
            case "orders/cancel": return orderCancel(r);
            case "orders/confirm_finished": return orderFinish(r);
            case "orders/purchase_second": return orderAgain(r);
            case "orders/track": return orderTrack(r);
            case "orders/qr_code": return orderQr(r);
            case "addresses": return r.method.equals("POST") ? addressSave(r, null) : addressList(r);
            case "areas/provinces": return s.areas.stream().filter(a -> a.parent_id == 0).map(a -> m("id", a.id, "provinceName", a.name, "name", a.name)).toList();
            case "areas/next_select": return areaChildren(r.integer("parent_id", 0));
            case "invoices": return r.method.equals("POST") ? invoiceCreate(r) : invoiceList(r);
            case "user_marks": return switch (r.method) { case "POST" -> markAdd(r); case "DELETE" -> markRemove(r); default -> markList(r); };
            case "users/info": { User u = user(r); return m("id", u.id, "real_name", u.real_name, "mobile", u.mobile); }
            case "users/my_info": return myInfo(r);
            case "feedbacks": return feedback(r);
            default: break;
        }
        if (seg.length >= 2 && seg[1].matches("\\d+")) {
            int id = Integer.parseInt(seg[1]);
            if (seg.length == 2 && seg[0].equals("products")) return productDetail(r, id);
            if (seg.length == 3 && seg[0].equals("products") && seg[2].equals("check_stock")) return checkStock(r, id);
            if (seg.length == 2 && seg[0].equals("order_items")) return review(r, id);
            if (seg.length == 2 && seg[0].equals("addresses")) return r.method.equals("DELETE") ? addressDelete(r, id) : addressSave(r, id);
            if (seg.length == 2 && seg[0].equals("invoices")) return invoiceDelete(r, id);
        }
        throw new NotFound("没有这个接口: " + r.path);
    }

    /** Bytes of a file uploaded with an order at this path, or null. */
    synchronized byte[] upload(String path) { return s.uploads.get(path); }

    // ---- helpers ----------------------------------------------------------------------------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }
    private static void need(boolean ok, String message) { if (!ok) throw new Fail(message); }
    private static <T> T need(T value, String message) { if (value == null) throw new Fail(message); return value; }

    /** The signed-in user, or Fail("请先登录") when the token is missing, "null" or unknown. */
    private User user(StubServer.Req r) {
        User u = s.user(r.token());
        if (u == null) throw new Fail(LOGIN);
        session = u;
        return u;
    }
    private User userIfAny(StubServer.Req r) {
        User u = s.user(r.token());
        if (u != null) session = u;
        return u;
    }
    /** For the callers that send no token at all (budget_plans, budget_plans/can_use, cart/rm). */
    private User userOrSession(StubServer.Req r) {
        return r.token() == null && session != null ? session : user(r);
    }
    private int supplierId(StubServer.Req r) {
        int id = r.integer("supplier_id", 0);
        need(s.supplier(id), "店铺不存在");
        return id;
    }
    private static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String part : csv.split(",")) {
            String t = part.trim();
            if (t.matches("\\d+") && Integer.parseInt(t) != 0) out.add(Integer.parseInt(t));
        }
        return out;
    }
    private static <T> List<T> page(StubServer.Req r, List<T> all, int defaultPer) {
        int page = Math.max(1, r.integer("page", 1)), per = Math.max(1, r.integer("per", defaultPer));
        int from = Math.min(all.size(), (page - 1) * per);
        return all.subList(from, Math.min(all.size(), from + per));
    }
    private static BigDecimal decimal(String text, BigDecimal fallback) {
        try { return text == null || text.isBlank() ? fallback : new BigDecimal(text.trim()); }
        catch (NumberFormatException e) { return fallback; }
    }
    private static String orEmpty(String v) { return v == null ? "" : v; }

    private String supplierName(int id) { Supplier x = s.supplier(id); return x == null ? "" : x.name; }
    private static String tel(Supplier x) { return x == null || x.tel == null || x.tel.isBlank() ? "暂无" : x.tel; }

    // ---- home, search and product lists ------------------------------------------------------

    private Object homeData(StubServer.Req r) {
        userIfAny(r);
        boolean anyWorking = s.cabinets.stream().anyMatch(c -> "正常".equals(c.status));
        return m(
            "open_esp", m("open", s.settings.open_esp.open && !s.cabinets.isEmpty(), "img", s.settings.open_esp.img, "show", anyWorking),
            "emalls", s.suppliers.stream().map(x -> m("supplier_id", String.valueOf(x.id), "name", x.name, "img", r.url(x.img), "tel", tel(x))).toList(),
            "catalogs", s.settings.home_catalog_ids.stream().map(s::category).filter(c -> c != null)
                .map(c -> m("catalog_id", String.valueOf(c.id), "name", c.name, "img", r.url(c.pic))).toList(),
            "sliders", s.settings.sliders.stream().map(u -> m("image_url", u)).toList(),
            "floors", s.settings.floors.stream().map(f -> {
                Set<Integer> cats = s.subtree(f.category_id);
                return m("name", f.name, "category_id", f.category_id,
                    "products", s.products.stream().filter(p -> cats.contains(p.category_id)).limit(6).map(p -> recommend(r, p)).toList());
            }).toList());
    }

    private Object hotWords(StubServer.Req r) {
        String type = String.valueOf(r.integer("order_type", 1));
        Map<String, Integer> counts = new LinkedHashMap<>();
        s.searches.forEach((k, n) -> { if (k.startsWith(type + ":")) counts.put(k.substring(type.length() + 1), n); });
        List<String> words = new ArrayList<>(counts.keySet());
        words.sort(Comparator.comparing((String w) -> -counts.get(w)));
        for (String w : s.settings.hot_words.getOrDefault(type, List.of()))
            if (words.stream().noneMatch(w::equalsIgnoreCase)) words.add(w);
        return m("hot_words", words.subList(0, Math.min(10, words.size())));
    }

    private Map<String, Object> recommend(StubServer.Req r, Product p) {
        return m("id", p.id, "name", p.name, "cover_url", r.url(p.cover), "price", money(p.price), "market_price", money(p.market_price));
    }

    private Map<String, Object> productItem(StubServer.Req r, Product p, List<Slot> slots) {
        Map<String, Object> o = m("id", p.id, "product_id", p.id, "name", p.name, "cover_url", r.url(p.cover),
            "price", money(p.price), "market_price", money(p.market_price), "supplier_id", p.supplier_id,
            "supplier_name", supplierName(p.supplier_id), "category_id", p.category_id, "brand_id", p.brand_id,
            "sale_unit", orEmpty(p.sale_unit), "stock_num", p.stock, "created_at", p.created_at);
        if (p.market_price != null && p.market_price.compareTo(p.price) > 0)
            o.put("yhl", p.market_price.subtract(p.price).multiply(BigDecimal.valueOf(100))
                .divide(p.market_price, 0, java.math.RoundingMode.HALF_UP) + "%");
        if (slots != null) o.put("cabinet_products", slots.stream().map(this::slotJson).toList());
        return o;
    }

    private Map<String, Object> slotJson(Slot sl) {
        return m("cabinet_product_id", sl.id, "cabient_id", sl.cabinet.id, "cabinet_id", sl.cabinet.id,
            "cabinet_code", sl.cabinet.code, "code", sl.cabinet.code, "slot_code", sl.code,
            "product_id", sl.product_id, "stock_num", sl.stock, "num", 0);
    }

    private boolean matches(Product p, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        Category c = s.category(p.category_id);
        var b = s.brand(p.brand_id);
        return p.name.toLowerCase(Locale.ROOT).contains(k) || orEmpty(p.sku).toLowerCase(Locale.ROOT).contains(k)
            || (c != null && c.name.toLowerCase(Locale.ROOT).contains(k)) || (b != null && b.name.toLowerCase(Locale.ROOT).contains(k));
    }

    private static boolean inPriceRange(Product p, String price) {
        int[] range;
        if (price.contains("-")) {
            String[] bounds = price.split("-", 2);
            range = new int[] {Integer.parseInt(bounds[0].trim()), bounds[1].isBlank() ? Integer.MAX_VALUE : Integer.parseInt(bounds[1].trim())};
        } else {
            int i = Integer.parseInt(price.trim()) - 1;
            if (i < 0 || i >= PRICE_RANGES.length) return false;
            range = PRICE_RANGES[i];
        }
        return p.price.compareTo(BigDecimal.valueOf(range[0])) >= 0 && p.price.compareTo(BigDecimal.valueOf(range[1])) < 0;
    }

    /**
     * home/search, products and cabinets/products: keyword (k), category_id (every one given must
     * hold the product, descendants included), supplier_id, brand_id, price, order_key
     * (price,asc | price,desc | created_at), supplier_new_products, page and per (10). In cabinet mode
     * (order_type=2 or cabinets/products) only products in the cabinets (cabinetIds, or all) are
     * listed, each with its cabinet_products.
     */
    private Object productList(StubServer.Req r, boolean cabinetMode, List<Integer> cabinetIds) {
        userIfAny(r);
        Predicate<Slot> inCabinets = sl -> cabinetIds == null || cabinetIds.isEmpty() || cabinetIds.contains(sl.cabinet.id);
        List<Product> list = new ArrayList<>(s.products);
        if (cabinetMode) list.removeIf(p -> s.slotsOf(p.id).stream().noneMatch(inCabinets));
        int supplier = r.integer("supplier_id", 0);
        if (supplier != 0) list.removeIf(p -> p.supplier_id != supplier);
        for (int cat : ids(String.join(",", r.all("category_id")))) {
            Set<Integer> tree = s.subtree(cat);
            list.removeIf(p -> !tree.contains(p.category_id));
        }
        String k = r.str("k", r.str("keyword", "")).trim();
        if (!k.isEmpty()) {
            list.removeIf(p -> !matches(p, k));
            if (r.integer("page", 1) == 1) s.searches.merge((cabinetMode ? 2 : 1) + ":" + k, 1, Integer::sum);
        }
        if (r.str("supplier_new_products", "").equals("true"))
            list = list.stream().sorted(Comparator.comparing((Product p) -> p.created_at).reversed()).limit(10).collect(Collectors.toList());
        Map<String, Object> conditions = conditions(list);
        for (int brand : ids(r.str("brand_id", ""))) list.removeIf(p -> p.brand_id != brand);
        String price = r.str("price", "").trim();
        if (!price.isEmpty()) list.removeIf(p -> !inPriceRange(p, price));
        String order = r.str("order_key", "");
        Comparator<Product> sort = switch (order) {
            case "price,asc" -> Comparator.comparing((Product p) -> p.price);
            case "price,desc" -> Comparator.comparing((Product p) -> p.price).reversed();
            case "created_at", "created_at,desc" -> Comparator.comparing((Product p) -> p.created_at).reversed();
            default -> Comparator.comparingInt((Product p) -> p.id);
        };
        list.sort(sort.thenComparingInt(p -> p.id));
        List<Map<String, Object>> products = page(r, list, 10).stream()
            .map(p -> productItem(r, p, cabinetMode ? s.slotsOf(p.id).stream().filter(inCabinets).toList() : null)).toList();
        return m("conditions_hash", conditions, "products", products, "total_count", list.size(), "page", r.integer("page", 1));
    }

    /** The filter popup's choices for a result: brands, leaf categories and price ranges, with counts. */
    private Map<String, Object> conditions(List<Product> list) {
        Map<Integer, Integer> brands = new TreeMap<>(), cats = new TreeMap<>(), prices = new TreeMap<>();
        for (Product p : list) {
            brands.merge(p.brand_id, 1, Integer::sum);
            cats.merge(p.category_id, 1, Integer::sum);
            for (int i = 0; i < PRICE_RANGES.length; i++) if (inPriceRange(p, String.valueOf(i + 1))) prices.merge(i + 1, 1, Integer::sum);
        }
        List<Object> b = new ArrayList<>(), c = new ArrayList<>(), pr = new ArrayList<>();
        brands.forEach((id, n) -> { var x = s.brand(id); if (x != null) b.add(m("id", String.valueOf(id), "name", x.name, "short_name", x.short_name, "count", n, "checked", false)); });
        cats.forEach((id, n) -> { Category x = s.category(id); if (x != null) c.add(m("id", String.valueOf(id), "name", x.name, "count", n, "checked", false)); });
        prices.forEach((i, n) -> {
            int[] range = PRICE_RANGES[i - 1];
            String name = range[1] == Integer.MAX_VALUE ? range[0] + "元以上" : range[0] + "-" + range[1] + "元";
            pr.add(m("id", String.valueOf(i), "name", name, "count", n, "checked", false));
        });
        return m("brands", b, "catalogs", c, "price", pr);
    }

    private Object productDetail(StubServer.Req r, int id) {
        Product p = need(s.product(id), "商品不存在");
        User u = userIfAny(r);
        Supplier sup = s.supplier(p.supplier_id);
        Mark mark = u == null ? null : s.marks.stream().filter(x -> x.user_id == u.id && x.product_id == id).findFirst().orElse(null);
        List<Slot> slots = r.integer("order_type", 1) == 2 ? s.slotsOf(id) : List.of();
        Address home = u == null ? null : s.defaultAddress(u);
        List<Object> images = new ArrayList<>();
        for (String img : p.images.isEmpty() ? List.of(p.cover) : p.images) images.add(r.url(img));
        List<Product> recommends = new ArrayList<>();
        s.products.stream().filter(x -> x.id != id && x.category_id == p.category_id).forEach(recommends::add);
        s.products.stream().filter(x -> x.id != id && x.supplier_id == p.supplier_id && !recommends.contains(x)).forEach(recommends::add);
        return m(
            "product", m("id", p.id, "name", p.name, "price", money(p.price), "market_price", money(p.market_price),
                "stock_num", String.valueOf(p.stock), "sku", orEmpty(p.sku), "cover_url", r.url(p.cover), "images_url", images,
                "introduction", orEmpty(p.introduction), "sale_unit", orEmpty(p.sale_unit), "supplier_id", p.supplier_id, "category_id", p.category_id),
            "supplier_name", sup == null ? "" : sup.name, "supplier_tel", tel(sup),
            "mark_id", mark == null ? 0 : mark.id, "stock_num", p.stock,
            "cabinets", slots.stream().map(this::slotJson).toList(),
            "customer_review", reviewsOf(id),
            "default_address", home == null ? List.of() : List.of(addressJson(home)),
            "recommends", recommends.stream().limit(6).map(x -> recommend(r, x)).toList());
    }

    private List<Object> reviewsOf(int productId) {
        List<Object> out = new ArrayList<>();
        for (Order o : s.orders) for (OrderItem i : o.items)
            if (i.product_id == productId && i.review != null) out.add(reviewJson(i.review));
        out.sort(Comparator.comparing((Object x) -> (String) ((Map<?, ?>) x).get("created_at")).reversed());
        return out;
    }
    private static Map<String, Object> reviewJson(Review v) {
        return m("content", v.content, "total_rating", v.total_rating, "username", v.username, "created_at", v.created_at);
    }

    private Object checkStock(StubServer.Req r, int id) {
        Product p = need(s.product(id), "商品不存在");
        int area = r.integer("area_id", 0);
        need(area == 0 || s.area(area) != null, "地区不存在");
        return m("stock", String.valueOf(p.stock), "area_id", area);
    }

    // ---- categories, suppliers, cabinets -----------------------------------------------------

    private boolean hasProducts(int categoryId, int supplierId) {
        Set<Integer> tree = s.subtree(categoryId);
        return s.products.stream().anyMatch(p -> tree.contains(p.category_id) && (supplierId == 0 || p.supplier_id == supplierId));
    }
    private Map<String, Object> categoryJson(StubServer.Req r, Category c) {
        return m("id", String.valueOf(c.id), "name", c.name, "pic_url", r.url(c.pic));
    }
    private Object roots(StubServer.Req r, int supplierId) {
        userIfAny(r);
        return s.children(0).stream().filter(c -> supplierId == 0 || hasProducts(c.id, supplierId)).map(c -> categoryJson(r, c)).toList();
    }
    /** The category's children, each with its own children (or itself when it has none) as the grid. */
    private Object descendants(StubServer.Req r, int categoryId, int supplierId) {
        Category root = need(s.category(categoryId), "分类不存在");
        List<Object> catalogs = new ArrayList<>();
        for (Category child : s.children(root.id)) {
            if (supplierId != 0 && !hasProducts(child.id, supplierId)) continue;
            List<Object> grid = s.children(child.id).stream().filter(g -> supplierId == 0 || hasProducts(g.id, supplierId))
                .map(g -> (Object) categoryJson(r, g)).collect(Collectors.toList());
            if (grid.isEmpty()) grid.add(categoryJson(r, child));
            Map<String, Object> o = categoryJson(r, child);
            o.put("children", grid);
            catalogs.add(o);
        }
        return m("root_pic", root.pic, "catalogs", catalogs);
    }

    private Object supplierHome(StubServer.Req r) {
        Supplier x = s.supplier(supplierId(r));
        return m("supplier_id", x.id, "name", x.name, "tel", tel(x), "img", r.url(x.img),
            "article", m("title", orEmpty(x.article_title), "content", orEmpty(x.article)),
            "products", s.products.stream().filter(p -> p.supplier_id == x.id)
                .sorted(Comparator.comparing((Product p) -> p.created_at).reversed()).map(p -> recommend(r, p)).toList());
    }

    private Object cabinets(StubServer.Req r) {
        userIfAny(r);
        String k = r.str("k", "").trim().toLowerCase(Locale.ROOT);
        List<Cabinet> list = s.cabinets.stream().filter(c -> k.isEmpty() || (c.code + c.warehouse_name + c.position).toLowerCase(Locale.ROOT).contains(k)).toList();
        return page(r, list, 10).stream().map(c -> m("cabinet_id", c.id, "cabinet_code", c.code, "pic_url", r.url(c.pic),
            "warehouse_name", c.warehouse_name, "position", c.position, "status", c.status, "use_status", c.use_status,
            "products_count", c.slots.size())).toList();
    }

    // ---- cart -------------------------------------------------------------------------------

    private Object cart(StubServer.Req r) {
        User u = user(r);
        Map<String, List<CartItem>> groups = new TreeMap<>();
        for (CartItem c : s.cartOf(u)) {
            Product p = s.product(c.product_id);
            groups.computeIfAbsent(String.format("%06d:%d", p.supplier_id, c.slot_id == 0 ? 1 : 2), g -> new ArrayList<>()).add(c);
        }
        List<Object> out = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, List<CartItem>> g : groups.entrySet()) {
            Supplier sup = s.supplier(Integer.parseInt(g.getKey().substring(0, 6)));
            List<Object> items = new ArrayList<>();
            for (CartItem c : g.getValue()) {
                Product p = s.product(c.product_id);
                Slot sl = c.slot_id == 0 ? null : s.slot(c.slot_id);
                if (c.ready) total = total.add(p.price.multiply(BigDecimal.valueOf(c.num)));
                items.add(m("id", c.id, "product_id", String.valueOf(p.id), "name", p.name, "cover_url", r.url(p.cover),
                    "price", money(p.price), "num", c.num, "ready", c.ready, "sale_unit", orEmpty(p.sale_unit),
                    "cabinet_code", sl == null ? null : sl.cabinet.code, "cabinet_id", sl == null ? 0 : sl.cabinet.id,
                    "cabinet_product_id", c.slot_id));
            }
            out.add(m("supplier_id", sup.id, "supplier_name", sup.name, "emall_img", r.url(sup.img),
                "order_type", g.getKey().endsWith(":1") ? 1 : 2, "ready", g.getValue().stream().allMatch(c -> c.ready), "items", items));
        }
        return m("cart", out, "num", s.cartCount(u), "total", money(total));
    }

    /**
     * Adds n of a product (from a cabinet when slot is not null) to the cart, or with set makes n its
     * quantity there, after checking stock.
     */
    private void addToCart(User u, Product p, Slot sl, int n, boolean set) {
        need(n > 0, "数量必须大于0");
        int slotId = sl == null ? 0 : sl.id;
        CartItem line = s.cartOf(u).stream().filter(c -> c.product_id == p.id && c.slot_id == slotId).findFirst().orElse(null);
        int want = (line == null || set ? 0 : line.num) + n;
        need(sl == null ? p.stock == -1 || want <= p.stock : want <= sl.stock, "库存不足");
        if (line == null) {
            line = new CartItem();
            line.id = Store.nextId(s.cart, c -> c.id);
            line.user_id = u.id;
            line.product_id = p.id;
            line.slot_id = slotId;
            s.cart.add(line);
        }
        line.num = want;
        line.ready = true;
    }

    /** The cabinet entries of a cart request: cabinet_hash holds JSON text of Cabinet_products. */
    private List<Object[]> cabinetHash(StubServer.Req r, Product p, int num) {
        List<Object[]> out = new ArrayList<>();
        String hash = r.str("cabinet_hash", "");
        if (hash.isBlank()) return out;
        for (JsonElement e : JsonParser.parseString(hash).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            int slotId = intOf(o, "cabinet_product_id"), cabinetId = Math.max(intOf(o, "cabient_id"), intOf(o, "cabinet_id"));
            int n = o.has("num") && intOf(o, "num") > 0 ? intOf(o, "num") : num;
            Slot sl = slotId != 0 ? s.slot(slotId)
                : s.slotsOf(p.id).stream().filter(x -> x.cabinet.id == cabinetId).findFirst().orElse(null);
            need(sl != null && sl.product_id == p.id, "售货机中没有该商品");
            out.add(new Object[] {sl, n});
        }
        return out;
    }
    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    /** num is the product's new quantity in the cart: the lists send a row's tap count (1, 2, 3...). */
    private Object cartChange(StubServer.Req r) {
        User u = user(r);
        Product p = need(s.product(r.integer("product_id", 0)), "商品不存在");
        int num = r.integer("num", 1);
        if (r.integer("order_type", 1) == 2) {
            List<Object[]> entries = cabinetHash(r, p, num);
            need(!entries.isEmpty(), "请选择自动售货机");
            for (Object[] e : entries) {   // check every entry before changing anything
                Slot sl = (Slot) e[0];
                need((int) e[1] <= sl.stock, "库存不足");
            }
            for (Object[] e : entries) addToCart(u, p, (Slot) e[0], (int) e[1], true);
        } else {
            addToCart(u, p, null, num, true);
        }
        return m("num", s.cartCount(u), "msg", "加入购物车成功");
    }

    private Object cartSet(StubServer.Req r) {
        User u = user(r);
        int id = r.integer("cart_id", r.integer("id", 0)), num = r.integer("num", 1);
        CartItem line = need(s.cartOf(u).stream().filter(c -> c.id == id).findFirst().orElse(null), "购物车中没有该商品");
        need(num > 0, "数量必须大于0");
        Product p = s.product(line.product_id);
        Slot sl = line.slot_id == 0 ? null : s.slot(line.slot_id);
        need(sl == null ? p.stock == -1 || num <= p.stock : num <= sl.stock, "库存不足");
        line.num = num;
        return m("num", s.cartCount(u), "msg", "修改成功");
    }

    private Object cartReady(StubServer.Req r) {
        User u = user(r);
        List<Integer> ids = ids(r.str("cart_ids", ""));
        boolean ready = Boolean.parseBoolean(r.str("ready", "true"));
        int changed = 0;
        for (CartItem c : s.cartOf(u)) if (ids.contains(c.id)) { c.ready = ready; changed++; }
        return m("msg", "操作成功", "changed", changed);
    }

    private Object cartRemove(StubServer.Req r) {
        User u = userOrSession(r);
        List<Integer> ids = ids(r.str("cart_ids", ""));
        need(!ids.isEmpty(), "请选择需要移除的商品");
        s.cart.removeIf(c -> c.user_id == u.id && ids.contains(c.id));
        return m("msg", "删除成功", "num", s.cartCount(u));
    }

    private BigDecimal readyTotal(User u) {
        BigDecimal total = BigDecimal.ZERO;
        for (CartItem c : s.cartOf(u)) if (c.ready) total = total.add(s.product(c.product_id).price.multiply(BigDecimal.valueOf(c.num)));
        return total;
    }

    // ---- budget -----------------------------------------------------------------------------

    private Object budget(StubServer.Req r) {
        BudgetPlan b = need(s.plan(userOrSession(r)), "您暂时还没有预算");
        return m("name", b.name, "time", b.start_date + " 至 " + b.end_date, "total", money(b.total),
            "used", money(b.used), "btotal", money(Store.remaining(b)));
    }

    /** need_budget false: no plan; otherwise can_use tells whether the plan's remaining amount covers total. */
    private Object budgetCanUse(StubServer.Req r) {
        User u = userOrSession(r);
        BigDecimal total = decimal(r.get("total"), readyTotal(u));
        BudgetPlan b = s.plan(u);
        if (b == null) return m("need_budget", false, "can_use", false, "total", money(total));
        return m("need_budget", true, "can_use", Store.remaining(b).compareTo(total) >= 0, "total", money(total), "btotal", money(Store.remaining(b)));
    }

    // ---- orders -----------------------------------------------------------------------------

    private List<CartItem> readyItems(User u) {
        List<CartItem> ready = s.cartOf(u).stream().filter(c -> c.ready).toList();
        need(!ready.isEmpty(), "请选择您所需购买的商品");
        return ready;
    }
    /** Ready cart lines grouped by supplier and kind (1 shop, 2 cabinet), in a stable order. */
    private Map<String, List<CartItem>> orderGroups(List<CartItem> ready) {
        Map<String, List<CartItem>> groups = new TreeMap<>();
        for (CartItem c : ready)
            groups.computeIfAbsent(String.format("%06d:%d", s.product(c.product_id).supplier_id, c.slot_id == 0 ? 1 : 2), g -> new ArrayList<>()).add(c);
        return groups;
    }

    private Object orderNew(StubServer.Req r) {
        User u = user(r);
        List<CartItem> ready = readyItems(u);
        boolean anyCabinet = ready.stream().anyMatch(c -> c.slot_id != 0), onlyCabinet = ready.stream().allMatch(c -> c.slot_id != 0);
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, List<CartItem>> g : orderGroups(ready).entrySet()) {
            Supplier sup = s.supplier(Integer.parseInt(g.getKey().substring(0, 6)));
            BigDecimal total = BigDecimal.ZERO;
            int num = 0;
            List<Object> products = new ArrayList<>();
            for (CartItem c : g.getValue()) {
                Product p = s.product(c.product_id);
                Slot sl = c.slot_id == 0 ? null : s.slot(c.slot_id);
                Map<String, Object> item = productItem(r, p, sl == null ? null : List.of(sl));
                item.put("num", c.num);
                item.put("cart_id", c.id);
                products.add(item);
                total = total.add(p.price.multiply(BigDecimal.valueOf(c.num)));
                num += c.num;
            }
            items.add(m("emall_id", sup.id, "supplier_id", sup.id, "supplier_name", sup.name, "supplier_tel", tel(sup),
                "emall_img", r.url(sup.img), "order_type", g.getKey().endsWith(":1") ? 1 : 2, "num", num, "total", money(total),
                "products", products, "payments", s.payments(sup).stream().map(x -> m("id", x.id, "value", x.value)).toList(),
                "cabinets", List.of(), "customer_review", List.of()));
        }
        Address home = s.defaultAddress(u);
        List<Invoice> invoices = s.invoices.stream().filter(i -> i.user_id == u.id).toList();
        return m("total", money(readyTotal(u)), "address_id", String.valueOf(home == null ? 0 : home.id),
            "invocice_id", invoices.isEmpty() ? 0 : invoices.get(0).id,
            "cabinet_time", LocalDateTime.now().plusHours(s.settings.pickup_hours).format(Store.TIME),
            "exist_esp", anyCabinet ? 2 : 1, "only_esp", onlyCabinet,
            "address", s.addresses.stream().filter(a -> a.user_id == u.id).map(this::addressJson).toList(),
            "invoices", invoices.stream().map(this::invoiceJson).toList(),
            "items", items);
    }

    /**
     * The multipart order submit: one order per supplier and kind from the ready cart lines, which
     * leave the cart. With a budget plan the order either uses the budget (order[use_budget]=true,
     * within the plan's remaining amount) or must carry an attachment (order[upload_file]).
     */
    private Object orderCreate(StubServer.Req r) {
        User u = user(r);
        List<CartItem> ready = readyItems(u);
        boolean onlyCabinet = ready.stream().allMatch(c -> c.slot_id != 0);
        Address addr = null;
        if (!onlyCabinet) {
            int addressId = r.integer("order[address_id]", r.integer("address_id", 0));
            addr = s.address(addressId);
            need(addr != null && addr.user_id == u.id, "请选择收货地址");
        }
        Invoice inv = s.invoice(r.integer("order[invoice_id]", 0));
        if (inv != null && inv.user_id != u.id) inv = null;
        for (CartItem c : ready) {
            Product p = s.product(c.product_id);
            Slot sl = c.slot_id == 0 ? null : s.slot(c.slot_id);
            need(sl == null ? p.stock == -1 || c.num <= p.stock : c.num <= sl.stock, "库存不足: " + p.name);
        }
        BigDecimal total = readyTotal(u);
        BudgetPlan plan = s.plan(u);
        boolean useBudget = plan != null && r.str("order[use_budget]", "").equals("true");
        if (useBudget) need(Store.remaining(plan).compareTo(total) >= 0, "预算余额不足");
        if (plan != null && !useBudget) need(r.uploadName != null, "其他专项预算必须上传附件");
        Map<Integer, String> payTypes = new LinkedHashMap<>();   // emall_payment[supplier id] = payment id
        for (Map.Entry<String, List<CartItem>> g : orderGroups(ready).entrySet()) {
            Supplier sup = s.supplier(Integer.parseInt(g.getKey().substring(0, 6)));
            List<Store.Payment> accepted = s.payments(sup);
            int chosen = r.integer("emall_payment[" + sup.id + "]", accepted.isEmpty() ? 0 : accepted.get(0).id);
            Store.Payment pay = accepted.stream().filter(x -> x.id == chosen).findFirst().orElse(null);
            need(pay != null || accepted.isEmpty(), "支付方式无效: " + sup.name);
            payTypes.put(sup.id, pay == null ? "" : pay.value);
        }

        String now = Store.now();
        List<Integer> made = new ArrayList<>();
        String upload = "";
        for (Map.Entry<String, List<CartItem>> g : orderGroups(ready).entrySet()) {
            Order o = new Order();
            o.id = Store.nextId(s.orders, x -> x.id);
            o.user_id = u.id;
            o.supplier_id = Integer.parseInt(g.getKey().substring(0, 6));
            o.order_type = g.getKey().endsWith(":1") ? 1 : 2;
            o.created_at = now;
            o.state = "paid";
            o.remark = r.str("order[remark]", "");
            o.pay_type = payTypes.get(o.supplier_id);
            o.address_id = addr == null ? 0 : addr.id;
            o.deliver_info = s.deliverInfo(addr);
            if (inv != null) { o.invoice_id = inv.id; o.invoice_title = inv.title; o.invoice_type = Store.invoiceTypeName(inv.invoice_type); }
            int itemId = s.orders.stream().flatMap(x -> x.items.stream()).mapToInt(i -> i.id).max().orElse(0);
            for (CartItem c : g.getValue()) {
                Product p = s.product(c.product_id);
                OrderItem i = new OrderItem();
                i.id = ++itemId;
                i.product_id = p.id;
                i.slot_id = c.slot_id;
                i.num = c.num;
                i.name = p.name;
                i.cover = p.cover;
                i.price = p.price;
                i.market_price = p.market_price;
                o.items.add(i);
                Slot sl = c.slot_id == 0 ? null : s.slot(c.slot_id);
                if (sl != null) sl.stock -= c.num; else if (p.stock != -1) p.stock -= c.num;
            }
            if (useBudget) {
                o.budget_plan_id = plan.id;
                o.budget_amount = Store.total(o);
                plan.used = plan.used.add(o.budget_amount);
            }
            if (r.uploadName != null) {
                if (upload.isEmpty()) {
                    upload = "/uploads/orders/" + o.id + "/" + r.uploadName.replaceAll("[^A-Za-z0-9._-]", "_");
                    s.uploads.put(upload, r.uploadBytes);
                }
                o.upload_file_url = upload;
            }
            o.events.add(new Event(now, "订单已提交"));
            o.events.add(new Event(now, useBudget ? "已使用预算支付，等待商家发货" : "订单已支付，等待商家发货"));
            s.orders.add(o);
            made.add(o.id);
        }
        s.cart.removeAll(ready);
        return m("msg", "下单成功", "order_ids", made, "num", s.cartCount(u));
    }

    private Order myOrder(StubServer.Req r) {
        User u = user(r);
        Order o = s.order(r.integer("order_id", r.integer("id", 0)));
        need(o != null && o.user_id == u.id, "订单不存在");
        return o;
    }

    private static String stateName(String state) {
        return switch (state) {
            case "wait_pay" -> "待付款";
            case "paid" -> "待收货";
            case "finished" -> "已完成";
            case "canceled" -> "已取消";
            default -> state;
        };
    }
    private static boolean unreviewed(Order o) { return o.items.stream().anyMatch(i -> i.review == null); }

    /** The buttons of an order: 1001 confirm, 1002 cancel, 1003 buy again, 1004 pickup code, 1005 review, 1006 tracking. */
    private static List<Object> operations(Order o) {
        List<Object> ops = new ArrayList<>();
        switch (o.state) {
            case "wait_pay" -> ops.add(m("id", 1002, "value", "取消订单"));
            case "paid" -> {
                ops.add(o.order_type == 2 ? m("id", 1004, "value", "取货码") : m("id", 1006, "value", "查看物流"));
                ops.add(m("id", 1001, "value", "确认收货"));
                ops.add(m("id", 1002, "value", "取消订单"));
            }
            case "finished" -> {
                ops.add(m("id", 1005, "value", unreviewed(o) ? "评价" : "查看评价"));
                ops.add(m("id", 1003, "value", "再次购买"));
                if (o.order_type == 1) ops.add(m("id", 1006, "value", "查看物流"));
            }
            case "canceled" -> ops.add(m("id", 1003, "value", "再次购买"));
            default -> { }
        }
        return ops;
    }

    private Map<String, Object> orderJson(StubServer.Req r, Order o) {
        Supplier sup = s.supplier(o.supplier_id);
        BigDecimal total = Store.total(o), save = BigDecimal.ZERO;
        List<Object> items = new ArrayList<>();
        for (OrderItem i : o.items) {
            save = save.add(i.market_price.subtract(i.price).max(BigDecimal.ZERO).multiply(BigDecimal.valueOf(i.num)));
            Slot sl = i.slot_id == 0 ? null : s.slot(i.slot_id);
            items.add(m("id", i.id, "product_id", i.product_id, "name", i.name, "cover_url", r.url(i.cover),
                "price", money(i.price), "emall_price", money(i.market_price), "num", i.num, "order_type", o.order_type,
                "is_customer", o.state.equals("finished") && i.review == null,
                "comment", i.review == null ? null : reviewJson(i.review),
                "cabinet_code", sl == null ? null : sl.cabinet.code));
        }
        Invoice inv = s.invoice(o.invoice_id);
        String no = Store.orderNo(o);
        return m("id", String.valueOf(o.id), "num", no, "emall_order_no", no, "order_type", o.order_type,
            "status", o.state, "workflow_state", stateName(o.state), "items_num", o.items.size(),
            "total", money(total), "order_total", money(total), "payment", money(total), "freight", "0.00", "save_price", money(save),
            "supplier_name", sup == null ? "" : sup.name, "supplier_tel", tel(sup), "supplier_pic", sup == null ? "" : r.url(sup.img),
            "pay_type", o.pay_type, "remark", o.remark, "deliver_info", o.deliver_info,
            "invoice_title", o.invoice_title, "invoice_type", o.invoice_type, "invoice_type_value", o.invoice_type,
            "invoice_name", o.invoice_title, "invoice_tax_no", inv == null ? "" : orEmpty(inv.tax_no),
            "invoice_bank", inv == null ? "" : orEmpty(inv.bank), "invoice_bank_code", inv == null ? "" : orEmpty(inv.bank_code),
            "invoice_bank_address", inv == null ? "" : orEmpty(inv.bank_address), "invoice_phone", inv == null ? "" : orEmpty(inv.phone),
            "use_budget", o.budget_plan_id != 0, "created_at", o.created_at, "upload_file_url", o.upload_file_url,
            "is_customer", o.state.equals("finished") && unreviewed(o),
            "status_operation", operations(o), "items", items, "order_items", items);
    }

    private Object orderList(StubServer.Req r) {
        User u = user(r);
        String state = r.str("q[workflow_state_eq]", r.str("state", ""));
        List<Order> mine = s.orders.stream().filter(o -> o.user_id == u.id && (state.isEmpty() || o.state.equals(state)))
            .sorted(Comparator.comparingInt((Order o) -> o.id).reversed()).toList();
        return page(r, mine, 10).stream().map(o -> orderJson(r, o)).toList();
    }

    private Object orderCancel(StubServer.Req r) {
        Order o = myOrder(r);
        need(o.state.equals("wait_pay") || o.state.equals("paid"), "该订单不能取消");
        for (OrderItem i : o.items) {
            Slot sl = i.slot_id == 0 ? null : s.slot(i.slot_id);
            Product p = s.product(i.product_id);
            if (sl != null) sl.stock += i.num; else if (p != null && p.stock != -1) p.stock += i.num;
        }
        BudgetPlan plan = s.budget_plans.stream().filter(b -> b.id == o.budget_plan_id).findFirst().orElse(null);
        if (plan != null) plan.used = plan.used.subtract(o.budget_amount);
        o.state = "canceled";
        o.events.add(new Event(Store.now(), "订单已取消"));
        return m("msg", "订单已取消");
    }

    private Object orderFinish(StubServer.Req r) {
        Order o = myOrder(r);
        need(o.state.equals("paid"), "该订单不能确认收货");
        o.state = "finished";
        o.events.add(new Event(Store.now(), "已确认收货，订单完成"));
        return m("msg", "确认收货成功");
    }

    private Object orderAgain(StubServer.Req r) {
        Order o = myOrder(r);
        User u = s.user(r.token());
        for (OrderItem i : o.items) {
            Product p = need(s.product(i.product_id), "商品已下架: " + i.name);
            addToCart(u, p, i.slot_id == 0 ? null : need(s.slot(i.slot_id), "售货机中没有该商品"), i.num, false);
        }
        return m("msg", "已加入购物车", "num", s.cartCount(u));
    }

    /** delivery_way 0 (express): track is newest first; cabinet orders answer a msg instead. */
    private Object orderTrack(StubServer.Req r) {
        Order o = myOrder(r);
        if (o.order_type == 2) return m("delivery_way", 0, "msg", "自动售货机订单请凭取货码到售货机取货");
        List<Object> track = new ArrayList<>();
        for (Event e : o.events) track.add(0, m("context", e.text, "time", e.time));
        return m("delivery_way", 0, "track", track);
    }

    private Object orderQr(StubServer.Req r) {
        Order o = myOrder(r);
        need(o.order_type == 2, "该订单不是自动售货机订单");
        need(o.state.equals("paid"), "该订单没有可用的取货码");
        Slot sl = s.slot(o.items.get(0).slot_id);
        LocalDateTime created = LocalDateTime.parse(o.created_at, Store.TIME);
        String code = "QH" + o.id + String.format("%06d", Math.floorMod((Store.orderNo(o) + sl.cabinet.code).hashCode(), 1_000_000));
        return m("emall_name", supplierName(o.supplier_id), "cabinet", sl.cabinet.code, "emall_order_no", Store.orderNo(o),
            "created_at", o.created_at, "validate_time", created.plusHours(s.settings.pickup_hours).format(Store.TIME), "code", code);
    }

    /** order_items/{id}: stores a review (review JSON with content and total_rating) on a finished order's item. */
    private Object review(StubServer.Req r, int itemId) {
        User u = user(r);
        Order o = null;
        OrderItem item = null;
        for (Order x : s.orders) for (OrderItem i : x.items) if (i.id == itemId) { o = x; item = i; }
        need(o != null && o.user_id == u.id, "订单商品不存在");
        need(o.state.equals("finished"), "订单完成后才能评价");
        need(item.review == null, "该商品已评价");
        String content = r.str("review[content]", r.str("content", ""));
        int rating = r.integer("review[total_rating]", r.integer("total_rating", 5));
        if (r.has("review")) {
            JsonObject v = JsonParser.parseString(r.get("review")).getAsJsonObject();
            if (v.has("content")) content = v.get("content").getAsString();
            if (v.has("total_rating")) rating = v.get("total_rating").getAsInt();
        }
        need(!content.isBlank(), "请填写评价内容");
        Review v = new Review();
        v.content = content;
        v.total_rating = Math.max(0, Math.min(5, rating));
        v.username = u.real_name;
        v.created_at = Store.now();
        item.review = v;
        return m("msg", "评价成功");
    }

    // ---- addresses, areas, invoices ----------------------------------------------------------

    private Map<String, Object> addressJson(Address a) {
        List<String> names = s.areaNames(a.area_id);
        return m("id", a.id, "area_id", a.area_id, "province", names.size() > 0 ? names.get(0) : "",
            "city", names.size() > 1 ? names.get(1) : "", "county", names.size() > 2 ? names.get(2) : "",
            "street", a.street, "consignee_name", a.consignee_name, "mobile", a.mobile, "is_default", a.is_default);
    }

    private Object addressList(StubServer.Req r) {
        User u = user(r);
        return page(r, s.addresses.stream().filter(a -> a.user_id == u.id).toList(), 10).stream().map(this::addressJson).toList();
    }

    /** Creates (id null) or updates an address from PostAddress's "address" object (or address[...] fields). */
    private Object addressSave(StubServer.Req r, Integer id) {
        User u = user(r);
        Map<String, String> f = new LinkedHashMap<>();
        for (String k : List.of("area_id", "consignee_name", "mobile", "street", "is_default")) if (r.has("address[" + k + "]")) f.put(k, r.get("address[" + k + "]"));
        if (r.has("address")) JsonParser.parseString(r.get("address")).getAsJsonObject().entrySet()
            .forEach(e -> { if (!e.getValue().isJsonNull()) f.put(e.getKey(), e.getValue().getAsString()); });
        Address a;
        if (id == null) {
            a = new Address();
            a.user_id = u.id;
        } else {
            a = s.address(id);
            need(a != null && a.user_id == u.id, "地址不存在");
        }
        String name = f.getOrDefault("consignee_name", a.consignee_name), mobile = f.getOrDefault("mobile", a.mobile),
            street = f.getOrDefault("street", a.street);
        int area = f.containsKey("area_id") ? (int) Double.parseDouble(f.get("area_id")) : a.area_id;
        need(name != null && !name.isBlank(), "请输入收货人姓名");
        need(street != null && !street.isBlank(), "请输入收货地址");
        need(mobile != null && mobile.trim().matches("\\d{11}"), "请输入正确的手机号");
        need(s.area(area) != null, "请选择所在地区");
        a.consignee_name = name;
        a.mobile = mobile.trim();
        a.street = street;
        a.area_id = area;
        boolean first = s.addresses.stream().noneMatch(x -> x.user_id == u.id && x != a);
        if (Boolean.parseBoolean(f.getOrDefault("is_default", "false")) || first) {
            s.addresses.stream().filter(x -> x.user_id == u.id).forEach(x -> x.is_default = false);
            a.is_default = true;
        }
        if (id == null) {
            a.id = Store.nextId(s.addresses, x -> x.id);
            s.addresses.add(a);
            return m("msg", "添加成功", "id", a.id);
        }
        return m("msg", "修改成功", "id", a.id);
    }

    private Object addressDelete(StubServer.Req r, int id) {
        User u = user(r);
        Address a = s.address(id);
        need(a != null && a.user_id == u.id, "地址不存在");
        s.addresses.remove(a);
        if (a.is_default) s.addresses.stream().filter(x -> x.user_id == u.id).findFirst().ifPresent(x -> x.is_default = true);
        return m("msg", "删除成功");
    }

    /** Children of an area; pcc_names joins the names from the province down with "-". */
    private Object areaChildren(int parentId) {
        need(s.area(parentId), "地区不存在");
        return s.areas.stream().filter(a -> a.parent_id == parentId)
            .map(a -> m("id", a.id, "name", a.name, "parent_id", a.parent_id, "pcc_names", String.join("-", s.areaNames(a.id)))).toList();
    }

    private Map<String, Object> invoiceJson(Invoice i) {
        return m("id", i.id, "title", i.title, "invoice_type", i.invoice_type, "invoice_type_name", Store.invoiceTypeName(i.invoice_type),
            "content_type", orEmpty(i.content_type), "tax_no", orEmpty(i.tax_no), "bank", orEmpty(i.bank),
            "bank_code", orEmpty(i.bank_code), "bank_address", orEmpty(i.bank_address), "phone", orEmpty(i.phone));
    }

    private Object invoiceList(StubServer.Req r) {
        User u = user(r);
        return page(r, s.invoices.stream().filter(i -> i.user_id == u.id).toList(), 10).stream().map(this::invoiceJson).toList();
    }

    private Object invoiceCreate(StubServer.Req r) {
        User u = user(r);
        Map<String, String> f = new LinkedHashMap<>();
        for (String k : List.of("title", "invoice_type", "content_type", "tax_no")) {
            if (r.has(k)) f.put(k, r.get(k));
            if (r.has("invoice[" + k + "]")) f.put(k, r.get("invoice[" + k + "]"));
        }
        if (r.has("invoice")) JsonParser.parseString(r.get("invoice")).getAsJsonObject().entrySet()
            .forEach(e -> { if (!e.getValue().isJsonNull()) f.put(e.getKey(), e.getValue().getAsString()); });
        need(!f.getOrDefault("title", "").isBlank(), "请输入发票抬头");
        Invoice i = new Invoice();
        i.id = Store.nextId(s.invoices, x -> x.id);
        i.user_id = u.id;
        i.title = f.get("title");
        i.invoice_type = (int) Double.parseDouble(f.getOrDefault("invoice_type", "0"));
        i.content_type = f.getOrDefault("content_type", "明细");
        i.tax_no = f.get("tax_no");
        s.invoices.add(i);
        return m("msg", "添加成功", "id", i.id);
    }

    private Object invoiceDelete(StubServer.Req r, int id) {
        User u = user(r);
        need(r.method.equals("DELETE"), "请求方式错误");
        Invoice i = s.invoice(id);
        need(i != null && i.user_id == u.id, "发票不存在");
        s.invoices.remove(i);
        return m("msg", "删除成功");
    }

    // ---- marks, user, feedback ---------------------------------------------------------------

    /** Followed products of one kind (order_type 1 shop, 2 cabinet); "id" is the mark's id. */
    private Object markList(StubServer.Req r) {
        User u = user(r);
        int type = r.integer("order_type", 1);
        List<Object> out = new ArrayList<>();
        for (Mark mk : s.marks) {
            Product p = s.product(mk.product_id);
            if (mk.user_id != u.id || mk.order_type != type || p == null) continue;
            List<Slot> slots = type == 2 ? s.slotsOf(p.id) : null;
            if (slots != null && slots.isEmpty()) continue;
            Map<String, Object> o = productItem(r, p, slots);
            o.put("id", mk.id);
            o.put("mark_id", mk.id);
            out.add(o);
        }
        return out;
    }

    private Object markAdd(StubServer.Req r) {
        User u = user(r);
        Product p = need(s.product(r.integer("product_id", 0)), "商品不存在");
        int type = r.integer("order_type", 1);
        Mark mk = s.marks.stream().filter(x -> x.user_id == u.id && x.product_id == p.id).findFirst().orElse(null);
        if (mk == null) {
            mk = new Mark();
            mk.id = Store.nextId(s.marks, x -> x.id);
            mk.user_id = u.id;
            mk.product_id = p.id;
            mk.order_type = type;
            s.marks.add(mk);
        }
        return m("msg", "关注成功", "mark_id", mk.id);
    }

    private Object markRemove(StubServer.Req r) {
        User u = user(r);
        int id = r.integer("user_mark_id", r.integer("id", 0)), productId = r.integer("product_id", 0);
        boolean removed = s.marks.removeIf(x -> x.user_id == u.id && (x.id == id || (id == 0 && x.product_id == productId)));
        need(removed, "关注记录不存在");
        return m("msg", "已取消关注");
    }

    private Object myInfo(StubServer.Req r) {
        User u = user(r);
        List<Order> mine = s.orders.stream().filter(o -> o.user_id == u.id).toList();
        long plans = s.budget_plans.stream().filter(b -> b.user_id == u.id).count();
        return m("order_wait_num", mine.stream().filter(o -> o.state.equals("wait_pay")).count(),
            "order_finish_num", mine.stream().filter(o -> o.state.equals("paid")).count(),
            "orde_returning_num", mine.stream().filter(o -> o.state.equals("finished")).count(),
            "order_review_num", mine.stream().filter(o -> o.state.equals("finished") && unreviewed(o)).count(),
            "order_canceled_num", mine.stream().filter(o -> o.state.equals("canceled")).count(),
            "mark_num", s.marks.stream().filter(x -> x.user_id == u.id).count(),
            "purchase_demand_num", u.purchase_demand_num,
            "invoice_num", plans == 0 ? "无" : String.valueOf(plans),
            "cart_num", s.cartCount(u));
    }

    private Object feedback(StubServer.Req r) {
        String name = r.str("name", "").trim(), content = r.str("content", "").trim(), email = r.str("email", "").trim();
        need(!name.isEmpty(), "名字不可为空");
        need(!content.isEmpty(), "请输入反馈内容");
        need(!email.isEmpty(), "请输入您的邮箱地址");
        need(email.matches("[\\w.]+@[\\w-]+(\\.[\\w-]+)*\\.[a-zA-Z]+"), "邮箱格式不正确");
        User u = userIfAny(r);
        Feedback f = new Feedback();
        f.id = Store.nextId(s.feedbacks, x -> x.id);
        f.user_id = u == null ? null : u.id;
        f.name = name;
        f.content = content;
        f.email = email;
        f.created_at = Store.now();
        s.feedbacks.add(f);
        return m("msg", "感谢您的反馈", "id", f.id);
    }
}
