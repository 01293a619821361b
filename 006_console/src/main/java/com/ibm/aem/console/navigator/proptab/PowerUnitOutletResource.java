package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.utils.ConsoleThreadContext;

import javax.faces.component.UIComponent;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class PowerUnitOutletResource extends AemResource {

  /**
   * PREFIX is passed to both the property and task components for outlets; since getHighlights
   * returns null, HIGHLIGHT_PREFIX is never passed anywhere in this class.
   */
  private static final String PREFIX = "PUO";
  private static final String HIGHLIGHT_PREFIX = "hl"+PREFIX;

  /**
   * Method for getting power outlet highlights
   * 
   * @return UIComponent
   */
  @Override
  public UIComponent getHighlights() {
    // outlets have no highlights
    return null;
  }

  /**
   * Method for getting the resource details properties
   * 
   * @param aemPropBean
   *        The properties backing bean
   * @return UIComponent
   */
  @Override
  public UIComponent getDetails(AemPropertiesBean aemPropBean) {
    AemPropertyComponent details =
      new AemPropertyComponent(this, _numberFormatter,
                               _aemDB, PREFIX,
                               _locale);

    details.setPropBean(aemPropBean);

    // The cast assumes this resource wraps a PowerUnitOutlet; any other _emr type throws
    // ClassCastException here.
    PowerUnitOutlet puo = (PowerUnitOutlet)_emr;

    // The outlet state row is added only when no backing bean is given, so with a bean the
    // component holds no outlet rows at all.
    if (aemPropBean == null) {
      details.addOutletStateProp(puo);
    }    
    
    return details.getComponent();
  }

  /**
   * Method for getting the outlet tasks
   * 
   * @return UIComponent
   */
  @Override
  public UIComponent getTasks() {
    // Stays null when the outlet is not switchable or the current user cannot manage, so callers
    // must accept a null task panel.
    UIComponent rc = null;
    
    PowerUnitOutlet puo = (PowerUnitOutlet)_emr;
    
    if (puo.isSwitchable() && 
        _aemDB.canManage(ConsoleThreadContext.getCurrent())) 
    {
      AemTaskComponent tasks =
        new AemTaskComponent(_aemDB, this, PREFIX, _locale);
      
      PowerUnitOutlet.OutletState currentState = puo.getOutletState();
      
      // Any state other than OFF, including an unknown one, offers the Off link, so exactly one of
      // On or Off is always shown.
      if (currentState == PowerUnitOutlet.OutletState.OFF) {
        tasks.addPowerOutletOnLink();
      }
      else {        
        tasks.addPowerOutletOffLink();
      }
      
      // Reboot is offered in every state once the outlet is switchable and the user can manage it.
      tasks.addRebootOutletLink();
      
      rc = tasks.getComponent();
    }
    
    return rc;
  }
  
  /**
   * Method for determining if the main nav tree has an Edit... option 
   * defined for this resource
   * 
   * @return boolean
   */
  @Override
  public boolean canEdit() {
    return false;
  }
  
}
