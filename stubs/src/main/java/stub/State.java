// Part of the stand-in for the app's backend (stubs/), not the real server.
// The whole server state: seeded from seed.json at start, then kept in memory only.
// Every controller works on it inside synchronized (st) { ... }.
package stub;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import jakarta.servlet.http.HttpServletRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;

@Component
public class State {
    static final Logger log = LoggerFactory.getLogger("stub");
    static final ZoneId TZ = ZoneId.of("Africa/Algiers");
    static final SecureRandom RND = new SecureRandom();
    static final ObjectMapper OM = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // ---------------------------------------------------------------- entities (seed + runtime)
    public static class Vendor {
        public int idVendor, idTpe; public Integer parentId; public boolean active = true;
        public String username, password, nameVendor, clientType, vendorCategory, commercialRegistryNumber, adresse, zipcode, telephoneNumber, email;
        public double globalAccount, commissionAccount;
        public Map<Integer, Double> commissions = new LinkedHashMap<>(); // idProduct -> commission %, = products it may sell
        public Map<Integer, Double> accounts = new LinkedHashMap<>();    // idProduct -> per-product sub-account (DA)
        public Set<String> devices = new LinkedHashSet<>();
        public String documentType; public byte[] document;
    }
    public static class Operator { public int idOperator, serialNumberLength, rechargeCodeLength; public String nameOperator, logo, rechargeInstruction, prefix; }
    public static class Category { public int idCategory; public String categoryName; }
    public static class Product {
        public int idProduct, idOperator, idCategory; public Integer productPrice, idParent;
        public String productName, productType, montantType, validity; public double minAmount = 50, maxAmount = 10000;
    }
    public static class Distributor { public String name, logo; }
    public static class Voucher { public int idVoucher, idProduct; public String serialNumber, rechargeCode, expirationDate, distributor; public Integer soldIn; }
    public static class FeeRule { public double upTo, fee; }
    public static class BillType { public int idTypeFacture; public String nomTypeFacture, imgTypeFacture, typeCheckFacture; public double maxAmount; public List<FeeRule> feeRules = new ArrayList<>(); }
    public static class Trace { public int status; public long date; public String motif; public Trace() {} Trace(int s, long d, String m) { status = s; date = d; motif = m; } }
    public static class Bill {
        public int idFacture, idVendor, idType, status; public String numFacture, numClient, contactClient, img;
        public double montant, frais; public long created; public List<Trace> traces = new ArrayList<>();
    }
    public static class RechargeCard { public String code; public double amount; public Integer usedBy; public Long usedAt; }
    public static class Phone { public int idPhone; public String phoneNumber; }
    public static class Contact { public int idContact, idVendor; public String firstName, lastName; public List<Phone> phones = new ArrayList<>(); }
    public static class Transfer {
        public int idTransaction, parentId, childId; public Integer idProduct; public String type, motif;
        public double amount, childAccountAt; public Double commission; public long date; public boolean validated;
    }
    public static class MerchantPayment { public String md, merchant; public double amount; public boolean paid; public Long paidAt; }
    public static class CibCard { public String pan, cvc, month, year, owner, phone; public double balance; }
    public static class Ad {
        public int id_pub, ttl; public String typePub, naturePub, file, link2go, titrePub, descriptionPub;
        public List<String> sections = new ArrayList<>(); public int views, clicks;
    }
    public static class Img { public String color; public int width = 96, height = 96; }
    public static class Simulation { public String unknownNumberSuffix = "0000", delayedNumberSuffix = "9999"; public int billProcessingSeconds = 120, billVendorFeePercent = 40, maxVouchersPerOrder = 50; }
    public static class Seed {
        public int nextSessionId = 100; public String appMinVersion = "3.03"; public List<String> smsSenders = List.of("555000101");
        public Simulation simulation = new Simulation();
        public List<Vendor> vendors = new ArrayList<>(); public List<Operator> operators = new ArrayList<>(); public List<Category> categories = new ArrayList<>();
        public List<Product> products = new ArrayList<>(); public List<Distributor> distributors = new ArrayList<>(); public List<Voucher> vouchers = new ArrayList<>();
        public List<BillType> billTypes = new ArrayList<>(); public List<Bill> bills = new ArrayList<>(); public Map<Integer, String> billStatuses = new LinkedHashMap<>();
        public List<RechargeCard> rechargeCards = new ArrayList<>(); public List<Contact> contacts = new ArrayList<>(); public List<Transfer> transfers = new ArrayList<>();
        public List<MerchantPayment> merchantPayments = new ArrayList<>(); public List<CibCard> cibCards = new ArrayList<>(); public List<Ad> ads = new ArrayList<>();
        public Map<String, Img> images = new LinkedHashMap<>();
    }
    // runtime only
    public static class Session { public String token, refresh, device; public int idVendor, idSession; public long created; }
    public static class Topup {
        public long idOperation; public int idTransaction, idVendor, idProduct, amount, extra, resultId; public String phone, location, status, msg; public long date; public double balanceAfter;
    }
    public static class Order { public int id, idVendor, idProduct, quantity; public String idOperation; public long date; public double cost; public List<Integer> voucherIds = new ArrayList<>(); }
    public static class Complaint { public int id, idVendor; public Integer idFacture; public String category, phoneNumber, description; public long date; }
    public static class SatimRequest { public String idRequest, md, pan, otp, termUrl, state, errorMessage; public int idVendor, tries; public long created; }
    public static class PendingCode { public int idVendor; public String phone, code; public long expires; }

