// Replacement, for tests and the start command, of the distributor's server that is not available here: the reply texts of its calls, in the formats the app's parsers read.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static stubserver.StubServer.*;

/**
 * Builds the reply for each call the replacement server answers, from the data and state held in
 * Shop: semicolon- or tab-separated text lines, a few JSON replies, generated one-colour PNGs and
 * small HTML pages. Where a text reply puts its status lines (LOK, T1OK, T2OK) depends on the
 * call: some start with them, others end with them. Basket and order calls change the Shop lists
 * that later basket and order replies read from.
 */
final class Replies {
    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy"), DE = DateTimeFormatter.ofPattern("dd.MM.yyyy"),
            ISO = DateTimeFormatter.ISO_LOCAL_DATE;
    static final String[] FILTERS = {"A", "AVAILABLE", "P", "PROMOTIONS", "N", "NEW", "S", "STOCKORORDER", "L", "LICENSE", "D", "DISCONTINUED"};
    private final Shop shop;
    private final java.util.function.Consumer<String> log;

    Replies(Shop shop, java.util.function.Consumer<String> log) { this.shop = shop; this.log = log; }

    // ---------------------------------------------------------------- Dispatcher

    Reply countries() {
        List<String> out = new ArrayList<>(List.of(LOK));
        for (Shop.Country c : shop.countries.values()) out.add(String.join(";", c.listFields));
        return text(out);
    }

    Reply functions(Req r) {
        String cc = r.p("country");
        if (!shop.countries.containsKey(cc))
            return text("TierI_Status=\"ERROR\"", "TIER_I_STATUS=\"ERROR\"", "STATUSTEXT=Unknown country " + cc);
        List<String> out = new ArrayList<>(List.of(LOK));
        for (String[] f : shop.rows("functions")) {
            boolean open = f[0].equals("DoLogin") || f[0].equals("CreateSession") || f[0].equals("GetStatesList");
            out.addAll(List.of("APP_VERSION=\"3.0\"", "OPERATION_CONTRACT_NAME=\"" + f[0] + "\"",
                    "OPERATION_CONTRACT_URI=\"" + r.base() + "/" + f[0] + "\"", "OPERATION_CONTRACT_METHOD=\"" + f[1] + "\"",
                    "IS_AUTH_REQUIRED=\"" + !open + "\""));
        }
        out.add("[RIGHTS]");
        for (String[] g : shop.rowsFor("rights", cc)) out.add("3.0;1;" + cc + ";" + g[1] + ";TRUE;" + g[2]);
        return text(out);
    }

    Reply branches() {
        List<String> out = new ArrayList<>();
        for (String[] b : shop.rows("branches")) out.add(b[0] + ";" + b[1]);
        out.add("");
        out.add(LOK);
        return text(out);
    }

    Reply states(String cc) {
        StringJoiner states = new StringJoiner(",");
        for (String[] s : shop.rowsFor("states", cc))
            states.add("{\"STATECODE\":" + js(s[1]) + ",\"STATENAME\":" + js(s[2]) + "}");
        return json("{\"PAGERESULT\":{\"TIER_I_STATUS\":\"OK\",\"TIER_II_STATUS\":\"OK\",\"RESPONSE\":{\"STATES\":[" + states + "]}}}");
    }

    // ---------------------------------------------------------------- contracts

