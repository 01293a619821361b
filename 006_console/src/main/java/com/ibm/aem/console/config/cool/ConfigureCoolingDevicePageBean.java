package com.ibm.aem.console.config.cool;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.console.config.device.AddResourceHandlerI;
import com.ibm.aem.console.config.device.AddResourceTask;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.faces.utils.UIFacesUtils;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.navigator.model.INavNode;
import com.ibm.usmi.console.navigator.model.INavTask;
import com.ibm.usmi.console.navigator.model.ext.UsmiMeNode;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.navigator.model.ext.UsmiTask;
import com.ibm.usmi.console.utils.ConsoleThreadContext;
import com.ibm.usmi.console.utils.DefaultISCPageTask;
import com.ibm.usmi.console.widgets.UIContextChooser;
import com.ibm.usmi.console.widgets.navigator.utils.NavSessionScopedManagedBean;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

/**
* This class contains the backing bean for the configure cooling page
*
*/

@Copyright( "\n\nLicensed Materials - Property of IBM\n\n" +
"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n"+
"disclosure restricted by GSA ADP Schedule Contract with\n"+
"IBM Corp.\n\n\n")
public class ConfigureCoolingDevicePageBean extends NavSessionScopedManagedBean implements AddResourceHandlerI
  {
   
   protected String                    _cracName           = null;
   protected Long                      _cracMoid           = null;
   protected INavTask                  _chooserTask        = null;
   protected List<INavNode>            _targetSelection    = null;  //list of nodes based on the selections
   protected List<Long>                _prevTargetMoids    = null;  //list of previous moids that were cooled resources before the Save button is hit
   protected UIContextChooser          _contextChooser     = null;
   protected AemDBServiceI             _aemDB              = null;

   /**
   * The constructor for the ConfigureCoolingDevicePageBean
   */
   public ConfigureCoolingDevicePageBean()
      {
      try
         {
         ITaskService is = UsmiService.Task;
         ITask chooserTask = is.getByTaskID("com.ibm.aem.console.cooledDeviceChooser");
         if( chooserTask != null )
            _chooserTask = new UsmiTask( chooserTask );

         _aemDB = AemConsoleActivator.getServices().getAemDBService();

         // extract targets from the activation context
         IUserInterfaceActivationContext uiContext = (IUserInterfaceActivationContext) UIFacesUtils.getSessionAttribute( DefaultISCPageTask.ACTIVATION_CONTEXT_KEY );
         // Only the first target of the activation context is used, since the configure task is
         // single targeted.
         IManageableElement target = uiContext.getTargets().get( 0 );

         // With no target, _cracMoid stays null and the longValue call below throws; the catch
         // only logs it, so the bean is left with no previous targets loaded.
         if( target != null )
            {
            _cracMoid = target.getObjectID();
            _cracName = ConsoleUtils.getManageableElementName(_cracMoid);
            }

         //And now, preload the previous targets
         _targetSelection = new ArrayList();
         // Preloads the cooled references already stored on this cooling unit so the chooser opens
         // with them selected.
         CoolingUnit cu = (CoolingUnit)_aemDB.getBaseResource(_cracMoid.longValue(), EnergyManagedResource.ResourceType.COOLING_UNIT);
         // This list is also the baseline that onOK compares against to tell added resources from
         // removed ones.
         _prevTargetMoids = cu.getCooledReferences();
         for (int i = 0; i < _prevTargetMoids.size(); i++ )
            {
            IManageableElement me = ConsoleUtils.getManagableElement(_prevTargetMoids.get(i));

            if( me != null )
               {
               _targetSelection.add( new UsmiMeNode( me ) );
               }
            else
               {
               //Remove it since it no longer exists
               _prevTargetMoids.remove(i);
               i--;
               }
            }
         }
      catch( Exception e )
         {
         // Any failure while loading is logged and swallowed, so the page still builds with
         // whatever fields were set before it.
         Log.logger.log( Level.SEVERE, "exception = " + e, e );
         }
      }

   /**
   * Action event handler for the add resource button
   */
   @SuppressWarnings("unused")
   public void onAddResource( ActionEvent event )
      {
      AddResourceTask act = new AddResourceTask( this, this.getClass().getClassLoader(), AemStringFetcher.getBundle(), getLocale() );
      act.run( new HashMap<>() );
      }

   public String onOK()
      {
      // Works out the difference between the saved and the current selection: ids found in the
      // previous list are taken out of it, so the ids left there are the removed ones and the ids
      // not found are added.
      List<INavNode> cooledResources = getTargetSelection();
      List<Long> addedMoidList = new ArrayList();
      // This is the same list object as _prevTargetMoids, so the removals below also change the
      // bean's state.
      List<Long> removedMoidList = getPrevTargetMoids();
      CoolingUnit crac = (CoolingUnit) _aemDB.getBaseResource(getMoid(), EnergyManagedResource.ResourceType.COOLING_UNIT);

      // Both branches clear the stored references first, so the saved set is exactly the current
      // selection and an empty selection clears them all.
      if (cooledResources.size() != 0)
         {
         crac.clearCooledReferences();
         for (int i=0; i<cooledResources.size(); i++)
            {
            long cooledMoid = Long.parseLong(cooledResources.get(i).getNodeId().getUniqueId());
            // cooledMoid is boxed to Long, so this calls remove(Object) and removes by value; with
            // a primitive long it would remove by index.
            if (!removedMoidList.remove(cooledMoid)) //not a previous value, so it is newly added
                {
                addedMoidList.add(cooledMoid);
                }
            crac.addCooledReference(cooledMoid);
            }
         }
      else
         {
         crac.clearCooledReferences();
         }
      try
          {
          // Events are written only after the resource has been saved; if saving throws
          // AEMException, no events are added and the error is logged and shown on the page.
          _aemDB.setResourceData(crac);

          //Add events for the added ones
          for (int i=0; i<addedMoidList.size(); i++)
             {
             long moid = addedMoidList.get(i);
             EventData eventData = EventDataDefaults.getEventData("EVENT_RESOURCE_NOW_COOLED", moid);
             eventData.setTextSubstitutionVariables(new String[]{ConsoleUtils.getManageableElementName(moid),
                                                                 getCracName()});
             _aemDB.addEventData(eventData);
             }
          //Add events for the removed ones
          for (int i=0; i<removedMoidList.size(); i++)
             {
             long moid = removedMoidList.get(i);
             EventData eventData = EventDataDefaults.getEventData("EVENT_RESOURCE_NO_LONGER_COOLED", moid);
             eventData.setTextSubstitutionVariables(new String[]{ConsoleUtils.getManageableElementName(moid),
                                                                 getCracName()});
             _aemDB.addEventData(eventData);
             }
          }
      catch(AEMException e)
          {
          Log.logger.log( Level.SEVERE, "exception = " + e, e );
          FacesContext.getCurrentInstance().addMessage( null, new FacesMessage( FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), null ) );
          return null;
          }
      // The page is closed only when saving succeeded.
      onCancel();
      return null;
      }
      
   /**
   * The event handler invoked when the user presses the Cancel button, the close
   * page handler goes here
   *
   * @return null (prevents navigation).
   */
   public String onCancel()
      {
      ConsoleThreadContext threadContext = ConsoleThreadContext.getCurrent();
      // Without a console thread context there is no page to close, so nothing happens.
      if( threadContext != null )
         {
         INavGuiService guiService = (INavGuiService) threadContext.getAttribute( INavGuiService.class.getName() );
         guiService.closePage();
         }
      return null;
      }
      
   @Override
   public void beforeResourceAdded( MeteredDevice newResource)
      {
      // record the relationship of this newly added resource to this crac here
      newResource.addCoolingReference( getMoid() );
      }

   @Override
   public void afterResourceAdded( MeteredDevice newResource )
      {
      }

   @Override
   public long getEventMoid()
      {
      return getMoid();
      }


