/*
 * Represents a user-defined condition whose message carries the condition name, EC-USER by
 * default; isSubclass compares a requested name against that message after normalizing both.
 */
package com.welbenex.ecs.exception;

/**
 * User defined exception condition.
 */
public class EcUser extends EcAll {

    private static final long serialVersionUID = 5829107088288184122L;

    public EcUser() {
        this("EC-USER");
    }

    public EcUser(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public String getDescription() {
        return "User-defined exception condition";
    }

    public boolean isSubclass(String exceptionName) {
        if(exceptionMessage == null) {
            return false;
        }
        String eo = String.valueOf(exceptionMessage);
        if(eo == null) {
            return false;
        }
        // Both names are upper-cased, underscores become hyphens and a leading EC-USER- is
        // dropped, so a message ec_user_bad matches EC-USER-BAD or bad; exceptionName must not be
        // null.
        eo = eo.toUpperCase().replace('_', '-');
        exceptionName = exceptionName.toUpperCase().replace('_', '-');
        if(eo.startsWith("EC-USER-")) {
            eo = eo.substring(8);
        }
        if(exceptionName.startsWith("EC-USER-")) {
            exceptionName = exceptionName.substring(8);
        }
        return eo.equals(exceptionName);
    }
}
