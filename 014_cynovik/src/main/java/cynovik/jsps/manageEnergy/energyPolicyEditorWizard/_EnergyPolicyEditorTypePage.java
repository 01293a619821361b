/*
 * Serves the policy type page of the energy policy editor wizard by writing three fixed char
 * arrays, in order, to the HTTP response. Joined together they form one block of JSF-style tag
 * markup with intro text, three bullet items and a required radio group for the policy type. Tags
 * and #{...} expressions are written as literal text, and the request itself is not read. The page
 * context comes from the default JspFactory and is released in a finally block.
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

public final class _EnergyPolicyEditorTypePage extends HttpJspBase
    implements JspClassInformation
{

	/**
	 * Returns null, as set in the first static block; no included files are listed.
	 */
	public String[] getDependants() {
		return _jspx_dependants;
	}

	private static String[] _jspx_dependants;
	private static String _jspx_classVersion = new String("unknown");
	private static boolean _jspx_isDebugClassFile = false;
	public String getVersionInformation() {return _jspx_classVersion;}
	public boolean isDebugClassFile() {return _jspx_isDebugClassFile;}

    /**
     * Three fragments that only make sense in order, since _jspService writes them back to back.
     */
    private static final char[] _jsp_string0;

    private static final char[] _jsp_string1;

    private static final char[] _jsp_string2;

    private static ProtectedFunctionMapper _jspx_fnmap;


    /**
     * Writes the same output for every request; a failure while writing clears any unflushed
     * buffered output and hands the Throwable to the page context, except SkipPageException, which
     * ends the page quietly.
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
            // No error page, session required, an 8192-character buffer, and auto-flush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            JspWriter out = pageContext.getOut();
    		// Stays null if the page context or writer could not be obtained, which the catch
    		// block checks before clearing.
    		_originalJspWriter = out;
            
            // Order must be kept, because _jsp_string1 leaves the outer panelBox open and
            // _jsp_string2 closes it.
            out.write(_jsp_string0);
            out.write(_jsp_string1);
            out.write(_jsp_string2);
        }
        catch (Throwable t)
        {
            if (!(t instanceof SkipPageException)){
                JspWriter out = _originalJspWriter;
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                // Without a page context there is nowhere to route the error, so it goes no
                // further.
                if (pageContext != null) pageContext.handlePageException(t);
            }
            else if( t instanceof WsSkipPageException){
              ((WsSkipPageException)t).printStackTraceIfTraceEnabled();
            }
        }
        finally
        {
            // Releases the context on every path once a factory was obtained.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

    static
    {
       //no includes
        _jspx_dependants = null;
        _jspx_fnmap = null;
    }


    static
    {
        // A lone newline that opens the output.
        _jsp_string0 = ("\n").toCharArray();
        // Opens the outer Type_panelBox, which is closed only at the end of _jsp_string2.
        _jsp_string1 = ("\n<hx:panelBox id=\"Type_panelBox\" layout=\"pageDirection\">\n" + 
        				"\n" + 
        				"\t").toCharArray();
        // The radio group is marked required, so submitting it with no selection fails the JSF
        // required check; its options come from policyTypeMenuItems, its value is bound to
        // selectedPolicyType, and typeDisabled switches it off.
        _jsp_string2 = ("\n" + 
        			"\t\n" + 
        			"\t<hx:panelBox id=\"Type_typePageContent\" layout=\"pageDirection\">\n" + 
        			"\t\t<h:outputText id=\"typePanelIntroText\" value=\"#{MRI.POLICY_WIZARD_TYPE_PANEL_INTRO_TEXT}\" />\n" + 
        			"\t\t\n" + 
        			"\t\t<f:verbatim>&nbsp;</f:verbatim>\n" + 
        			"    \t<hx:jspPanel id=\"typePanelIntroText_bullets\">\n" + 
        			"        \t<ul style=\"font-size:100%;padding-left:7px;COLOR:#333366;\">\n" + 
        			"            \t<li><h:outputText id=\"typePanelIntroText1\" value=\"#{MRI.POLICY_WIZARD_TYPE_PANEL_TEXT1}\"></h:outputText></li>\n" + 
        			"\t\t\t   \t<li><h:outputText id=\"typePanelIntroText2\" value=\"#{MRI.POLICY_WIZARD_TYPE_PANEL_TEXT2}\"></h:outputText></li>\n" + 
        			"\t\t\t  \t<li><h:outputText id=\"typePanelIntroText3\" value=\"#{MRI.POLICY_WIZARD_TYPE_PANEL_TEXT3}\"></h:outputText></li>\n" + 
        			"\t\t\t</ul>\n" + 
        			"    \t</hx:jspPanel>\n" + 
        			"\t\t<f:verbatim>&nbsp;</f:verbatim>\t\t\n" + 
        			"\t\t\n" + 
        			"\t\t\t<hx:panelBox layout=\"lineDirection\">\n" + 
        			"\t\t\t\t<h:outputText value=\"   \" />\n" + 
        			"\t\t\t\t<h:selectOneRadio id=\"policyTypeRadioButtons\" value=\"#{energyPolicyEditorTypeBean.selectedPolicyType}\" \n" + 
        			"\t\t\t\t\tlayout=\"pageDirection\" required=\"true\" disabled=\"#{energyPolicyEditorTypeBean.typeDisabled}\">\n" + 
        			"        \t\t\t<f:selectItems value=\"#{energyPolicyEditorTypeBean.policyTypeMenuItems}\" />\n" + 
        			"    \t\t\t</h:selectOneRadio>\n" + 
        			"\t\t\t</hx:panelBox>\n" + 
        			"\t</hx:panelBox>\n" + 
        			"</hx:panelBox>\n").toCharArray();
    }
}
