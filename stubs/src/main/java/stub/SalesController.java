// Part of the stand-in for the app's backend (stubs/), not the real server.
// Airtime top-ups, voucher (PIN card) orders, day totals, purchase prices, per-product accounts.
package stub;

import jakarta.servlet.http.HttpServletRequest;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.*;

import java.util.*;
import java.util.stream.Collectors;

import static stub.State.*;

@RestController
@RequestMapping("/oauth2_resource")
public class SalesController {
    static final int PAGE = 10;
    final State st;
    SalesController(State st) { this.st = st; }

    // ------------------------------------------------------------------ top-up
    /**
     * ResultTopupSend {id,msg,vendor{globalAccount,commissionAccount}}; id 1/2/3 = non valide, 4 = succès,
     * 5 = en instance (operator slow), 6 = échec (also used to offer options: "{0,name,price,validity&...}").
     * Idempotent per (vendor, idOperation): a resend returns the stored result and debits nothing.
     */
    @PostMapping("/topup/send")
    Object send(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        synchronized (st) {
            Vendor v = st.auth(req);
            Long idOp = Optional.ofNullable(num(str(b, "idOperation"))).map(Double::longValue).orElse(null);
            if (idOp == null) return result(6, "Identifiant d'opération (idOperation) manquant ou invalide", v);
            Topup old = st.topups.get(v.idVendor + ":" + idOp);
            if (old != null) { log.info("topup {} resent: stored result returned, nothing debited", idOp); return result(old.resultId, old.msg, v); }

            Topup t = new Topup();
            t.idOperation = idOp; t.idVendor = v.idVendor; t.date = now(); t.location = str(b, "location");
            t.phone = digits(str(b, "phoneNumber"));
            Integer idProduct = integer(str(b, "idProduct")), amount = integer(str(b, "amount")), extra = integer(Optional.ofNullable(str(b, "extraAmount")).orElse("0"));
            Product p = idProduct == null ? null : st.product(idProduct);
            t.idProduct = p == null ? 0 : p.idProduct; t.amount = amount == null ? 0 : amount; t.extra = extra == null ? 0 : extra;
            String err = null; int id = 6;
            Operator op = p == null ? null : st.operator(p.idOperator);
            if (p == null || !v.commissions.containsKey(p.idProduct) || st.cat(p).equals("Quantite")) err = "Produit inconnu ou non autorisé pour ce compte (idProduct=" + str(b, "idProduct") + ")";
            else if (!mobile(t.phone)) { id = 1; err = "Numéro de téléphone invalide : " + str(b, "phoneNumber") + " (format 0[5/6/7]xxxxxxxx)"; }
            else if (!t.phone.startsWith(op.prefix)) { id = 2; err = "Le numéro " + t.phone + " n'est pas un numéro " + op.nameOperator + " (produit " + p.productName + ")"; }
            else if (amount == null || amount <= 0 || extra == null) { id = 3; err = "Montant invalide : " + str(b, "amount"); }
            else if (!st.options(p).isEmpty()) {
                err = "Veuillez choisir une offre " + p.productName + " pour le " + t.phone + " : {" + st.options(p).stream()
                        .filter(o -> v.commissions.containsKey(o.idProduct))
                        .map(o -> st.options(p).indexOf(o) + "," + o.productName + "," + o.productPrice + "," + Optional.ofNullable(o.validity).orElse("-"))
                        .collect(Collectors.joining("&")) + "}";
            }
            else if (p.productPrice != null && p.productPrice > 0 && amount + extra != p.productPrice) { id = 3; err = "Montant incorrect : " + p.productName + " coûte " + money(p.productPrice) + " (reçu " + amount + (extra != 0 ? " + " + extra : "") + ")"; }
            else if ((p.productPrice == null || p.productPrice == 0) && extra != 0) { id = 3; err = "Montant supplémentaire non autorisé pour " + p.productName; }
            else if ((p.productPrice == null || p.productPrice == 0) && (amount < p.minAmount || amount > p.maxAmount)) { id = 3; err = "Montant hors limites pour " + p.productName + " (" + money(p.minAmount) + " à " + money(p.maxAmount) + ")"; }
            else if (t.phone.endsWith(st.d.simulation.unknownNumberSuffix)) err = "Numéro " + t.phone + " inexistant chez " + op.nameOperator;
            if (err == null) {
                double total = amount + extra;
                String from = st.debit(v, p, total);
                if (from == null) err = st.insufficient(v, p, total);
                else {
                    double com = round(total * v.commissions.get(p.idProduct) / 100);
                    v.commissionAccount = round(v.commissionAccount + com);
                    t.idTransaction = st.nextTopup++;
                    if (t.phone.endsWith(st.d.simulation.delayedNumberSuffix)) {
                        id = 5; t.status = "En instance";
                        t.msg = "Recharge de " + money(total) + " vers " + t.phone + " en cours de traitement chez " + op.nameOperator + ". Vérifiez-la dans l'historique. Réf : T" + t.idTransaction;
                    } else {
                        id = 4; t.status = "Validé";
                        t.msg = "Recharge " + p.productName + " de " + money(total) + " effectuée vers " + t.phone + " (débit : " + from + ", commission : " + money(com) + "). Réf : T" + t.idTransaction;
                    }
                }
            }
            if (err != null) { t.status = "Annulé"; t.msg = err; t.idTransaction = st.nextTopup++; }
            t.resultId = id; t.balanceAfter = v.globalAccount;
            st.topups.put(v.idVendor + ":" + idOp, t);
            return result(id, t.msg, v);
        }
    }