    Reply contract(Req r, String name, Shop.User u) {
        Shop.Country c = shop.countries.get(u.country);
        switch (name) {
            case "ReadLocalSettingsList": return settings(u, c, T1OK);
            case "GetBasketList": {
                List<String> out = new ArrayList<>(List.of(T1OK));
                for (Shop.Line l : shop.basket(u.id)) {
                    Shop.Product p = shop.product(l.sku);
                    String[] f = new String[24];
                    Arrays.fill(f, "");
                    f[0] = "Mobile Basket"; f[1] = l.id; f[2] = p.sku; f[3] = p.skuLong(); f[4] = p.vpn; f[5] = p.shortText;
                    f[6] = Shop.money(l.price); f[7] = "" + l.qty; f[8] = "" + p.qty(); f[9] = l.text; f[10] = c.currency;
                    f[11] = Shop.money(l.price * l.qty); f[12] = shop.groupName(p.vendor); f[13] = p.availability();
                    f[14] = p.eta; f[15] = l.date.format(DE); f[23] = r.base() + "/img/" + p.sku + ".png";
                    out.add(String.join(";", f));
                }
                return text(out);
            }
            case "LoadVendorGroups": {
                List<String> out = new ArrayList<>();
                for (String section : new String[]{"HERSTELLER", "GRUPPE1", "GRUPPE2", "GRUPPE3"}) {
                    out.add(section + ";X;X");
                    for (String[] g : shop.rows("groups")) if (g[0].equals(section)) out.add(g[1] + ";" + g[2]);
                }
                out.add("KOMBI;X;X");
                for (Shop.Product p : shop.products.values()) {
                    String k = p.vendor + ";" + p.g1 + ";" + p.g2 + ";" + p.g3;
                    if (!out.contains(k)) out.add(k);
                }
                out.add(T1OK);
                return text(out);
            }
            case "ReadAdvert": {
                List<String> out = new ArrayList<>();
                for (String[] a : shop.rowsFor("adverts", u.country)) out.add(a[1] + ";" + r.base() + "/img/ad-" + a[1] + ".png;" + a[2]);
                out.add("");
                out.add(T1OK);
                return text(out);
            }
            case "GetProductSearch": {
                List<Shop.Product> hits = shop.search(r.q);
                int rpp = num(r.p("rpp"), 0), page = num(r.p("page"), 0);
                // With rpp 10 and page 2 the slice is hits 10 to 19, clipped to the list size, so
                // a page past the end is empty; Resultcount still gives every hit. A missing or
                // zero rpp or page returns all hits.
                List<Shop.Product> shown = rpp > 0 && page > 0
                        ? hits.subList(Math.min(hits.size(), (page - 1) * rpp), Math.min(hits.size(), page * rpp)) : hits;
                List<String> out = new ArrayList<>(List.of(T1OK, "Resultcount: " + hits.size()));
                for (Shop.Product p : shown) out.add(productLine(p, r, c));
                return text(out);
            }
            case "GetPandA": {
                List<String> out = new ArrayList<>();
                for (String item : r.p("sku").split("~")) {
                    String wanted = item.split(";")[0];
                    Shop.Product p = shop.product(wanted);
                    out.add(p == null ? wanted + ";0;0.00;" + c.currency + ";;Unknown product;;;FALSE;;-" : pandaLine(wanted, p, c));
                }
                out.add(T1OK);
                return text(out);
            }
            case "GetProductdetails": return details(r, c);
            case "UpdateBasket": {
                if (!r.p("lineid").isEmpty()) {
                    Shop.Line l = line(u, r.p("lineid"));
                    if (l == null) return error("Basket line " + r.p("lineid") + " not found");
                    int qty = num(r.p("qty"), l.qty);
                    // A final quantity replaces the line's quantity, anything else adds to it: a
                    // line of 3 with qty 2 becomes 2 or 5. A result of 0 or less removes the line.
                    l.qty = "TRUE".equalsIgnoreCase(r.p("isfinalqty")) || "YES".equalsIgnoreCase(r.p("isfinalqty")) ? qty : l.qty + qty;
                    if (r.q.containsKey("possrc")) l.text = r.p("possrc");
                    if (l.qty <= 0) shop.basket(u.id).remove(l);
                } else {
                    Shop.Product p = shop.product(r.p("SKU"));
                    if (p == null) return error("Unknown product " + r.p("SKU"));
                    if (!p.canOrder()) return error("Product " + p.sku + " can no longer be ordered");
                    boolean fin = "YES".equalsIgnoreCase(r.p("ISFINALQTY")) || "TRUE".equalsIgnoreCase(r.p("ISFINALQTY"));
                    shop.putInBasket(u.id, p, num(r.p("QTY"), 1), fin, r.q.containsKey("POSTEXT") ? r.p("POSTEXT") : null, null);
                }
                return text(T1OK, T2OK, "TIER_II_STATUSDESCRIPTION=\"Basket updated\"");
            }
            case "DeleteBasket": {
                Shop.Line l = line(u, r.p("lineid"));
                if (l == null) return error("Basket line " + r.p("lineid") + " not found");
                shop.basket(u.id).remove(l);
                return text(T1OK, T2OK);
            }
            case "GetSkuState": {
                List<String> out = new ArrayList<>();
                String[] skus = r.p("sku").split("~"), qtys = r.p("qty").split("~");
                for (int i = 0; i < skus.length; i++) {
                    Shop.Product p = shop.product(skus[i]);
                    String q = i < qtys.length ? qtys[i] : "1";
                    out.add(p == null ? skus[i] + ";" + q + ";0;0.00;FALSE;-;UNKNOWN"
                            : p.sku + ";" + q + ";" + p.qty() + ";" + Shop.money(p.price) + ";" + p.canOrder() + ";" + p.eta + ";"
                            + (p.canOrder() ? "OK" : "NOT_ORDERABLE"));
                }
                out.add(T1OK);
                return text(out);
            }
            case "CreateBasketOrder": {
                List<String> skus = new ArrayList<>();
                List<Integer> qtys = new ArrayList<>();
                String[] q = r.p("pk_qty").split("~");
                int i = 0;
                // Blank SKUs are skipped without using up a quantity, so the quantities pair with
                // the non-blank SKUs in order; a missing quantity counts as 1 and an unreadable
                // one as 0.
                for (String s : r.p("pk_sku").split("~")) if (!s.isBlank()) { skus.add(s); qtys.add(num(i < q.length ? q[i] : "1", 0)); i++; }
                try {
                    if (shop.rowsFor("rights", u.country).stream().noneMatch(g -> g[1].equals("ORDER")))
                        throw new IllegalArgumentException("Ordering is not enabled for " + u.country);
                    Shop.Order o = shop.placeOrder(u, skus, qtys, null, r.q);
                    shopLog(o);
                    return text(T1OK, T2OK, "TIER_II_STATUSDESCRIPTION=\"Order " + o.no + " created\"", "ORDERNUMBER;" + o.no);
                } catch (IllegalArgumentException e) {
                    return text(T1OK, "TIER_II_STATUS=\"ERROR\"", "TIER_II_ERROR=\"" + clean(e.getMessage()) + "\"");
                }
            }
            case "GetOrderStatus": {
                List<String> out = new ArrayList<>();
                for (String[] g : shop.rows("orderstatus")) {
                    long n = shop.orders.stream().filter(o -> o.user.equals(u.id) && shop.inGroup(o, g[2])).count();
                    out.add(g[0] + ";G;" + g[1] + ";" + g[2] + ";" + n + ";" + g[3]);
                }
                out.add(T1OK);
                out.add(T2OK);
                return text(out);
            }
            case "GetOrderList": return orderList(r, u);
            case "GetOrderDetails": {
                Shop.Order o = shop.order(u.id, r.p("Id"));
                boolean json = u.country.equals("USA") || u.country.equals("CA");
                if (o == null && json) return json("{\"PAGERESULT\":{\"TIER_I_STATUS\":\"ERROR\",\"TIER_I_ERRORMESSAGE\":\"Order not found\"}}");
                if (o == null) return error("Order " + r.p("Id") + " not found");
                return json ? orderJson(o, r, u) : orderTab(o, r, u);
            }
            case "GetCarrierList": {
                List<String> out = new ArrayList<>();
                for (String[] k : shop.rowsFor("carriers", u.country)) out.add(k[1] + ";" + k[1] + " - " + k[2] + ";" + u.country);
                out.add(T1OK);
                return text(out);
            }
            case "GetUserAddresses": {
                List<String> out = new ArrayList<>();
                for (String[] a : shop.rows("addresses")) if (a[0].equals(u.id)) out.add(String.join(";", Arrays.copyOfRange(a, 1, a.length)));
                out.add(T1OK);
                return text(out);
            }
            default: return error("Unknown contract " + name);
        }
    }

