package com.ibm.aem.common.polling;

import com.ibm.aem.common.database.AemSqlEqService;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class to collect AEM table stats into a list of AEMTableData objects
 */

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class AEMTableStats {

    /** List of tables */
    private List<AEMTableData> _tableData = null;   
    /** Database */
    private AemSqlEqService.DBproviders _dbType;
    
    /**
     * Constructor
     * @param dbType database type
     */
    public AEMTableStats(AemSqlEqService.DBproviders dbType) {

        _dbType = dbType;
        _tableData = new ArrayList<AEMTableData>();
    }
    
   
    /**
     * Add an AEMTableData object to the list
     * @param name table name
     * @param rowCount number of rows in table
     */   
    public void addTableData(String name, int rowCount) {
   
        // Each entry's MOID and size are worked out here, so a name with a bad MOID suffix throws
        // from this call.
        _tableData.add(new AEMTableData(name, rowCount, _dbType));  
    }
    
    
    /**
     * Get a list of all AEMTableData objects
     * @return all AEMTableData objects
     */
    public List<AEMTableData> getAllTableData() {

        // The internal list itself is returned, so changes made by the caller change this object.
        return _tableData;
    }
    

    /**
     * Get a list of AEMTableData objects sorted on the Moid value
     * @return sorted list of AEMTableData objects
     */
    public List<AEMTableData> getSortedMoidTableData() {
        
      List<AEMTableData> sortedTableData = new ArrayList<AEMTableData>();
       
      for (int i = 0; i < _tableData.size(); i++) {
          // Tables with no MOID (-1), such as events and stats, are left out of the sorted list.
          if (_tableData.get(i).getMoid() > 0) { // If there is a specific inventory object
              sortedTableData.add(_tableData.get(i));
          }
      }
      
      // Sorting uses AEMTableData.compareTo: by MOID first, then by name.
      Collections.sort(sortedTableData);
          
      return sortedTableData;
    }
    

    /**
     * Get a summary of the row counts per table type
     * @return summary list of AEMTableData objects
     */
    public List<AEMTableData> getTableSummary() {

        List<AEMTableData> tableSummary = new ArrayList<AEMTableData>();
        int TABLE_EVENTS = 0;
        int TABLE_STATS = 1;
        int TABLE_POLLING = 2;
        int TABLE_POLLING_LONGTERM = 3;
        int TABLE_POLLING_TIMES = 4;
        int[] rowCounts = {0, 0, 0, 0, 0};

        for (int i = 0; i < _tableData.size(); i++) {
            
            AEMTableData currTD = _tableData.get(i);
            String name = currTD.getName();
            // Same prefix order as AEMTableData: long-term and stats are checked before the
            // shorter AEM_POLLING prefix, which would otherwise claim them.
            if (name.startsWith(AEMTableData.AEM_POLLING_LONGTERM_STR)) {
                rowCounts[TABLE_POLLING_LONGTERM] += currTD.getRowCount();
            }
            else if (name.startsWith(AEMTableData.AEM_POLLING_STATS_STR)) {
                rowCounts[TABLE_STATS] += currTD.getRowCount();
            }
            else if (name.startsWith(AEMTableData.AEM_POLLING_STR)) {
                rowCounts[TABLE_POLLING] += currTD.getRowCount();
            }
            else if (name.startsWith(AEMTableData.AEM_TIME_STR)) {
                rowCounts[TABLE_POLLING_TIMES] += currTD.getRowCount();
            }
            else if (name.startsWith(AEMTableData.AEM_EVENTS_STR)) {
                rowCounts[TABLE_EVENTS] += currTD.getRowCount();
            } 
        }

        // Events and stats appear only when they have rows; the three polling entries are always
        // listed, even with zero rows.
        if (rowCounts[TABLE_EVENTS] > 0) {
            // The short display names still match AEMTableData's size prefixes, so each summary
            // entry gets its estimated size.
            tableSummary.add(new AEMTableData(AEMTableData.AEM_EVENTS_SHORT_STR, rowCounts[TABLE_EVENTS], _dbType));
        }
        if (rowCounts[TABLE_STATS] > 0) {
            tableSummary.add(new AEMTableData(AEMTableData.AEM_POLLING_STATS_SHORT_STR, rowCounts[TABLE_STATS], _dbType));
        }
        tableSummary.add(new AEMTableData(AEMTableData.AEM_POLLING_SHORT_STR, rowCounts[TABLE_POLLING], _dbType));
        tableSummary.add(new AEMTableData(AEMTableData.AEM_POLLING_LONGTERM_SHORT_STR, rowCounts[TABLE_POLLING_LONGTERM], _dbType));
        tableSummary.add(new AEMTableData(AEMTableData.AEM_TIME_SHORT_STR, rowCounts[TABLE_POLLING_TIMES], _dbType));
        
        return tableSummary;
    }
    

    /**
     * Get the database type
     * @return _dbType database type
     */
    public AemSqlEqService.DBproviders getDBType() {
        
        return _dbType;
    }
}
