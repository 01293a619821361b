/*
 * Renders a portlet HTML fragment for unicast appliance discovery. It sets a UTF-8 content type,
 * opens a page context with an 8192-character auto-flushing buffer and runs the portlet
 * define-objects tag. It then emits a panel grid that holds an error-message widget followed by a
 * unicast widget. Each tag method returns true when its tag ends with SKIP_PAGE, and each caller
 * returns at once on true, so no further output is written. Throwables other than skip-page
 * exceptions clear the buffer and go to the page context's error handling. The page context is
 * released in finally whenever a factory was obtained.
 */
package cynovik.com.ibm.usmi.console.dynamic.appliance;

import com.ibm.usmi.console.advanceddiscovery.widgets.DiscErrorMessageTag;
import com.ibm.usmi.console.advanceddiscovery.widgets.DiscUnicastTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.ibm.ws.portletcontainer.tags.DefineObjectsTag;
import com.sun.faces.taglib.html_basic.PanelGridTag;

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
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _ApplianceDiscoveryWizardUnicast extends HttpJspBase implements JspClassInformation {

	/**
	 * Never assigned, so getDependants returns null for this page.
	 */
	private static String[] _jspx_dependants;
	public String[] getDependants() {
		return _jspx_dependants;
	}

	/**
	 * Returned by getVersionInformation; the flag below is returned by isDebugClassFile.
	 */
	private static String _jspx_classVersion = new String("unknown");
	private static boolean _jspx_isDebugClassFile = false;
	public String getVersionInformation() {
		return _jspx_classVersion;
	}
	public boolean isDebugClassFile() {
		return _jspx_isDebugClassFile;
	}
	 /**
	  * Whitespace fragments shared by every request and written verbatim between tags; they only
	  * shape the layout of the emitted HTML source.
	  */
	 private static final char[] _jsp_string1 = "\n\n".toCharArray();
	 private static final char[] _jsp_string2 = "\n".toCharArray();
	 private static final char[] _jsp_string3 = "\n\n    ".toCharArray();
	 private static final char[] _jsp_string4 = "\n    ".toCharArray();
	 private static final char[] _jsp_string5 = "\n    \n    ".toCharArray();
private static ProtectedFunctionMapper _jspx_fnmap = null;
public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
			javax.servlet.jsp.JspFactory _jspxFactory = null;
			javax.servlet.jsp.PageContext pageContext = null;
			
			Object page = null;
			JspWriter _jspx_out = null;
	try{
		_jspxFactory = JspFactory.getDefaultFactory();
		// The content type is set before the page context exists, so the writer it creates encodes
		// UTF-8.
		response.setContentType("text/html; charset=UTF-8");
		// Arguments are no error page URL, no session, an 8192-character buffer and auto-flush on,
		// so a full buffer is flushed to the client rather than raising an overflow error.
		pageContext = _jspxFactory.getPageContext(this, request, response,
					null, false, 8192, true);
		pageContext.getServletContext();
		pageContext.getServletConfig();
		JspWriter out = pageContext.getOut();
		_jspx_out = out;

		out.write(_jsp_string1);
		out.write(_jsp_string2);
		out.write(_jsp_string2);
		out.write(_jsp_string2);
		out.write(_jsp_string2);
		out.write(_jsp_string2);
		out.write(_jsp_string2);
		out.write(_jsp_string1);
		out.write(_jsp_string2);
		DefineObjectsTag _jspx_th_defineObjects_0 = new DefineObjectsTag();
		_jspx_th_defineObjects_0.setPageContext(pageContext);
		_jspx_th_defineObjects_0.setParent(null);
		// The start result is not used because this tag takes no body; the render objects are read
		// right after start and again after end.
		int _jspx_eval_defineObjects_0 = _jspx_th_defineObjects_0.doStartTag();
		PortletRequest renderRequest = (PortletRequest) pageContext.findAttribute("renderRequest");
		RenderResponse renderResponse = (RenderResponse) pageContext.findAttribute("renderResponse");
		PortletConfig portletConfig = (PortletConfig) pageContext.findAttribute("portletConfig");
		// SKIP_PAGE from the end phase releases the handler and stops the page before anything
		// else is written.
		if (_jspx_th_defineObjects_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_defineObjects_0.release();
			return;
		}
		// Reading again after doEndTag picks up whatever the end phase left in the page's scopes.
		renderRequest = (PortletRequest) pageContext.findAttribute("renderRequest");
		renderResponse = (RenderResponse) pageContext.findAttribute("renderResponse");
		portletConfig = (PortletConfig) pageContext.findAttribute("portletConfig");
		_jspx_th_defineObjects_0.release();
		out.write(_jsp_string1);
		out.write(_jsp_string2);
		// True means a nested tag asked to skip the page, so the closing whitespace is not
		// written.
		if (_jspx_meth_h_panelGrid_0(pageContext))
			return;
		out.write(_jsp_string2);
	} catch( Throwable e) {
		// Skip-page exceptions are normal early exits and are not reported as errors.
		if (!(e instanceof SkipPageException)){
				JspWriter out = _jspx_out;
				// Clearing drops only output still held in the buffer; anything already
				// auto-flushed has reached the client.
				if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
				if (pageContext != null) pageContext.handlePageException(e);
		}
		else if( e instanceof WsSkipPageException)
		{
			// For this skip-page subtype, the stack trace is printed only when tracing is enabled.
			WsSkipPageException wspe = (WsSkipPageException)e;
			wspe.printStackTraceIfTraceEnabled();
		}
	} finally {
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
}

/**
 * Renders the error-message widget under the given parent and returns true only when its end phase
 * returns SKIP_PAGE. The prefix is passed as unevaluated expression text for the tag to handle.
 */
private boolean _jspx_meth_usmcdisc_errorMessage_0(JspTag _jspx_parent, PageContext _jspx_page_context)
		throws Throwable {
	JspWriter out = _jspx_page_context.getOut();
	//  usmcdisc:errorMessage
	DiscErrorMessageTag _jspx_th_usmcdisc_errorMessage_0 = new DiscErrorMessageTag();
	_jspx_th_usmcdisc_errorMessage_0.setPageContext(_jspx_page_context);
	_jspx_th_usmcdisc_errorMessage_0.setParent((Tag) _jspx_parent);
	_jspx_th_usmcdisc_errorMessage_0.setId("applianceAdvDiscUnicastErrorMessage");
	_jspx_th_usmcdisc_errorMessage_0.setPrefix("#{advdisckey.applianceUnicastPageBean.prefix}");
	int _jspx_eval_usmcdisc_errorMessage_0 = _jspx_th_usmcdisc_errorMessage_0.doStartTag();
	if (_jspx_th_usmcdisc_errorMessage_0.doEndTag() == Tag.SKIP_PAGE) {
		_jspx_th_usmcdisc_errorMessage_0.release();
		return true;
	}
	_jspx_th_usmcdisc_errorMessage_0.release();
	return false;
}

private boolean _jspx_meth_usmcdisc_unicast_0(JspTag _jspx_parent, PageContext _jspx_page_context)
		throws Throwable {
	JspWriter out = _jspx_page_context.getOut();
	//  usmcdisc:unicast
	DiscUnicastTag _jspx_th_usmcdisc_unicast_0 = new DiscUnicastTag();
	_jspx_th_usmcdisc_unicast_0.setPageContext(_jspx_page_context);
	_jspx_th_usmcdisc_unicast_0.setParent((Tag) _jspx_parent);
	// Uses the same prefix expression as the error message, takes its first heading from the page
	// bean's protocol description and keeps the default second heading.
	_jspx_th_usmcdisc_unicast_0.setId("applianceAdvDiscUnicastWidget");
	_jspx_th_usmcdisc_unicast_0.setPrefix("#{advdisckey.applianceUnicastPageBean.prefix}");
	_jspx_th_usmcdisc_unicast_0.setHeadingOne("#{advdisckey.applianceUnicastPageBean.protocolDesc}");
	_jspx_th_usmcdisc_unicast_0.setUseDefaultHeadingTwo("true");
	int _jspx_eval_usmcdisc_unicast_0 = _jspx_th_usmcdisc_unicast_0.doStartTag();
	if (_jspx_th_usmcdisc_unicast_0.doEndTag() == Tag.SKIP_PAGE) {
		_jspx_th_usmcdisc_unicast_0.release();
		return true;
	}
	_jspx_th_usmcdisc_unicast_0.release();
	return false;
}

/**
 * Starts the grid with no parent. Its body is written only when doStartTag does not return
 * SKIP_BODY, and it holds the error message before the unicast widget, each given the grid as
 * parent. A true from either child returns at once, without reaching the grid's end phase.
 */
private boolean _jspx_meth_h_panelGrid_0(PageContext _jspx_page_context)
		throws Throwable {
	JspWriter out = _jspx_page_context.getOut();
	//  h:panelGrid
	PanelGridTag _jspx_th_h_panelGrid_0 = new PanelGridTag();
	_jspx_th_h_panelGrid_0.setPageContext(_jspx_page_context);
	_jspx_th_h_panelGrid_0.setParent(null);
	_jspx_th_h_panelGrid_0.setId("applianceAdvDiscUnicastPage");
	_jspx_th_h_panelGrid_0.setStyleClass("panelGrid");
	// Zero padding and spacing keep the grid cells flush around the two widgets.
	_jspx_th_h_panelGrid_0.setCellpadding("0");
	_jspx_th_h_panelGrid_0.setCellspacing("0");
	int _jspx_eval_h_panelGrid_0 = _jspx_th_h_panelGrid_0.doStartTag();
	if (_jspx_eval_h_panelGrid_0 != Tag.SKIP_BODY) {
		out.write(_jsp_string3);
		out.write(_jsp_string4);
		out.write(_jsp_string4);
		if (_jspx_meth_usmcdisc_errorMessage_0(_jspx_th_h_panelGrid_0, _jspx_page_context))
			return true;
		out.write(_jsp_string5);
		out.write(_jsp_string4);
		out.write(_jsp_string4);
		if (_jspx_meth_usmcdisc_unicast_0(_jspx_th_h_panelGrid_0, _jspx_page_context))
			return true;
		out.write(_jsp_string1);
	}
	// SKIP_PAGE from the grid's own end phase also stops the rest of the page.
	if (_jspx_th_h_panelGrid_0.doEndTag() == Tag.SKIP_PAGE) {
		_jspx_th_h_panelGrid_0.release();
		return true;
	}
	_jspx_th_h_panelGrid_0.release();
	return false;
}
}
