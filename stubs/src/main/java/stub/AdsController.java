// Part of the stand-in for the app's backend (stubs/), not the real server.
// Ads per screen (section) and type, and their view/click statistics. Images: CoreController.image.
package stub;

import jakarta.servlet.http.HttpServletRequest;
import org.springframework.web.bind.annotation.*;

import java.util.*;

import static stub.State.*;

@RestController
@RequestMapping("/oauth2_resource/pub")
public class AdsController {
    final State st;
    AdsController(State st) { this.st = st; }

    /** AdResponse[] (with the clicks counted so far); typePub Carousel | Banner | Full_Screen, section MAIN | TOPUP | TRANSACTION | E-PAYMENT | PAYEMENT (case-insensitive). Token optional. */
    @GetMapping("/get/{typePub}/{section}")
    Object ads(HttpServletRequest req, @PathVariable String typePub, @PathVariable String section) {
        synchronized (st) {
            if (!token(req).isEmpty()) st.auth(req);
            return st.d.ads.stream().filter(a -> a.typePub.equalsIgnoreCase(typePub) && a.sections.stream().anyMatch(s -> s.equalsIgnoreCase(section)))
                    .map(a -> m("id_pub", a.id_pub, "typePub", a.typePub, "naturePub", a.naturePub, "lienContent", a.file, "link2go", a.link2go,
                            "titrePub", a.titrePub, "descriptionPub", a.descriptionPub, "nbrVue", a.views, "nbrClicks", a.clicks, "ttl", a.ttl)).toList();
        }
    }

    /** Raw JSON array [{idPub, section, nbrClicks, nbrVue}]; counts are added to the ads. */
    @PostMapping({"/pub/stats", "/pub/stats/"})
    Object stats(HttpServletRequest req, @RequestBody(required = false) List<Map<String, Object>> l) {
        synchronized (st) {
            if (!token(req).isEmpty()) st.auth(req);
            if (l == null) throw fail(400, "Liste de statistiques attendue");
            int ok = 0; List<Object> unknown = new ArrayList<>();
            for (Map<String, Object> s : l) {
                Integer id = integer(str(s, "idPub")), clicks = integer(str(s, "nbrClicks")), views = integer(str(s, "nbrVue"));
                Ad a = id == null ? null : st.d.ads.stream().filter(x -> x.id_pub == id).findFirst().orElse(null);
                if (a == null || clicks == null || views == null || clicks < 0 || views < 0) { unknown.add(s.get("idPub")); continue; }
                a.clicks += clicks; a.views += views; ok++;
            }
            return m("msg", ok + " statistique(s) enregistrée(s)", "ignored", unknown);
        }
    }
}
