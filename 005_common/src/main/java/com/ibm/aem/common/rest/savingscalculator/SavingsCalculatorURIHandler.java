/*
 * Serves a REST resource that reports energy and cost savings for servers over a time range at a
 * given CPU utilization. Both GET methods follow the same path: they check the required TimeRange
 * and CPUUtilization query parameters, turn TimeRange into a LongPair, build a SavingsCalculator,
 * reject partial or failed results with a 400, then choose display fields and build a response
 * carrying an ETag. The oids field is shared state. It stays null for a top-level request, and
 * setRootResourceInfo sets it when the handler serves as a sub-resource, which then narrows both
 * methods to those servers.
 */
package com.ibm.aem.common.rest.savingscalculator;

import com.ibm.aem.common.dbservice.SavingsCalculation;
import com.ibm.aem.common.dbservice.SavingsCalculation.SavingsCalculationField;
import com.ibm.aem.common.dbservice.SavingsCalculator;
import com.ibm.aem.common.rest.Utility;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.AbstractURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.IExtendedResourceServiceURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTUtilities;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;
import com.ibm.usmi.services.security.IAuthorizationService;
import com.ibm.usmi.services.security.IPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;

/**
 * Handles requests under the energysavings path; each request builds a fresh SavingsCalculator,
 * and no results are cached between calls.
 */
@Copyright(
           "\n\nLicensed Materials - Property of IBM\n\n" + 
           "(C) Copyright IBM Corp. 2010, 2011 All Rights Reserved.\n\n" + 
           "US Government Users Restricted Rights - Use, duplication or\n" + 
           "disclosure restricted by GSA ADP Schedule Contract with\n" + 
           "IBM Corp.\n\n" + 
           "\n")
           
