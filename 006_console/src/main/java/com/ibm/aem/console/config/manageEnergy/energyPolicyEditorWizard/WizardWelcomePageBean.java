package com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard;

import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.services.persistence.IPersistentStorage;
import com.ibm.usmi.services.persistence.PersistentStorageKeyNotFoundException;

import java.util.logging.Level;

@Copyright(
	"\n" +
	"\n" +
	"Licensed Materials - Property of Northwind Systems\n" +
	"\n" +
	"(C) Copyright Northwind Systems 2008, 2011 All Rights Reserved.\n" +
	"\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with\n" +
	"Northwind Systems.\n" +
	"\n" +
	"\n"
)
public abstract class WizardWelcomePageBean extends AbstractEnergyPolicyEditorWizardPage
{
	/**
	 * Stays true until the stored value is read, so any failure falls back to showing the page.
	 */
	private boolean showWelcomeSelected_m = true;
	private boolean showWelcomeSet_m = false;
	
	/**
	 * Every subclass shares this storage id and key, so all wizards built on this class read and
	 * write one common preference.
	 */
	private static final String PERSISTENCE_ID =
		"CreateResourceWizard.showWelcome";
		
	private static final String SHOW_SELECTED_KEY =
		"CreateResourceWizard.showWelcome:SHOW_SELECTED";
		
	private static final byte FALSE_BYTE = 0;
	private static final byte TRUE_BYTE = 1;
	
	public WizardWelcomePageBean()
	{
		//Get a value for showWelcomeSelected_m
		isShowWelcomeSelected();
	}
	
	/**
	 * Returns whether the user has elected to display the Intro page again
	 * @return boolean
	 */
	public boolean isShowWelcomeSelected()
	{
		if (showWelcomeSet_m)
		{
			return showWelcomeSelected_m;
		}
		else
		{
			// The flag is set before the read is tried. If the read fails, the default of true is
			// cached and storage is not asked again for the life of this bean.
			showWelcomeSet_m = true;
		}
		
		String user = null;
		IPersistentStorage storage = null;
		
		try
		{
			user = ThreadContextService.getCurrent().getUser();
			
			storage = UsmiService.Persistence.getPersistentStorage(
			    PERSISTENCE_ID);
			    
			storage.open();
			
			byte[] data = null;
			
			try
			{
				data = storage.readData(user, SHOW_SELECTED_KEY);
			}
			catch (PersistentStorageKeyNotFoundException psknfException)
			{
				//Key was not found.  This is ok.  It means the user has not
				//set their preference.
				Log.logger.log(
				Level.WARNING,
				"Key was not found in persistent storage.  The key is: " +
				SHOW_SELECTED_KEY);
			}
			
			storage.close();
			
			// Storage is set to null after a successful close, so the finally block does not close
			// it a second time.
			storage = null;
			
			if (data == null)
			{
				//No data, so use the default.  Default is to show
				showWelcomeSelected_m = true;
			}
			else if (data[0] == TRUE_BYTE)
			{
				showWelcomeSelected_m = true;
			}
			else
			{
				showWelcomeSelected_m = false;
			}
		}
		catch (Throwable t)
		{
			Log.logger.log(
			Level.WARNING,
			"Could not retrieve show welcome preference for: " + user,
			t);
			
			showWelcomeSelected_m = true;
		}
		finally
		{
			if (storage != null)
			{
				try
				{
					storage.close();
				}
				catch (Throwable t)
				{
					Log.logger.log(
					Level.WARNING,
					"Could not properly close the persistent storage",
					t);
				}
			}
		}
		
		return showWelcomeSelected_m;
	}
	
	/**
	 * Sets the user's preference for displaying the intro panel.
	 * @param showWelcomeSelected boolean.
	 */
	public void setShowWelcomeSelected(boolean showWelcomeSelected)
	{
		String user = null;
		IPersistentStorage storage = null;
		
		// The cache is updated before the write is attempted. If storing fails, the choice still
		// holds for this bean but is not saved for later sessions.
		showWelcomeSet_m = true;
		
		showWelcomeSelected_m = showWelcomeSelected;
		
		try
		{
			byte[] value = new byte[1];
			
			if (showWelcomeSelected)
			{
				value[0] = TRUE_BYTE;
			}
			else
			{
				value[0] = FALSE_BYTE;
			}
			
			user = ThreadContextService.getCurrent().getUser();
			
			storage = UsmiService.Persistence.getPersistentStorage(
			    PERSISTENCE_ID);
			    
			storage.open();
			
			// The storage is closed in the finally block, whether or not the write succeeds.
			storage.writeData(user, SHOW_SELECTED_KEY, value);
		}
		catch (Throwable t)
		{
			Log.logger.log(
			Level.WARNING,
			"Could not store show welcome preference for: " + user,
			t);
		}
		finally
		{
			if (storage != null)
			{
				try
				{
					storage.close();
				}
				catch (Throwable t)
				{
					Log.logger.log(
					Level.WARNING,
					"Could not properly close the persistent storage",
					t);
				}
			}
		}
	}
	
	/**
	 * Returns the wizard's table of contents title.
	 * 
	 * @return The wizard's table of contents title.
	 */
	abstract public String getWizardTOCTitle();
	
	/**
	 * Returns the wizard's title.
	 * 
	 * @return The wizard's title.
	 */
	abstract public String getWizardTitle();
	
	/**
	 * Returns the wizard's description.
	 * 
	 * @return The wizard's description.
	 */
	abstract public String getWizardDescription();

	/**
	 * Returns the name of this page.
	 * 
	 * @return The name of this page.
	 */
	abstract public String getPageName();
}