    private void shopLog(Shop.Order o) {
        log.accept("order " + o.no + " placed by " + o.user + " (" + o.lines.size() + " lines, PO " + o.po + ")"
                + " end customer PO " + o.endPo + ", carrier " + o.carrier + ", complete shipment " + o.complete + ", to " + o.address);
    }

    private Shop.Line line(Shop.User u, String id) {
        for (Shop.Line l : shop.basket(u.id)) if (l.id.equals(id)) return l;
        return null;
    }

    static Reply error(String text) {
        return StubServer.text("TIER_I_STATUS=\"ERROR\"", "TIER_II_STATUS=\"ERROR\"", "TIER_II_STATUSDESCRIPTION=\"" + clean(text) + "\"");
    }

    static String clean(String s) { return s.replaceAll("[\"=;\\n]", " "); }

    static int num(String s, int dflt) {
        try { return Integer.parseInt(s.strip()); } catch (RuntimeException e) { return dflt; }
    }

    Reply settings(Shop.User u, Shop.Country c, String status) {
        List<String> out = new ArrayList<>(List.of(status));
        out.add("LOGIN;" + !u.has("locked"));
        out.add("ORDER;" + !u.has("noorder"));
        out.add("TRACKING;" + !u.has("notracking"));
        out.add("ISVENDOR;" + u.has("vendor"));
        out.add("STATES_ AVAILABLE;" + c.states);
        out.add("ISDROPSHIPALLOWED;true");
        out.add("CURRENCY_FORMAT;" + String.join("|", Collections.nCopies(6, c.curFormat)));
        out.add("CUSTOMER_CURRENCY;" + c.currency);
        for (int i = 0; i < FILTERS.length; i += 2)
            out.add("SEARCH_ONLY_" + FILTERS[i + 1] + ";" + (c.filters.contains(FILTERS[i]) ? "TRUE" : "FALSE"));
        return text(out);
    }

    // ---------------------------------------------------------------- products

    /** A product line of 123 fields as ResponseParser.productFromLine reads it. */
    String productLine(Shop.Product p, Req r, Shop.Country c) {
        String[] f = new String[123];
        Arrays.fill(f, "");
        f[0] = p.id(); f[1] = p.skuLong(); f[2] = p.sku; f[3] = p.vpn; f[4] = shop.groupName(p.vendor);
        f[5] = p.shortText; f[6] = p.longText; f[7] = c.currency; f[8] = "" + p.qty(); f[9] = "" + p.onOrder; f[10] = p.eta;
        f[15] = Shop.money(p.evp); f[18] = Shop.money(p.price); f[19] = p.promoUntil; f[22] = p.ean;
        f[24] = shop.groupName(p.g1); f[25] = shop.groupName(p.g2); f[26] = shop.groupName(p.g3); f[32] = p.guaranty;
        f[40] = r.base() + "/img/" + p.sku + ".png";
        f[41] = p.has('S') ? "<" + r.base() + "/datasheet/" + p.sku + ".pdf>" : "";
        f[43] = p.availability(); f[66] = p.promoName;
        f[90] = p.has('F') ? "X" : ""; f[91] = p.has('G') ? "3" : ""; f[92] = p.has('X') ? "X" : "";
        f[93] = p.accessoryCount() > 0 ? "" + p.accessoryCount() : "";
        f[99] = p.has('B') ? "1" : "0"; f[111] = p.has('P') ? "TRUE" : "FALSE"; f[112] = p.canOrder() ? "TRUE" : "FALSE";
        f[113] = shop.groupName(p.vendor).toLowerCase(Locale.ROOT); f[114] = ""; f[115] = p.has('D') ? "y" : "n";
        f[116] = "y"; f[117] = "n"; f[118] = p.has('L') ? "y" : "n"; f[119] = p.has('L') ? "software" : "hardware";
        f[120] = p.has('L') ? "y" : "n"; f[121] = "";
        f[122] = r.base() + "/img/" + p.sku + "-l.png";
        return String.join(";", f);
    }

