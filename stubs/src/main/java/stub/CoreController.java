// Part of the stand-in for the app's backend (stubs/), not the real server.
// Reachability probe, login (OAuth2 password grant), vendor record, catalogue, password change,
// signup, notification history, logos and generated images.
package stub;

import jakarta.servlet.http.HttpServletRequest;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static stub.State.*;

@RestController
public class CoreController {
    final State st;
    CoreController(State st) { this.st = st; }

    /** The app's reachability probe (Utilitaire.isReachableByTcp): 200, no auth. */
    @GetMapping(value = "/", produces = MediaType.TEXT_PLAIN_VALUE)
    String root() { return "topili backend stub: OK"; }

    // ------------------------------------------------------------------ login
    /** OAuth2 password (and refresh_token) grant; form body, JSON body or query params all accepted. */
    @PostMapping("/oauth2_resource/oauth/token")
    ResponseEntity<Object> token(HttpServletRequest req) throws Exception {
        Map<String, String> p = params(req);
        String grant = p.getOrDefault("grant_type", "");
        synchronized (st) {
            Session s;
            if (grant.equals("password")) {
                String u = p.get("username"), pw = p.get("password");
                if (u == null || pw == null)
                    return ResponseEntity.badRequest().body(m("error", "invalid_request", "error_description", "Paramètres username et password obligatoires"));
                Vendor v = st.vendorByUsername(u);
                if (v == null || !v.password.equals(pw))
                    return ResponseEntity.badRequest().body(m("error", "invalid_grant", "error_description", "Nom d'utilisateur ou mot de passe incorrect"));
                if (!v.active)
                    return ResponseEntity.badRequest().body(m("error", "invalid_grant", "error_description",
                            "Compte non activé : confirmez votre numéro de téléphone avec le code reçu par SMS", "account_active", false));
                s = st.newSession(v, p.get("device"));
                log.info("Login of {} (vendor {}), session {}, device {}", v.username, v.idVendor, s.idSession, s.device);
            } else if (grant.equals("refresh_token")) {
                String r = p.getOrDefault("refresh_token", "");
                Session old = st.sessions.values().stream().filter(x -> x.refresh.equals(r)).findFirst().orElse(null);
                if (old == null)
                    return ResponseEntity.badRequest().body(m("error", "invalid_grant", "error_description", "Jeton de rafraîchissement invalide : " + r));
                st.sessions.remove(old.token);
                s = new Session();
                s.token = UUID.randomUUID().toString(); s.refresh = old.refresh; s.idVendor = old.idVendor;
                s.idSession = old.idSession; s.device = old.device; s.created = now();
                st.sessions.put(s.token, s);
            } else {
                return ResponseEntity.badRequest().body(m("error", "unsupported_grant_type", "error_description", "Type d'autorisation non pris en charge : " + grant));
            }
            Vendor v = st.vendor(s.idVendor);
            return ResponseEntity.ok(m("access_token", s.token, "token_type", "bearer", "refresh_token", s.refresh,
                    "expires_in", 43199, "scope", "read write", "idSession", s.idSession, "idVendor", v.idVendor, "idTpe", v.idTpe));
        }
    }

