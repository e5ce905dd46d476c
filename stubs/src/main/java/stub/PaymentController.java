// Part of the stand-in for the app's backend (stubs/), not the real server.
// Utility bills cashed by the vendor (SONELGAZ, SEAAL, ALGERIE TELECOM, Algérie des eaux) and CIB card
// payment of a merchant QR through a simulated SATIM (two steps, OTP "sent" by SMS = written to the log).
package stub;

import jakarta.servlet.http.HttpServletRequest;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.*;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.State.*;

@RestController
@RequestMapping("/oauth2_resource")
public class PaymentController {
    final State st;
    PaymentController(State st) { this.st = st; }

    // ------------------------------------------------------------------ bills
    @GetMapping("/facture/types")
    Object types(HttpServletRequest req) {
        synchronized (st) { st.auth(req); String base = base(req); return st.d.billTypes.stream().map(t -> typeJson(t, base)).toList(); }
    }

    Map<String, Object> typeJson(BillType t, String base) {
        return m("idTypeFacture", t.idTypeFacture, "nomTypeFacture", t.nomTypeFacture, "imgTypeFacture", base + "/logos/" + t.imgTypeFacture,
                "typeCheckFacture", t.typeCheckFacture, "flag", 1);
    }

    /** Fee of the first rule whose upTo covers the amount; null when the amount is out of range. */
    Double fee(BillType t, double amount) {
        if (amount <= 0 || amount > t.maxAmount) return null;
        return t.feeRules.stream().sorted(Comparator.comparingDouble(r -> r.upTo)).filter(r -> amount <= r.upTo).map(r -> r.fee).findFirst().orElse(null);
    }

    /** The bare fee, e.g. 30.0 (BillResumeActivity parses it with Double.parseDouble). */
    @GetMapping("/commission/calcul/{idType}/{amount}")
    ResponseEntity<String> commission(HttpServletRequest req, @PathVariable String idType, @PathVariable String amount) {
        synchronized (st) {
            st.auth(req);
            Integer id = integer(idType); BillType t = id == null ? null : st.billType(id);
            if (t == null) return ResponseEntity.status(404).body("Type de facture inconnu : " + idType);
            Double a = num(amount);
            Double f = a == null ? null : fee(t, a);
            if (f == null) return ResponseEntity.badRequest().body("Montant invalide pour " + t.nomTypeFacture + " : " + amount + " (1 à " + money(t.maxAmount) + ")");
            return ResponseEntity.ok(String.valueOf(f));
        }
    }

    /** Records a bill paid in cash; debits amount + fee; the body of the answer is the bare transaction id. */
    @PostMapping(value = "/facture/payer")
    ResponseEntity<Object> pay(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        synchronized (st) {
            Vendor v = st.auth(req);
            Integer idType = integer(str(b, "typeFacture")); BillType t = idType == null ? null : st.billType(idType);
            if (t == null) throw fail(400, "Type de facture inconnu : " + str(b, "typeFacture"));
            String num = str(b, "numFacture"), client = str(b, "numClient"), contact = digits(str(b, "contactClient"));
            if (num == null || num.isEmpty()) throw fail(400, "Numéro de facture obligatoire");
            if (client == null || client.isEmpty()) throw fail(400, "Numéro client obligatoire");
            if (!contact.matches("0\\d{8,9}")) throw fail(400, "Numéro de contact du client invalide : " + str(b, "contactClient"));
            Double amount = num(str(b, "montantFacture")), fraisSent = num(str(b, "fraisService"));
            Double fee = amount == null ? null : fee(t, amount);
            if (fee == null) throw fail(400, "Montant invalide pour " + t.nomTypeFacture + " : " + str(b, "montantFacture"));
            if (fraisSent == null || Math.abs(fraisSent - fee) > 0.009) throw fail(400, "Frais de service incorrects : " + str(b, "fraisService") + " (attendu " + money(fee) + ")");
            Bill dup = st.d.bills.stream().filter(x -> x.idType == t.idTypeFacture && x.numFacture.equalsIgnoreCase(num) && x.status != 1).findFirst().orElse(null);
            if (dup != null) throw fail(409, "Facture " + num + " déjà encaissée le " + fmt(dup.created, "dd/MM/yyyy") + " (n° " + dup.idFacture + ")");
            byte[] img = b64(str(b, "imgFacture"));
            if (img == null) throw fail(400, "Photo de la facture obligatoire");
            double total = amount + fee;
            if (v.globalAccount + 1e-9 < total) throw fail(400, "Solde insuffisant : " + money(v.globalAccount) + " pour " + money(total));
            v.globalAccount = round(v.globalAccount - total);
            v.commissionAccount = round(v.commissionAccount + fee * st.d.simulation.billVendorFeePercent / 100);
            Bill x = new Bill();
            x.idFacture = st.nextBill++; x.idVendor = v.idVendor; x.idType = t.idTypeFacture; x.numFacture = num; x.numClient = client; x.contactClient = contact;
            x.montant = amount; x.frais = fee; x.created = now(); x.status = 0;
            x.img = "F" + x.idFacture + "_" + Integer.toHexString(RND.nextInt(0x1000000));
            x.traces.add(new Trace(0, x.created, "Facture enregistrée, en attente de traitement par " + t.nomTypeFacture));
            st.billImages.put(x.img, img);
            st.d.bills.add(x);
            log.info("Bill {} ({} {}) paid by vendor {}: {} + fee {}", x.idFacture, t.nomTypeFacture, num, v.idVendor, amount, fee);
            return ResponseEntity.ok().contentType(MediaType.TEXT_PLAIN).body(String.valueOf(x.idFacture));
        }
    }

