/*
 * Renders a fragment made up only of whitespace and the portlet define-objects tag, which places
 * the portlet request, response and config in page attributes. _jspService sets a UTF-8 content
 * type, obtains a page context without a session and with an 8192-byte auto-flushing buffer,
 * writes the whitespace and runs the tag. The page context is released in the finally block on
 * every exit path.
 */
package cynovik.jsps;

import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.ibm.ws.portletcontainer.tags.DefineObjectsTag;

import java.io.IOException;

import javax.portlet.PortletConfig;
import javax.portlet.PortletRequest;
import javax.portlet.RenderResponse;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _Header extends HttpJspBase implements JspClassInformation {

  /**
   * Never assigned here, so getDependants returns null.
   */
  private static String[] dependants;

  public String[] getDependants() {
    return dependants;
  }

  private static String classVersion = new String ( "unknown");

  public String getVersionInformation() {
    return classVersion;
  }

  private static boolean isDebugClassFile = false;

  public boolean isDebugClassFile() {
    return isDebugClassFile;
  }

  private static final char[] NEWLINE = "\n".toCharArray();
  private static final char[] INDENT_NEWLINE = "\t\t\t    \n".toCharArray();
  private static final char[] DOUBLE_NEWLINE = "\n\n".toCharArray();
  private static ProtectedFunctionMapper functionMapper = null;

  public void _jspService(HttpServletRequest request, HttpServletResponse  response)
        throws IOException, ServletException {


    JspFactory __jspFactory = null;
    PageContext pageContext = null;
    JspWriter out = null;
    JspWriter _jspx_out = null;


    try {
      

      __jspFactory = JspFactory.getDefaultFactory();
      
      
      response.setContentType("text/html; charset=UTF-8");
      // No error page URL, no session, an 8192-byte buffer and auto-flush on.
      pageContext = __jspFactory.getPageContext(this, request, response, null, false, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write(NEWLINE);
      out.write(INDENT_NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(NEWLINE);
      out.write(DOUBLE_NEWLINE);
      out.write(NEWLINE);

DefineObjectsTag _jspx_dotop_0 = new DefineObjectsTag();
_jspx_dotop_0.setPageContext(pageContext);
_jspx_dotop_0.setParent(null);
_jspx_dotop_0.doStartTag();
// the portlet objects are looked up but not used by this page
PortletRequest renderRequest = (PortletRequest) pageContext.findAttribute("renderRequest");
RenderResponse renderResponse = (RenderResponse) pageContext.findAttribute("renderResponse");
PortletConfig portletConfig = (PortletConfig) pageContext.findAttribute("portletConfig");
// SKIP_PAGE ends the request after releasing the handler; otherwise one final newline is written.
if (_jspx_dotop_0.doEndTag()==Tag.SKIP_PAGE) {
_jspx_dotop_0.release();
return;
} else  {
PortletRequest renderRequest2 = (PortletRequest) pageContext.findAttribute("renderRequest");
RenderResponse renderResponse2 = (RenderResponse) pageContext.findAttribute("renderResponse");
PortletConfig portletConfig2 = (PortletConfig) pageContext.findAttribute("portletConfig");
_jspx_dotop_0.release();
out.write(NEWLINE);

}
    }
    catch (Throwable t) {
      // SkipPageException is a normal early stop and is not reported. Other throwables first
      // discard any buffered output that has not been flushed and are then passed to
      // handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
      else if (t instanceof WsSkipPageException) {
          ((WsSkipPageException)t).printStackTraceIfTraceEnabled();
      }
    }
    finally {
      // Runs after normal completion, an early return or an exception.
      if (__jspFactory != null) __jspFactory.releasePageContext(pageContext);
    }
  }

}