    /** Outcome of a top-up by its client operation id; 6 for an id never received (the app may resend it). */
    @GetMapping("/topup/check/client/{idOperation}")
    Object check(HttpServletRequest req, @PathVariable String idOperation) {
        synchronized (st) {
            Vendor v = st.auth(req);
            Double id = num(idOperation);
            Topup t = id == null ? null : st.topups.get(v.idVendor + ":" + id.longValue());
            if (t == null) return result(6, "Opération " + idOperation + " inconnue du serveur : elle n'a pas été exécutée, vous pouvez la renvoyer", v);
            if (t.resultId == 5) { // the operator has answered by now
                t.resultId = 4; t.status = "Validé";
                t.msg = "Recharge de " + money(t.amount + t.extra) + " vers " + t.phone + " confirmée par l'opérateur. Réf : T" + t.idTransaction;
            }
            return result(t.resultId == 4 ? 4 : 6, t.msg, v);
        }
    }

    Map<String, Object> result(int id, String msg, Vendor v) { return m("id", id, "msg", msg, "vendor", st.balances(v)); }

    @GetMapping("/topup/list/{startIndex}")
    Object topupList(HttpServletRequest req, @PathVariable int startIndex) {
        synchronized (st) {
            Vendor v = st.auth(req);
            List<Topup> l = st.topups.values().stream().filter(t -> t.idVendor == v.idVendor).collect(Collectors.toCollection(ArrayList::new));
            Collections.reverse(l);
            return l.stream().skip(Math.max(0, startIndex)).limit(PAGE).map(t -> {
                Product p = st.product(t.idProduct);
                return m("idOperation", String.valueOf(t.idOperation), "id_transaction", t.idTransaction,
                        "product", p == null ? "-" : p.productName, "ammount", t.amount + t.extra, "date", fmt(t.date, "yyyy-MM-dd\nHH:mm:ss"),
                        "msg", t.msg, "phoneNumber", t.phone, "status", t.status, "sender", v.nameVendor,
                        "accountDestinationAt", String.valueOf(t.balanceAfter), "contact", st.contactName(v.idVendor, t.phone),
                        "payement", t.extra != 0 ? "Espèces + complément " + t.extra + " DA" : "Espèces");
            }).toList();
        }
    }