    // ---------------------------------------------------------------- data
    public final Seed d;
    public final Map<String, Session> sessions = new HashMap<>();           // access token -> session
    public final Map<String, Topup> topups = new LinkedHashMap<>();        // idVendor:idOperation -> topup
    public final List<Order> orders = new ArrayList<>();
    public final List<Complaint> complaints = new ArrayList<>();
    public final Map<String, SatimRequest> satim = new HashMap<>();
    public final Map<Integer, PendingCode> activationCodes = new HashMap<>(); // /front activation, by idVendor
    public final Map<String, PendingCode> signupCodes = new HashMap<>();      // signup, by username
    public final Map<Integer, List<Map<String, Object>>> notifications = new HashMap<>();
    public final Map<String, byte[]> images = new HashMap<>();              // generated logos / ads (file name -> PNG)
    public final Map<String, byte[]> billImages = new HashMap<>();          // bill photos (name -> bytes)
    int nextSession, nextTopup = 1, nextOrder = 5001, nextTransfer, nextBill, nextContact, nextPhone, nextComplaint = 1, nextSatim = 1, nextVendor, nextTpe;

    public State() throws Exception {
        try (InputStream in = openSeed()) { d = OM.readValue(in, Seed.class); }
        nextSession = d.nextSessionId;
        nextTransfer = 1 + d.transfers.stream().mapToInt(t -> t.idTransaction).max().orElse(9000);
        nextBill = 1 + d.bills.stream().mapToInt(b -> b.idFacture).max().orElse(500);
        nextContact = 1 + d.contacts.stream().mapToInt(c -> c.idContact).max().orElse(0);
        nextPhone = 1 + d.contacts.stream().flatMap(c -> c.phones.stream()).mapToInt(p -> p.idPhone).max().orElse(0);
        nextVendor = 1 + d.vendors.stream().mapToInt(v -> v.idVendor).max().orElse(100);
        nextTpe = 1 + d.vendors.stream().mapToInt(v -> v.idTpe).max().orElse(9000);
        for (var e : d.images.entrySet()) images.put(e.getKey(), png(e.getValue()));
        for (Bill b : d.bills) billImages.put(b.img, jpeg(0x8D6E63 + b.idFacture * 997));
        log.info("Seed loaded: {} vendors, {} products, {} vouchers, {} recharge cards, {} images generated",
                d.vendors.size(), d.products.size(), d.vouchers.size(), d.rechargeCards.size(), images.size());
    }

    /** seed.json from -Dstub.seed=/path/file.json if given, else the one packaged in the jar. */
    static InputStream openSeed() throws Exception {
        String p = System.getProperty("stub.seed");
        if (p != null) { log.info("Reading seed from {}", p); return new java.io.FileInputStream(p); }
        return State.class.getResourceAsStream("/seed.json");
    }

