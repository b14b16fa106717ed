// Replacement, for tests and the start command, of the distributor's server that is not available here: its data (data.txt) and what it keeps per user (baskets, orders).
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.*;

/**
 * Reads a ;-separated text file whose [name] lines start sections, keeps each row as raw fields,
 * and builds countries, users, products and orders from four sections; groups, carriers and
 * orderstatus rows are read on demand. Products are found by SKU, by SKU zero-padded to 18
 * characters, by P plus SKU, or by EAN. Baskets are made per user on first use. placeOrder throws
 * before changing any state if a check fails; otherwise it prices lines at current product prices
 * and takes the ordered quantities out of the basket. Loaded order dates are today plus the file's
 * day offset, and new order numbers follow the highest loaded one.
 */
final class Shop {
    static final class Country { String id, name, lang, currency, env, curFormat, filters; String[] listFields; boolean states; }
    static final class User {
        String id, password, country, customer; Set<String> flags = new HashSet<>();
        boolean has(String flag) { return flags.contains(flag); }
    }
    static final class Product {
        String sku, vendor, vpn, shortText, longText, eta, g1, g2, g3, flags, ean, guaranty, promoUntil, promoName;
        double price, evp; int onOrder;
        final LinkedHashMap<String, Integer> stock = new LinkedHashMap<>();
        final LinkedHashMap<String, List<String>> accessories = new LinkedHashMap<>();
        boolean has(char flag) { return flags.indexOf(flag) >= 0; }
        int qty() { return stock.values().stream().mapToInt(Integer::intValue).sum(); }
        String id() { return "P" + sku; }
        String skuLong() { return "0".repeat(Math.max(0, 18 - sku.length())) + sku; }
        boolean canOrder() { return !has('Z'); }
        int accessoryCount() { return accessories.values().stream().mapToInt(List::size).sum(); }
        String availability() {
            return qty() > 0 ? "In stock" : onOrder > 0 ? "On order, expected in " + eta : "Not available";
        }
    }
    static final class Line { String id, sku, text = ""; int qty; double price; LocalDate date; }
    static final class Order {
        String no, user, status, po, endPo = "", carrier, txn, address = "", complete = ""; LocalDate date; final List<Line> lines = new ArrayList<>();
        double total() { return lines.stream().mapToDouble(l -> l.price * l.qty).sum(); }
        String invoice() { return "Invoiced".equals(status) ? "9" + no : ""; }
    }

    final Map<String, Country> countries = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, List<String[]>> sections = new HashMap<>();
    final Map<String, List<Line>> baskets = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    private int nextLine = 1, nextOrder = 8000001;

