/*
 * Serves one page of the energy policy editor wizard by writing a single fixed block of JSF-style
 * tag markup to the HTTP response: a summary of the policy's name, description, type, targets and
 * power settings. _jspService gets a page context from the default JspFactory, writes the char
 * array held in _jsp_string0, and releases the context in a finally block. The markup and every
 * #{...} expression in it are written as literal text, and nothing in this class evaluates them.
 * The static initializers fill _jsp_string0 when the class loads, before any request can reach
 * _jspService.
 */
package cynovik.jsps.manageEnergy.energyPolicyEditorWizard;

import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _EnergyPolicyEditorSummaryPage extends HttpJspBase
    implements JspClassInformation
{

	/**
	 * Returns the included-file list set by the first static block, which is null, so callers get
	 * null rather than an empty array.
	 */
	public String[] getDependants() {
		return _jspx_dependants;
	}

	private static String[] _jspx_dependants;
	/**
	 * Reported by getVersionInformation and always holds the text "unknown".
	 */
	private static String _jspx_classVersion = new String("unknown");
	private static boolean _jspx_isDebugClassFile = false;
	public String getVersionInformation() {return _jspx_classVersion;}
	public boolean isDebugClassFile() {return _jspx_isDebugClassFile;}

    /**
     * The whole page body as characters, filled once by the second static block and read by every
     * request.
     */
    private static final char[] _jsp_string0;

    private static ProtectedFunctionMapper _jspx_fnmap;


    public _EnergyPolicyEditorSummaryPage()
    {
    }

    /**
     * Handles every request the same way and reads no request parameters, so the response body is
     * always the same markup; handlePageException may itself throw ServletException or
     * IOException, which then leave this method after the finally block runs.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        Object out_outer = null;
        JspWriter _originalJspWriter = null;
        try
        {
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html");
            // Arguments mean no error page URL, a session is required, an 8192-character output
            // buffer, and auto-flush on; the buffer lets the catch block discard output written
            // before a failure.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            JspWriter out = pageContext.getOut();
    		// Kept outside the try scope so the catch block can reach the writer; it stays null if
    		// getPageContext or getOut fails.
    		_originalJspWriter = out;
            
            // Writes the whole markup in one call; with auto-flush on, output beyond 8192
            // characters would be flushed part way, and only the unflushed rest could then be
            // cleared.
            out.write(_jsp_string0);
        }
        catch (Throwable t)
        {
            // SkipPageException signals that the rest of the page is skipped, so it is not treated
            // as an error; only the WsSkipPageException subtype gets its trace printed, and only
            // when tracing is on.
            if (!(t instanceof SkipPageException)){
                JspWriter out = _originalJspWriter;
                // getBufferSize is 0 for an unbuffered writer; clearBuffer discards only what is
                // still buffered, so an error page does not follow half-written summary markup.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                // If getPageContext itself failed, pageContext is null and t is not passed
                // anywhere.
                if (pageContext != null) pageContext.handlePageException(t);
            }
            else if( t instanceof WsSkipPageException){
              ((WsSkipPageException)t).printStackTraceIfTraceEnabled();
            }
        }
        finally
        {
            // Runs on success and failure alike, so every request that obtained a factory returns
            // its page context to it.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * No included files and no EL function map; both stay null for the life of the class.
     */
    static
    {
          //no includes
        _jspx_dependants = null;
        _jspx_fnmap = null;
    }


    static
    {
        // Labels and values alternate in a two-column grid, so each label sits left of its value,
        // and each pair shares one rendered flag so both cells appear or vanish together and the
        // columns stay aligned. The cap value and its unit share one panelGroup to fill a single
        // cell: with showPowerCap true, the three cap rows add six cells, three labels and three
        // values. The apply-to-target checkbox grid appears only when showTargets is true.
        _jsp_string0 = ("\n<hx:panelBox id=\"summaryPanelBox\" layout=\"pageDirection\">\n" + 
        				"\t<h:panelGrid id=\"summaryPaneGrid\" columns=\"2\">\n" + 
        				"\t\t<h:outputLabel id=\"nameLabel\" for=\"name\" value=\"#{MRI.NAME_LABEL}\" />\n" + 
        				"\t\t<h:outputText id=\"name\" value=\"#{energyPolicyEditorSummaryBean.name}\" />\n" + 
        				"\t\t<h:outputLabel id=\"descriptionLabel\" for=\"description\" value=\"#{MRI.DESCRIPTION_LABEL}\" />\n" + 
        				"\t\t<h:outputText id=\"description\" value=\"#{energyPolicyEditorSummaryBean.description}\" />\n" + 
        				"\t\t<h:outputLabel id=\"typeLabel\" for=\"type\" value=\"#{MRI.POLICY_TYPE_LABEL}\" />\n" + 
        				"\t\t<h:outputText id=\"type\" value=\"#{energyPolicyEditorSummaryBean.type}\" />\n" + 
        				"\t\t<h:outputLabel id=\"targetsLabel\" for=\"targets\" value=\"#{MRI.TARGETS_LABEL}\" \n" + 
        				"\t\t\trendered=\"#{energyPolicyEditorSummaryBean.showTargets}\"  />\n" + 
        				"\t\t<h:outputText id=\"targets\" value=\"#{energyPolicyEditorSummaryBean.targets}\" \n" + 
        				"\t\t\trendered=\"#{energyPolicyEditorSummaryBean.showTargets}\" />\t\t\n" + 
        				"\t\t<h:outputLabel id=\"allowPowerCapLabel\" for=\"allowPowerCap\" value=\"#{MRI.ACTIVATE_POWER_CAPPING_SUMMARY_LABEL}\" \n" + 
        				"\t\t\trendered=\"#{energyPolicyEditorSummaryBean.showAllowPowerCap}\" />\n" + 
        				"\t\t<h:outputText id=\"allowPowerCap\" value=\"#{energyPolicyEditorSummaryBean.allowPowerCap}\" \n" + 
        				"\t\trendered=\"#{energyPolicyEditorSummaryBean.showAllowPowerCap}\" />\n" + 
        				"\t\t<h:outputLabel id=\"powerCapTypeLabel\" for=\"powerCapType\" value=\"#{MRI.POWER_CAPPING_CAP_TYPE_LABEL}\"\n" + 
        				"\t\t\trendered=\"#{energyPolicyEditorSummaryBean.showPowerCap}\" />\n" + 
        				"\t\t<h:outputText id=\"powerCapType\" value=\"#{energyPolicyEditorSummaryBean.powerCapType}\" \n" + 
        				"\t\t\trendered=\"#{energyPolicyEditorSummaryBean.showPowerCap}\" />\t\n" + 
        				"\t\t<h:outputLabel id=\"powerCapPowerTypeLabel\" for=\"powerCapPowerType\" value=\"#{MRI.POWER_CAPPING_CAP_POWER_TYPE_LABEL}\"\n" + 
        				"\t\t\trendered=\"#{energyPolicyEditorSummaryBean.showPowerCap}\" />\n" + 
        				"\t\t<h:outputText id=\"powerCapPowerType\" value=\"#{energyPolicyEditorSummaryBean.powerCapPowerType}\" \n" + 
        				"\t\t\trendered=\"#{energyPolicyEditorSummaryBean.showPowerCap}\" />\t\n" + 
        				"\t\t<h:outputLabel id=\"powerCapLabel\" for=\"powerCapValue\" value=\"#{MRI.POWER_CAPPING_CAP_VALUE_LABEL}\" \n" + 
        				"\t\t\trendered=\"#{energyPolicyEditorSummaryBean.showPowerCap}\" />\n" + 
        				"\t\t<h:panelGroup id=\"powerCapValueGroup\" rendered=\"#{energyPolicyEditorSummaryBean.showPowerCap}\">\n" + 
        				"\t\t\t<h:outputText id=\"powerCapValue\" value=\"#{energyPolicyEditorSummaryBean.powerCapValue}\" /> \n" + 
        				"\t\t\t<h:outputText id=\"displayUnit\" value=\"#{energyPolicyEditorSummaryBean.displayUnit}\" />\n" + 
        				"\t\t</h:panelGroup>\t\t\t\t\n" + 
        				"\t\t<h:outputLabel id=\"powerSavingModeLabel\" for=\"powerSavingMode\" value=\"#{MRI.POWER_SAVINGS_MODE_SUMMARY_LABEL}\" \n" + 
        				"\t\t\trendered=\"#{energyPolicyEditorSummaryBean.showSavingMode}\" />\n" + 
        				"\t\t<h:outputText id=\"powerSavingMode\" value=\"#{energyPolicyEditorSummaryBean.powerSavingMode}\" \n" + 
        				"\t\t\trendered=\"#{energyPolicyEditorSummaryBean.showSavingMode}\" />\t\t\n" + 
        				"\t</h:panelGrid>\n" + 
        				"\t<h:panelGrid columns=\"2\" id=\"applyToTargetGrid\" rendered=\"#{energyPolicyEditorSummaryBean.showTargets}\">\n" + 
        				"\t\t<h:selectBooleanCheckbox id=\"applyToTargetChecked\" value=\"#{energyPolicyEditorSummaryBean.applyToTargetChecked}\" />\n" + 
        				"\t\t<h:outputLabel id=\"applyToTargetChecked_label\" for=\"applyToTargetChecked\">\n" + 
        				"\t\t\t<h:outputText id=\"applyToTargetChecked_labelText\" value=\"#{MRI.POLICY_WIZARD_SUMMARY_PANEL_APPLY_LABEL}\" />\n" + 
        				"\t\t</h:outputLabel>\n" + 
        				"\t</h:panelGrid>\n" + 
        				"</hx:panelBox>\n").toCharArray();
    }
}
