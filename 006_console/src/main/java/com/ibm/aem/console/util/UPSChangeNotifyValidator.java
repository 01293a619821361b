package com.ibm.aem.console.util;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.license.LicenseUtil;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.widgets.validators.UsmiValidator;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

/**
 * Check that UPS change notification is not being enabled without a valid license.
 */
@Copyright(
    "\n\nLicensed Materials - Property of IBM\n\n" +
                "(C) Copyright IBM Corp. 2011 All Rights Reserved.\n\n" +
                "US Government Users Restricted Rights - Use, duplication or\n" +
                "disclosure restricted by GSA ADP Schedule Contract with\n" +
                "IBM Corp.\n\n\n")
public class UPSChangeNotifyValidator extends UsmiValidator
{  
    /**
     * Null means no option was submitted, and it is accepted without checking the license.
     */
    public void validate (FacesContext context, UIComponent comp, Object value)
        throws ValidatorException
    {

        if (value != null)
        {
            // This is an optional validator, return if value is null
            // Value is the UPSChangeNotify option value
            int valueInt = ((Integer)value).intValue();
            // Only NO_NOTIFICATION is allowed without an active license; any other option needs
            // one.
            if ((valueInt != GlobalSettingsAccess.UPSChangeNotify.NO_NOTIFICATION.getOption())
                && !LicenseUtil.isLicenseActive())
            { 
                // License has expired and a bad value is selected for UPS change notification, throw an exception
                String msg = AemStringFetcher.getString("ID_MANAGE_ERROR_LICENSE_EXPIRED",
                                                        ThreadContextService.getLocale(),
                                                        new Object[] 
                                                        {
                                                            AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR
                                                        });
                FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                                     msg,
                                                     msg);
                // Throwing rejects the submitted value, and JSF shows facesMsg on the field.
                throw new ValidatorException(facesMsg);
            }
            else
            {
                // UPS change notification is allowed
                return;
            }
        }
    }
}