    /** sku;qty;price;currency;;availability;;;promotion;until;eta;{qty;on order;eta;warehouse},... */
    String pandaLine(String wanted, Shop.Product p, Shop.Country c) {
        StringJoiner wh = new StringJoiner(",");
        int onOrder = p.onOrder;
        // Only the first warehouse carries the on-order quantity; it is zeroed after that entry so
        // the amount appears once.
        for (Map.Entry<String, Integer> e : p.stock.entrySet()) {
            wh.add("{" + e.getValue() + ";" + onOrder + ";" + p.eta + ";" + e.getKey() + "}");
            onOrder = 0;
        }
        if (p.stock.isEmpty() && p.onOrder > 0) wh.add("{0;" + p.onOrder + ";" + p.eta + ";Central warehouse}");
        return wanted + ";" + p.qty() + ";" + Shop.money(p.price) + ";" + c.currency + ";;" + p.availability() + ";;;"
                + (p.has('P') ? "TRUE" : "FALSE") + ";" + p.promoUntil + ";" + p.eta + (wh.length() > 0 ? ";" + wh : "");
    }

    private Reply details(Req r, Shop.Country c) {
        String type = r.q.containsKey("type") ? r.p("type") : r.p("action");
        Shop.Product p = shop.product(r.q.containsKey("id") ? r.p("id") : r.p("sku"));
        if (p == null) return error("Product not found");
        List<String> out = new ArrayList<>(List.of(T1OK));
        switch (type.toUpperCase(Locale.ROOT)) {
            case "PREVIEW":
                out.add("JSCRPNE_KIT;3.0");
                out.add("1000;" + (p.has('G') ? 3 : 0) + ";" + (p.has('X') ? 1 : 0) + ";1;" + p.accessoryCount() + ";"
                        + (p.has('S') ? 1 : 0) + ";" + (p.has('F') ? 1 : 0));
                break;
            case "PROPERTIES": case "JSCRPNE_PROPERTIES": case "DATASHEET":
                out.add("JSCRPNE_PROPERTIES;3.0");
                out.addAll(type.equalsIgnoreCase("DATASHEET") ? datasheetHtml(p, r) : propertiesHtml(p, c));
                break;
            case "MARKETINGDESCRIPTION": case "JSCRPNE_MARKETING":
                out.add("JSCRPNE_MARKETING;3.0");
                out.addAll(marketingHtml(p));
                break;
            case "ACCESSORIES":
                out.add("[ACCESSORIES]");
                for (Map.Entry<String, List<String>> g : p.accessories.entrySet()) {
                    out.add(g.getKey() + "\t" + g.getValue().size());
                    out.add(String.join("\t", g.getValue()));
                }
                break;
            case "JSCRPNE_ACCPROMO":
                out.add(0, "JSCRPNE_ACCPROMO;3.0");
                List<String> all = new ArrayList<>();
                p.accessories.values().forEach(all::addAll);
                if (!all.isEmpty()) out.add(1, String.join(";", all));
                break;
            case "JSCRPNE_GALLERY":
                out.add("JSCRPNE_GALLERY;3.0");
                out.addAll(photos(p, r));
                break;
            default: return error("Unknown detail type " + type);
        }
        return text(out);
    }

    List<String> photos(Shop.Product p, Req r) {
        List<String> out = new ArrayList<>();
        if (p.has('G'))
            for (int i = 1; i <= 3; i++)
                out.add(r.base() + "/img/" + p.sku + "-" + i + "-t.png;" + r.base() + "/img/" + p.sku + "-" + i + ".png");
        return out;
    }

    List<String> propertiesHtml(Shop.Product p, Shop.Country c) {
        List<String> out = new ArrayList<>(List.of("<html><body><table>"));
        String[][] rows = {{"Manufacturer", shop.groupName(p.vendor)}, {"Part number", p.vpn}, {"SKU", p.sku}, {"EAN", p.ean},
                {"Category", shop.groupName(p.g1) + " / " + shop.groupName(p.g2) + " / " + shop.groupName(p.g3)},
                {"Guaranty", p.guaranty}, {"Recommended price", Shop.money(p.evp) + " " + c.currency}, {"Availability", p.availability()}};
        for (String[] row : rows) out.add("<tr><td>" + row[0] + "</td><td>" + html(row[1]) + "</td></tr>");
        out.add("</table></body></html>");
        return out;
    }