    @PostMapping("/facture/update")
    Object update(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        synchronized (st) {
            Vendor v = st.auth(req);
            Bill x = bill(v, integer(str(b, "idFacture")));
            process();
            if (x.status != 0 && x.status != 3) throw fail(409, "Facture " + status(x.status) + " : modification impossible");
            String num = str(b, "numFacture"), client = str(b, "numClient"), contact = str(b, "contactClient"), img = str(b, "imgFacture");
            if (num != null && !num.isEmpty()) x.numFacture = num;
            if (client != null && !client.isEmpty()) x.numClient = client;
            if (contact != null && !contact.isEmpty()) {
                if (!digits(contact).matches("0\\d{8,9}")) throw fail(400, "Numéro de contact du client invalide : " + contact);
                x.contactClient = digits(contact);
            }
            if (img != null && !img.isEmpty()) {
                byte[] bytes = b64(img);
                if (bytes == null) throw fail(400, "Photo de la facture illisible (base64 attendu)");
                st.billImages.put(x.img, bytes);
            }
            x.status = 0;
            x.traces.add(new Trace(0, now(), "Facture modifiée, en attente de traitement"));
            return m("msg", "Facture n° " + x.idFacture + " modifiée", "idFacture", x.idFacture);
        }
    }

    /** The bill photo as stored (JPEG from the app). Bearer header only. */
    @GetMapping("/factureImg/{img}.jpeg")
    ResponseEntity<byte[]> photo(HttpServletRequest req, @PathVariable String img) {
        synchronized (st) {
            Vendor v = st.auth(req);
            Bill x = st.d.bills.stream().filter(y -> y.img.equals(img) && y.idVendor == v.idVendor).findFirst().orElse(null);
            if (x == null || !st.billImages.containsKey(img)) throw fail(404, "Photo introuvable : " + img);
            return ResponseEntity.ok().contentType(MediaType.IMAGE_JPEG).body(st.billImages.get(img));
        }
    }

    @GetMapping("/facture/vendorHistory/{start}/{count}")
    Object history(HttpServletRequest req, @PathVariable int start, @PathVariable int count) {
        synchronized (st) {
            Vendor v = st.auth(req); process(); String base = base(req);
            return st.d.bills.stream().filter(x -> x.idVendor == v.idVendor).sorted(Comparator.comparingLong((Bill x) -> x.created).reversed())
                    .skip(Math.max(0, start)).limit(Math.max(0, Math.min(count, 100))).map(x -> billJson(x, v, base)).toList();
        }
    }

    @GetMapping("/facture/find/{num}")
    Object find(HttpServletRequest req, @PathVariable String num) {
        synchronized (st) {
            Vendor v = st.auth(req); process(); String base = base(req);
            return st.d.bills.stream().filter(x -> x.idVendor == v.idVendor && (x.numFacture.equalsIgnoreCase(num.trim()) || x.numClient.equalsIgnoreCase(num.trim())))
                    .sorted(Comparator.comparingLong((Bill x) -> x.created).reversed()).map(x -> billJson(x, v, base)).toList();
        }
    }

    /** BillTrace[] {statusFacture{nom}, date (epoch ms), motif}. */
    @GetMapping("/facture/getHistory/{id}")
    Object trace(HttpServletRequest req, @PathVariable String id) {
        synchronized (st) {
            Bill x = bill(st.auth(req), integer(id)); process();
            return x.traces.stream().map(t -> m("statusFacture", m("nom", status(t.status)), "date", t.date, "motif", t.motif)).toList();
        }
    }