    /** Today's successful top-ups summed per product: TotalJson {product, amount (numeric string), operator}. */
    @GetMapping("/transaction/topupDayTotals")
    Object totals(HttpServletRequest req) {
        synchronized (st) {
            Vendor v = st.auth(req);
            Map<Integer, Double> sum = new TreeMap<>();
            for (Topup t : st.topups.values())
                if (t.idVendor == v.idVendor && (t.resultId == 4 || t.resultId == 5) && isToday(t.date)) sum.merge(t.idProduct, (double) t.amount + t.extra, Double::sum);
            return sum.entrySet().stream().map(e -> {
                Product p = st.product(e.getKey());
                return m("product", p.productName, "amount", String.format(Locale.ROOT, "%.2f", e.getValue()), "operator", st.operator(p.idOperator).nameOperator);
            }).toList();
        }
    }

    /** Purchase prices: OfferPriceItem {productName, operator, price (string)}. */
    @GetMapping("/price/list")
    Object prices(HttpServletRequest req) {
        synchronized (st) {
            Vendor v = st.auth(req);
            return st.d.products.stream().filter(p -> v.commissions.containsKey(p.idProduct)).map(p -> st.priceItem(v, p)).toList();
        }
    }

    /** AccountProductJson[]: the caller's sub-account for that product and its commission rate. */
    @GetMapping("/transaction/accounts/product/list/{idProduct}")
    ResponseEntity<Object> accounts(HttpServletRequest req, @PathVariable int idProduct) {
        synchronized (st) {
            Vendor v = st.auth(req);
            Product p = st.product(idProduct);
            if (p == null) throw fail(404, "Produit inconnu : " + idProduct);
            if (!v.commissions.containsKey(idProduct)) return ResponseEntity.ok(List.of());
            Vendor parent = v.parentId == null ? null : st.vendor(v.parentId);
            return ResponseEntity.ok(List.of(m("account", v.accounts.getOrDefault(idProduct, 0.0), "commission", v.commissions.get(idProduct),
                    "CommercialNetworkProductJson", m("vendorParent", parent == null ? null : st.simpleVendor(parent),
                            "vendorChild", st.simpleVendor(v), "product", st.productSimple(p)))));
        }
    }

    // ------------------------------------------------------------------ vouchers
    /** Buys `quantity` PIN cards of a Quantite product; idempotent per (vendor, idOperation). Refusals: 4xx {"msg"}. */
    @PostMapping("/voucher/commande/send")
    Object order(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        synchronized (st) {
            Vendor v = st.auth(req);
            String idOp = str(b, "idOperation");
            if (idOp == null || idOp.isEmpty()) throw fail(400, "Identifiant d'opération (idOperation) manquant");
            Order old = st.orders.stream().filter(o -> o.idVendor == v.idVendor && o.idOperation.equals(idOp)).findFirst().orElse(null);
            if (old != null) { log.info("voucher order {} resent: stored order returned", idOp); return orderJson(old, v, base(req), "Commande déjà exécutée (renvoi) : " + old.quantity + " carte(s)"); }
            Integer idProduct = integer(str(b, "idProduct")), q = integer(str(b, "quantity"));
            Product p = idProduct == null ? null : st.product(idProduct);
            if (p == null || !st.cat(p).equals("Quantite") || !v.commissions.containsKey(p.idProduct)) throw fail(400, "Produit inconnu ou non autorisé : " + str(b, "idProduct"));
            int max = st.d.simulation.maxVouchersPerOrder;
            if (q == null || q < 1 || q > max) throw fail(400, "Quantité invalide : " + str(b, "quantity") + " (1 à " + max + ")");
            String today = today().toString();
            List<Voucher> free = st.d.vouchers.stream().filter(x -> x.idProduct == p.idProduct && x.soldIn == null && x.expirationDate.compareTo(today) >= 0)
                    .sorted(Comparator.comparing((Voucher x) -> x.expirationDate).thenComparing(x -> x.idVoucher)).toList();
            if (free.isEmpty()) throw fail(409, "Stock épuisé pour " + p.productName);
            if (free.size() < q) throw fail(409, "Stock insuffisant pour " + p.productName + " : " + free.size() + " carte(s) disponible(s)");
            double cost = (double) q * p.productPrice;
            String from = st.debit(v, p, cost);
            if (from == null) throw fail(400, st.insufficient(v, p, cost));
            double com = round(cost * v.commissions.get(p.idProduct) / 100);
            v.commissionAccount = round(v.commissionAccount + com);
            Order o = new Order();
            o.id = st.nextOrder++; o.idVendor = v.idVendor; o.idProduct = p.idProduct; o.quantity = q; o.idOperation = idOp; o.date = now(); o.cost = cost;
            for (Voucher x : free.subList(0, q)) { x.soldIn = o.id; o.voucherIds.add(x.idVoucher); }
            st.orders.add(o);
            return orderJson(o, v, base(req), "Commande de " + q + " carte(s) " + p.productName + " effectuée : " + money(cost) + " (débit : " + from + ", commission : " + money(com) + ")");
        }
    }

