/*
 * Holds one operator record as Jackson reads it from JSON and writes it back. Each known key is
 * bound through the @JsonProperty annotations on both the field and its accessors, so the Java
 * name and the JSON key are the same string. Keys with no matching property are routed by Jackson
 * to setAdditionalProperty and kept in a shared map, which getAdditionalProperties hands back at
 * serialization time, so unknown data survives a read-then-write round trip. The class does no
 * validation: every value arrives and leaves exactly as Jackson converts it, and null means the
 * key was absent or was null.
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
 * On output, properties whose value is null are left out, and the rest are written in the listed
 * order rather than in field order; keys from additionalProperties follow after them. Example:
 * reading {"idOperator":3,"foo":1} and writing it again yields {"idOperator":3,"foo":1}, because
 * every other field stays null and is skipped.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "idOperator",
        "nameOperator",
        "serialNumberLength",
        "rechargeCodeLength",
        "rechargeInstruction",
        "fileFormat",
        "logoOperator",
        "attribut1",
        "attribut2",
        "attribut3",
        "attribut4",
        "attribut5",
        "attribut6",
        "attribut7",
        "attribut8",
        "attribut9",
        "flag",
        "lastUpdate"
})
public class Operator {

    // attribut1 to attribut9 are nine opaque string slots, each copied verbatim from the JSON key
    // of the same name; nothing in this class gives them a meaning or checks their content.
    @JsonProperty("attribut1")
    private String attribut1;
    @JsonProperty("attribut2")
    private String attribut2;
    @JsonProperty("attribut3")
    private String attribut3;
    @JsonProperty("attribut4")
    private String attribut4;
    @JsonProperty("attribut5")
    private String attribut5;
    @JsonProperty("attribut6")
    private String attribut6;
    @JsonProperty("attribut7")
    private String attribut7;
    @JsonProperty("attribut8")
    private String attribut8;
    @JsonProperty("attribut9")
    private String attribut9;
    @JsonProperty("fileFormat")
    private String fileFormat;
    // Numeric fields use boxed types, so a missing key leaves null rather than 0, and NON_NULL can
    // then drop them on output.
    @JsonProperty("flag")
    private Integer flag;
    @JsonProperty("idOperator")
    private Integer idOperator;
    // Declared as Long rather than Integer, so a number beyond the int range still binds; Jackson
    // rejects a value that does not fit in a long.
    @JsonProperty("lastUpdate")
    private Long lastUpdate;
    @JsonProperty("logoOperator")
    private String logoOperator;
    @JsonProperty("nameOperator")
    private String nameOperator;
    // No range or sign check is made here; a zero or negative length is stored as given.
    @JsonProperty("rechargeCodeLength")
    private Integer rechargeCodeLength;
    @JsonProperty("rechargeInstruction")
    private String rechargeInstruction;
    @JsonProperty("serialNumberLength")
    private Integer serialNumberLength;
    // Catch-all for keys that match no declared property. @JsonIgnore stops the map itself from
    // being written as a key named additionalProperties; its entries are emitted one by one
    // through the any-getter instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();


    @JsonProperty("idOperator")
    public Integer getIdOperator() {
        return idOperator;
    }

    @JsonProperty("idOperator")
    public void setIdOperator(Integer idOperator) {
        this.idOperator = idOperator;
    }

    @JsonProperty("nameOperator")
    public String getNameOperator() {
        return nameOperator;
    }

    @JsonProperty("nameOperator")
    public void setNameOperator(String nameOperator) {
        this.nameOperator = nameOperator;
    }

    @JsonProperty("serialNumberLength")
    public Integer getSerialNumberLength() {
        return serialNumberLength;
    }

    @JsonProperty("serialNumberLength")
    public void setSerialNumberLength(Integer serialNumberLength) {
        this.serialNumberLength = serialNumberLength;
    }

    @JsonProperty("rechargeCodeLength")
    public Integer getRechargeCodeLength() {
        return rechargeCodeLength;
    }

    @JsonProperty("rechargeCodeLength")
    public void setRechargeCodeLength(Integer rechargeCodeLength) {
        this.rechargeCodeLength = rechargeCodeLength;
    }

    @JsonProperty("rechargeInstruction")
    public String getRechargeInstruction() {
        return rechargeInstruction;
    }

    @JsonProperty("rechargeInstruction")
    public void setRechargeInstruction(String rechargeInstruction) {
        this.rechargeInstruction = rechargeInstruction;
    }

    @JsonProperty("fileFormat")
    public String getFileFormat() {
        return fileFormat;
    }

    @JsonProperty("fileFormat")
    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    @JsonProperty("logoOperator")
    public String getLogoOperator() {
        return logoOperator;
    }

    @JsonProperty("logoOperator")
    public void setLogoOperator(String logoOperator) {
        this.logoOperator = logoOperator;
    }

    @JsonProperty("attribut1")
    public String getAttribut1() {
        return attribut1;
    }

    @JsonProperty("attribut1")
    public void setAttribut1(String attribut1) {
        this.attribut1 = attribut1;
    }

    @JsonProperty("attribut2")
    public String getAttribut2() {
        return attribut2;
    }

    @JsonProperty("attribut2")
    public void setAttribut2(String attribut2) {
        this.attribut2 = attribut2;
    }

    @JsonProperty("attribut3")
    public String getAttribut3() {
        return attribut3;
    }

    @JsonProperty("attribut3")
    public void setAttribut3(String attribut3) {
        this.attribut3 = attribut3;
    }

    @JsonProperty("attribut4")
    public String getAttribut4() {
        return attribut4;
    }

    @JsonProperty("attribut4")
    public void setAttribut4(String attribut4) {
        this.attribut4 = attribut4;
    }

    @JsonProperty("attribut5")
    public String getAttribut5() {
        return attribut5;
    }

    @JsonProperty("attribut5")
    public void setAttribut5(String attribut5) {
        this.attribut5 = attribut5;
    }

    @JsonProperty("attribut6")
    public String getAttribut6() {
        return attribut6;
    }

    @JsonProperty("attribut6")
    public void setAttribut6(String attribut6) {
        this.attribut6 = attribut6;
    }

    @JsonProperty("attribut7")
    public String getAttribut7() {
        return attribut7;
    }

    @JsonProperty("attribut7")
    public void setAttribut7(String attribut7) {
        this.attribut7 = attribut7;
    }

    @JsonProperty("attribut8")
    public String getAttribut8() {
        return attribut8;
    }

    @JsonProperty("attribut8")
    public void setAttribut8(String attribut8) {
        this.attribut8 = attribut8;
    }

    @JsonProperty("attribut9")
    public String getAttribut9() {
        return attribut9;
    }

    @JsonProperty("attribut9")
    public void setAttribut9(String attribut9) {
        this.attribut9 = attribut9;
    }

    @JsonProperty("flag")
    public Integer getFlag() {
        return flag;
    }

    @JsonProperty("flag")
    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    @JsonProperty("lastUpdate")
    public Long getLastUpdate() {
        return lastUpdate;
    }

    @JsonProperty("lastUpdate")
    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    // Returns the live map, not a copy, so callers that add or remove entries change what the next
    // serialization writes.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this once per unrecognized key while reading. A repeated key overwrites the
    // earlier value in the HashMap, and a JSON null is stored as a null entry.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // String fields are wrapped in single quotes and numbers are not; a null field prints as the
    // word null. Unknown keys appear through the map's own toString, in HashMap iteration order.
    @Override
    public String toString() {
        return "Operator{" +
                "idOperator=" + idOperator +
                ", nameOperator='" + nameOperator + '\'' +
                ", serialNumberLength=" + serialNumberLength +
                ", rechargeCodeLength=" + rechargeCodeLength +
                ", rechargeInstruction='" + rechargeInstruction + '\'' +
                ", fileFormat='" + fileFormat + '\'' +
                ", logoOperator='" + logoOperator + '\'' +
                ", attribut1='" + attribut1 + '\'' +
                ", attribut2='" + attribut2 + '\'' +
                ", attribut3='" + attribut3 + '\'' +
                ", attribut4='" + attribut4 + '\'' +
                ", attribut5='" + attribut5 + '\'' +
                ", attribut6='" + attribut6 + '\'' +
                ", attribut7='" + attribut7 + '\'' +
                ", attribut8='" + attribut8 + '\'' +
                ", attribut9='" + attribut9 + '\'' +
                ", flag=" + flag +
                ", lastUpdate=" + lastUpdate +
                ", additionalProperties=" + additionalProperties +
                '}';
    }
}