    static Map<String, String> params(HttpServletRequest req) throws Exception {
        Map<String, String> p = new HashMap<>();
        req.getParameterMap().forEach((k, v) -> { if (v.length > 0) p.put(k, v[0]); });
        String raw = new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (raw.startsWith("{")) {
            Map<?, ?> j = OM.readValue(raw, Map.class);
            j.forEach((k, v) -> p.putIfAbsent(String.valueOf(k), v == null ? null : String.valueOf(v)));
        } else if (!raw.isEmpty()) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.putIfAbsent(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    // ------------------------------------------------------------------ vendor & catalogue
    @GetMapping("/oauth2_resource/vendorB3atli")
    Object vendorInfo(HttpServletRequest req) {
        synchronized (st) { return st.vendorInfo(st.auth(req)); }
    }

    @GetMapping("/oauth2_resource/product/list")
    Object products(HttpServletRequest req) {
        synchronized (st) {
            Vendor v = st.auth(req);
            String base = base(req);
            return st.d.products.stream().filter(p -> v.commissions.containsKey(p.idProduct)).map(p -> st.productJson(p, base)).toList();
        }
    }

    @PostMapping("/oauth2_resource/user/changePWD")
    ResponseEntity<Object> changePassword(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        synchronized (st) {
            Vendor v = st.auth(req);
            String old = str(b, "oldPassword"), nw = str(b, "newPassword");
            if (old == null || !old.equals(v.password)) return ResponseEntity.badRequest().body(m("id", 2, "msg", "Ancien mot de passe incorrect"));
            if (nw == null || nw.length() < 4) return ResponseEntity.badRequest().body(m("id", 3, "msg", "Le nouveau mot de passe doit contenir au moins 4 caractères"));
            if (nw.equals(old)) return ResponseEntity.badRequest().body(m("id", 4, "msg", "Le nouveau mot de passe doit être différent de l'ancien"));
            v.password = nw;
            st.sessions.values().removeIf(s -> s.idVendor == v.idVendor); // token ends with the password
            log.info("Password of {} changed; its token is revoked", v.username);
            return ResponseEntity.ok(m("id", 1, "msg", "Mot de passe modifié, veuillez vous reconnecter"));
        }
    }

    // ------------------------------------------------------------------ signup (no auth)
    /** First step (PROPOSAL, SignUpDialog is missing): creates an inactive account and "sends" a 5-digit code. */
    @PostMapping("/oauth2_resource/signup/be3atli")
    ResponseEntity<Object> signup(@RequestBody(required = false) Map<String, Object> b) {
        synchronized (st) {
            String u = str(b, "username"), pw = str(b, "password"), name = str(b, "nameVendor");
            String phone = digits(Optional.ofNullable(str(b, "telephone")).orElse(str(b, "phoneNumber")));
            if (u == null || !u.matches("[A-Za-z0-9._-]{3,30}")) throw fail(400, "Nom d'utilisateur invalide (3 à 30 lettres ou chiffres)");
            if (pw == null || pw.length() < 4) throw fail(400, "Le mot de passe doit contenir au moins 4 caractères");
            if (!mobile(phone)) throw fail(400, "Format du N° de téléphone non valide [0(5/6/7)xx xx xx xx]");
            Vendor v = st.vendorByUsername(u);
            if (v != null && (v.active || !signupPending(u))) throw fail(409, "Nom d'utilisateur déjà utilisé");
            if (v == null) {
                v = new Vendor();
                v.idVendor = st.nextVendor++; v.idTpe = st.nextTpe++; v.username = u; v.active = false;
                v.clientType = "Commerçant"; v.vendorCategory = "Détaillant";
                for (Product p : st.d.products) if (st.cat(p).equals("Montant")) v.commissions.put(p.idProduct, 2.0);
                st.d.vendors.add(v);
            }
            v.password = pw; v.telephoneNumber = phone; v.nameVendor = name == null || name.isBlank() ? u : name;
            v.adresse = str(b, "adresse"); v.email = str(b, "email");
            String imei = str(b, "imei"); if (imei != null) v.devices.add(imei);
            PendingCode c = new PendingCode(); c.idVendor = v.idVendor; c.phone = phone; c.code = code(5); c.expires = now() + 15 * 60_000;
            st.signupCodes.put(u.toLowerCase(), c);
            st.sms(phone, "Topili : votre code de confirmation d'inscription est " + c.code + " (valable 15 minutes)");
            return ResponseEntity.ok(m("msg", "Code de confirmation envoyé au " + phone, "idVendor", v.idVendor));
        }
    }
    boolean signupPending(String u) { return st.signupCodes.containsKey(u.toLowerCase()); }

    /** SendOtpImagesTask: code + photo of an ID document; activates the account. */
    @PostMapping("/oauth2_resource/signup/be3atli/confirmation")
    ResponseEntity<Object> signupConfirm(@RequestBody(required = false) Map<String, Object> b) {
        synchronized (st) {
            String u = Optional.ofNullable(str(b, "username")).orElse("");
            PendingCode c = st.signupCodes.get(u.toLowerCase());
            if (c == null) throw fail(404, "Aucune inscription en attente pour " + u);
            if (c.expires < now()) { st.signupCodes.remove(u.toLowerCase()); throw fail(400, "Code expiré, recommencez l'inscription"); }
            if (!c.code.equals(str(b, "code"))) throw fail(400, "Code de confirmation incorrect");
            String idType = str(b, "idType");
            if (idType == null || idType.isBlank()) throw fail(400, "Type de pièce d'identité obligatoire");
            byte[] doc = b64(str(b, "file"));
            if (doc == null) throw fail(400, "Photo de la pièce d'identité obligatoire");
            Vendor v = st.vendor(c.idVendor);
            v.active = true; v.documentType = idType; v.document = doc;
            String imei = str(b, "imei"); if (imei != null) v.devices.add(imei);
            st.signupCodes.remove(u.toLowerCase());
            log.info("Signup of {} confirmed (vendor {}, document {} of {} bytes)", u, v.idVendor, idType, doc.length);
            return ResponseEntity.ok(m("msg", "Compte activé, vous pouvez vous connecter", "idVendor", v.idVendor, "idTpe", v.idTpe));
        }
    }

    // ------------------------------------------------------------------ notifications, logos, images
    /** PROPOSAL: what was pushed on the websocket, newest first (NotificationsActivity could load it). */
    @GetMapping("/oauth2_resource/notifications")
    Object notifications(HttpServletRequest req) {
        synchronized (st) { return st.notifications.getOrDefault(st.auth(req).idVendor, List.of()); }
    }

    /** Logos for printing (GetAllLogosTask is missing): one entry per operator (_op) and distributor (_dist). */
    @GetMapping("/oauth2_resource/logos")
    Object logos(HttpServletRequest req) {
        String base = base(req);
        List<Object> l = new ArrayList<>();
        for (Operator o : st.d.operators) l.add(m("name", o.nameOperator, "type", "_op", "logo", base + "/logos/" + o.logo));
        for (Distributor x : st.d.distributors) l.add(m("name", x.name, "type", "_dist", "logo", base + "/logos/" + x.logo));
        return l;
    }

    /** Generated PNGs: operator/distributor/bill-type logos and ad images. No auth. */
    @GetMapping({"/logos/{file}", "/pubFiles/{file}", "/oauth2_resource/pubFiles/{file}"})
    ResponseEntity<byte[]> image(@PathVariable String file) {
        byte[] b = st.images.get(file);
        if (b == null) return ResponseEntity.status(404).contentType(MediaType.TEXT_PLAIN).body(("Fichier introuvable : " + file).getBytes(StandardCharsets.UTF_8));
        return ResponseEntity.ok().contentType(MediaType.IMAGE_PNG).body(b);
    }
}
