/*
 * Listens for resource property changes through the DB service and, when power saver or power cap
 * becomes active on a resource, asks StatisticalManager to record that statistic for the
 * resource's moid. One shared instance is created lazily by the holder class, and initialize must
 * run on it before any change reaches resourceUpdated.
 */
package com.ibm.aem.common.polling;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.polling.StatisticalManager.InfoType;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ResourceData.PropertyType;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Listens to changes to statitistical relevance
 *
 */
@Copyright()
public class StatisticalChangesNotificator implements ResourceChangeI {
    
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.polling.StatisticalChangesNotificator");
    
    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * makes that creation happen once even across threads.
     */
    private static class InstanceHolder
    {
    	private static final StatisticalChangesNotificator _instance = new StatisticalChangesNotificator();
    }
    
    public static StatisticalChangesNotificator getInstance()
    {
    	return InstanceHolder._instance;
    }
    
	/*
	 * this is called when a moid has a property change
	 */
	@Override
	public void resourceUpdated(EnergyManagedResource emr, List<PropertyType> changedPropTypes) {
		// Only resources implementing CappingSavingsCapableI are examined, and a change that
		// leaves power saver disabled triggers nothing.
		if (changedPropTypes.contains(PropertyType.POWER_SAVER_ENABLED)) 	
		{
            if (emr instanceof CappingSavingsCapableI)
			{
				PowerSaverSettings settings = ((CappingSavingsCapableI)emr).getPowerSaverSettings();
				if(settings != null && (settings.isStaticPowerSaverEnabled() || settings.isDynamicPowerSaverEnabled()))
				{
					StatisticalManager.checkStatistical(emr.getMoid(), InfoType.POWERSAVERENABLED);
				}
			}
		}
		if (changedPropTypes.contains(PropertyType.POWER_CAP_STATE)) 
		{
            if (emr instanceof CappingSavingsCapableI)
			{
				PowerCapSettings settings = ((CappingSavingsCapableI)emr).getPowerCapSettings();
				ServerCapabilities serverCaps = ((CappingSavingsCapableI)emr).getServerCapabilities();
				// Power cap is recorded only when the server capabilities allow the user to set a
				// cap and the cap is enabled; a missing settings or capabilities object skips it.
				if(settings != null && serverCaps != null && serverCaps.canUserSetPowerCap() && settings.isEnabled())
				{
					StatisticalManager.checkStatistical(emr.getMoid(), InfoType.POWERCAPENABLED);
				}
			}
		}
	}

	public void initialize() {
		_logger.log(Level.FINE, "Initializating Statistical Listener for CAP AND SAV"); 
		AemDBServiceI service = Activator.getAemDbService(true);
		// Without a DB service the listener is never registered, so no updates will reach it.
		if (service == null)
		{
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "null service");
			}
			return;
		}
		_logger.log(Level.FINE, "Adding notificator"); 
		service.addResourceChangeNotifier(this, -1L);
		_logger.log(Level.FINE, "StatisticalManager Listener Registered"); 
	}
}