    List<String> marketingHtml(Shop.Product p) {
        List<String> out = new ArrayList<>(List.of("<html><body><h3>" + html(p.shortText) + "</h3>", "<p>" + html(p.longText) + "</p>"));
        if (p.has('F')) {
            StringJoiner items = new StringJoiner("</li><li>", "<h4>Features</h4><ul><li>", "</li></ul>");
            for (String part : p.longText.split(" (?=\\d)")) items.add(html(part));
            out.add(items.toString());
        }
        if (!p.has('X')) out.add("<p>No further information available.</p>");
        out.add("</body></html>");
        return out;
    }

    List<String> datasheetHtml(Shop.Product p, Req r) {
        return p.has('S')
                ? List.of("<html><body><h3>Data sheet " + html(p.shortText) + "</h3>",
                "<p><a href='" + r.base() + "/datasheet/" + p.sku + ".pdf'>Open the data sheet</a></p></body></html>")
                : List.of("<html><body><p>No data sheet available.</p></body></html>");
    }

    static String html(String s) { return s.replace("&", "and").replace("<", "(").replace(">", ")"); }

    // ---------------------------------------------------------------- orders

    private Reply orderList(Req r, Shop.User u) {
        List<Shop.Order> list = new ArrayList<>();
        for (Shop.Order o : shop.orders) if (o.user.equals(u.id) && shop.inGroup(o, r.p("statuscode"))) list.add(o);
        // Order numbers are parsed as longs, so every order number must be numeric or sorting
        // throws.
        Comparator<Shop.Order> byNo = Comparator.comparingLong(o -> Long.parseLong(o.no));
        Comparator<Shop.Order> sort;
        switch (r.p("SortExpressionKey")) {
            case "order-number": sort = byNo.reversed(); break;
            case "order-Total": sort = Comparator.comparingDouble(Shop.Order::total).reversed(); break;
            case "invoice-number": sort = Comparator.comparing(Shop.Order::invoice).reversed().thenComparing(byNo.reversed()); break;
            // The default sort is oldest date first, then lowest number, and the whole order is
            // reversed, so the newest order comes first and the higher number leads on the same
            // date.
            default: sort = Comparator.comparing((Shop.Order o) -> o.date).thenComparing(byNo).reversed();
        }
        list.sort(sort);
        int page = Math.max(1, num(r.p("pageindex"), 1));
        List<String> out = new ArrayList<>();
        // Pages hold 10 orders each: page 2 gives list positions 10 to 19, numbered 11 to 20 in
        // the first column. A pageindex below 1 or unreadable is treated as 1.
        for (int i = (page - 1) * 10; i < Math.min(list.size(), page * 10); i++) {
            Shop.Order o = list.get(i);
            out.add((i + 1) + "\t" + o.status + "\t" + o.po + "\t" + o.endPo + "\t" + o.date.format(US) + "\t" + o.no + "\t" + Shop.money(o.total()));
        }
        out.add(T1OK);
        out.add(T2OK);
        return text(out);
    }

    private boolean shipped(Shop.Order o) { return o.status.equals("Shipped") || o.status.equals("Invoiced"); }

    private Reply orderTab(Shop.Order o, Req r, Shop.User u) {
        List<String> out = new ArrayList<>();
        out.add(o.po + "\t" + o.status + "\t" + o.date.format(US) + "\t" + o.no + "\t" + o.txn);
        for (Shop.Line l : o.lines) {
            Shop.Product p = shop.product(l.sku);
            out.add(l.id + "\t" + o.status + "\t" + p.sku + "\t" + p.shortText + "\t" + p.vpn + "\t" + Shop.money(l.price) + "\t"
                    + Shop.money(l.price * l.qty) + "\t" + l.qty);
            if (shipped(o)) {
                out.add("[");
                out.add(shop.carrierName(u.country, o.carrier) + "\t" + o.date.plusDays(2).format(US) + "\t"
                        + (o.invoice().isEmpty() ? "" : o.date.plusDays(3).format(US)) + "\t" + o.invoice() + "\t" + l.qty + "\t" + l.qty
                        + "\t" + r.base() + "/tracking/" + o.no + "-" + l.id);
                out.add("]");
            }
        }
        out.add(T1OK);
        out.add(T2OK);
        return text(out);
    }

