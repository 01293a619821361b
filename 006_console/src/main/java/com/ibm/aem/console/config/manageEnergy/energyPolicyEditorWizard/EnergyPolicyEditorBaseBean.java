package com.ibm.aem.console.config.manageEnergy.energyPolicyEditorWizard;

import com.ibm.faces.component.html.HtmlAjaxRefreshSubmit;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.console.faces.utils.PageCodeBase;
import com.ibm.usmi.console.faces.utils.UIUtils;
import com.ibm.usmi.console.navigator.model.INavGuiService;
import com.ibm.usmi.console.utils.ConsoleThreadContext;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

/**
 * Static helpers shared by the policy wizard beans; all of them depend on the current thread or
 * faces context of the request.
 */
public abstract class EnergyPolicyEditorBaseBean 
{
    /**
     * This function is used by a bean to return the PortletSession object
     * associated with the portlet the bean is associated with.
     * 
     * @return PortletSession
     * @see PortletSession
     * @see PortletRequest
     */
    public static PortletSession getPortletSession()
    {
        // Needs a current console thread context with a portlet request; outside a portlet request
        // there is none to read the session from.
        final PortletRequest request = ConsoleThreadContext.getCurrent().getPortletRequest();
        return request.getPortletSession();
    }   
        
	/**
	 * This function is used by a bean to obtain the Locale setting of the current thread context.
	 * 
	 * @return Locale
	 */
	public static Locale getLocale()
	{
	    final IThreadContext tcs = ThreadContextService.getCurrent();
	    return tcs.getLocale();
	}

	/**
	 * Used to launch a page specified by the navigation element id
	 * @param navElementId
	 * @param context is a hash table of any state that is needed to passed into the new page
	 */
	public static void launchPage(String navElementId, Hashtable<String, String> context )
	{
	    // The navigator GUI service is kept as a thread context attribute under its class name;
	    // the launch, show and hide helpers all look it up there.
	    final INavGuiService gui = (INavGuiService) ThreadContextService.getCurrent().getAttribute(INavGuiService.class.getName());
	    gui.launchPage(navElementId, context);
	}

    public static void showDialog( String title, Object uiComponent)
    {
        final INavGuiService gui = (INavGuiService) ThreadContextService.getCurrent().getAttribute(INavGuiService.class.getName());
        gui.showDialog(title, uiComponent);
    }

    public static void hideDialog()
    {
        final INavGuiService gui = (INavGuiService) ThreadContextService.getCurrent().getAttribute(INavGuiService.class.getName());
        gui.hideDialog();
    }	
	
	/**
     * This is used to force the unloading of not used session beans.
	 * @param bean the name of the bean to be removed form the session
	 */
    public void unloadBean( String bean )
    {
        // Removing the entry from the session map makes the framework create the bean again the
        // next time it is referenced.
        FacesContext.getCurrentInstance().getExternalContext().getSessionMap().remove( bean );
    }      
    
    /**
     * Finds a component by its id, starting the search at the given component.
     * 
     * @param base is the component to start search from
     * @param id is the component ID of the control you are looking for
     * @return the component found or null if the component id does not exist
     */
    public static UIComponent findComponent(UIComponent base, String id)
    {
        return PageCodeBase.findComponent(base, id);
    }    
    
    /**
     * Finds a component by its id, starting the search at the view root.
     * 
     * @param id is the component ID of the control you are looking for
     * @return the component found or null if the component id does not exist
     */
    public static UIComponent findComponentInRoot(String id)
    {
        return PageCodeBase.findComponentInRoot(id);
    } 

    /**
     * Searches the component tree for an HtmlAjaxRefreshSubmit and returns its parent
     * @param base is the component to start search from
     * @return the parent of the component found or null if there is none
     */
    private static UIComponent findAJAX(UIComponent base)
    {
        UIComponent result;
        if (base instanceof HtmlAjaxRefreshSubmit)
        {
            result = base.getParent();
        }
        else
        {
            UIComponent kid = null;
            result = null;
            // Depth first over facets and children; the first match wins, and if the base itself
            // is the submit component its parent is returned.
            Iterator<?> kids = base.getFacetsAndChildren();
            while (kids.hasNext())
            {
                kid = (UIComponent) kids.next();
                if (kid instanceof HtmlAjaxRefreshSubmit)
                {
                    result = kid.getParent();
                    break;
                }
                // result is reset on every unmatched child, so a null from a subtree does not stop
                // the search of later siblings.
                result = findAJAX(kid);
                if (result != null)
                {
                    break;
                }
            }
        }
        return result;
    }    
    
    public static UIComponent findAJAXInRoot()
    {
        UIComponent ret = null;
        FacesContext context = FacesContext.getCurrentInstance();
        // Outside a faces request there is no view root, so null is returned.
        if (context != null)
        {
            UIComponent root = context.getViewRoot();
            ret = findAJAX(root);
        }
        return ret;
    }
	
    public static void printChildren(UIComponent c)
    {
        UIUtils.printAllChildrenAndFacetsIds(FacesContext.getCurrentInstance(), c);
    }    
	
    /**
     * This function returns the View ID as a string
     * @return String
     */
    public String getViewId()
    {
        return FacesContext.getCurrentInstance().getViewRoot().getClientId(FacesContext.getCurrentInstance());
    }
}