    Shop(Path file) throws IOException {
        String section = "";
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) { section = line.substring(1, line.length() - 1); continue; }
            sections.computeIfAbsent(section, k -> new ArrayList<>()).add(line.split(";", -1));
        }
        for (String[] r : rows("countries")) {
            Country c = new Country();
            c.id = r[0]; c.name = r[1]; c.lang = r[2]; c.currency = r[3]; c.env = r[4];
            c.listFields = Arrays.copyOf(r, 9); c.curFormat = r[9]; c.states = Boolean.parseBoolean(r[10]); c.filters = r[11];
            countries.put(c.id, c);
        }
        for (String[] r : rows("users")) {
            User u = new User();
            u.id = r[0]; u.password = r[1]; u.country = r[2]; u.customer = r[3];
            for (String f : r[4].split(",")) if (!f.isBlank()) u.flags.add(f.strip());
            users.put(u.id, u);
        }
        for (String[] r : rows("products")) {
            Product p = new Product();
            p.sku = r[0]; p.vendor = r[1]; p.vpn = r[2]; p.shortText = r[3]; p.longText = r[4];
            p.price = Double.parseDouble(r[5]); p.evp = Double.parseDouble(r[6]);
            for (String s : r[7].split(",")) if (s.contains(":")) p.stock.put(s.split(":")[0], Integer.parseInt(s.split(":")[1]));
            p.onOrder = Integer.parseInt(r[8]); p.eta = r[9]; p.g1 = r[10]; p.g2 = r[11]; p.g3 = r[12]; p.flags = r[13];
            p.ean = r[14]; p.guaranty = r[15]; p.promoUntil = r[16]; p.promoName = r[17];
            for (String g : r[18].split("\\|")) if (g.contains(":"))
                p.accessories.put(g.split(":")[0], Arrays.asList(g.split(":")[1].split(",")));
            products.put(p.sku, p);
        }
        for (String[] r : rows("orders")) {
            Order o = new Order();
            o.user = r[0]; o.no = r[1]; o.date = LocalDate.now().plusDays(Integer.parseInt(r[2])); o.status = r[3];
            o.po = r[4]; o.carrier = r[5]; o.txn = users.get(o.user).customer + o.no;
            for (String item : r[6].split(",")) {
                Product p = products.get(item.split(":")[0]);
                Line l = new Line(); l.id = String.valueOf(o.lines.size() + 1); l.sku = p.sku; l.qty = Integer.parseInt(item.split(":")[1]);
                l.price = p.price; l.date = o.date; o.lines.add(l);
            }
            orders.add(o);
            nextOrder = Math.max(nextOrder, Integer.parseInt(o.no) + 1);
        }
    }

    List<String[]> rows(String section) { return sections.getOrDefault(section, List.of()); }

    /** Rows of a section whose first field is * or a ,-list naming the country. */
    List<String[]> rowsFor(String section, String country) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : rows(section))
            if (r[0].equals("*") || Arrays.asList(r[0].split(",")).contains(country)) out.add(r);
        return out;
    }

    String groupName(String id) {
        for (String[] r : rows("groups")) if (r[1].equals(id)) return r[2];
        return "";
    }

    Product product(String key) {
        if (key == null) return null;
        String k = key.strip();
        for (Product p : products.values())
            if (p.sku.equalsIgnoreCase(k) || p.skuLong().equals(k) || p.id().equalsIgnoreCase(k) || p.ean.equals(k)) return p;
        return null;
    }

    /** GetProductSearch: keyword (all words in SKU, texts, vendor, groups, EAN), SKU lists, groups and filters. */
    List<Product> search(Map<String, String> q) {
        String kw = q.getOrDefault("keywords", "").strip();
        String type = q.getOrDefault("search", "");
        List<Product> out = new ArrayList<>();
        if ("SKU".equalsIgnoreCase(type) || kw.contains(";")) {
            for (String s : kw.split("[;\\s]+")) { Product p = product(s); if (p != null && !out.contains(p)) out.add(p); }
        } else {
            String[] words = kw.toLowerCase(Locale.ROOT).split("\\s+");
            for (Product p : products.values()) {
                String hay = String.join(" ", p.sku, p.vpn, groupName(p.vendor), p.shortText, p.longText, p.ean,
                        groupName(p.g1), groupName(p.g2), groupName(p.g3)).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String w : words) if (!w.isEmpty() && !w.equals("*") && !hay.contains(w)) all = false;
                if (all) out.add(p);
            }
        }
        out.removeIf(p -> !matches(q.get("vendor"), p.vendor) || !matches(q.get("g1"), p.g1)
                || !matches(q.get("g2"), p.g2) || !matches(q.get("g3"), p.g3)
                || on(q, "onlyav") && p.qty() <= 0
                || (on(q, "onlyak") || on(q, "promoname")) && !p.has('P')
                || on(q, "onlynew") && !p.has('N')
                || on(q, "onlyinstockoronorder") && p.qty() <= 0 && p.onOrder <= 0
                || on(q, "onlylicense") && !p.has('L')
                || on(q, "onlydiscontinued") && !p.has('D')
                || on(q, "onlybstock") && !p.has('B'));
        return out;
    }

    private static boolean matches(String wanted, String value) { return wanted == null || wanted.isBlank() || wanted.strip().equals(value); }
    private static boolean on(Map<String, String> q, String key) { return "1".equals(q.get(key)); }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    // ---- baskets ----

    List<Line> basket(String user) { return baskets.computeIfAbsent(user, k -> new ArrayList<>()); }

    /** Adds a SKU or sets its quantity (final) on the basket line of that date; qty <= 0 removes it. */
    Line putInBasket(String user, Product p, int qty, boolean isFinal, String text, LocalDate date) {
        List<Line> b = basket(user);
        Line line = null;
        for (Line l : b) if (l.sku.equals(p.sku) && (date == null || l.date.equals(date))) line = l;
        if (line == null) {
            line = new Line(); line.id = String.valueOf(nextLine++); line.sku = p.sku; line.date = date == null ? LocalDate.now() : date;
            b.add(line);
        } else if (!isFinal) qty += line.qty;
        line.qty = qty; line.price = p.price;
        if (text != null) line.text = text;
        if (line.qty <= 0) b.remove(line);
        return line;
    }

    /** Takes ordered quantities of a SKU out of the user's basket (date null = any date). */
    void takeFromBasket(String user, String sku, int qty, LocalDate date) {
        for (Iterator<Line> it = basket(user).iterator(); it.hasNext() && qty > 0; ) {
            Line l = it.next();
            if (!l.sku.equals(sku) || date != null && !l.date.equals(date)) continue;
            int n = Math.min(qty, l.qty); l.qty -= n; qty -= n;
            if (l.qty <= 0) it.remove();
        }
    }

    // ---- orders ----

    /** Checks and places an order; returns the order or throws with the text the client shows. */
    Order placeOrder(User u, List<String> skus, List<Integer> qtys, List<LocalDate> dates, Map<String, String> q) {
        if (u.has("noorder")) throw new IllegalArgumentException("You are not allowed to place orders");
        if (skus.isEmpty()) throw new IllegalArgumentException("The order has no positions");
        String po = q.getOrDefault("CUSTPO", "").strip();
        if (!po.isEmpty())
            for (Order o : orders)
                if (o.user.equals(u.id) && o.po.equalsIgnoreCase(po))
                    throw new IllegalArgumentException("Customer PO " + po + " has already been used in order " + o.no);
        String carrier = q.getOrDefault("CARRIERCODE", "");
        if (!carrier.isEmpty() && rowsFor("carriers", u.country).stream().noneMatch(r -> r[1].equals(carrier)))
            throw new IllegalArgumentException("Unknown carrier " + carrier);
        Order o = new Order();
        for (int i = 0; i < skus.size(); i++) {
            Product p = product(skus.get(i));
            if (p == null) throw new IllegalArgumentException("Unknown product " + skus.get(i));
            if (!p.canOrder()) throw new IllegalArgumentException("Product " + p.sku + " can no longer be ordered");
            if (qtys.get(i) <= 0) throw new IllegalArgumentException("Invalid quantity for product " + p.sku);
            Line l = new Line(); l.id = String.valueOf(i + 1); l.sku = p.sku; l.qty = qtys.get(i); l.price = p.price; l.date = LocalDate.now();
            o.lines.add(l);
        }
        String gsum = q.getOrDefault("gsum", "");
        if (!gsum.isEmpty() && Double.parseDouble(gsum) > 0 && Math.abs(Double.parseDouble(gsum) - o.total()) > 0.05)
            throw new IllegalArgumentException("Prices have changed, please check your basket");
        o.no = String.valueOf(nextOrder++); o.user = u.id; o.date = LocalDate.now(); o.status = "Open"; o.po = po;
        o.endPo = q.getOrDefault("ENDCUSTPO", ""); o.complete = q.getOrDefault("COMPLETESHIPMENT", ""); o.carrier = carrier.isEmpty() ? "01" : carrier;
        o.txn = q.getOrDefault("ORDERNBR", u.customer + o.no);
        o.address = String.join(", ", q.getOrDefault("CUSTNAME1", ""), q.getOrDefault("STREET", ""),
                q.getOrDefault("ZIP", "") + " " + q.getOrDefault("CITY", "")).replaceAll("^[ ,]+|[ ,]+$", "");
        for (int i = 0; i < skus.size(); i++)
            takeFromBasket(u.id, o.lines.get(i).sku, qtys.get(i), dates == null ? null : dates.get(i));
        orders.add(o);
        return o;
    }

    boolean inGroup(Order o, String code) {
        for (String[] g : rows("orderstatus"))
            if (g[2].equalsIgnoreCase(code)) return g[4].equals("*") || Arrays.asList(g[4].split(",")).contains(o.status);
        return false;
    }

    Order order(String user, String no) {
        for (Order o : orders) if (o.user.equals(user) && o.no.equals(no)) return o;
        return null;
    }

    String carrierName(String country, String code) {
        for (String[] r : rowsFor("carriers", country)) if (r[1].equals(code)) return r[2];
        return code;
    }
}
