/*
 * Renders a properties page portlet. After the usual page setup and the portlet define-objects
 * tag, it runs a JSF view tag whose locale comes from an aemProps expression. Inside the view it
 * loads a message bundle under the name MRI, then nests a script collector, a form and a navigator
 * widget, with each tag method passing its handler to the next as parent. Every tag method returns
 * true when its tag ends with SKIP_PAGE, and each caller returns on true so the rest of the page
 * is skipped. Other errors clear the buffer and go to the page context, which is released in
 * finally.
 */
package cynovik.jsps;

import com.ibm.faces.taglib.html_extended.ScriptCollectorTag;
import com.ibm.usmi.console.widgets.NavigatorTag;
import com.ibm.usmi.console.widgets.UsmcFormTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.ibm.ws.portletcontainer.tags.DefineObjectsTag;
import com.sun.faces.taglib.jsf_core.LoadBundleTag;
import com.sun.faces.taglib.jsf_core.ViewTag;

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
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _AemProps extends HttpJspBase implements JspClassInformation {

	/**
	 * One-element list naming an included header page; it is filled by the static block below and
	 * returned by getDependants.
	 */
	private static String[] _jspx_dependants = new String[1];
	public String[] getDependants() {
		return _jspx_dependants;
	}
	static{
		_jspx_dependants[0] = "/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
	}

	private static String _jspx_classVersion = new String("unknown");
	private static boolean _jspx_isDebugClassFile = false;
	public String getVersionInformation() {
		return _jspx_classVersion;
	}
	public boolean isDebugClassFile() {
		return _jspx_isDebugClassFile;
	}
	 /**
	  * Whitespace fragments shared by all requests and written between tags; for example, the form
	  * body starts with the six-space indent fragment before the navigator widget.
	  */
	 private static final char[] _jsp_string1 = "\n".toCharArray();
	 private static final char[] _jsp_string2 = "\t\t\t    \n".toCharArray();
	 private static final char[] _jsp_string3 = "\n\n".toCharArray();
	 private static final char[] _jsp_string4 = "\n  ".toCharArray();
	 private static final char[] _jsp_string5 = "\n    ".toCharArray();
	 private static final char[] _jsp_string6 = "\n      ".toCharArray();
private static ProtectedFunctionMapper _jspx_fnmap = null;
/**
 * Each call creates fresh tag handlers and a fresh page context, so no per-request state is kept
 * in fields; only the static fragments and dependants are shared across requests.
 */
public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {
			javax.servlet.jsp.JspFactory _jspxFactory = null;
			javax.servlet.jsp.PageContext pageContext = null;
			
			Object page = null;
			JspWriter _jspx_out = null;
	try{
		_jspxFactory = JspFactory.getDefaultFactory();
		response.setContentType("text/html; charset=UTF-8");
		// The page context arguments are no error page, no session, an 8192-character buffer and
		// auto-flush on.
		pageContext = _jspxFactory.getPageContext(this, request, response,
					null, false, 8192, true);
		pageContext.getServletContext();
		pageContext.getServletConfig();
		JspWriter out = pageContext.getOut();
		_jspx_out = out;

		out.write(_jsp_string1);
		out.write(_jsp_string1);
		out.write(_jsp_string2);
		out.write(_jsp_string1);
		out.write(_jsp_string1);
		out.write(_jsp_string1);
		out.write(_jsp_string1);
		out.write(_jsp_string1);
		out.write(_jsp_string3);
		out.write(_jsp_string1);
		DefineObjectsTag _jspx_th_defineObjects_0 = new DefineObjectsTag();
		_jspx_th_defineObjects_0.setPageContext(pageContext);
		_jspx_th_defineObjects_0.setParent(null);
		int _jspx_eval_defineObjects_0 = _jspx_th_defineObjects_0.doStartTag();
		// The render objects are looked up in every scope just after the tag starts, then read
		// again after it ends.
		PortletRequest renderRequest = (PortletRequest) pageContext.findAttribute("renderRequest");
		RenderResponse renderResponse = (RenderResponse) pageContext.findAttribute("renderResponse");
		PortletConfig portletConfig = (PortletConfig) pageContext.findAttribute("portletConfig");
		// SKIP_PAGE from the end phase releases the handler and ends the request with only the
		// leading whitespace written.
		if (_jspx_th_defineObjects_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_defineObjects_0.release();
			return;
		}
		renderRequest = (PortletRequest) pageContext.findAttribute("renderRequest");
		renderResponse = (RenderResponse) pageContext.findAttribute("renderResponse");
		portletConfig = (PortletConfig) pageContext.findAttribute("portletConfig");
		_jspx_th_defineObjects_0.release();
		out.write(_jsp_string1);
		out.write(_jsp_string3);
		// Renders the whole JSF view; true means some nested end phase returned SKIP_PAGE.
		if (_jspx_meth_f_view_0(pageContext))
			return;
		out.write(_jsp_string1);
	} catch( Throwable e) {
		// Skip-page exceptions are normal exits, while anything else discards the still-buffered
		// output before error handling.
		if (!(e instanceof SkipPageException)){
				JspWriter out = _jspx_out;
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
 * Loads the named resource bundle under the variable MRI inside the view; it returns true only on
 * SKIP_PAGE.
 */
private boolean _jspx_meth_f_loadBundle_0(JspTag _jspx_parent, PageContext _jspx_page_context)
		throws Throwable {
	JspWriter out = _jspx_page_context.getOut();
	//  f:loadBundle
	LoadBundleTag _jspx_th_f_loadBundle_0 = new LoadBundleTag();
	_jspx_th_f_loadBundle_0.setPageContext(_jspx_page_context);
	_jspx_th_f_loadBundle_0.setParent((Tag) _jspx_parent);
	_jspx_th_f_loadBundle_0.setBasename("com.ibm.aem.common.AEMCommonMRI");
	_jspx_th_f_loadBundle_0.setVar("MRI");
	int _jspx_eval_f_loadBundle_0 = _jspx_th_f_loadBundle_0.doStartTag();
	if (_jspx_th_f_loadBundle_0.doEndTag() == Tag.SKIP_PAGE) {
		_jspx_th_f_loadBundle_0.release();
		return true;
	}
	_jspx_th_f_loadBundle_0.release();
	return false;
}

/**
 * Configures the navigator with fixed model and home ids, navigational history off, home
 * parameters from the aemProps bean expression, an initial properties task id and a hint. It has
 * no body, so only the start and end phases run.
 */
private boolean _jspx_meth_usmc_navigatorWidget_0(JspTag _jspx_parent, PageContext _jspx_page_context)
		throws Throwable {
	JspWriter out = _jspx_page_context.getOut();
	//  usmc:navigatorWidget
	NavigatorTag _jspx_th_usmc_navigatorWidget_0 = new NavigatorTag();
	_jspx_th_usmc_navigatorWidget_0.setPageContext(_jspx_page_context);
	_jspx_th_usmc_navigatorWidget_0.setParent((Tag) _jspx_parent);
	_jspx_th_usmc_navigatorWidget_0.setId("navProps");
	_jspx_th_usmc_navigatorWidget_0.setModelID("USMI");
	_jspx_th_usmc_navigatorWidget_0.setHomeID("RESOURCE_NAVIGATOR");
	_jspx_th_usmc_navigatorWidget_0.setIncludeNavigationalHistory("false");
	_jspx_th_usmc_navigatorWidget_0.setHomeParms("#{aemProps.homeParms}");
	_jspx_th_usmc_navigatorWidget_0.setInitialPropertiesViewTaskID("com.ibm.aem.console.aemProperties");
	_jspx_th_usmc_navigatorWidget_0.setHint("PROPERTIES");
	int _jspx_eval_usmc_navigatorWidget_0 = _jspx_th_usmc_navigatorWidget_0.doStartTag();
	if (_jspx_th_usmc_navigatorWidget_0.doEndTag() == Tag.SKIP_PAGE) {
		_jspx_th_usmc_navigatorWidget_0.release();
		return true;
	}
	_jspx_th_usmc_navigatorWidget_0.release();
	return false;
}

/**
 * The form writes its body, an indent and the navigator widget, only when doStartTag does not
 * return SKIP_BODY. A true from the widget returns before the form's end phase.
 */
private boolean _jspx_meth_usmc_form_0(JspTag _jspx_parent, PageContext _jspx_page_context)
		throws Throwable {
	JspWriter out = _jspx_page_context.getOut();
	//  usmc:form
	UsmcFormTag _jspx_th_usmc_form_0 = new UsmcFormTag();
	_jspx_th_usmc_form_0.setPageContext(_jspx_page_context);
	_jspx_th_usmc_form_0.setParent((Tag) _jspx_parent);
	_jspx_th_usmc_form_0.setStyleClass("form");
	_jspx_th_usmc_form_0.setId("form1");
	int _jspx_eval_usmc_form_0 = _jspx_th_usmc_form_0.doStartTag();
	if (_jspx_eval_usmc_form_0 != Tag.SKIP_BODY) {
		out.write(_jsp_string6);
		if (_jspx_meth_usmc_navigatorWidget_0(_jspx_th_usmc_form_0, _jspx_page_context))
			return true;
		out.write(_jsp_string5);
	}
	if (_jspx_th_usmc_form_0.doEndTag() == Tag.SKIP_PAGE) {
		_jspx_th_usmc_form_0.release();
		return true;
	}
	_jspx_th_usmc_form_0.release();
	return false;
}

/**
 * Wraps the form the same way: the body is written unless SKIP_BODY is returned, and a child's
 * true returns before the collector's own end phase.
 */
private boolean _jspx_meth_hx_scriptCollector_0(JspTag _jspx_parent, PageContext _jspx_page_context)
		throws Throwable {
	JspWriter out = _jspx_page_context.getOut();
	//  hx:scriptCollector
	ScriptCollectorTag _jspx_th_hx_scriptCollector_0 = new ScriptCollectorTag();
	_jspx_th_hx_scriptCollector_0.setPageContext(_jspx_page_context);
	_jspx_th_hx_scriptCollector_0.setParent((Tag) _jspx_parent);
	_jspx_th_hx_scriptCollector_0.setId("scriptCollector1");
	int _jspx_eval_hx_scriptCollector_0 = _jspx_th_hx_scriptCollector_0.doStartTag();
	if (_jspx_eval_hx_scriptCollector_0 != Tag.SKIP_BODY) {
		out.write(_jsp_string5);
		if (_jspx_meth_usmc_form_0(_jspx_th_hx_scriptCollector_0, _jspx_page_context))
			return true;
		out.write(_jsp_string4);
	}
	if (_jspx_th_hx_scriptCollector_0.doEndTag() == Tag.SKIP_PAGE) {
		_jspx_th_hx_scriptCollector_0.release();
		return true;
	}
	_jspx_th_hx_scriptCollector_0.release();
	return false;
}

/**
 * Root JSF tag of the page, with no parent and a locale taken from an expression.
 */
private boolean _jspx_meth_f_view_0(PageContext _jspx_page_context)
		throws Throwable {
	JspWriter out = _jspx_page_context.getOut();
	//  f:view
	ViewTag _jspx_th_f_view_0 = new ViewTag();
	_jspx_th_f_view_0.setPageContext(_jspx_page_context);
	_jspx_th_f_view_0.setParent(null);
	_jspx_th_f_view_0.setLocale("#{aemProps.locale}");
	int _jspx_eval_f_view_0 = _jspx_th_f_view_0.doStartTag();
	// When the view asks for buffering instead of EVAL_BODY_INCLUDE, pushBody swaps out for a body
	// content writer, so the children's output goes to the view's buffer rather than straight to
	// the page.
	if (_jspx_eval_f_view_0 != Tag.SKIP_BODY) {
		// a buffered body is written into a pushed body content
		if (_jspx_eval_f_view_0 != Tag.EVAL_BODY_INCLUDE) {
			out = _jspx_page_context.pushBody();
			_jspx_th_f_view_0.setBodyContent((BodyContent) out);
			_jspx_th_f_view_0.doInitBody();
		}
		// The body is written again each time doAfterBody returns EVAL_BODY_AGAIN; any other value
		// ends the loop after that pass.
		do {
			out.write(_jsp_string1);
			if (_jspx_meth_f_loadBundle_0(_jspx_th_f_view_0, _jspx_page_context))
				return true;
			out.write(_jsp_string4);
			if (_jspx_meth_hx_scriptCollector_0(_jspx_th_f_view_0, _jspx_page_context))
				return true;
			out.write(_jsp_string1);
			// doAfterBody runs after every pass, so a view that repeats its body renders the
			// bundle load and the nested widgets once per pass.
			int evalDoAfterBody = _jspx_th_f_view_0.doAfterBody();
			if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
				break;
		} while (true);
		// Pops only when a body was pushed, so out points back to the page writer before doEndTag
		// runs.
		if (_jspx_eval_f_view_0 != Tag.EVAL_BODY_INCLUDE)
			_jspx_page_context.popBody();
	}
	// SKIP_PAGE from the view's end phase stops the page, and the final newline in _jspService is
	// not written.
	if (_jspx_th_f_view_0.doEndTag() == Tag.SKIP_PAGE) {
		_jspx_th_f_view_0.release();
		return true;
	}
	_jspx_th_f_view_0.release();
	return false;
}
}
