/*
 * Binds one JSON object with five declared keys through Jackson annotations on fields and
 * accessors: an id, a name, an image string, a check-type string and an integer flag. Null values
 * are left out on write, and keys are written in the listed order. Any other key is kept in
 * additionalProperties and written back alongside the declared ones.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "idTypeFacture",
        "nomTypeFacture",
        "imgTypeFacture",
        "typeCheckFacture",
        "flag"
})

public class TypeFacture {

    @JsonProperty("idTypeFacture")
    private Integer idTypeFacture;
    @JsonProperty("nomTypeFacture")
    private String nomTypeFacture;
    // Held as a plain string from the payload; nothing in this class loads or decodes it.
    @JsonProperty("imgTypeFacture")
    private String imgTypeFacture;
    @JsonProperty("typeCheckFacture")
    private String typeCheckFacture;

    // Integer, so an absent flag is null and stays distinct from 0; a null flag is omitted on
    // write.
    @JsonProperty("flag")
    private Integer flag;

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("idTypeFacture")
    public Integer getIdTypeFacture() {
        return idTypeFacture;
    }

    @JsonProperty("idTypeFacture")
    public void setIdTypeFacture(Integer idTypeFacture) {
        this.idTypeFacture = idTypeFacture;
    }

    @JsonProperty("nomTypeFacture")
    public String getNomTypeFacture() {
        return nomTypeFacture;
    }

    @JsonProperty("nomTypeFacture")
    public void setNomTypeFacture(String nomTypeFacture) {
        this.nomTypeFacture = nomTypeFacture;
    }

    @JsonProperty("imgTypeFacture")
    public String getImgTypeFacture() {
        return imgTypeFacture;
    }

    @JsonProperty("imgTypeFacture")
    public void setImgTypeFacture(String imgTypeFacture) {
        this.imgTypeFacture = imgTypeFacture;
    }

    @JsonProperty("typeCheckFacture")
    public String getTypeCheckFacture() {
        return typeCheckFacture;
    }

    @JsonProperty("typeCheckFacture")
    public void setTypeCheckFacture(String typeCheckFacture) {
        this.typeCheckFacture = typeCheckFacture;
    }

    @JsonProperty("flag")
    public Integer getFlag() {
        return flag;
    }

    @JsonProperty("flag")
    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    // Entries are written as top-level keys after the five declared ones, so undeclared keys read
    // in are written back out.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Receives every key outside the five declared ones; if a key repeats, the later value
    // replaces the earlier one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
