/*
 * Serves the welcome page of the energy policy editor wizard by writing three fixed char arrays,
 * in order, to the HTTP response. Together they form JSF-style tag markup: intro text, bold
 * headings with descriptions for three kinds of policy, and a checkbox, given focus, that is bound
 * to whether the welcome page shows next time. _jspService takes a page context from the default
 * JspFactory, writes the arrays, clears buffered output and hands any failure other than
 * SkipPageException to the page context, then releases the context in finally. Tags and #{...}
 * expressions are written as literal text, and nothing here evaluates them.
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

public final class _EnergyPolicyEditorWelcomePage extends HttpJspBase
    implements JspClassInformation
{

	/**
	 * Returns null as set by the first static block, so the page lists no included files.
	 */
	public String[] getDependants() {
		return _jspx_dependants;
	}

	private static String[] _jspx_dependants;
	/**
	 * Always "unknown"; returned by getVersionInformation.
	 */
	private static String _jspx_classVersion = new String("unknown");
	private static boolean _jspx_isDebugClassFile = false;
	public String getVersionInformation() {return _jspx_classVersion;}
	public boolean isDebugClassFile() {return _jspx_isDebugClassFile;}

    private static final char[] _jsp_string0;

    private static final char[] _jsp_string1;

    private static final char[] _jsp_string2;

    private static ProtectedFunctionMapper _jspx_fnmap;


    /**
     * Holds no state; all page data is static and set when the class loads.
     */
    public _EnergyPolicyEditorWelcomePage()
    {
    }

    /**
     * The request is not read beyond what getPageContext uses, so every call writes identical
     * markup.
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
            // Session required, plus an 8192-character auto-flushing buffer that the catch block
            // can clear if writing fails before a flush.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            JspWriter out = pageContext.getOut();
    		// Null until the writer exists, which tells the catch block whether there is output to
    		// clear.
    		_originalJspWriter = out;
            
            // The three writes must keep this order, because _jsp_string1 stops inside an open
            // outputLabel that _jsp_string2 fills and closes.
            out.write(_jsp_string0);
            out.write(_jsp_string1);
            out.write(_jsp_string2);
        }
        catch (Throwable t)
        {
            // SkipPageException means stop the page without an error; the WsSkipPageException
            // subtype prints its trace only when tracing is enabled.
            if (!(t instanceof SkipPageException)){
                JspWriter out = _originalJspWriter;
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                // handlePageException can itself throw ServletException or IOException; the
                // finally block still releases the context first.
                if (pageContext != null) pageContext.handlePageException(t);
            }
            else if( t instanceof WsSkipPageException){
              ((WsSkipPageException)t).printStackTraceIfTraceEnabled();
            }
        }
        finally
        {
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    /**
     * Null dependants and a null function map, fixed for the life of the class.
     */
    static
    {
        //no includes
        _jspx_dependants = null;
        _jspx_fnmap = null;
    }


    /**
     * Runs once, when the class loads, before any request can reach _jspService.
     */
    static
    {
        // Each bold heading is followed by its description in a one-column grid, so every item is
        // its own row. The verbatim &nbsp; rows space the three groups apart.
        _jsp_string0 = ("\n" + 
        				"<hx:panelBox id=\"energyPolicyEditorWelcomePage_layout\" layout=\"pageDirection\">\n" + 
        				"\n" + 
        				"\t<h:outputText id=\"energyPolicyEditorWelcomePage_intro\" value=\"#{energyPolicyEditorWelcomeBean.wizardIntroText}\"> </h:outputText>\n" + 
        				"\n" + 
        				"    <h:panelGrid id=\"energyPolicyEditorWelcomePageListGrid\" columns=\"1\">\n" + 
        				"        <h:outputText id=\"groupPowerCappingLabel\" value=\"#{energyPolicyEditorWelcomeBean.groupCapIntroHead}\" style=\"font-weight:bold\" />\n" + 
        				"\t\t<h:outputText id=\"groupPowerCappingDesc\" value=\"#{energyPolicyEditorWelcomeBean.groupCapIntro}\" />\n" + 
        				"\t\t<f:verbatim>&nbsp;</f:verbatim>\n" + 
        				"\t\t<h:outputText id=\"systemPowerCappingLabel\" value=\"#{energyPolicyEditorWelcomeBean.sysCapIntroHead}\" style=\"font-weight:bold\" />\n" + 
        				"\t\t<h:outputText id=\"systemPowerCappingDesc\" value=\"#{energyPolicyEditorWelcomeBean.sysCapIntro}\" />\n" + 
        				"\t\t<f:verbatim>&nbsp;</f:verbatim>\n" + 
        				"\t\t<h:outputText id=\"systemPowerSavingsLabel\" value=\"#{energyPolicyEditorWelcomeBean.sysSavIntroHead}\" style=\"font-weight:bold\" />\n" + 
        				"\t\t<h:outputText id=\"systemPowerSavingsDesc\" value=\"#{energyPolicyEditorWelcomeBean.sysSavIntro}\" />\n" + 
        				"\t</h:panelGrid>\n" + 
        				"\t\n" + 
        				"\n").toCharArray();
        // Binds the checkbox to showWelcomeSelected and nests exfaces:autoFocus inside it; the
        // fragment ends with the label's opening tag still open.
        _jsp_string1 = ("\n" + 
        				"\t<hx:panelBox id=\"energyPolicyEditorWelcomePage_showPanelBox\" layout=\"lineDirection\" styleClass=\"updatePanelNoPadding\">\n" + 
        				"\t\t<h:selectBooleanCheckbox id=\"energyPolicyEditorWelcomePage_welcomePageShow\" styleClass=\"selectBooleanCheckbox\" \n" + 
        				"\t\t\tvalue=\"#{energyPolicyEditorWelcomeBean.showWelcomeSelected}\">\t\t\t\n" + 
        				"\t    \t<exfaces:autoFocus id=\"energyPolicyEditor_checkboxAutoFocus\"/>\t\t\t\n" + 
        				"\t\t</h:selectBooleanCheckbox>\n" + 
        				"\t\t<h:outputLabel id=\"showPanelBoxLabel\" styleClass=\"outputLabel\" for=\"energyPolicyEditorWelcomePage_welcomePageShow\">\n" + 
        				"\t\t\t").toCharArray();
        // Supplies the label text from MRI.POLICY_WIZARD_SHOW_WELCOME_NEXT_TIME, then closes the
        // label, the inner lineDirection box and the outer page box opened in _jsp_string0.
        _jsp_string2 = ("\n" + 
        				"\t\t\t<h:outputText id=\"energyPolicyEditorWelcomePage_showCheckboxLabelText\" styleClass=\"outputText\" value=\"#{MRI.POLICY_WIZARD_SHOW_WELCOME_NEXT_TIME}\" />\n" + 
        				"\t\t</h:outputLabel>\t\t\n" + 
        				"\t</hx:panelBox>\n" + 
        				"\n" + 
        				"</hx:panelBox>\n").toCharArray();
    }
}