    // ---------------------------------------------------------------- errors
    public static class ApiException extends RuntimeException {
        final int status; final Object body;
        ApiException(int status, Object body) { super(String.valueOf(body)); this.status = status; this.body = body; }
    }
    static ApiException fail(int status, String msg) { return new ApiException(status, m("msg", msg)); }

    // ---------------------------------------------------------------- auth
    /** Vendor of the Bearer token, or 401 {"error":"invalid_token",...}. */
    public Vendor auth(HttpServletRequest r) {
        String t = token(r);
        Session s = t.isEmpty() ? null : sessions.get(t);
        if (s == null) throw new ApiException(401, m("error", "invalid_token", "error_description",
                t.isEmpty() ? "Jeton d'accès manquant : authentification requise" : "Jeton d'accès invalide ou expiré : " + t));
        return vendor(s.idVendor);
    }
    static String token(HttpServletRequest r) {
        String h = r.getHeader("Authorization");
        return h == null ? "" : h.replaceFirst("(?i)^\\s*bearer", "").trim();
    }
    public Session newSession(Vendor v, String device) {
        sessions.values().removeIf(s -> s.idVendor == v.idVendor); // a new login ends the previous token
        Session s = new Session();
        s.token = UUID.randomUUID().toString(); s.refresh = UUID.randomUUID().toString();
        s.idVendor = v.idVendor; s.idSession = nextSession++; s.device = device; s.created = now();
        sessions.put(s.token, s);
        if (device != null && !device.isBlank()) v.devices.add(device);
        return s;
    }

    // ---------------------------------------------------------------- look-ups
    public Vendor vendor(int id) { return d.vendors.stream().filter(v -> v.idVendor == id).findFirst().orElse(null); }
    public Vendor vendorByUsername(String u) { return d.vendors.stream().filter(v -> v.username.equalsIgnoreCase(u == null ? "" : u.trim())).findFirst().orElse(null); }
    public Vendor vendorByTpe(int tpe) { return d.vendors.stream().filter(v -> v.idTpe == tpe).findFirst().orElse(null); }
    public Product product(int id) { return d.products.stream().filter(p -> p.idProduct == id).findFirst().orElse(null); }
    public Operator operator(int id) { return d.operators.stream().filter(o -> o.idOperator == id).findFirst().orElse(null); }
    public Category category(int id) { return d.categories.stream().filter(c -> c.idCategory == id).findFirst().orElse(null); }
    public BillType billType(int id) { return d.billTypes.stream().filter(b -> b.idTypeFacture == id).findFirst().orElse(null); }
    public Distributor distributor(String n) { return d.distributors.stream().filter(x -> x.name.equals(n)).findFirst().orElse(null); }
    public String cat(Product p) { return category(p.idCategory).categoryName; }
    public List<Vendor> children(Vendor v) { return d.vendors.stream().filter(c -> Objects.equals(c.parentId, v.idVendor)).toList(); }
    public List<Product> options(Product p) { return d.products.stream().filter(o -> Objects.equals(o.idParent, p.idProduct)).toList(); }
    public String contactName(int idVendor, String phone) {
        for (Contact c : d.contacts) if (c.idVendor == idVendor) for (Phone p : c.phones)
            if (p.phoneNumber.equals(phone)) return (c.firstName + " " + c.lastName).trim();
        return "-";
    }

