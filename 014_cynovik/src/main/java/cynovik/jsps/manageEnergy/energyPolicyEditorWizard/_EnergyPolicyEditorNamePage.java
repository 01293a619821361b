/*
 * Serves a fixed name-and-description page fragment for the energy policy editor. _jspService sets
 * an HTML content type, gets a session-enabled page context with an 8 KB auto-flushing buffer, and
 * writes two constant character arrays in order. No tag handlers are invoked, so the markup and
 * #{...} expressions in the second array reach the response exactly as written. Error handling and
 * page context release follow the same pattern as the settings page.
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

public final class _EnergyPolicyEditorNamePage extends HttpJspBase
    implements JspClassInformation {
     
     /**
      * This is never assigned, so getDependants returns null.
      */
     private static java.lang.String[]  dependantFiles;
     public java.lang.String[] getDependants() {
         return dependantFiles;
     }
     private static java.lang.String  classVersion = new String("unknown");     
     public java.lang.String getVersionInformation(){
         return classVersion;
     }
     private static boolean debugClassFile = false;  
     public boolean isDebugClassFile(){
         return debugClassFile;
     }
     private final static char[] _ibm_content_string = {
/*  1 */ '\n',
/*  2 */ '\n',
     };

     /**
      * The markup holds a message box bound to messageBoxBean, a warning grid shown depending on
      * the name bean, a required name input limited to 128 characters, and a description input
      * limited to 256.
      */
     private final static char[] _ibm_content_string0 = "\n\n<hx:panelBox id=\"Name_panelBox\" layout=\"pageDirection\">\n\n\t<usmc:messageBox id=\"namePanel_messagebox\"\n                messageCollection=\"#{messageBoxBean.messages}\"\n                styleClass=\"taskInfo\"\n                immediate=\"true\"\n                closeLinkVisible=\"true\"\n                helpListener=\"#{messageBoxBean.handleHelp}\"\n                closeListener=\"#{messageBoxBean.handleClose}\"\n                responseListener=\"#{messageBoxBean.handleResponse}\"\n    />\n\t\n\t<hx:panelBox id=\"Name_namePageContent\" layout=\"pageDirection\">\n\t\t<h:panelGrid id=\"targetsWarningGrid\" rendered=\"#{energyPolicyEditorNameBean.targetsWarningRendered}\" columns=\"1\">\n\t\t\t<h:outputText value=\"#{MRI.POLICY_WIZARD_NAME_TARGETS_WARNING}\" style=\"font-weight: bold\"/>\n\t\t\t<h:outputText value=\" \" />\n\t\t</h:panelGrid>\n\t\t<usmc:outputLabel id=\"Name_nameFieldLabel\" for=\"Name_nameField\"\n\t\t\tvalue=\"#{MRI.NAME_LABEL}\" />\n\t\t<h:inputText id=\"Name_nameField\" styleClass=\"inputText\" value=\"#{energyPolicyEditorNameBean.name}\" required=\"true\" maxlength=\"128\" size=\"40\">\t\t\t\n\t\t</h:inputText>\n\t\t<usmc:outputLabel id=\"Name_descriptionLabel\" for=\"Name_descriptionField\" value=\"#{MRI.DESCRIPTION_LABEL}\" />\n\t\t<h:inputText id=\"Name_descriptionField\" maxlength=\"256\" size=\"40\" value=\"#{energyPolicyEditorNameBean.description}\">\n\t\t</h:inputText>\n\t</hx:panelBox>\n</hx:panelBox>\n"
            .toCharArray();


   private static ProtectedFunctionMapper  functionMapper = null;


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;

    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;


			      out.write(_ibm_content_string);
			      out.write(_ibm_content_string0);

    } catch (java.lang.Throwable t) {
      // Only non-skip throwables clear a buffered writer and go to handlePageException; a
      // WsSkipPageException only prints its trace when tracing is enabled.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
      else if(t instanceof WsSkipPageException){
        WsSkipPageException wspe = (WsSkipPageException)t;
        wspe.printStackTraceIfTraceEnabled();
      }

    } finally {
      // The page context is released in finally whenever the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      
    }
  }
}
