/*
 * Holds one ad exchanged as JSON through Jackson. Annotated fields map to the server's keys, and
 * keys the class does not declare are kept in a side map so they are written back out.
 * AdInteractionWithServer.getAD returns ads of this type, and LoadAdTask then fills the content
 * bytes from a download or the local database before the image is shown.
 */
package old.teletic.topili.ads;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import old.teletic.Utilitaire;

/**
 * NON_NULL leaves null fields out when writing, and the listed order fixes the order of the named
 * keys in the output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "typePub",
    "naturePub",
    "lienContent",
    "titrePub",
    "descriptionPub",
    "link2go",
    "id_pub",
    "ttl",
    "nbrVue"
})
public class AdResponse {
    // Image bytes of the ad, not bound to any named key. They are filled after the response
    // arrives, either from a decoded downloaded bitmap or copied from a stored ad, and are read to
    // build the displayed bitmap.
    private byte[] content;
    @JsonProperty("descriptionPub")
    private String descriptionPub;
    @JsonProperty("id_pub")
    private Integer idPub;
    @JsonProperty("lienContent")
    private String lienContent;
    @JsonProperty("link2go")
    private String link2go;
    @JsonProperty("naturePub")
    private String naturePub;
    @JsonProperty("nbrVue")
    private Integer nbrVue;
    @JsonProperty("titrePub")
    private String titrePub;
    @JsonProperty("ttl")
    private Integer ttl;
    @JsonProperty("typePub")
    private String typePub;
    // Catches every key not mapped above, so nothing sent by the server is lost. A repeated key
    // keeps only its last value.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("typePub")
    public String getTypePub() {
        return typePub;
    }

    @JsonProperty("typePub")
    public void setTypePub(String typePub) {
        this.typePub = typePub;
    }

    @JsonProperty("naturePub")
    public String getNaturePub() {
        return naturePub;
    }

    @JsonProperty("naturePub")
    public void setNaturePub(String naturePub) {
        this.naturePub = naturePub;
    }

    /**
     * @return
     *     The full address of the ad content on the server
     */
    @JsonProperty("lienContent")
    public String getLienContent() {
        // The setter stores the bare value as given, and this getter adds the prefix on every
        // read, so the same string feeds both the JSON output and the download URL. A null field
        // still yields a string ending in the text null, so NON_NULL never drops this key.
        return Utilitaire.host+":"+Utilitaire.port+"/oauth2_resource/pubFiles/"+lienContent;
    }

    @JsonProperty("lienContent")
    public void setLienContent(String lienContent) {
        this.lienContent = lienContent;
    }

    @JsonProperty("titrePub")
    public String getTitrePub() {
        return titrePub;
    }

    @JsonProperty("titrePub")
    public void setTitrePub(String titrePub) {
        this.titrePub = titrePub;
    }

    @JsonProperty("descriptionPub")
    public String getDescriptionPub() {
        return descriptionPub;
    }

    @JsonProperty("descriptionPub")
    public void setDescriptionPub(String descriptionPub) {
        this.descriptionPub = descriptionPub;
    }

    @JsonProperty("link2go")
    public String getLink2go() {
        return link2go;
    }

    @JsonProperty("link2go")
    public void setLink2go(String link2go) {
        this.link2go = link2go;
    }

    @JsonProperty("id_pub")
    public Integer getIdPub() {
        return idPub;
    }

    @JsonProperty("id_pub")
    public void setIdPub(Integer idPub) {
        this.idPub = idPub;
    }

    @JsonProperty("ttl")
    public Integer getTtl() {
        return ttl;
    }

    @JsonProperty("ttl")
    public void setTtl(Integer ttl) {
        this.ttl = ttl;
    }

    @JsonProperty("nbrVue")
    public Integer getNbrVue() {
        return nbrVue;
    }

    @JsonProperty("nbrVue")
    public void setNbrVue(Integer nbrVue) {
        this.nbrVue = nbrVue;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getContent() {
        return content;
    }

}
