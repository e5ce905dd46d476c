// Part of the stand-in for the app's backend (stubs/), not the real server.
// The vendor's commercial network (children, transfers, transfer history) and its contact book.
package stub;

import jakarta.servlet.http.HttpServletRequest;
import org.springframework.web.bind.annotation.*;

import java.util.*;
import java.util.stream.Collectors;

import static stub.State.*;

@RestController
@RequestMapping("/oauth2_resource")
public class NetworkController {
    final State st; final Push push;
    NetworkController(State st, Push push) { this.st = st; this.push = push; }

    @GetMapping("/vendor/children")
    Object children(HttpServletRequest req) {
        synchronized (st) { return st.children(st.auth(req)).stream().map(st::vendorInfo).toList(); }
    }

    // ------------------------------------------------------------------ transfers
    @PostMapping({"/transaction/versement", "/transaction/versement/byProduct"})
    Object versement(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        return transfer(req, b, true, req.getRequestURI().endsWith("/byProduct"));
    }

    @PostMapping({"/transaction/correction", "/transaction/correction/byProduct"})
    Object correction(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        return transfer(req, b, false, req.getRequestURI().endsWith("/byProduct"));
    }

    /** versement: parent global -> child (global, or the product sub-account with byProduct); correction: the reverse. Refusals: 4xx {"msg"}. */
    Object transfer(HttpServletRequest req, Map<String, Object> b, boolean versement, boolean byProduct) {
        synchronized (st) {
            Vendor parent = st.auth(req);
            Integer idParent = integer(str(b, "idParent")), idChild = integer(str(b, "idChild"));
            if (idParent != null && idParent != parent.idVendor) throw fail(400, "Vous ne pouvez opérer que depuis votre propre compte (idParent " + idParent + " ≠ " + parent.idVendor + ")");
            Vendor child = idChild == null ? null : st.vendor(idChild);
            if (child == null) throw fail(404, "Client inconnu : " + str(b, "idChild"));
            if (!Objects.equals(child.parentId, parent.idVendor)) throw fail(400, child.nameVendor + " ne fait pas partie de votre réseau");
            Double amount = num(str(b, "amount"));
            if (amount == null || amount <= 0) throw fail(400, "Montant invalide : " + str(b, "amount"));
            amount = round(amount);
            Product p = null; Double rate = null; List<Product> priceChanged = new ArrayList<>();
            if (byProduct) {
                Integer idp = integer(str(b, "idProduct"));
                p = idp == null ? null : st.product(idp);
                if (p == null || p.idParent != null) throw fail(404, "Produit inconnu : " + str(b, "idProduct"));
                if (!parent.commissions.containsKey(p.idProduct)) throw fail(400, "Vous ne vendez pas le produit " + p.productName);
                String c = versement ? str(b, "commission") : null; // a correction only moves money back
                rate = c == null || c.isBlank() ? child.commissions.getOrDefault(p.idProduct, parent.commissions.get(p.idProduct)) : num(c);
                if (rate == null || rate < 0) throw fail(400, "Commission invalide : " + c);
                if (versement && rate > parent.commissions.get(p.idProduct)) throw fail(400, "Commission trop élevée : " + rate + " % (votre commission sur " + p.productName + " est de " + parent.commissions.get(p.idProduct) + " %)");
            }
            double childAt;
            String what = p == null ? "solde global" : "compte " + p.productName;
            if (versement) {
                if (parent.globalAccount + 1e-9 < amount) throw fail(400, "Solde insuffisant : votre solde est de " + money(parent.globalAccount) + ", versement demandé " + money(amount));
                parent.globalAccount = round(parent.globalAccount - amount);
                if (p == null) childAt = child.globalAccount = round(child.globalAccount + amount);
                else {
                    childAt = round(child.accounts.getOrDefault(p.idProduct, 0.0) + amount);
                    child.accounts.put(p.idProduct, childAt);
                    // the rate given applies to the product and its options; changed purchase prices are pushed to the child
                    for (Product q : st.d.products) if (q == p || Objects.equals(q.idParent, p.idProduct))
                        if (parent.commissions.containsKey(q.idProduct)) {
                            double r = Math.min(rate, parent.commissions.get(q.idProduct));
                            if (!Objects.equals(child.commissions.get(q.idProduct), r)) { child.commissions.put(q.idProduct, r); priceChanged.add(q); }
                        }
                }
            } else {
                double has = p == null ? child.globalAccount : child.accounts.getOrDefault(p.idProduct, 0.0);
                if (has + 1e-9 < amount) throw fail(400, "Solde du client insuffisant : " + child.nameVendor + " a " + money(has) + " sur son " + what + ", correction demandée " + money(amount));
                if (p == null) childAt = child.globalAccount = round(child.globalAccount - amount);
                else { childAt = round(has - amount); child.accounts.put(p.idProduct, childAt); }
                parent.globalAccount = round(parent.globalAccount + amount);
            }
            Transfer t = new Transfer();
            t.idTransaction = st.nextTransfer++; t.type = versement ? "versement" : "correction"; t.parentId = parent.idVendor; t.childId = child.idVendor;
            t.idProduct = p == null ? null : p.idProduct; t.amount = amount; t.commission = versement ? rate : null; t.childAccountAt = childAt; t.date = now();
            t.motif = Optional.ofNullable(str(b, "motif")).orElse("");
            st.d.transfers.add(t);
            String msg = (versement ? "Versement de " + money(amount) + " effectué vers " + child.nameVendor : "Correction de " + money(amount) + " débitée de " + child.nameVendor)
                    + " (" + what + (rate != null && versement ? ", commission " + rate + " %" : "") + "). Votre solde : " + money(parent.globalAccount) + ". Réf : V" + t.idTransaction;
            push.transfer(t, parent, child, p);
            if (!priceChanged.isEmpty()) push.prices(child, priceChanged);
            return m("msg", msg, "idTransaction", t.idTransaction, "vendor", st.balances(parent));
        }
    }

