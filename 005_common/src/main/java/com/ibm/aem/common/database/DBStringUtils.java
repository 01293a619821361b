package com.ibm.aem.common.database;

import com.ibm.aem.common.dbservice.ConnectionFactory;
import com.ibm.sysmgmt.utils.Copyright;

/**
 * A utility class for string manipulation regarding DB providers.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Ltd. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n\n")
public class DBStringUtils {

    /*
     * Return a table name qualified with the DB schema when running on DB2, i.e. "<schema>.<tablename>".
     */
    public static String getDB2QualifiedTableName(String tableName) {
        // On non-DB2 providers, or when no schema is configured, the name is returned unchanged.
        return prependDB2UserNameToString(tableName);
    }

    /*
     * If we are running on DB2 and a DB schema is configured, prepend it to the given string.
     */
    private static String prependDB2UserNameToString(String inStr) {
        String returnStr = inStr;

        // Relies on the static provider already being set by an AemSqlEqService; while it is unset
        // this is false.
        if (AemSqlEqService.isDB2()) {
            String dbSchema = ConnectionFactory.getDBSchema();
            if (dbSchema != null && dbSchema.length() > 0) {
                returnStr = dbSchema + "." + inStr; //$NON-NLS-1$
            }

        }

        return returnStr;
    }

}