    // ---------------------------------------------------------------- JSON shapes read by the app's models
    public Map<String, Object> vendorInfo(Vendor v) {
        return m("idVendor", v.idVendor, "nameVendor", v.nameVendor, "clientType", v.clientType, "vendorCategory", v.vendorCategory,
                "globalAccount", round(v.globalAccount), "commissionAccount", round(v.commissionAccount),
                "commercialRegistryNumber", v.commercialRegistryNumber, "adresse", v.adresse, "zipcode", v.zipcode,
                "telephoneNumber", v.telephoneNumber, "email", v.email);
    }
    public Map<String, Object> balances(Vendor v) { return m("globalAccount", round(v.globalAccount), "commissionAccount", round(v.commissionAccount)); }
    public Map<String, Object> simpleVendor(Vendor v) { return m("idVendor", v.idVendor, "nameVendor", v.nameVendor, "vendorCategory", v.vendorCategory); }
    public Map<String, Object> operatorJson(Operator o, String base) {
        return m("idOperator", o.idOperator, "nameOperator", o.nameOperator, "logoOperator", base + "/logos/" + o.logo,
                "rechargeInstruction", o.rechargeInstruction, "serialNumberLength", o.serialNumberLength,
                "rechargeCodeLength", o.rechargeCodeLength, "fileFormat", "png", "flag", 1, "lastUpdate", startTime);
    }
    public Map<String, Object> productJson(Product p, String base) {
        Category c = category(p.idCategory);
        return m("idProduct", p.idProduct, "productName", p.productName,
                "productParent", p.idParent == null ? null : productJson(product(p.idParent), base),
                "productCat", m("idCategory", c.idCategory, "categoryName", c.categoryName, "flag", 1),
                "productType", p.productType, "productPrice", p.productPrice, "montantType", p.montantType,
                "operator", operatorJson(operator(p.idOperator), base), "flag", 1);
    }
    public Map<String, Object> productSimple(Product p) { return m("productName", p.productName, "amount", p.productPrice == null ? 0 : p.productPrice); }
    /** Purchase price of a product for a vendor, derived from its commission rate. */
    public String purchasePrice(Vendor v, Product p) {
        double rate = v.commissions.getOrDefault(p.idProduct, 0.0);
        return p.productPrice == null || p.productPrice == 0 ? money(100 * (1 - rate / 100)) + " pour 100 DA"
                : money(p.productPrice * (1 - rate / 100));
    }
    public Map<String, Object> priceItem(Vendor v, Product p) {
        return m("productName", p.productName, "operator", operator(p.idOperator).nameOperator, "price", purchasePrice(v, p));
    }

    // ---------------------------------------------------------------- money / balances
    /** Debits `amount` from the product sub-account when it covers it, else from the global account; null if neither does. */
    public String debit(Vendor v, Product p, double amount) {
        int key = accountKey(v, p);
        Double acc = v.accounts.get(key);
        if (acc != null && acc + 1e-9 >= amount) { v.accounts.put(key, round(acc - amount)); return "compte " + product(key).productName; }
        if (v.globalAccount + 1e-9 >= amount) { v.globalAccount = round(v.globalAccount - amount); return "solde global"; }
        return null;
    }
    /** Option products (productParent set) use their parent's sub-account when the vendor has one. */
    public int accountKey(Vendor v, Product p) { return p.idParent != null && v.accounts.containsKey(p.idParent) ? p.idParent : p.idProduct; }
    public String insufficient(Vendor v, Product p, double amount) {
        int key = accountKey(v, p); Double acc = v.accounts.get(key);
        return "Solde insuffisant : montant demandé " + money(amount) + ", solde global " + money(v.globalAccount)
                + (acc != null ? ", compte " + product(key).productName + " " + money(acc) : "");
    }