//// new/add resource section /////////////////////////////
   /**
   * Get the new resource description.
   */
   public String getNewResourceDesc()
      {
      return AemStringFetcher.getString( "NEW_RESOURCE_DESC", getLocale(), new Object[]
         {
         AemStringFetcher.BrandingServiceStringType.DIR_SHORT_NAME_STR,
         AemStringFetcher.BrandingServiceStringType.AEM_MANAGED_IDENT_STR
         } );
      }

//// locale //////////////////////////////
   /**
   * Returns the locale returns the locale of the JSF Context
   *
   * @return locale
   */
   public Locale getLocale()
      {
      return UIFacesUtils.getLocale( FacesContext.getCurrentInstance() );
      }
      
   /**
   * Ignored; the locale always comes from the JSF Context.
   *
   * @param locale The locale.
   */
   public void setLocale( Locale locale )
      {
      }

//// chooser task //////////////////////////////////////////////////////////////////
   public INavTask getChooserTask()
      {
      return _chooserTask;
      }

   public void setChooserTask( INavTask chooserTask )
      {
      _chooserTask = chooserTask;
      }

//// crac name /////////////////////////////////////////////////////////////////////

   public String getCracName()
      {
      return _cracName;
      }

   public void setCracName(String cracName)
      {
      _cracName = cracName;
      }

//// target selection //////////////////////////////////////////////////////////////
   public List<INavNode> getTargetSelection()
      {
      return _targetSelection;
      }

   public void setTargetSelection( List<INavNode> targetSelection )
      {
      _targetSelection = targetSelection;
      }

//// previous target moids /////////////////////////////////////////////////////////
      public List<Long> getPrevTargetMoids()
      {
      return _prevTargetMoids;
      }
   public void setPrevTargetMoids( List<Long> targetMoids )
      {
      _prevTargetMoids = targetMoids;
      }



 //////////////////////////////////////////////////////////////////////////////////////
   protected long getMoid()
      {
      // Returns 0 when no cooling unit target was found.
      return ( _cracMoid != null ) ? _cracMoid.longValue() : 0;
      }


   }