    private Reply orderJson(Shop.Order o, Req r, Shop.User u) {
        StringJoiner lines = new StringJoiner(",");
        for (Shop.Line l : o.lines) {
            Shop.Product p = shop.product(l.sku);
            String tracking = !shipped(o) ? "" : "{" + kv("CarrierShortName", shop.carrierName(u.country, o.carrier))
                    + "," + kv("DueDate", o.date.plusDays(2).format(US)) + "," + kv("ETA", o.date.plusDays(2).format(US))
                    + "," + kv("Early_Window_Day", "-1") + "," + kv("Late_Window_Day", "2")
                    + "," + kv("Estimated_ETA", jsonDate(o.date.plusDays(2))) + "," + kv("Expected_ETA", jsonDate(o.date.plusDays(2)))
                    + "," + kv("InvoiceDate", jsonDate(o.invoice().isEmpty() ? null : o.date.plusDays(3))) + "," + kv("InvoiceId", o.invoice())
                    + "," + kv("LastPckgStatus", "Delivered") + "," + kv("OrderQuantity", "" + l.qty) + "," + kv("ShipQuantity", "" + l.qty)
                    + "," + kv("Signer", "RECEPTION") + "," + kv("TrackingHtml", "") + "," + kv("TrackingUrl", r.base() + "/tracking/" + o.no + "-" + l.id)
                    + "," + kv("Tracking_Number", "1Z" + o.no + l.id) + "}";
            lines.add("{" + kv("Available", "" + p.qty()) + "," + kv("EndCustomerPo", o.endPo) + "," + kv("LineNumber", l.id)
                    + "," + kv("LinePrice", Shop.money(l.price * l.qty)) + "," + kv("LineStatus", o.status)
                    + "," + kv("RequestedQuantity", "" + l.qty) + "," + kv("Sku", p.sku) + "," + kv("SkuDescription", p.shortText)
                    + "," + kv("UnitPrice", Shop.money(l.price)) + "," + kv("VendorSku", p.vpn) + ",\"TrackingInfo\":[" + tracking + "]}");
        }
        String response = "{" + kv("CUSTOMERPO", o.po) + "," + kv("ORDERDATE", o.date.format(US)) + "," + kv("ORDERID", o.no)
                + "," + kv("TRANSACTIONID", o.txn) + "," + kv("Order_Type", "Standard") + ",\"IsCisco_Order\":false,\"LINES\":[" + lines + "]}";
        return json("{\"PAGERESULT\":{" + kv("TIER_I_STATUS", "OK") + "," + kv("TIER_I_ERRORMESSAGE", "") + "," + kv("TIER_II_STATUS", "OK")
                + "," + kv("TIER_II_STATUSCODE", "200") + ",\"RESPONSE\":" + response + "}}");
    }

    /** A date as the JSON details carry it, "/Date(milliseconds)/"; a missing one is year 0001. */
    static String jsonDate(LocalDate d) {
        return "/Date(" + (d == null ? -62135596800000L : d.atTime(12, 0).toInstant(java.time.ZoneOffset.UTC).toEpochMilli()) + ")/";
    }

    static String kv(String k, String v) { return js(k) + ":" + js(v); }

    static String js(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        return b.append('"').toString();
    }

    // ---------------------------------------------------------------- legacy cgi-bin calls