    /** Transfer to the sub-vendor that owns a phone number (MoneyTransferByPhoneNumber). */
    @PostMapping("/transaction/versement_phn")
    Object versementPhone(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        Map<String, Object> body;
        synchronized (st) {
            Vendor parent = st.auth(req);
            String phone = digits(str(b, "phoneNumber"));
            if (!mobile(phone)) throw fail(400, "Numéro de téléphone invalide : " + str(b, "phoneNumber"));
            Vendor child = st.d.vendors.stream().filter(v -> phone.equals(v.telephoneNumber)).findFirst().orElse(null);
            if (child == null) throw fail(404, "Aucun vendeur n'est associé au numéro " + phone);
            body = b == null ? new HashMap<>() : new HashMap<>(b);
            body.put("idParent", String.valueOf(parent.idVendor)); body.put("idChild", String.valueOf(child.idVendor));
            body.put("motif", "Versement au numéro " + phone);
        }
        return transfer(req, body, true, false);
    }

    /** FinancialTransactionJson[]: parent = transfers the vendor made, child = transfers it received; newest first. */
    @GetMapping("/transaction/history/{idVendor}/{side}/{start}/{count}")
    Object history(HttpServletRequest req, @PathVariable int idVendor, @PathVariable String side, @PathVariable int start, @PathVariable int count) {
        synchronized (st) {
            Vendor me = st.auth(req);
            Vendor who = st.vendor(idVendor);
            if (who == null) throw fail(404, "Vendeur inconnu : " + idVendor);
            if (who != me && !Objects.equals(who.parentId, me.idVendor)) throw fail(400, "Historique d'un vendeur hors de votre réseau");
            if (!side.equals("parent") && !side.equals("child")) throw fail(400, "Type d'historique inconnu : " + side + " (parent ou child)");
            List<Transfer> l = st.d.transfers.stream().filter(t -> side.equals("parent") ? t.parentId == idVendor : t.childId == idVendor)
                    .sorted(Comparator.comparingLong((Transfer t) -> t.date).reversed()).collect(Collectors.toList());
            return l.stream().skip(Math.max(0, start)).limit(Math.max(0, Math.min(count, 100))).map(t -> m(
                    "idTransaction", t.idTransaction, "parent", st.simpleVendor(st.vendor(t.parentId)), "child", st.simpleVendor(st.vendor(t.childId)),
                    "amount", t.amount, "type", t.type, "product", t.idProduct == null ? "Solde global" : st.product(t.idProduct).productName,
                    "date", fmt(t.date, "yyyy-MM-dd\nHH:mm:ss"), "childAccountAt", t.childAccountAt)).toList();
        }
    }

