/*
 * Pairs an operation type id with its name, using plain accessors.
 */
package old.teletic.topili.model;

public class type_op {

        Integer ID_OP ;
        String NAME_OP ;

    public type_op(Integer ID_OP, String NAME_OP) {
        this.ID_OP = ID_OP;
        this.NAME_OP = NAME_OP;
    }

    public Integer getID_OP() {
        return ID_OP;
    }

    public void setID_OP(Integer ID_OP) {
        this.ID_OP = ID_OP;
    }

    public String getNAME_OP() {
        return NAME_OP;
    }

    public void setNAME_OP(String NAME_OP) {
        this.NAME_OP = NAME_OP;
    }
}