    /** GET only tells whether the bill can be cancelled (the app sends a GET first); DELETE (or POST) cancels and refunds. */
    @RequestMapping(value = "/facture/annuler/{id}", method = {RequestMethod.GET, RequestMethod.DELETE, RequestMethod.POST})
    Object cancel(HttpServletRequest req, @PathVariable String id) {
        synchronized (st) {
            Vendor v = st.auth(req);
            Bill x = bill(v, integer(id)); process();
            boolean can = x.status == 0 || x.status == 3;
            if (req.getMethod().equals("GET"))
                return m("idFacture", x.idFacture, "annulable", can, "msg", can ? "Facture annulable" : "Facture " + status(x.status) + " : annulation impossible");
            if (x.status == 1) return m("msg", "Facture n° " + x.idFacture + " déjà annulée");
            if (!can) throw fail(409, "Facture " + status(x.status) + " : annulation impossible");
            double refund = x.montant + x.frais;
            v.globalAccount = round(v.globalAccount + refund);
            v.commissionAccount = round(v.commissionAccount - x.frais * st.d.simulation.billVendorFeePercent / 100);
            x.status = 1;
            x.traces.add(new Trace(1, now(), "Annulée par le vendeur, " + money(refund) + " remboursés"));
            return m("msg", "Facture n° " + x.idFacture + " annulée, " + money(refund) + " remboursés", "vendor", st.balances(v));
        }
    }

    @PostMapping("/facture/reclamation")
    Object complaint(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        synchronized (st) {
            Vendor v = st.auth(req);
            String desc = Optional.ofNullable(str(b, "description")).orElse("");
            Matcher mt = Pattern.compile("id_facture: *(\\S+)").matcher(desc); // the bill's id or its number
            String ref = mt.find() ? mt.group(1) : null;
            String text = desc.replaceFirst("id_facture:\\s*\\S*\\s*", "").trim();
            if (text.isEmpty()) throw fail(400, "Décrivez le problème de la réclamation");
            String phone = digits(str(b, "phoneNumber"));
            if (!phone.isEmpty() && !phone.matches("0\\d{8,9}")) throw fail(400, "Numéro de téléphone invalide : " + str(b, "phoneNumber"));
            Bill x = ref == null ? null : st.d.bills.stream().filter(y -> y.idVendor == v.idVendor
                    && (ref.equals("" + y.idFacture) || ref.equalsIgnoreCase(y.numFacture))).findFirst().orElseThrow(() -> fail(404, "Facture introuvable : " + ref));
            Integer idF = x == null ? null : x.idFacture;
            Complaint c = new Complaint();
            c.id = st.nextComplaint++; c.idVendor = v.idVendor; c.idFacture = idF; c.category = str(b, "category"); c.phoneNumber = phone; c.description = text; c.date = now();
            st.complaints.add(c);
            if (x != null) x.traces.add(new Trace(x.status, c.date, "Réclamation n° " + c.id + " : " + text));
            log.info("Complaint {} from vendor {} about bill {}: {}", c.id, v.idVendor, idF, text);
            return m("msg", "Réclamation n° " + c.id + " enregistrée", "idReclamation", c.id);
        }
    }

    Bill bill(Vendor v, Integer id) {
        return st.d.bills.stream().filter(x -> id != null && x.idFacture == id && x.idVendor == v.idVendor).findFirst()
                .orElseThrow(() -> fail(404, "Facture introuvable : " + id));
    }
    String status(int s) { return st.d.billStatuses.getOrDefault(s, "Statut " + s); }

    /** Simulated biller: a bill waiting longer than billProcessingSeconds is paid, or rejected when its photo is not an image. */
    void process() {
        long limit = now() - st.d.simulation.billProcessingSeconds * 1000L;
        for (Bill x : st.d.bills) {
            if (x.status != 0) continue;
            long since = x.traces.stream().filter(t -> t.status == 0).mapToLong(t -> t.date).max().orElse(x.created);
            if (since > limit) continue;
            BillType t = st.billType(x.idType);
            if (isImage(st.billImages.get(x.img))) { x.status = 2; x.traces.add(new Trace(2, since + st.d.simulation.billProcessingSeconds * 1000L, "Paiement confirmé par " + t.nomTypeFacture)); }
            else { x.status = 3; x.traces.add(new Trace(3, since + st.d.simulation.billProcessingSeconds * 1000L, "Photo illisible, veuillez la reprendre")); }
        }
    }

    Map<String, Object> billJson(Bill x, Vendor v, String base) {
        return m("idFacture", x.idFacture, "numFacture", x.numFacture, "typeFacture", typeJson(st.billType(x.idType), base), "numClient", x.numClient,
                "contactClient", x.contactClient, "datePayement", fmt(x.created, "yyyy-MM-dd HH:mm:ss"), "dateCreation", x.created,
                "montantFacture", x.montant, "fraisService", x.frais, "imgFacture", x.img,
                "etat_payement", m("idStatusFacture", x.status, "nom", status(x.status), "flag", 1), "flag", 1, "vendor", st.balances(v));
    }

