// Part of the stand-in for the app's backend (stubs/), not the real server.
// Builds the notification JSON (see the contract in WebSocketConfig) and pushes it to /topic/notifications/{idVendor}.
package stub;

import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

import static stub.State.*;

@Component
public class Push {
    final SimpMessagingTemplate tpl; final State st;
    Push(SimpMessagingTemplate tpl, State st) { this.tpl = tpl; this.st = st; }

    void send(int idVendor, Map<String, Object> payload) {
        st.remember(idVendor, payload);
        tpl.convertAndSend(WebSocketConfig.TOPIC + idVendor, payload);
        log.info("PUSH -> {}{} : {}", WebSocketConfig.TOPIC, idVendor, payload);
    }

    void transfer(Transfer t, Vendor parent, Vendor child, Product p) {
        boolean v = t.type.equals("versement");
        String where = p == null ? "votre solde global" : "votre compte " + p.productName;
        String text = v ? parent.nameVendor + " vous a versé " + money(t.amount) + " sur " + where + ". Nouveau solde : " + money(t.childAccountAt)
                        + ". Réf : V" + t.idTransaction + (t.commission != null ? ". Commission : " + t.commission + " %" : "")
                : parent.nameVendor + " a débité " + money(t.amount) + " de " + where + " (correction). Nouveau solde : " + money(t.childAccountAt) + ". Réf : V" + t.idTransaction;
        Map<String, Object> n = m("type", "standard", "from", parent.nameVendor, "subject", v ? "Versement reçu" : "Correction de solde",
                "text", text, "dateMsg", t.date);
        if (v) { n.put("idTransaction", t.idTransaction); n.put("amount", t.amount); } // a credit the child acknowledges
        send(child.idVendor, n);
    }

    void prices(Vendor v, List<Product> changed) {
        Vendor parent = v.parentId == null ? null : st.vendor(v.parentId);
        send(v.idVendor, m("type", "price", "from", parent == null ? "Topili" : parent.nameVendor, "dateMsg", now(),
                "notificationPrices", changed.stream().map(p -> st.priceItem(v, p)).toList()));
    }
}
