/*
 * Holds the stub server's data in memory and answers lookups on it. load parses the seed JSON with
 * Gson, gives the transient search and upload maps fresh empty maps, and then calls hydrate.
 * hydrate points each slot back at its cabinet and fills in what each seeded order leaves out: its
 * items get the next free ids and the product's name, cover and prices, and the order gets
 * delivery text, a payment type, invoice fields and an event history that depends on its state.
 * The finders scan their lists in order and return null when nothing matches, and nextId hands out
 * one more than the largest id already in use.
 */
package com.example.stubserver;

import com.google.gson.Gson;

import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

/**
 * The stub server's in-memory state. Gson fills it from seed.json (field names are the seed's
 * keys); each StubServer gets its own copy, which the routes then change.
 */
final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Settings {
        OpenEsp open_esp = new OpenEsp();
        int pickup_hours = 24;
        Map<String, List<String>> hot_words = new HashMap<>();
        List<String> sliders = new ArrayList<>();
        List<Floor> floors = new ArrayList<>();
        List<Integer> home_catalog_ids = new ArrayList<>();
        List<Payment> payments = new ArrayList<>();
    }
    static final class Payment { int id; String value; }
    static final class OpenEsp { boolean open; String img; }
    static final class Floor { String name; int category_id; }
    static final class Supplier { int id; String name, tel, img, article_title, article; List<Integer> payment_ids = new ArrayList<>(); }
    static final class Category { int id, parent_id; String name, pic; }
    static final class Brand { int id; String name, short_name; }
    static final class Product {
        int id, supplier_id, category_id, brand_id, stock = -1; // stock -1: unlimited
        String name, sku, sale_unit, cover, introduction, created_at;
        BigDecimal price, market_price;
        List<String> images = new ArrayList<>();
    }
    static final class Cabinet { int id; String code, warehouse_name, position, status, use_status, pic; List<Slot> slots = new ArrayList<>(); }
    /** A product in a cabinet ("cabinet product"). */
    static final class Slot { int id, product_id, stock; String code; transient Cabinet cabinet; }
    static final class Area { int id, parent_id; String name; }
    static final class User { int id, purchase_demand_num; String token, real_name, mobile; }
    static final class Address { int id, user_id, area_id; String consignee_name, mobile, street; boolean is_default; }
    static final class Invoice { int id, user_id, invoice_type; String title, content_type, tax_no, bank, bank_code, bank_address, phone; }
    static final class BudgetPlan { int id, user_id; String name, start_date, end_date; BigDecimal total, used = BigDecimal.ZERO; }
    static final class CartItem { int id, user_id, product_id, slot_id, num; boolean ready = true; }
    static final class Mark { int id, user_id, product_id, order_type = 1; }
    static final class Review { String content, username, created_at; int total_rating; }
    static final class Event { String time, text; Event(String time, String text) { this.time = time; this.text = text; } }
    static final class OrderItem { int id, product_id, slot_id, num; String name, cover; BigDecimal price, market_price; Review review; }
    static final class Order {
        int id, user_id, supplier_id, order_type = 1, address_id, invoice_id, budget_plan_id;
        String state, created_at, remark = "", pay_type = "", upload_file_url = "", deliver_info, invoice_title = "", invoice_type = "";
        BigDecimal budget_amount = BigDecimal.ZERO;
        List<OrderItem> items = new ArrayList<>();
        List<Event> events = new ArrayList<>();
    }
    static final class Feedback { int id; Integer user_id; String name, content, email, created_at; }

    Settings settings = new Settings();
    List<Supplier> suppliers = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Brand> brands = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Cabinet> cabinets = new ArrayList<>();
    List<Area> areas = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Address> addresses = new ArrayList<>();
    List<Invoice> invoices = new ArrayList<>();
    List<BudgetPlan> budget_plans = new ArrayList<>();
    List<CartItem> cart = new ArrayList<>();
    List<Mark> marks = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Feedback> feedbacks = new ArrayList<>();
    int cabinet_clicks;
    transient Map<String, Integer> searches = new HashMap<>();   // "order_type:keyword" -> times searched
    transient Map<String, byte[]> uploads = new HashMap<>();     // path -> uploaded bytes

    static Store load(Reader seed) {
        Store s = new Gson().fromJson(seed, Store.class);
        s.searches = new HashMap<>();
        s.uploads = new HashMap<>();
        s.hydrate();
        return s;
    }

    /** Links cabinets to their slots and completes the seed's orders from the products they name. */
    private void hydrate() {
        for (Cabinet c : cabinets) for (Slot sl : c.slots) sl.cabinet = c;
        int itemId = 0;
        for (Order o : orders) for (OrderItem i : o.items) itemId = Math.max(itemId, i.id);
        for (Order o : orders) {
            o.created_at = time(o.created_at);
            for (OrderItem i : o.items) {
                Product p = product(i.product_id);
                if (i.id == 0) i.id = ++itemId;
                if (i.name == null) i.name = p.name;
                if (i.cover == null) i.cover = p.cover;
                if (i.price == null) i.price = p.price;
                if (i.market_price == null) i.market_price = p.market_price;
                if (i.review != null && i.review.created_at == null) i.review.created_at = o.created_at;
                if (o.supplier_id == 0) o.supplier_id = p.supplier_id;
            }
            if (o.deliver_info == null) o.deliver_info = deliverInfo(address(o.address_id));
            if (o.pay_type.isEmpty() && !payments(supplier(o.supplier_id)).isEmpty()) o.pay_type = payments(supplier(o.supplier_id)).get(0).value;
            Invoice inv = invoice(o.invoice_id);
            if (inv != null && o.invoice_title.isEmpty()) { o.invoice_title = inv.title; o.invoice_type = invoiceTypeName(inv.invoice_type); }
            if (o.events.isEmpty()) {
                o.events.add(new Event(o.created_at, "订单已提交"));
                if (!"wait_pay".equals(o.state)) o.events.add(new Event(o.created_at, "订单已支付，等待商家发货"));
                if ("finished".equals(o.state)) o.events.add(new Event(o.created_at, "已确认收货，订单完成"));
                if ("canceled".equals(o.state)) o.events.add(new Event(o.created_at, "订单已取消"));
            }
        }
    }

    /** "-2h", "-3d" or "-30m" (relative to now), or an absolute "yyyy-MM-dd HH:mm:ss"; null is now. */
    static String time(String t) {
        if (t == null || t.isEmpty()) return now();
        if (!t.startsWith("-")) return t;
        long n = Long.parseLong(t.substring(1, t.length() - 1));
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime at = switch (t.charAt(t.length() - 1)) {
            case 'd' -> now.minusDays(n);
            case 'h' -> now.minusHours(n);
            default -> now.minusMinutes(n);
        };
        return at.format(TIME);
    }
    static String now() { return LocalDateTime.now().format(TIME); }
    static String money(BigDecimal v) { return (v == null ? BigDecimal.ZERO : v).setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    static String invoiceTypeName(int type) { return type == 0 ? "增值税普通发票" : "增值税专用发票"; }

    static <T> int nextId(List<T> list, ToIntFunction<T> id) { return list.stream().mapToInt(id).max().orElse(0) + 1; }
    private static <T> T find(List<T> list, ToIntFunction<T> id, int want) {
        for (T t : list) if (id.applyAsInt(t) == want) return t;
        return null;
    }

    User user(String token) {
        if (token == null || token.isEmpty() || token.equals("null")) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }
    Product product(int id) { return find(products, p -> p.id, id); }
    Supplier supplier(int id) { return find(suppliers, x -> x.id, id); }
    Category category(int id) { return find(categories, c -> c.id, id); }
    Brand brand(int id) { return find(brands, b -> b.id, id); }
    Cabinet cabinet(int id) { return find(cabinets, c -> c.id, id); }
    Area area(int id) { return find(areas, a -> a.id, id); }
    Address address(int id) { return find(addresses, a -> a.id, id); }
    Invoice invoice(int id) { return find(invoices, i -> i.id, id); }
    Order order(int id) { return find(orders, o -> o.id, id); }
    Slot slot(int id) {
        for (Cabinet c : cabinets) for (Slot sl : c.slots) if (sl.id == id) return sl;
        return null;
    }
    List<Slot> slotsOf(int productId) {
        List<Slot> out = new ArrayList<>();
        for (Cabinet c : cabinets) for (Slot sl : c.slots) if (sl.product_id == productId) out.add(sl);
        return out;
    }
    List<Category> children(int parentId) {
        return categories.stream().filter(c -> c.parent_id == parentId).toList();
    }
    /** The category and every category below it. */
    Set<Integer> subtree(int categoryId) {
        Set<Integer> out = new LinkedHashSet<>();
        out.add(categoryId);
        for (Category c : children(categoryId)) out.addAll(subtree(c.id));
        return out;
    }
    /** Province, city and county names of an area, from the top down. */
    List<String> areaNames(int areaId) {
        List<String> names = new ArrayList<>();
        for (Area a = area(areaId); a != null; a = a.parent_id == 0 ? null : area(a.parent_id)) names.add(0, a.name);
        return names;
    }
    String deliverInfo(Address a) {
        if (a == null) return "自提,自动售货机取货,无";
        // the order screen splits this at commas into name, address, phone
        return (a.consignee_name + "," + String.join("", areaNames(a.area_id)) + a.street).replace(",", "，").replaceFirst("，", ",") + "," + a.mobile;
    }
    /** The ways of paying a supplier accepts (all of them when the seed names none). */
    List<Payment> payments(Supplier x) {
        return settings.payments.stream().filter(p -> x.payment_ids.isEmpty() || x.payment_ids.contains(p.id)).toList();
    }
    List<CartItem> cartOf(User u) { return cart.stream().filter(c -> c.user_id == u.id).toList(); }
    int cartCount(User u) { return cartOf(u).stream().mapToInt(c -> c.num).sum(); }
    Address defaultAddress(User u) {
        List<Address> mine = addresses.stream().filter(a -> a.user_id == u.id).toList();
        return mine.stream().filter(a -> a.is_default).findFirst().orElse(mine.isEmpty() ? null : mine.get(0));
    }
    /** The user's budget plan in force today, or null. */
    BudgetPlan plan(User u) {
        String today = LocalDateTime.now().toLocalDate().toString();
        for (BudgetPlan b : budget_plans)
            if (b.user_id == u.id && b.start_date.compareTo(today) <= 0 && b.end_date.compareTo(today) >= 0) return b;
        return null;
    }
    static BigDecimal remaining(BudgetPlan b) { return b.total.subtract(b.used); }
    static BigDecimal total(Order o) {
        return o.items.stream().map(i -> i.price.multiply(BigDecimal.valueOf(i.num))).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
    static String orderNo(Order o) { return "E" + o.created_at.substring(0, 10).replace("-", "") + String.format("%06d", o.id); }
}
