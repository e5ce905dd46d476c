/*
 * Holds one trace record that links a session identifier and an operation type identifier to the
 * time the operation happened, with plain getters and setters for each value. No field is checked
 * or derived, so a caller can store null in any of them.
 */
package old.teletic.topili.model;

public class operation_tpe_trace {
        Integer ID_OPERATION_TRACE;
        Integer ID_SESSION;
        Integer ID_TYPE_OPERATION ;
        /**
         * The date is kept as text exactly as passed in, so its format depends on the caller and
         * nothing here parses or checks it.
         */
        String Date_OP ;

    public operation_tpe_trace(Integer ID_OPERATION_TRACE, Integer ID_SESSION, Integer ID_TYPE_OPERATION, String date_OP) {
        this.ID_OPERATION_TRACE = ID_OPERATION_TRACE;
        this.ID_SESSION = ID_SESSION;
        this.ID_TYPE_OPERATION = ID_TYPE_OPERATION;
        // No "this." is needed here, because the parameter's lowercase first letter makes it a
        // different name from the field.
        Date_OP = date_OP;
    }

    public Integer getID_OPERATION_TRACE() {
        return ID_OPERATION_TRACE;
    }

    public void setID_OPERATION_TRACE(Integer ID_OPERATION_TRACE) {
        this.ID_OPERATION_TRACE = ID_OPERATION_TRACE;
    }

    public Integer getID_SESSION() {
        return ID_SESSION;
    }

    public void setID_SESSION(Integer ID_SESSION) {
        this.ID_SESSION = ID_SESSION;
    }

    public Integer getID_TYPE_OPERATION() {
        return ID_TYPE_OPERATION;
    }

    public void setID_TYPE_OPERATION(Integer ID_TYPE_OPERATION) {
        this.ID_TYPE_OPERATION = ID_TYPE_OPERATION;
    }

    public String getDate_OP() {
        return Date_OP;
    }

    public void setDate_OP(String date_OP) {
        Date_OP = date_OP;
    }
}