    // ---------------------------------------------------------------- notifications & SMS
    public void sms(String to, String text) {
        log.info("SMS [from {}] -> {} : {}", d.smsSenders.isEmpty() ? "TOPILI" : d.smsSenders.get(0), to, text);
    }
    public static String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(RND.nextInt(10));
        return b.toString();
    }
    public void remember(int idVendor, Map<String, Object> notif) {
        List<Map<String, Object>> l = notifications.computeIfAbsent(idVendor, k -> new ArrayList<>());
        l.add(0, notif);
        if (l.size() > 100) l.remove(l.size() - 1);
    }

    // ---------------------------------------------------------------- small helpers
    public final long startTime = System.currentTimeMillis();
    public static long now() { return System.currentTimeMillis(); }
    public static double round(double x) { return Math.round(x * 100.0) / 100.0; }
    static final DecimalFormat MONEY;
    static { DecimalFormatSymbols s = new DecimalFormatSymbols(Locale.FRANCE); s.setGroupingSeparator(' '); s.setDecimalSeparator(','); MONEY = new DecimalFormat("#,##0.00", s); }
    public static String money(double x) { synchronized (MONEY) { return MONEY.format(x) + " DA"; } }
    public static String fmt(long ms, String pattern) { return DateTimeFormatter.ofPattern(pattern).withZone(TZ).format(Instant.ofEpochMilli(ms)); }
    public static LocalDate today() { return LocalDate.now(TZ); }
    public static boolean isToday(long ms) { return Instant.ofEpochMilli(ms).atZone(TZ).toLocalDate().equals(today()); }
    public static String base(HttpServletRequest r) {
        int port = r.getServerPort(); String scheme = r.getScheme();
        boolean dflt = ("http".equals(scheme) && port == 80) || ("https".equals(scheme) && port == 443);
        return scheme + "://" + r.getServerName() + (dflt ? "" : ":" + port);
    }
    /** LinkedHashMap from key/value pairs (null values kept). */
    public static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
    /** Body values arrive as JSON strings (Gson); this reads them as trimmed text, null if absent. */
    public static String str(Map<String, Object> b, String k) {
        Object o = b == null ? null : b.get(k);
        return o == null ? null : String.valueOf(o).trim();
    }
    /** Lenient number: "1500", "1500.0", "1 500,50", "5%", "DZD 1,500.00". Null if not a number. */
    public static Double num(String s) {
        if (s == null) return null;
        s = s.replaceAll("(?i)DZD|DA|[\\s\u00A0\u202F%]", "");
        if (s.contains(",") && s.contains(".")) s = s.replace(",", ""); else s = s.replace(',', '.');
        try { double x = Double.parseDouble(s); return Double.isFinite(x) ? x : null; } catch (NumberFormatException e) { return null; }
    }
    public static Integer integer(String s) { Double x = num(s); return x == null || x != Math.floor(x) || Math.abs(x) > Integer.MAX_VALUE ? null : x.intValue(); }
    public static String digits(String s) { return s == null ? "" : s.replaceAll("[\\s\\-().]", "").replaceFirst("^\\+213", "0").replaceFirst("^00213", "0"); }
    public static boolean mobile(String s) { return s != null && s.matches("0[567]\\d{8}"); }
    /** Base64 (with or without the newlines of Android's Base64.DEFAULT) -> bytes, null when not base64 or empty. */
    public static byte[] b64(String s) {
        if (s == null) return null;
        try { byte[] b = Base64.getDecoder().decode(s.replaceAll("\\s", "")); return b.length == 0 ? null : b; } catch (IllegalArgumentException e) { return null; }
    }
    public static boolean isImage(byte[] b) {
        try { return b != null && ImageIO.read(new java.io.ByteArrayInputStream(b)) != null; } catch (Exception e) { return false; }
    }
    public static boolean luhn(String pan) {
        int sum = 0; boolean dbl = false;
        for (int i = pan.length() - 1; i >= 0; i--) {
            int n = pan.charAt(i) - '0'; if (dbl) { n *= 2; if (n > 9) n -= 9; } sum += n; dbl = !dbl;
        }
        return sum % 10 == 0;
    }
    /** "3.03" >= "3.1"? Compares dot-separated numbers. */
    public static boolean versionAtLeast(String v, String min) {
        if (v == null) return false;
        String[] a = v.trim().split("\\."), b = min.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x, y;
            try { x = i < a.length ? Integer.parseInt(a[i]) : 0; y = i < b.length ? Integer.parseInt(b[i]) : 0; } catch (NumberFormatException e) { return false; }
            if (x != y) return x > y;
        }
        return true;
    }

    // ---------------------------------------------------------------- generated images (headless AWT)
    static byte[] png(Img i) {
        try {
            BufferedImage im = new BufferedImage(i.width, i.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            g.setColor(Color.decode(i.color)); g.fillRect(0, 0, i.width, i.height);
            g.setColor(Color.WHITE); g.fillRect(0, i.height - Math.max(2, i.height / 12), i.width, Math.max(2, i.height / 12)); // thin band
            g.dispose();
            ByteArrayOutputStream o = new ByteArrayOutputStream(); ImageIO.write(im, "png", o); return o.toByteArray();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    static byte[] jpeg(int rgb) {
        try {
            BufferedImage im = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            g.setColor(new Color(rgb & 0xFFFFFF)); g.fillRect(0, 0, 120, 160);
            g.setColor(Color.WHITE); g.fillRect(10, 10, 100, 30); g.dispose();
            ByteArrayOutputStream o = new ByteArrayOutputStream(); ImageIO.write(im, "jpg", o); return o.toByteArray();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