    // ------------------------------------------------------------------ SATIM (CIB card)
    /** Step 1: checks the merchant transaction (md) and the card, "sends" an OTP to the cardholder. Answer exactly {idRequest, termUrl}. */
    @PostMapping("/satim/setInfo")
    Object setInfo(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        synchronized (st) {
            Vendor v = st.auth(req);
            String md = str(b, "md");
            if (md == null || md.isEmpty()) throw fail(400, "Référence de la transaction marchande (md) manquante : scannez le QR code du commerçant");
            MerchantPayment mp = st.d.merchantPayments.stream().filter(x -> x.md.equals(md)).findFirst().orElse(null);
            if (mp == null) throw fail(404, "Transaction marchande inconnue : " + md);
            if (mp.paid) throw fail(409, "Transaction " + md + " déjà payée le " + fmt(mp.paidAt, "dd/MM/yyyy HH:mm"));
            String pan = Optional.ofNullable(str(b, "pan")).orElse("").replaceAll("[\\s-]", "");
            if (!pan.matches("\\d{16}") || !luhn(pan)) throw fail(400, "Numéro de carte invalide");
            CibCard card = st.d.cibCards.stream().filter(c -> c.pan.equals(pan)).findFirst().orElse(null);
            if (card == null) throw fail(400, "Carte non reconnue par la SATIM");
            Integer month = integer(str(b, "month")), year = integer(str(b, "year"));
            if (year != null && year < 100) year += 2000;
            if (month == null || year == null || month != Integer.parseInt(card.month) || year != Integer.parseInt(card.year)
                    || !card.cvc.equals(str(b, "cvc"))) throw fail(400, "Données de la carte incorrectes (date d'expiration ou CVC)");
            if (java.time.YearMonth.of(year, month).isBefore(java.time.YearMonth.now(TZ))) throw fail(400, "Carte expirée");
            SatimRequest r = new SatimRequest();
            r.idRequest = "REQ-" + (st.nextSatim++); r.md = md; r.pan = pan; r.idVendor = v.idVendor; r.otp = code(6); r.created = now(); r.state = "pending";
            r.termUrl = base(req) + "/oauth2_resource/satim/term/" + r.idRequest;
            st.satim.put(r.idRequest, r);
            st.sms(card.phone, "SATIM : code de confirmation " + r.otp + " pour le paiement de " + money(mp.amount) + " à " + mp.merchant + " (carte **** " + pan.substring(12) + ")");
            return m("idRequest", r.idRequest, "termUrl", r.termUrl);
        }
    }

    /** Step 2: OTP check and payment; ResultOfPayment2 {state:"success"|other, errorMessage}, always 200 so the app shows it. */
    @PostMapping("/satim/authenticate")
    Object authenticate(HttpServletRequest req, @RequestBody(required = false) Map<String, Object> b) {
        synchronized (st) {
            Vendor v = st.auth(req);
            SatimRequest r = st.satim.get(Optional.ofNullable(str(b, "idRequest")).orElse(""));
            if (r == null || r.idVendor != v.idVendor) return m("state", "échec", "errorMessage", "Demande de paiement inconnue : " + str(b, "idRequest"));
            if (!r.state.equals("pending")) return m("state", r.state, "errorMessage", r.errorMessage);
            String md = str(b, "md");
            if (md != null && !md.equals(r.md)) return m("state", "échec", "errorMessage", "La transaction " + md + " ne correspond pas à la demande " + r.idRequest);
            MerchantPayment mp = st.d.merchantPayments.stream().filter(x -> x.md.equals(r.md)).findFirst().orElseThrow();
            CibCard card = st.d.cibCards.stream().filter(c -> c.pan.equals(r.pan)).findFirst().orElseThrow();
            if (now() - r.created > 5 * 60_000) return end(r, "expiré", "Code SMS expiré, recommencez le paiement");
            if (!r.otp.equals(str(b, "password"))) {
                r.tries++;
                if (r.tries >= 3) return end(r, "bloqué", "Code SMS incorrect 3 fois : paiement annulé");
                return m("state", "échec", "errorMessage", "Code SMS incorrect (" + (3 - r.tries) + " essai(s) restant(s))");
            }
            if (mp.paid) return end(r, "échec", "Transaction " + mp.md + " déjà payée");
            if (card.balance + 1e-9 < mp.amount) return end(r, "refusé", "Solde de la carte insuffisant pour " + money(mp.amount));
            card.balance = round(card.balance - mp.amount); mp.paid = true; mp.paidAt = now();
            return end(r, "success", "Paiement de " + money(mp.amount) + " à " + mp.merchant + " accepté. Autorisation n° " + code(6));
        }
    }

    Map<String, Object> end(SatimRequest r, String state, String msg) {
        r.state = state; r.errorMessage = msg;
        log.info("SATIM {} ({}): {} - {}", r.idRequest, r.md, state, msg);
        return m("state", state, "errorMessage", msg);
    }
}