    @GetMapping("/voucher/commande/send/server/{idTransaction}")
    Object redownload(HttpServletRequest req, @PathVariable String idTransaction) {
        synchronized (st) {
            Vendor v = st.auth(req);
            Integer id = integer(idTransaction);
            Order o = st.orders.stream().filter(x -> id != null && x.id == id && x.idVendor == v.idVendor).findFirst().orElse(null);
            if (o == null) throw fail(404, "Commande introuvable : " + idTransaction);
            return orderJson(o, v, base(req), "Commande n° " + o.id + " : " + o.quantity + " carte(s)");
        }
    }

    Map<String, Object> orderJson(Order o, Vendor v, String base, String msg) {
        Product p = st.product(o.idProduct); Operator op = st.operator(p.idOperator);
        List<Object> vs = new ArrayList<>();
        for (int id : o.voucherIds) {
            Voucher x = st.d.vouchers.stream().filter(y -> y.idVoucher == id).findFirst().orElseThrow();
            Distributor dist = st.distributor(x.distributor);
            vs.add(m("idVoucher", x.idVoucher, "serialNumber", x.serialNumber, "rechargeCode", x.rechargeCode, "expirationDate", x.expirationDate,
                    "distributor", m("name", x.distributor, "logo", dist == null ? null : base + "/logos/" + dist.logo)));
        }
        return m("msg", msg, "vendor", st.balances(v), "operator", m("logo", base + "/logos/" + op.logo, "rechargeInstruction", op.rechargeInstruction),
                "transaction", m("idOperationServer", o.id, "idOperationClient", o.idOperation), "vouchers", vs);
    }

    /** TLDJson[]: amountTransaction is the number of cards (the app reads it so). */
    @GetMapping("/voucher/list/{startIndex}")
    Object orderList(HttpServletRequest req, @PathVariable int startIndex) {
        synchronized (st) {
            Vendor v = st.auth(req);
            List<Order> l = st.orders.stream().filter(o -> o.idVendor == v.idVendor).collect(Collectors.toCollection(ArrayList::new));
            Collections.reverse(l);
            return l.stream().skip(Math.max(0, startIndex)).limit(PAGE).map(o -> {
                Product p = st.product(o.idProduct);
                return m("idTransaction", o.id, "amountTransaction", o.quantity, "dateTransaction", fmt(o.date, "yyyy-MM-dd HH:mm:ss"),
                        "idOperartion", o.idOperation, "operator", st.operator(p.idOperator).nameOperator, "product", st.productSimple(p));
            }).toList();
        }
    }
}
