// Part of the stand-in for the app's backend (stubs/), not the real server.
// The /front servlets (no auth, GET, JSON array whose element [0] is read; some errors are raw text "0"/"1"):
// recharge card codes, acknowledgement of received transfers, phone check + account activation by SMS code.
package stub;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.*;

import java.util.*;

import static stub.State.*;

@RestController
@RequestMapping("/front")
public class FrontController {
    final State st;
    FrontController(State st) { this.st = st; }

    static ResponseEntity<Object> json(Map<String, Object> o) { return ResponseEntity.ok().contentType(MediaType.APPLICATION_JSON).body(List.of(o)); }
    static ResponseEntity<Object> raw(String s) { return ResponseEntity.ok().contentType(MediaType.TEXT_PLAIN).body(s); }

    /** Recharges the vendor's own balance with a 16-digit card code. response 1 ok, 2 Tpe, 3 support, 4 version, 5 unknown, 6 used, 0 error. */
    @GetMapping("/TransactionCuponServlet")
    ResponseEntity<Object> cardCode(@RequestParam(required = false) String idTpe, @RequestParam(required = false) String idVendor,
                                    @RequestParam(required = false) String appVersion, @RequestParam(required = false) String rechargeCode) {
        synchronized (st) {
            if (!versionAtLeast(appVersion, st.d.appMinVersion)) return json(m("response", "4"));
            Integer tpe = integer(idTpe), vid = integer(idVendor);
            Vendor v = tpe == null ? null : st.vendorByTpe(tpe);
            if (v == null || vid == null || v.idVendor != vid) return json(m("response", "2"));
            if (!v.active) return json(m("response", "3"));
            String code = rechargeCode == null ? "" : rechargeCode.replaceAll("[\\s-]", "");
            RechargeCard c = st.d.rechargeCards.stream().filter(x -> x.code.equals(code)).findFirst().orElse(null);
            if (c == null) return json(m("response", "5"));
            if (c.usedBy != null) return json(m("response", "6"));
            c.usedBy = v.idVendor; c.usedAt = now();
            v.globalAccount = round(v.globalAccount + c.amount);
            log.info("Recharge card ****{} ({}) used by vendor {}", code.substring(Math.max(0, code.length() - 4)), money(c.amount), v.idVendor);
            return json(m("response", "1", "solde_globale", v.globalAccount, "solde_commission", v.commissionAccount, "montant", c.amount));
        }
    }

    /** The terminal acknowledges a transfer it received: 2 = validated now, 6 = already validated, 3 = unknown operation; raw "0" = unknown Tpe, "1" = bad parameter. */
    @GetMapping("/TransactionCuponValidation")
    ResponseEntity<Object> validate(@RequestParam(required = false) String idOperation, @RequestParam(required = false) String idTpe,
                                    @RequestParam(required = false) String version) {
        synchronized (st) {
            Integer tpe = integer(idTpe), op = integer(idOperation);
            if (tpe == null || op == null) return raw("1");
            Vendor v = st.vendorByTpe(tpe);
            if (v == null) return raw("0");
            if (version != null && !versionAtLeast(version, st.d.appMinVersion)) return json(m("response", "4"));
            Transfer t = st.d.transfers.stream().filter(x -> x.idTransaction == op && x.childId == v.idVendor).findFirst().orElse(null);
            if (t == null) return json(m("response", "3"));
            if (t.validated) return json(m("response", "6"));
            t.validated = true;
            return json(m("response", "2"));
        }
    }

    /** Checks the credentials and the phone number, then "sends" a 5-digit activation code. 1 sent, 2 bad format, 3 server problem; raw "1" = bad credentials. */
    @GetMapping("/PhoneNumberCheckWithName")
    ResponseEntity<Object> phoneCheck(@RequestParam(required = false) String userName, @RequestParam(required = false) String password,
                                      @RequestParam(required = false) String appVersion, @RequestParam(required = false) String telephone) {
        synchronized (st) {
            Vendor v = st.vendorByUsername(userName);
            if (v == null || !v.password.equals(password)) return raw("1");
            String phone = digits(telephone);
            if (!mobile(phone)) return json(m("response", "2"));
            Vendor other = st.d.vendors.stream().filter(x -> x != v && phone.equals(x.telephoneNumber)).findFirst().orElse(null);
            if (other != null) { log.info("Phone {} already belongs to vendor {}", phone, other.idVendor); return json(m("response", "3")); }
            PendingCode c = new PendingCode(); c.idVendor = v.idVendor; c.phone = phone; c.code = code(5); c.expires = now() + 10 * 60_000;
            st.activationCodes.put(v.idVendor, c);
            st.sms(phone, "Topili : votre code d'activation est " + c.code + " (valable 10 minutes)");
            return json(m("response", "1"));
        }
    }

    /** Activates the account with the SMS code; success = [{"CONFIGURATION":{...}}], wrong code = response 0, raw "1" = bad credentials. */
    @GetMapping("/ActivateAccountWithName")
    ResponseEntity<Object> activate(@RequestParam(required = false) String codeActivation, @RequestParam(required = false) String userName,
                                    @RequestParam(required = false) String password, @RequestParam(required = false) String appVersion,
                                    @RequestParam(required = false) String telephone) {
        synchronized (st) {
            Vendor v = st.vendorByUsername(userName);
            if (v == null || !v.password.equals(password)) return raw("1");
            PendingCode c = st.activationCodes.get(v.idVendor);
            if (c == null || c.expires < now() || !c.code.equals(codeActivation == null ? "" : codeActivation.trim()) || !c.phone.equals(digits(telephone)))
                return json(m("response", "0"));
            st.activationCodes.remove(v.idVendor);
            v.active = true; v.telephoneNumber = c.phone;
            log.info("Account {} (vendor {}) activated with phone {}", v.username, v.idVendor, c.phone);
            return json(m("CONFIGURATION", m("id_Vendor", v.idVendor, "id_Tpe", v.idTpe, "name_Vendor", v.nameVendor,
                    "solde global", v.globalAccount, "solde commission", v.commissionAccount, "telephone", v.telephoneNumber)));
        }
    }
}