    // ------------------------------------------------------------------ contacts
    @GetMapping("/contact/vendor/list")
    Object contacts(HttpServletRequest req) {
        synchronized (st) {
            Vendor v = st.auth(req);
            return st.d.contacts.stream().filter(c -> c.idVendor == v.idVendor).map(c -> m("idContact", c.idContact, "firstName", c.firstName, "lastName", c.lastName,
                    "phones", c.phones.stream().map(p -> m("idPhone", p.idPhone, "phoneNumber", p.phoneNumber)).toList())).toList();
        }
    }

    @PostMapping("/contact/add")
    Object addContact(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        synchronized (st) {
            Vendor v = st.auth(req);
            String fn = Optional.ofNullable(str(b, "firstName")).orElse(""), ln = Optional.ofNullable(str(b, "lastName")).orElse("");
            if (fn.isEmpty() && ln.isEmpty()) throw fail(400, "Le nom du contact est obligatoire");
            String phone = checkPhone(v, str(b, "phoneNumber"));
            Contact c = new Contact();
            c.idContact = st.nextContact++; c.idVendor = v.idVendor; c.firstName = fn; c.lastName = ln;
            Phone p = new Phone(); p.idPhone = st.nextPhone++; p.phoneNumber = phone; c.phones.add(p);
            st.d.contacts.add(c);
            return m("msg", "Contact " + (fn + " " + ln).trim() + " ajouté", "idContact", c.idContact, "idPhone", p.idPhone);
        }
    }

    @PostMapping("/contact/phones/add")
    Object addPhone(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        synchronized (st) {
            Vendor v = st.auth(req);
            Contact c = contact(v, integer(str(b, "idContact")));
            String phone = checkPhone(v, str(b, "phoneNumber"));
            Phone p = new Phone(); p.idPhone = st.nextPhone++; p.phoneNumber = phone; c.phones.add(p);
            return m("msg", "Numéro " + phone + " ajouté à " + (c.firstName + " " + c.lastName).trim(), "idPhone", p.idPhone);
        }
    }

    @DeleteMapping("/contact/delete/{id}")
    Object deleteContact(HttpServletRequest req, @PathVariable int id) {
        synchronized (st) {
            Contact c = contact(st.auth(req), id);
            st.d.contacts.remove(c);
            return m("msg", "Contact " + (c.firstName + " " + c.lastName).trim() + " supprimé");
        }
    }

    @DeleteMapping("/contact/phones/delete/{id}")
    Object deletePhone(HttpServletRequest req, @PathVariable int id) {
        synchronized (st) {
            Vendor v = st.auth(req);
            for (Contact c : st.d.contacts) if (c.idVendor == v.idVendor)
                for (Phone p : c.phones) if (p.idPhone == id) { c.phones.remove(p); return m("msg", "Numéro " + p.phoneNumber + " supprimé"); }
            throw fail(404, "Numéro introuvable : " + id);
        }
    }

    Contact contact(Vendor v, Integer id) {
        return st.d.contacts.stream().filter(c -> id != null && c.idContact == id && c.idVendor == v.idVendor).findFirst()
                .orElseThrow(() -> fail(404, "Contact introuvable : " + id));
    }

    String checkPhone(Vendor v, String raw) {
        String phone = digits(raw);
        if (!mobile(phone)) throw fail(400, "Numéro de téléphone invalide : " + raw + " (format 0[5/6/7]xxxxxxxx)");
        String owner = st.contactName(v.idVendor, phone);
        if (!owner.equals("-")) throw fail(409, "Le numéro " + phone + " existe déjà chez " + owner);
        return phone;
    }
}
