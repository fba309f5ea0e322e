package com.welbenex.ecc;

import java.util.List;
import java.util.Properties;

/**
 * Interface implemented by a RAC provider.
 */
public interface IRAC {
    /**
     * Codes passed as resourceClass to Authorize.
     */
    public static final int RESOURCETYPE_DATASET=0;
    public static final int RESOURCETYPE_JOBCLASS=1;
    public static final int RESOURCETYPE_SYSOUTCLASS=2;
    public static final int RESOURCETYPE_TRANSACTION=3;
    public static final int RESOURCETYPE_PROGRAM=4;

    /**
     * Names passed as right to Authorize; they are lowercase strings.
     */
    public static final String RESOURCERIGHT_READ="read";
    public static final String RESOURCERIGHT_UPDATE="update";
    public static final String RESOURCERIGHT_ALTER="alter";
    public static final String RESOURCERIGHT_SUBMIT="submit";
    public static final String RESOURCERIGHT_CANCEL="cancel";
    public static final String RESOURCERIGHT_RESTART="restart";
    public static final String RESOURCERIGHT_CHECKPOINT="checkpoint";
    public static final String RESOURCERIGHT_VIEW="view";
    public static final String RESOURCERIGHT_PURGE="purge";
    public static final String RESOURCERIGHT_EXECUTE="execute";
    public static final String RESOURCERIGHT_ALL="all";

    /**
     * Receives provider settings as Properties.
     */
    boolean Setup(Properties parms);

    /**
     * Tear-down any allocated resources.
     */
	void TearDown();

    boolean IsRACon();
    List<String> GetGroupsForUser(String user);
    List<String> Authenticate(String user, String password);

    /**
     * Query whether the user has the requested right for the resource.
     * @param user the authenticated user
     * @param groups the groups (or roles, to be recognized by the RAC) to which the user belongs
     * @param resourceClass the resource class as one of RESOURCETYPE_*
     * @param resourceName the name of the resource
     * @param right the right being queried
     * @return true if the user has the right for the resource, else false
     */
    boolean Authorize(String user,  List<String> groups, int resourceClass, String resourceName, String right);
}