@Path("energysavings")
public class SavingsCalculatorURIHandler extends AbstractURIHandler implements
                IExtendedResourceServiceURIHandler {

    /**
     * FINER entry and exit tracing below is guarded by isLoggable, so argument arrays and toString
     * calls are only built when that level is on.
     */
    private static final Logger LOGGER = Logger.getLogger("com.ibm.aem.common.rest.savingscalculator");
    private static final String CLASSNAME = "com.ibm.aem.common.rest.savingscalculator.SavingsCalculatorURIHandler";
    
    /**
     * These names are used both in the JAX-RS annotations and in the error texts, so a renamed
     * parameter is reported under its new name.
     */
    public static final String OIDS_PARAMETER = "OIDs";
    public static final String TIMERANGE_PARAMETER = "TimeRange";
    public static final String CPU_UTILIZATION_PARAMETER = "CPUUtilization";    

    /**
     * If this is a sub-resource of some other resource we will have 
     * one or more OIDs and its type set when initialized.
     * This can be used to restrict the calculations returned to only
     * the resources specified.
     */
    private List<Long> oids = null;
    private String objectType;

    /**
     * Must run before a GET to take effect. Once oids is non-null, getSavingsDetail ignores its
     * path OIDs and getSavingsList checks that every one of these oids produced a result.
     */
    public void setRootResourceInfo(final List<Long> oids, final String objectType, final AbstractURIHandler handler) {
        final String METHOD = "setRootResourceInfo";
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASSNAME, METHOD, new Object[] { oids, objectType, handler.toString() });
        }
        
        // Runs before the fields are assigned, so the inherited state from the parent handler is
        // in place together with the sub-resource scope.
        copyFrom(handler);
        
        this.oids = oids;
        this.objectType = objectType;

        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASSNAME, METHOD);
        }
    }
    
    @Override
    protected IPermission getBasePermission() {
        // The permission is looked up fresh on each call through the service registry, not held in
        // a field.
        IAuthorizationService authorizationService = (IAuthorizationService) RESTUtilities.getService(IAuthorizationService.class);
        return authorizationService.getPermission("ActiveEnergyManager/energysavings");
    }

    /**
     * Splits the specified string into components
     * @param specifiedProps
     * @return list containing the components
     */
    protected List<String> getPropertiesAsList(String specifiedProps) {
        // A null or empty Props value gives an empty, modifiable list, which callers treat as "use
        // the default fields".
        List<String> propsList;
        if ((specifiedProps == null) || specifiedProps.equals("")) {
            propsList = new ArrayList<String>();
        } else {
            // Entries are not trimmed, and String.split drops trailing empty pieces, so "a,b,"
            // gives [a, b] while "a, b" keeps the leading space on " b".
            String[] propsArray = specifiedProps.split(",");
            // Arrays.asList returns a fixed-size view of the array, so callers must not add to or
            // remove from this list.
            propsList = Arrays.asList(propsArray);
        }
        return propsList;
    }
    
    /**
     * Convert a list of OID strings to a list of OIDs
     * @param OIDsRequestedStr list of OID strings
     * @return list of OIDs
     * @throws NumberFormatException if it cannot be converted to a list of OIDs because at least one of the strings was non numeric
     */
    protected List<Long> getLongOIDs(List<String> OIDsRequestedStr) throws NumberFormatException {
        // Conversion stops at the first non-numeric entry. For example, ["12", "34"] gives [12,
        // 34], while ["12", "x"] throws before anything is returned.
        List<Long> OIDsRequested = new ArrayList<Long>(OIDsRequestedStr.size());
        for (String OID : OIDsRequestedStr) {
            OIDsRequested.add(Long.parseLong(OID));
        }        
        return OIDsRequested;
    }
    
    /**
     * Given a string that contains two timestamps (milliseconds since epoch) separated by a comma,
     * return the two longs in a LongPair.  
     * If the string is invalid return null.
     * If one of the timestamps is not specified return it a null.
     * If timeRange specifies valid timestamps but the desired range
     * is inconsistent (e.g. meaningless) return null.
     * @param timeRange string containing the two comma separated timestamps
     * @return LongPair; null if the string was invalid or the timestamps were inconsistent
     */
    protected LongPair getTimeRangeStartEnd(String timeRange) {
        // Fail fast if:
        // invalid string, not two timestamps separated by a comma
        // we handle a missing timestamp, but this isn't valid
        if ( timeRange == null ||
                timeRange.indexOf(',') == -1 || timeRange.indexOf(',') != timeRange.lastIndexOf(',') ) {
            // Exactly one comma is required. "5" and "1,2,3" are rejected here, while ",5" passes
            // on to the later checks.
            return null;
        }
        // Both halves are trimmed before parsing, so " 1000 , 2000 " parses the same as
        // "1000,2000".
        String start = timeRange.substring(0, timeRange.indexOf(','));
        String end = timeRange.substring(timeRange.indexOf(',')+ 1);
        start = start.trim();
        end = end.trim();

        // Check for improper time ranges due to an invalid timestamp
        LongPair toReturn = null;
        // At least one side must be non-empty. A blank side becomes null in the LongPair, and an
        // unparsable side, such as "abc,5", ends in the catch below with a null result.
        try {
            if ( start.length() != 0 &&  end.length() != 0) {
                toReturn = new LongPair(Long.parseLong(start),Long.parseLong(end));
            } else if ( start.length() != 0 ) {
                toReturn = new LongPair(Long.parseLong(start),null);              
            } else if ( end.length() != 0 ) {
                toReturn = new LongPair(null,Long.parseLong(end));              
            } else {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }

        // Double check for inconsistent times ranges (lots of ways this can happen)
        // No timestamps at all is not valid
        // Invalid timestamp
        // Either can be null, but not both
        if ( toReturn.getStart() == null && toReturn.getEnd() == null ) {
            return null;
        }
        // Negative number timestamp
        if ( toReturn.getStart() != null && toReturn.getStart() < 0 ) {
            return null;
        }
        if ( toReturn.getEnd() != null && toReturn.getEnd() < 0 ) {
            return null;
        }
        // Cannot specify only an end in the past
        if ( toReturn.getStart() == null && toReturn.getEnd() != null && toReturn.getEnd() < System.currentTimeMillis() ) { 
            return null;
        }
        // Cannot specify only a start in the future
        if ( toReturn.getStart() != null && toReturn.getStart() > System.currentTimeMillis() 
                && toReturn.getEnd() == null ) {
            return null;
        }
        // Start cannot be greater than end
        if ( toReturn.getStart() != null && toReturn.getEnd() != null && toReturn.getStart() > toReturn.getEnd() ) {
            return null;
        }
        // If they specify a start and end they cannot be straddling now
        if ( toReturn.getStart() != null && toReturn.getEnd() != null
                && toReturn.getStart() < System.currentTimeMillis()
                && toReturn.getEnd() > System.currentTimeMillis()  ) {
            return null;
        }
        
        // Any non-null result has at least one side set, no negative side, and start no greater
        // than end.
        return toReturn;
    }
    
    /**
     * Lists savings for every server the calculator returns, or only those in oids when this
     * handler is a sub-resource.
     */
    @GET
    public Response getSavingsList(@QueryParam("Props") final String specifiedProps,
                                   @QueryParam("DefaultProps") final Boolean defaultProps,
                                   @QueryParam(TIMERANGE_PARAMETER) final String timeRange,
                                   @QueryParam(CPU_UTILIZATION_PARAMETER) final String cpuUtilization) {
        
        final String METHOD = "getSavingsList";
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASSNAME, METHOD);
        }
        
        // Parameters are checked in a fixed order: missing TimeRange, missing CPUUtilization, bad
        // CPU value, then bad TimeRange. When several are wrong, only the first is reported.
        if ( timeRange == null ) {
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_REQUIRED_PARAM", TIMERANGE_PARAMETER));
        }
        if ( cpuUtilization == null ) {
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_REQUIRED_PARAM", CPU_UTILIZATION_PARAMETER));
        }
        Integer cpuAsInt = -1;
        try {
            cpuAsInt = Integer.parseInt(cpuUtilization);
        } catch (NumberFormatException nfex) {
            LOGGER.warning("Invalid (non-integer) CPU utilization parameter invoking Savings Calculator REST API");
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_INVALID_PARAM_VALUE", CPU_UTILIZATION_PARAMETER));
        }
        // The bounds are inclusive. "0" and "100" are accepted, while "101" or "-1" give a 400,
        // and "abc" has already failed parsing above.
        if ( cpuAsInt < 0 || cpuAsInt > 100 ) {
            LOGGER.warning("Invalid (out of range) CPU utilization parameter invoking Savings Calculator REST API");
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_INVALID_PARAM_VALUE", CPU_UTILIZATION_PARAMETER));
        }
        
        List<String> specifiedPropsList = getPropertiesAsList(specifiedProps);
        
        // If an invalid timerange is specified, return a 400. 
        LongPair startEnd = getTimeRangeStartEnd(timeRange);
        if ( startEnd == null ) {
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_INVALID_PARAM_VALUE", TIMERANGE_PARAMETER));
        }
        
        // A null oids list is passed unchanged, so the calculator decides the scope of a top-level
        // request.
        SavingsCalculator calc = new SavingsCalculator(oids, startEnd.getStart(), startEnd.getEnd(), cpuAsInt);
        
        // Check to see if anything went wrong putting together result or if result represents all requested subjects
        // If not, return a 400
        boolean allGood = true;
        List<String> badServers = new ArrayList<String>();
        // Every calculation is visited even after a failure, so the error names all servers that
        // failed, not just the first.
        for (SavingsCalculation savcal : calc.getSavingsCalculations()) {
            allGood &= savcal.isCalculationSuccessful();
            if ( ! savcal.isCalculationSuccessful() ) {
                badServers.add(savcal.getName());
            }
        }
        if ( !allGood ) {
            // Strips the brackets from List.toString, so a list of two failed servers A and B
            // becomes "A, B" in the message.
            String badServerString = badServers.toString().replace("[", "").replace("]", "");
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("INTERVAL_RESOURCE_NO_POLL_DATA_AVAILABLE",new String[] {badServerString}));
        }

        // Applies only to sub-resources. If 3 oids were set and the calculator covered 2 servers,
        // the request gets a 400 even though each returned calculation succeeded.
        if ( oids != null && calc.getNumberServers() < oids.size() ) {
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_SERVER_OIDS_INVALID"));
        }

        List<SavingsCalculation> savingsList = calc.getSavingsCalculations();
        // The list that is shown, tagged and returned is the one getSubList returns, not the
        // calculator's own list.
        savingsList = getSubList(savingsList);
        List<SavingsCalculationField> displayFieldList;
        // DefaultProps=true wins over Props. Otherwise a non-empty Props chooses the fields, and
        // with neither the short two-field list display is used.
        if ((defaultProps != null) && defaultProps) {
            displayFieldList = getDefaultDetailDisplay();
        } else {
            if (specifiedPropsList.size() > 0) {
                displayFieldList = getDisplay(specifiedPropsList);
            } else {
                displayFieldList = getDefaultListDisplay();
            }
        }
        
        setDisplayProperties(savingsList, displayFieldList);

        // The anonymous subclass keeps the generic element type at runtime, so the JAX-RS writer
        // can serialize the list of SavingsCalculation.
        GenericEntity<List<SavingsCalculation>> tempList = new GenericEntity<List<SavingsCalculation>>(savingsList) {
        };

        // The ETag is derived from the list after getSubList, so it reflects exactly what is sent.
        ResponseBuilder responseBuilder = createResponseWithETag(getETag(savingsList), tempList);
        responseBuilder = addPOEHeader(responseBuilder);
        Response response = responseBuilder.build();
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASSNAME, METHOD, response.toString());
        }
        
        return response;
    }

    /**
     * Returns savings for the comma-separated server IDs in the path, for example
     * energysavings/12,34. When oids is already set, those oids are used instead and the path
     * value is ignored.
     */
    @GET
    @Path("{" + OIDS_PARAMETER+ "}")
    public Response getSavingsDetail(@QueryParam("Props") final String specifiedProps,
                                     @QueryParam(TIMERANGE_PARAMETER) final String timeRange,
                                     @QueryParam(CPU_UTILIZATION_PARAMETER) final String cpuUtilization,
            @PathParam(OIDS_PARAMETER) String OIDs) {
        
        final String METHOD = "getSavingsDetail";
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASSNAME, METHOD);
        }
        
        if ( timeRange == null ) {
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_REQUIRED_PARAM", TIMERANGE_PARAMETER));
        }
        if ( cpuUtilization == null ) {
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_REQUIRED_PARAM", CPU_UTILIZATION_PARAMETER));
        }
        Integer cpuAsInt = -1;
        try {
            cpuAsInt = Integer.parseInt(cpuUtilization);
        } catch (NumberFormatException nfex) {
            LOGGER.warning("Invalid (non-integer) CPU utilization parameter invoking Savings Calculator REST API");
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_INVALID_PARAM_VALUE", CPU_UTILIZATION_PARAMETER));
        }
        if ( cpuAsInt < 0 || cpuAsInt > 100 ) {
            LOGGER.warning("Invalid (out of range) CPU utilization parameter invoking Savings Calculator REST API");
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_INVALID_PARAM_VALUE", CPU_UTILIZATION_PARAMETER));
        }

        List<String> specifiedPropsList = getPropertiesAsList(specifiedProps);
        
        // If an invalid timerange is specified, return a 400. 
        LongPair startEnd = getTimeRangeStartEnd(timeRange);
        if ( startEnd == null ) {
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_INVALID_PARAM_VALUE", TIMERANGE_PARAMETER));
        }        
        
        // An oids list set by setRootResourceInfo takes precedence, and then the path segment is
        // never parsed.
        List<Long> OIDsRequested = oids;
        int numberRequested;
        try {
            if ( OIDsRequested == null ) {
                // The path is split with getPropertiesAsList, so "12,34" gives [12, 34], and any
                // non-numeric ID raises NumberFormatException, which is turned into a 400 below.
                OIDsRequested = getLongOIDs(this.getPropertiesAsList(OIDs));
            }
            numberRequested = OIDsRequested.size();
        } catch (NumberFormatException e) {
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_INVALID_PARAM_VALUE",new String[] {OIDS_PARAMETER}));
        }        
        
        SavingsCalculator calc = new SavingsCalculator(OIDsRequested, startEnd.getStart(), startEnd.getEnd(), cpuAsInt);
                
        // If not all OIDS requested produce a result, return a 400
        if ( calc.getNumberServers() < numberRequested ) {
            throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_SERVER_OIDS_INVALID"));
        }
        
        List<SavingsCalculation> savingsList = calc.getSavingsCalculations();
        List<SavingsCalculationField> displayFieldList;

        // The detail view defaults to the full field list, while the list view defaults to only
        // two fields.
        if (specifiedPropsList.size() > 0) {
            displayFieldList = getDisplay(specifiedPropsList);
        } else {
            displayFieldList = getDefaultDetailDisplay();
        }

        setDisplayProperties(savingsList, displayFieldList);

        ResponseBuilder responseBuilder;
        // A single result is returned as a bare object, with its ETag taken from that object and
        // no POE header. Zero or several results take the list path with a summed ETag and a POE
        // header.
        if (savingsList.size() == 1) {
            responseBuilder = createResponseWithETag(savingsList.get(0));
        } else {
            GenericEntity<List<SavingsCalculation>> tempList = new GenericEntity<List<SavingsCalculation>>(savingsList) {
            };

            responseBuilder = createResponseWithETag(getETag(savingsList), tempList);
            responseBuilder = addPOEHeader(responseBuilder);
        }

        Response response = responseBuilder.build();
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASSNAME, METHOD, response.toString());
        }
        
        return response;
    }
    
    /**
     * Builds the ETag by adding each item's hashCode to a starting value of 3 and printing the sum
     * in hexadecimal. For example, hash codes 10 and 20 give 33, which becomes "21". Because
     * addition ignores order, the same items in any order give the same tag.
     */
    protected String getETag(List<SavingsCalculation> savingsList) {
        final String METHOD = "getEtag";
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASSNAME, METHOD, savingsList.toString());
        }
        long hashCode = 3; // Provides some reasonable salt
        for (SavingsCalculation savings : savingsList) {
            hashCode += savings.hashCode();
        }
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASSNAME, METHOD, Long.toHexString(hashCode));
        }
        return Long.toHexString(hashCode);
    }

    /**
     * This is the short default for getSavingsList when neither Props nor DefaultProps=true is
     * given.
     */
    protected List<SavingsCalculationField> getDefaultListDisplay() {
        List<SavingsCalculationField> displayFieldList = new ArrayList<SavingsCalculationField>();
        displayFieldList.add(SavingsCalculationField.PERCENT_IN_SAVINGS_MODE);
        displayFieldList.add(SavingsCalculationField.COST_SAVINGS);
        return displayFieldList;
    }

    /**
     * Fields are added in a fixed order, which is the order passed to setDisplayList on each
     * calculation.
     */
    protected List<SavingsCalculationField> getDefaultDetailDisplay() {
        List<SavingsCalculationField> displayFieldList = new ArrayList<SavingsCalculationField>();
        displayFieldList.add(SavingsCalculationField.PERCENT_IN_SAVINGS_MODE);
        displayFieldList.add(SavingsCalculationField.ENERGY_SAVINGS);
        displayFieldList.add(SavingsCalculationField.COST_SAVINGS);
        displayFieldList.add(SavingsCalculationField.STATIC_ENERGY_SAVINGS);
        displayFieldList.add(SavingsCalculationField.STATIC_COST_SAVINGS);
        displayFieldList.add(SavingsCalculationField.DYNAMIC_POWER_ENERGY_SAVINGS);
        displayFieldList.add(SavingsCalculationField.DYNAMIC_POWER_COST_SAVINGS);
        displayFieldList.add(SavingsCalculationField.DYNAMIC_PERFORMANCE_ENERGY_SAVINGS);
        displayFieldList.add(SavingsCalculationField.DYNAMIC_PERFORMANCE_COST_SAVINGS);
        displayFieldList.add(SavingsCalculationField.PRICE_KWH);
        displayFieldList.add(SavingsCalculationField.COOLING_MULTIPLIER);
        displayFieldList.add(SavingsCalculationField.REST_ENERGY_SETTINGS_URI);
        displayFieldList.add(SavingsCalculationField.REST_ENERGY_POWER_SAVINGS_POLICIES_URI);
        displayFieldList.add(SavingsCalculationField.REST_POWER_SAVINGS_URI);
        return displayFieldList;
    }

    /**
     * Keeps the caller's order and duplicates, one converted field per Props entry. The entries
     * are passed to convertToSavingsField untrimmed.
     */
    protected List<SavingsCalculationField> getDisplay(List<String> specifiedProps) {
        List<SavingsCalculationField> displayFieldList = new ArrayList<SavingsCalculationField>();
        
        for (String prop : specifiedProps) {
            displayFieldList.add(SavingsCalculationField.convertToSavingsField(prop));
        }
        return displayFieldList;
    }

    /**
     * Every item receives the same field list instance, and the input list is returned unchanged
     * in membership and order.
     */
    protected List<SavingsCalculation> setDisplayProperties(List<SavingsCalculation> savingsList,
                                                                   List<SavingsCalculationField> displayFieldList) {
        for (SavingsCalculation savingsItem : savingsList) {
            savingsItem.setDisplayList(displayFieldList);
        }
        return savingsList;
    }

    /**
     * Inner class to help clean up where null timestamps are allowed.
     *
     */
    protected class LongPair {
        /**
         * Boxed Long values let either side be null, which stands for an open start or an open end
         * of the range.
         */
        private Long _start;
        private Long _end;

        /**
         * No checks are made here; getTimeRangeStartEnd applies all range rules after
         * construction.
         */
        public LongPair( final Long start, final Long end) {
            _start = start;
            _end = end;
        }

        public Long getStart() {
            return _start;
        }

        public Long getEnd() {
            return _end;
        }
    }
}