    Reply legacy(Req r, String name, Shop.User u) {
        Shop.Country c = shop.countries.get(u.country);
        List<String> out = new ArrayList<>();
        switch (name) {
            case "m_get_settings": return settings(u, c, LOK);
            case "m_get_basket": return legacyBasket(r, u, c);
            case "m_check_part_state": {
                Shop.Product p = shop.product(r.p("SKU"));
                out.add(LOK);
                out.add(p == null ? r.p("SKU") + ";" + r.p("CHECKQTY") + ";ERR;Unknown product"
                        : !p.canOrder() ? p.sku + ";" + r.p("CHECKQTY") + ";ERR;Product can no longer be ordered"
                        : p.sku + ";" + r.p("CHECKQTY") + ";OK");
                return text(out);
            }
            case "m_get_p_and_a": {
                Shop.Product p = shop.product(r.p("SKU"));
                if (p == null) return text("TierI_Status=\"ERROR\"", "STATUSTEXT=Unknown product");
                return text(p.sku + ";" + p.qty() + ";" + Shop.money(p.price) + ";" + c.currency + ";;" + p.availability(), LOK);
            }
            case "m_get_part": {
                List<Shop.Product> hits = new ArrayList<>();
                String search = r.p("SEARCH");
                if (search.equals("ACC")) {
                    Shop.Product p = shop.product(r.p("SKU"));
                    if (p != null) p.accessories.values().forEach(l -> l.forEach(s -> hits.add(shop.product(s))));
                } else if (search.equals("CAMPAIGN")) {
                    hits.addAll(campaignProducts(r.p("CAMPAIGNTYPE"), r.p("VTEXT")));
                } else {
                    for (String s : r.p("SKU").split("[\\s;]+")) if (shop.product(s) != null) hits.add(shop.product(s));
                }
                out.add(LOK);
                out.add("Resultcount: " + hits.size());
                for (Shop.Product p : hits) out.add(productLine(p, r, c));
                return text(out);
            }
            case "m_get_part_extensions": {
                Shop.Product p = shop.product(r.p("SKU"));
                if (p == null) return text("TierI_Status=\"ERROR\"", "STATUSTEXT=Unknown product");
                String action = r.p("ACTION");
                if (action.equals("JSCRPNE_GALLERY")) {
                    out.add("JSCRPNE_GALLERY;3.0");
                    out.addAll(photos(p, r));
                } else {
                    out.add(action + ";" + String.join("", action.equals("JSCRPNE_MARKETING") ? marketingHtml(p) : propertiesHtml(p, c)));
                }
                out.add(LOK);
                return text(out);
            }
            case "m_get_campaign_list": {
                for (String[] k : shop.rows("campaigns")) if (!campaignProducts(k[1], k[0]).isEmpty()) out.add(k[0] + ";" + k[1]);
                out.add("");
                out.add(LOK);
                return text(out);
            }
            case "m_get_supplies": {
                if (r.p("ID").equals("0")) {
                    Set<String> seen = new LinkedHashSet<>();
                    for (String[] s : shop.rows("supplies")) if (seen.add(s[0])) out.add(s[0] + ";");
                } else {
                    String query = r.p("GRP1").toLowerCase(Locale.ROOT);
                    for (String[] s : shop.rows("supplies"))
                        if ((r.p("HST").isEmpty() || s[0].equalsIgnoreCase(r.p("HST")))
                                && (s[1] + " " + s[2]).toLowerCase(Locale.ROOT).contains(query))
                            out.add(s[0] + "\t" + s[1] + "\t" + s[2] + ";" + s[3].split(",").length);
                }
                out.add("");
                out.add(LOK);
                return text(out);
            }
            case "m_get_supplies_search": {
                for (String[] s : shop.rows("supplies"))
                    if (s[0].equalsIgnoreCase(r.p("HST")) && s[1].equalsIgnoreCase(r.p("GRP1")) && s[2].equalsIgnoreCase(r.p("GRP2")))
                        for (String sku : s[3].split(",")) out.add(sku + ";" + shop.product(sku).shortText);
                out.add("");
                out.add(LOK);
                return text(out);
            }
            case "m_get_list_carrier": {
                for (String[] k : shop.rowsFor("carriers", u.country)) out.add(k[1] + " - " + k[2] + ";" + u.country + ";" + k[1]);
                out.add("");
                out.add(LOK);
                return text(out);
            }
            case "m_upd_endcustomer_addresses": {
                for (String[] a : shop.rows("addresses"))
                    if (a[0].equals(u.id)) out.add("S;" + a[1] + ";" + a[2] + ";" + (a[3] + " " + a[4]).strip() + ";" + a[5] + ";" + a[9] + ";" + a[10]);
                out.add("");
                out.add(LOK);
                return text(out);
            }
            case "m_get_olc": {
                // A missing or unreadable bound leaves that side of the date range open.
                LocalDate from = date(r.p("DATE1FROM"), LocalDate.MIN), to = date(r.p("DATE1TO"), LocalDate.MAX);
                out.add(LOK);
                for (Shop.Order o : shop.orders) {
                    if (!o.user.equals(u.id) || o.date.isBefore(from) || o.date.isAfter(to)) continue;
                    for (Shop.Line l : o.lines) {
                        Shop.Product p = shop.product(l.sku);
                        String[] f = new String[29];
                        Arrays.fill(f, "");
                        f[0] = o.po; f[1] = o.no; f[2] = o.txn; f[3] = o.date.format(DE); f[10] = o.status; f[11] = l.id;
                        f[12] = p.sku; f[13] = p.vpn; f[14] = p.shortText; f[15] = Shop.money(l.price); f[16] = "" + l.qty;
                        f[17] = shipped(o) ? "1" : "0"; f[20] = o.date.plusDays(2).format(DE);
                        f[28] = shipped(o) ? r.base() + "/tracking/" + o.no + "-" + l.id : "";
                        out.add(String.join(";", f));
                    }
                }
                return text(out);
            }
            default: return text(404, "TierI_Status=\"ERROR\"", "STATUSTEXT=Unknown call " + name);
        }
    }

    List<Shop.Product> campaignProducts(String type, String name) {
        List<Shop.Product> out = new ArrayList<>();
        for (Shop.Product p : shop.products.values())
            if (type.equals("AKTION") && p.has('P') && p.promoName.equals(name) || type.equals("NEU") && p.has('N')
                    || type.equals("BWARE") && p.has('B')) out.add(p);
        return out;
    }

    static LocalDate date(String s, LocalDate dflt) {
        // A string with a dash is read as an ISO date like 2024-03-05, anything else as
        // dd.MM.yyyy; a parse failure, including on an empty string, gives the default.
        try { return LocalDate.parse(s.strip(), s.contains("-") ? ISO : DE); } catch (RuntimeException e) { return dflt; }
    }

