package com.ibm.aem.console.util;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.license.AEMLicenseServiceI;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.persistence.IPersistenceService;

/**
 * This class provides an interface for AEMConsole services.
 * 
 */
@Copyright("COPYRIGHT_NOTICE")
public interface IAemConsoleServices {
    /**
     * Get the Persistence Service
     *
     * @return persistence service 
     */
    public IPersistenceService getPersistenceService();

    /**
     * Get the AEM DB Service
     *
     * @return AEM DB Service
     */
    public AemDBServiceI getAemDBService();

    /**
     * Get the AEM License Service
     *
     * @return AEM License Service
     */
    public AEMLicenseServiceI getAemLicenseService();

    /**
     * Get the PowerPolicy Service
     *
     * @return PowerPolicy Service
     */
    public IPowerPolicyService getPowerPolicyService(boolean force);

    /**
     * Get the AEM Server Service
     *
     * @return AEM Server Service
     */
    public AEMServerServiceI getAemServerService();
}
