/*
 * Binds a bill-type JSON record, with an integer id, a name, an image string and an integer flag,
 * to a Java object through Jackson. Reading calls the annotated setters, and writing calls the
 * getters in the order listed in @JsonPropertyOrder. Any field still null is left out of the
 * output. Unrecognised keys are collected by the any-setter into a map, and the any-getter writes
 * them back flat at the same level as the known keys.
 */
package old.teletic.topili.ModelsFromJson;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Model for Easy Mapping Between Json and Object
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "idTypeFacture",
        "nomTypeFacture",
        "imgTypeFacture",
        "flag"
})
public class Bill {

    // Boxed Integer rather than int, so a missing id shows up as null and, under the NON_NULL
    // rule, is not written.
    @JsonProperty("idTypeFacture")
    private Integer idTypeFacture;
    @JsonProperty("nomTypeFacture")
    private String nomTypeFacture;
    @JsonProperty("imgTypeFacture")
    private String imgTypeFacture;
    @JsonProperty("flag")
    private Integer flag;
    // HashMap gives no order guarantee, so extra keys may be written in any order among
    // themselves.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     * The idTypeFacture
     */
    @JsonProperty("idTypeFacture")
    public Integer getIdTypeFacture() {
        return idTypeFacture;
    }

    /**
     *
     * @param idTypeFacture
     * The idTypeFacture
     */
    @JsonProperty("idTypeFacture")
    public void setIdTypeFacture(Integer idTypeFacture) {
        this.idTypeFacture = idTypeFacture;
    }

    /**
     *
     * @return
     * The nomTypeFacture
     */
    @JsonProperty("nomTypeFacture")
    public String getNomTypeFacture() {
        return nomTypeFacture;
    }

    /**
     *
     * @param nomTypeFacture
     * The nomTypeFacture
     */
    @JsonProperty("nomTypeFacture")
    public void setNomTypeFacture(String nomTypeFacture) {
        this.nomTypeFacture = nomTypeFacture;
    }

    /**
     *
     * @return
     * The imgTypeFacture
     */
    @JsonProperty("imgTypeFacture")
    public String getImgTypeFacture() {
        return imgTypeFacture;
    }

    /**
     *
     * @param imgTypeFacture
     * The imgTypeFacture
     */
    @JsonProperty("imgTypeFacture")
    public void setImgTypeFacture(String imgTypeFacture) {
        this.imgTypeFacture = imgTypeFacture;
    }

    /**
     *
     * @return
     * The flag
     */
    @JsonProperty("flag")
    public Integer getFlag() {
        return flag;
    }

    /**
     *
     * @param flag
     * The flag
     */
    @JsonProperty("flag")
    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    // Returns the live map, not a copy, so entries a caller adds here are serialised too.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown key replaces the earlier value because HashMap.put overwrites.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
