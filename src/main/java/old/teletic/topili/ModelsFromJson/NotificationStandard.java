/*
 * Jackson-bound entry of the notification history. The four JSON fields are filled by their
 * setters, and unknown keys go into additionalProperties. isContentShown travels with the object
 * as screen state only, so it keeps whatever value the adapter set while the same instance is
 * shown. NON_NULL drops a null sender, subject or text on output, but the date is always written.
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
 * One entry of the notification history: sender, subject, text and date.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "from",
        "subject",
        "text",
        "dateMsg"
})
public class NotificationStandard {

    // These strings are null when their key is absent, so a caller that shows them has to allow
    // for null.
    @JsonProperty("from")
    private String from;
    @JsonProperty("subject")
    private String subject;
    @JsonProperty("text")
    private String text;
    // Epoch milliseconds; a missing key reads as 0.
    @JsonProperty("dateMsg")
    private long dateMsg;
    // Keys with no field are kept here and written back flat by the any-getter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * UI state only: whether NotificationAdapter shows the text of this row. Never read or written
     * as JSON.
     */
    @JsonIgnore
    public boolean isContentShown = false;

    // May return null when the entry has no sender.
    @JsonProperty("from")
    public String getFrom() {
        return from;
    }

    @JsonProperty("from")
    public void setFrom(String from) {
        this.from = from;
    }

    @JsonProperty("subject")
    public String getSubject() {
        return subject;
    }

    @JsonProperty("subject")
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @JsonProperty("text")
    public String getText() {
        return text;
    }

    @JsonProperty("text")
    public void setText(String text) {
        this.text = text;
    }

    @JsonProperty("dateMsg")
    public long getDateMsg() {
        return dateMsg;
    }

    @JsonProperty("dateMsg")
    public void setDateMsg(long dateMsg) {
        this.dateMsg = dateMsg;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
