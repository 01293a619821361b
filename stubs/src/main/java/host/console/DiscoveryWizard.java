package host.console;

import java.util.HashMap;

import javax.faces.context.FacesContext;

import org.osgi.framework.BundleContext;

import com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage;
import com.ibm.usmi.console.advanceddiscovery.IDefinePageSet;
import com.ibm.usmi.console.advanceddiscovery.IDiscoveryConsole;
import com.ibm.usmi.console.advanceddiscovery.widgets.beans.DiscUnicastAbstractPageBean;
import com.ibm.usmi.console.faces.model.PageStatus;
import com.ibm.usmi.console.widgets.tasklaunch.TaskLaunchPanel;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.discovery.IDiscoveryService;

/* Stand-in for the platform console's discovery wizard (its session bean advdisckey): the pages of the plug-ins'
 * discovery page sets under their backing bean aliases, with the sets' other beans. It shows the page of the module
 * chosen (page source console-web/discovery/DiscoveryWizard.jsp?module=<server module name>); Finish hands the
 * discovery the page sets out to the discovery service, which runs it. */
public class DiscoveryWizard extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
    private IDefineDynamicPage page;

    public DiscoveryWizard() {
        for (IDefinePageSet set : ConsoleExtensions.discoveryPageSets()) {
            if (set.getNonPageBeanMap() != null) {
                putAll(set.getNonPageBeanMap());
            }
            for (IDefineDynamicPage defined : set.getPageSet()) {
                put(defined.getBackingBeanAlias(), defined);
            }
        }
    }

    /** The wizard of the user's session. */
    public static DiscoveryWizard of(FacesContext context) {
        return (DiscoveryWizard) context.getApplication().getVariableResolver().resolveVariable(context, "advdisckey");
    }

    /** The page shown: the page of the module the request names, else the one shown before; made ready to show. */
    public static IDefineDynamicPage page(FacesContext context) {
        DiscoveryWizard wizard = of(context);
        Object module = context.getExternalContext().getRequestParameterMap().get("module");
        for (IDiscoveryConsole console : ConsoleExtensions.discoveryModules()) {
            if (console.getModuleName().equals(module)) {
                for (Object bean : wizard.values()) {
                    if (bean instanceof IDefineDynamicPage
                            && ((IDefineDynamicPage) bean).getBackingBeanName().equals(console.getBackingBeanName())) {
                        wizard.page = (IDefineDynamicPage) bean;
                    }
                }
            }
        }
        wizard.page.performPreProcessing();
        return wizard.page;
    }

    /** The JSP page of the wizard page. */
    public static String jsp(IDefineDynamicPage page) {
        return ((TaskLaunchPanel) page.getPage()).getPagePath();
    }

    /** The unicast page with the prefix. */
    public DiscUnicastAbstractPageBean unicastPage(String prefix) {
        for (Object bean : values()) {
            if (bean instanceof DiscUnicastAbstractPageBean && ((DiscUnicastAbstractPageBean) bean).getPrefix().equals(prefix)) {
                return (DiscUnicastAbstractPageBean) bean;
            }
        }
        return null;
    }

    /** Finish: when the page is valid, its discovery is run by the discovery service. */
    public String finish() {
        if (page.validate(true) != PageStatus.VALID) {
            return null;
        }
        BundleContext context = host.Host.context();
        ((IDiscoveryService) context.getService(context.getServiceReference(IDiscoveryService.class.getName())))
                .discover(null, new BasicDiscoveryModuleAttributes[] { page.getData() }, null);
        return "finished";
    }
}