    /** m_get_basket.pl: GETWHAT=BASKET with ACTION BASKETUPDATE, BASKETDELETE, BASKETORDER or none (list). */
    private Reply legacyBasket(Req r, Shop.User u, Shop.Country c) {
        String action = r.p("ACTION");
        if (action.equals("BASKETUPDATE")) {
            Shop.Product p = shop.product(r.p("SKU"));
            if (p == null || !p.canOrder()) return text("TierI_Status=\"ERROR\"", "STATUSTEXT=Product cannot be ordered");
            boolean fin = "YES".equalsIgnoreCase(r.p("ISFINALQTY")) || "TRUE".equalsIgnoreCase(r.p("ISFINALQTY"));
            shop.putInBasket(u.id, p, num(r.p("QTY"), 1), fin, r.p("POSTEXT"), date(r.p("BASKETDATE"), LocalDate.now()));
        } else if (action.equals("BASKETDELETE")) {
            // Entries are numbered from PK_SKU0 upward, and reading stops at the first missing
            // index. A line is removed when its SKU matches and either no date was given for that
            // entry or the date matches too.
            for (int i = 0; r.q.containsKey("PK_SKU" + i); i++) {
                LocalDate d = date(r.p("PK_BASKETDATE" + i), null);
                String sku = r.p("PK_SKU" + i);
                shop.basket(u.id).removeIf(l -> l.sku.equals(sku) && (d == null || l.date.equals(d)));
            }
        } else if (action.equals("BASKETORDER")) {
            List<String> skus = new ArrayList<>();
            List<Integer> qtys = new ArrayList<>();
            List<LocalDate> dates = new ArrayList<>();
            for (int i = 0; r.q.containsKey("PK_SKU" + i); i++) {
                skus.add(r.p("PK_SKU" + i)); qtys.add(num(r.p("PK_QTY" + i), 0)); dates.add(date(r.p("PK_BASKETDATE" + i), null));
            }
            try {
                shopLog(shop.placeOrder(u, skus, qtys, dates, r.q));
            } catch (IllegalArgumentException e) {
                return text("TierI_Status=\"ERROR\"", "STATUSTEXT=" + clean(e.getMessage()));
            }
        }
        List<String> out = new ArrayList<>(List.of(LOK, "TIER_II_STATUSDESCRIPTION=\"\"", "[BASKETSTART]"));
        // basket id: date (0-10), user id (11-14), user name (15-), the name from the user's default address
        String name = "";
        // When a user has more than one default address, the last one in the rows gives the name.
        for (String[] a : shop.rows("addresses")) if (a[0].equals(u.id) && a[11].equals("Y")) name = a[3] + " " + a[4];
        for (Shop.Line l : shop.basket(u.id)) {
            Shop.Product p = shop.product(l.sku);
            out.add(l.date.format(DE) + "-" + u.id + "-" + name + ";" + p.sku + ";" + p.skuLong() + ";" + p.vpn + ";" + p.shortText + ";" + l.qty + ";"
                    + Shop.money(l.price) + ";" + c.currency + ";" + p.qty() + ";" + p.eta + ";" + l.text + ";" + r.base() + "/img/" + p.sku + ".png");
        }
        out.add("");
        return text(out);
    }

    // ---------------------------------------------------------------- images and pages

    /** A PNG of one colour (taken from the name): ad-* banners 320x80, *-t thumbnails 64x64, *-l large 400x400, else 160x160. */
    static Reply png(String name) {
        int w = name.startsWith("ad-") ? 320 : name.endsWith("-t") ? 64 : name.endsWith("-l") ? 400 : 160;
        // The name is taken without a trailing -t or -l and without a trailing -N or -N-t before
        // hashing, so a product's image, large image, thumbnails and gallery pictures all get one
        // colour. Each channel adds 7 bits of the hash to 0x40, which keeps it between 0x40 and
        // 0xBF.
        int h = name.startsWith("ad-") ? 80 : w, hash = name.replaceAll("-[tl]$|-\\d+(-t)?$", "").hashCode();
        byte[] rgb = {(byte) (0x40 + (hash & 0x7f)), (byte) (0x40 + (hash >> 8 & 0x7f)), (byte) (0x40 + (hash >> 16 & 0x7f))};
        // Each row is a filter byte 0 followed by 3 bytes per pixel: a 64x64 thumbnail needs 64 *
        // 193 = 12352 bytes before deflating.
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) { raw[i++] = rgb[0]; raw[i++] = rgb[1]; raw[i++] = rgb[2]; }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        // The header gives width and height, bit depth 8 and colour type 2 (RGB), which matches
        // the 3 bytes per pixel written above.
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        Reply r = new Reply();
        r.type = "image/png";
        r.body = png.toByteArray();
        return r;
    }

    /**
     * Writes one PNG chunk as the format lays it out: the 4-byte big-endian data length, the type,
     * the data, then a CRC-32 taken over the type and the data together.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Plain HTML pages: data sheets and shipment tracking. */
    Reply page(Req r) {
        String path = r.path, title, body;
        if (path.startsWith("/datasheet/")) {
            Shop.Product p = shop.product(path.substring(11).replace(".pdf", ""));
            if (p == null) return text(404, "Not found");
            title = "Data sheet " + p.shortText;
            body = "<p>" + html(p.longText) + "</p><p>Manufacturer " + shop.groupName(p.vendor) + ", part number " + p.vpn + ", EAN " + p.ean + "</p>";
        } else {
            // The text after /tracking/ is an id such as 1005-2 built from order number and line
            // id. An order matches when the id starts with its number and a dash; when several
            // orders match, the last one in the list is used.
            String id = path.substring(10);
            Shop.Order o = null;
            for (Shop.Order x : shop.orders) if (id.startsWith(x.no + "-")) o = x;
            if (o == null) return text(404, "Not found");
            title = "Shipment " + id;
            body = "<p>Order " + o.no + " of " + o.date.format(ISO) + ": " + (shipped(o) ? "delivered" : "not shipped yet") + "</p>";
        }
        Reply rep = StubServer.text("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
        rep.type = "text/html; charset=utf-8";
        return rep;
    }
}
