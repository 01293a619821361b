/*
 * Renders a five-step energy policy editor wizard as a JSF view inside a portlet page by driving
 * each portlet and JSF tag handler directly, nested as view, script collector, form, wizard, then
 * five facets. _jspService sets up the page context and the portlet objects, then calls the view
 * method, which calls one private method per tag. Each of those methods builds its handler, sets
 * the parent tag passed in by its caller, runs doStartTag, writes whitespace or HTML from the
 * shared static char arrays, calls its child methods in order, and ends with doEndTag and release.
 * A method returns true when a tag asks to skip the rest of the page, and every caller returns at
 * once on true, so the signal climbs back to _jspService. Bean properties decide which step
 * subviews and sections render, and an inline script on the settings step keeps radio groups and
 * hidden fields consistent in the browser.
 */
package cynovik.jsps.manageEnergy.energyPolicyEditorWizard;

import com.ibm.faces.taglib.html_extended.JspPanelTag;
import com.ibm.faces.taglib.html_extended.PanelBoxTag;
import com.ibm.faces.taglib.html_extended.ScriptCollectorTag;
import com.ibm.usmi.console.faces.taglib.AutoFocusTag;
import com.ibm.usmi.console.faces.taglib.ScriptTag;
import com.ibm.usmi.console.faces.taglib.WizardTag;
import com.ibm.usmi.console.widgets.MessageBoxTag;
import com.ibm.usmi.console.widgets.UsmcFormTag;
import com.ibm.usmi.console.widgets.UsmcOutputLabelTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.ibm.ws.portletcontainer.tags.DefineObjectsTag;
import com.sun.faces.taglib.html_basic.InputHiddenTag;
import com.sun.faces.taglib.html_basic.InputTextTag;
import com.sun.faces.taglib.html_basic.OutputLabelTag;
import com.sun.faces.taglib.html_basic.OutputTextTag;
import com.sun.faces.taglib.html_basic.PanelGridTag;
import com.sun.faces.taglib.html_basic.PanelGroupTag;
import com.sun.faces.taglib.html_basic.SelectBooleanCheckboxTag;
import com.sun.faces.taglib.html_basic.SelectOneMenuTag;
import com.sun.faces.taglib.html_basic.SelectOneRadioTag;
import com.sun.faces.taglib.jsf_core.LoadBundleTag;
import com.sun.faces.taglib.jsf_core.SelectItemTag;
import com.sun.faces.taglib.jsf_core.SelectItemsTag;
import com.sun.faces.taglib.jsf_core.SubviewTag;
import com.sun.faces.taglib.jsf_core.VerbatimTag;
import com.sun.faces.taglib.jsf_core.ViewTag;

import java.io.IOException;

import javax.faces.webapp.ConverterTag;
import javax.faces.webapp.FacetTag;
import javax.faces.webapp.ValidatorTag;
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

/**
 * Page servlet for the wizard. It declares only static fields, so all per-request state lives in
 * the PageContext passed down through the helper methods. The static arrays are filled once during
 * class initialization and afterwards only read.
 */
public final class _EnergyPolicyEditorWizardView extends HttpJspBase implements
		JspClassInformation {
	/**
	 * Six page paths whose content this view combines: the header, then the welcome, name, type,
	 * settings and summary step pages, matching the five facets built below. Each entry joins a
	 * path and two further fields with '^'. The static block fills the array once, and
	 * getDependants hands it out as is.
	 */
	private static String[] dependants = new String[6];

	static {
		dependants[0] = "/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
		dependants[1] = "/jsps/manageEnergy/energyPolicyEditorWizard/EnergyPolicyEditorWelcomePage.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
		dependants[2] = "/jsps/manageEnergy/energyPolicyEditorWizard/EnergyPolicyEditorNamePage.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
		dependants[3] = "/jsps/manageEnergy/energyPolicyEditorWizard/EnergyPolicyEditorTypePage.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
		dependants[4] = "/jsps/manageEnergy/energyPolicyEditorWizard/EnergyPolicyEditorSettingsPage.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
		dependants[5] = "/jsps/manageEnergy/energyPolicyEditorWizard/EnergyPolicyEditorSummaryPage.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
	}

	/**
	 * Returns the static array itself rather than a copy, so any write into the returned array
	 * changes what every later call sees.
	 */
	public String[] getDependants() {
		return dependants;
	}

	/**
	 * Holds the text "unknown"; getVersionInformation returns it unchanged, and nothing shown here
	 * assigns it again.
	 */
	private static String classVersion = new String("unknown");

	public String getVersionInformation() {
		return classVersion;
	}

	/**
	 * Fixed at false and read only through isDebugClassFile below.
	 */
	private static boolean isDebugClassFile = false;

	public boolean isDebugClassFile() {
		return isDebugClassFile;
	}

	/**
	 * Handles each request. It obtains a PageContext, writes the leading whitespace, runs the
	 * portlet defineObjects tag, and then hands the whole JSF tree to _jspx_meth_f_view_0. A
	 * SKIP_PAGE from the portlet tag, or true from the view method, ends the response early
	 * without the trailing text. A Throwable other than SkipPageException goes to
	 * handlePageException after the buffered output is cleared. The finally block releases the
	 * PageContext on every path, early returns included.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {

		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;
		JspWriter _jspx_out = null;

		try {
			_jspxFactory = JspFactory.getDefaultFactory();
			// Set before the page context and its writer exist, so the UTF-8 charset applies to
			// everything written afterwards. Under the servlet rules, setting it once output has
			// been committed would have no effect.
			response.setContentType("text/html; charset=UTF-8");
			// The arguments mean no error page URL, no session required, an 8192-character buffer
			// and auto flush on. With auto flush, output is sent to the client once more than 8192
			// characters have piled up, so the error path below can only discard what is still in
			// the buffer at that moment.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, false, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			out = pageContext.getOut();
			// Keeps the page-level writer so the catch block clears that writer and not some other
			// one.
			_jspx_out = out;
			// Whitespace from the page source between directives: text1 is a newline, text2 a
			// tab-indented blank line and text3 two newlines. None of it affects how the browser
			// lays out the page.
			out.write(text1);
			out.write(text1);
			out.write(text2);
			out.write(text1);
			out.write(text1);
			out.write(text1);
			out.write(text1);
			out.write(text1);
			out.write(text3);
			out.write(text1);
			// The portlet defineObjects tag, used with no parent, makes the render request, render
			// response and portlet config available as page attributes under the names the lookups
			// below use.
			DefineObjectsTag _jspx_th_portlet_defineObjects_0 = new DefineObjectsTag();
			_jspx_th_portlet_defineObjects_0.setPageContext(pageContext);
			_jspx_th_portlet_defineObjects_0.setParent(null);
			_jspx_th_portlet_defineObjects_0.doStartTag();
			// findAttribute searches page, request, session and application scope in that order
			// and returns null when no scope has the name; casting null succeeds, so a missing
			// object shows up here as null rather than as an exception.
			PortletRequest renderRequest = (PortletRequest) pageContext
					.findAttribute("renderRequest");
			RenderResponse renderResponse = (RenderResponse) pageContext
					.findAttribute("renderResponse");
			PortletConfig portletConfig = (PortletConfig) pageContext
					.findAttribute("portletConfig");
			// If the tag asks to skip the page, it is released and the method returns before any
			// JSF content is written; the finally block still returns the page context to the
			// factory.
			if (_jspx_th_portlet_defineObjects_0.doEndTag() == Tag.SKIP_PAGE) {
				_jspx_th_portlet_defineObjects_0.release();
				return;
			}
			// The same three attributes are read again after doEndTag, so these variables hold
			// whatever the tag left in scope once it finished.
			PortletRequest renderRequest2 = (PortletRequest) pageContext
					.findAttribute("renderRequest");
			RenderResponse renderResponse2 = (RenderResponse) pageContext
					.findAttribute("renderResponse");
			PortletConfig portletConfig2 = (PortletConfig) pageContext
					.findAttribute("portletConfig");
			// Released here on the normal path and above on the skip path, so the handler is
			// released on both exits.
			_jspx_th_portlet_defineObjects_0.release();
			out.write(text1);
			out.write(text1);
			out.write(text1);
			// Builds and renders the whole JSF tree. True means some tag deep in the tree returned
			// SKIP_PAGE, and the final text3 is then left out.
			if (_jspx_meth_f_view_0(pageContext))
				return;
			out.write(text3);
		} catch (Throwable t) {
			// SkipPageException is the normal way a tag ends a page early, so it does not count as
			// an error; every other Throwable goes into the error handling.
			if (!(t instanceof SkipPageException)) {
				out = _jspx_out;
				// Discards whatever is still buffered so the error handling does not append to a
				// half-written page. A buffer size of zero means nothing is held, and clearBuffer
				// is not called.
				if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
				// Error handling needs a page context; a failure before getPageContext succeeded
				// reaches only the finally block.
				if (pageContext != null)
					pageContext.handlePageException(t);
			} else if (t instanceof WsSkipPageException) {
				((WsSkipPageException) t).printStackTraceIfTraceEnabled();
			}
		} finally {
			// Runs on every exit, including the early returns after SKIP_PAGE. The null check
			// covers a failure inside getDefaultFactory itself.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}

	/**
	 * Loads the resource bundle with the given base name as the request-scoped variable MRI, for
	 * the locale of the current view. Every #{MRI....} expression further down depends on it,
	 * which is why the view method calls this before the script collector. The tag has no body, so
	 * only doStartTag and doEndTag run. SKIP_PAGE from doEndTag means nothing more of the page may
	 * run: the tag is released and true goes back to the view method, which returns true in turn.
	 */
	private boolean _jspx_meth_f_loadBundle_0(JspTag _jspx_th_f_view_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		LoadBundleTag _jspx_th_f_loadBundle_0 = new LoadBundleTag();
		_jspx_th_f_loadBundle_0.setPageContext(_jspx_page_context);
		_jspx_th_f_loadBundle_0.setParent((Tag) _jspx_th_f_view_0);
		_jspx_th_f_loadBundle_0.setBasename("com.ibm.aem.common.AEMCommonMRI");
		_jspx_th_f_loadBundle_0.setVar("MRI");
		_jspx_th_f_loadBundle_0.doStartTag();
		if (_jspx_th_f_loadBundle_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_loadBundle_0.release();
			return true;
		}
		_jspx_th_f_loadBundle_0.release();
		return false;
	}

	/**
	 * Intro text of the welcome step, read from energyPolicyEditorWelcomeBean.wizardIntroText when
	 * the component renders.
	 */
	private boolean _jspx_meth_h_outputText_0(JspTag _jspx_th_hx_panelBox_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_0 = new OutputTextTag();
		_jspx_th_h_outputText_0.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_0.setParent((Tag) _jspx_th_hx_panelBox_0);
		_jspx_th_h_outputText_0.setId("energyPolicyEditorWelcomePage_intro");
		_jspx_th_h_outputText_0.setValue("#{energyPolicyEditorWelcomeBean.wizardIntroText}");
		int _jspx_eval_h_outputText_0 = _jspx_th_h_outputText_0.doStartTag();
		// text10, a single space, is this tag's body and is written only when doStartTag does not
		// return SKIP_BODY.
		if (_jspx_eval_h_outputText_0 != Tag.SKIP_BODY) {
			out.write(text10);
		}
		if (_jspx_th_h_outputText_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_0.release();
			return true;
		}
		_jspx_th_h_outputText_0.release();
		return false;
	}

	/**
	 * Bold heading for the group power capping topic, read from groupCapIntroHead. With
	 * outputText_2 it forms the first heading and description pair of the one-column welcome grid.
	 */
	private boolean _jspx_meth_h_outputText_1(JspTag _jspx_th_h_panelGrid_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_1 = new OutputTextTag();
		_jspx_th_h_outputText_1.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_1.setParent((Tag) _jspx_th_h_panelGrid_0);
		_jspx_th_h_outputText_1.setId("groupPowerCappingLabel");
		_jspx_th_h_outputText_1.setValue("#{energyPolicyEditorWelcomeBean.groupCapIntroHead}");
		// The bold style is passed as an inline style string; the three topic headings each carry
		// it, and the descriptions carry none.
		_jspx_th_h_outputText_1.setStyle("font-weight:bold");
		_jspx_th_h_outputText_1.doStartTag();
		if (_jspx_th_h_outputText_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_1.release();
			return true;
		}
		_jspx_th_h_outputText_1.release();
		return false;
	}

	/**
	 * Group capping description from groupCapIntro. With no style set, it renders in the grid's
	 * default font directly under the bold heading.
	 */
	private boolean _jspx_meth_h_outputText_2(JspTag _jspx_th_h_panelGrid_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_2 = new OutputTextTag();
		_jspx_th_h_outputText_2.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_2.setParent((Tag) _jspx_th_h_panelGrid_0);
		_jspx_th_h_outputText_2.setId("groupPowerCappingDesc");
		_jspx_th_h_outputText_2.setValue("#{energyPolicyEditorWelcomeBean.groupCapIntro}");
		_jspx_th_h_outputText_2.doStartTag();
		if (_jspx_th_h_outputText_2.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_2.release();
			return true;
		}
		_jspx_th_h_outputText_2.release();
		return false;
	}

	/**
	 * Writes the non-breaking space entity in text13 as raw markup, giving a visibly blank row in
	 * the welcome grid between topics.
	 */
	private boolean _jspx_meth_f_verbatim_0(JspTag _jspx_th_h_panelGrid_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		VerbatimTag _jspx_th_f_verbatim_0 = new VerbatimTag();
		_jspx_th_f_verbatim_0.setPageContext(_jspx_page_context);
		_jspx_th_f_verbatim_0.setParent((Tag) _jspx_th_h_panelGrid_0);
		int _jspx_eval_f_verbatim_0 = _jspx_th_f_verbatim_0.doStartTag();
		if (_jspx_eval_f_verbatim_0 != Tag.SKIP_BODY) {
			// A result other than SKIP_BODY and EVAL_BODY_INCLUDE asks for buffering: the writer
			// is switched to a BodyContent, the tag receives it, and doInitBody runs before the
			// first pass.
			if (_jspx_eval_f_verbatim_0 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_f_verbatim_0.setBodyContent((BodyContent) out);
				_jspx_th_f_verbatim_0.doInitBody();
			}
			// The do-while writes the body at least once and again each time doAfterBody returns
			// EVAL_BODY_AGAIN.
			do {
				out.write(text13);
			} while (_jspx_th_f_verbatim_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
			// popBody runs only on the buffered path, so every pushBody has exactly one matching
			// pop and the enclosing writer is restored before doEndTag.
			if (_jspx_eval_f_verbatim_0 != Tag.EVAL_BODY_INCLUDE)
				out = _jspx_page_context.popBody();
		}
		if (_jspx_th_f_verbatim_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_verbatim_0.release();
			return true;
		}
		_jspx_th_f_verbatim_0.release();
		return false;
	}

	/**
	 * Bold heading for system power capping from sysCapIntroHead, the second of the three topic
	 * headings.
	 */
	private boolean _jspx_meth_h_outputText_3(JspTag _jspx_th_h_panelGrid_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_3 = new OutputTextTag();
		_jspx_th_h_outputText_3.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_3.setParent((Tag) _jspx_th_h_panelGrid_0);
		_jspx_th_h_outputText_3.setId("systemPowerCappingLabel");
		_jspx_th_h_outputText_3.setValue("#{energyPolicyEditorWelcomeBean.sysCapIntroHead}");
		_jspx_th_h_outputText_3.setStyle("font-weight:bold");
		_jspx_th_h_outputText_3.doStartTag();
		if (_jspx_th_h_outputText_3.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_3.release();
			return true;
		}
		_jspx_th_h_outputText_3.release();
		return false;
	}

	/**
	 * Description paired with the system capping heading, read from sysCapIntro on the welcome
	 * bean.
	 */
	private boolean _jspx_meth_h_outputText_4(JspTag _jspx_th_h_panelGrid_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_4 = new OutputTextTag();
		_jspx_th_h_outputText_4.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_4.setParent((Tag) _jspx_th_h_panelGrid_0);
		_jspx_th_h_outputText_4.setId("systemPowerCappingDesc");
		_jspx_th_h_outputText_4.setValue("#{energyPolicyEditorWelcomeBean.sysCapIntro}");
		_jspx_th_h_outputText_4.doStartTag();
		if (_jspx_th_h_outputText_4.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_4.release();
			return true;
		}
		_jspx_th_h_outputText_4.release();
		return false;
	}

	/**
	 * Second spacer row, between the system capping pair and the system savings pair. It handles
	 * its body like verbatim_0, so the writer is restored before doEndTag.
	 */
	private boolean _jspx_meth_f_verbatim_1(JspTag _jspx_th_h_panelGrid_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		VerbatimTag _jspx_th_f_verbatim_1 = new VerbatimTag();
		_jspx_th_f_verbatim_1.setPageContext(_jspx_page_context);
		_jspx_th_f_verbatim_1.setParent((Tag) _jspx_th_h_panelGrid_0);
		int _jspx_eval_f_verbatim_1 = _jspx_th_f_verbatim_1.doStartTag();
		if (_jspx_eval_f_verbatim_1 != Tag.SKIP_BODY) {
			if (_jspx_eval_f_verbatim_1 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_f_verbatim_1.setBodyContent((BodyContent) out);
				_jspx_th_f_verbatim_1.doInitBody();
			}
			do {
				out.write(text13);
			} while (_jspx_th_f_verbatim_1.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
			if (_jspx_eval_f_verbatim_1 != Tag.EVAL_BODY_INCLUDE)
				out = _jspx_page_context.popBody();
		}
		if (_jspx_th_f_verbatim_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_verbatim_1.release();
			return true;
		}
		_jspx_th_f_verbatim_1.release();
		return false;
	}

	/**
	 * Bold heading for system power savings from sysSavIntroHead, the third and last topic
	 * heading.
	 */
	private boolean _jspx_meth_h_outputText_5(JspTag _jspx_th_h_panelGrid_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_5 = new OutputTextTag();
		_jspx_th_h_outputText_5.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_5.setParent((Tag) _jspx_th_h_panelGrid_0);
		_jspx_th_h_outputText_5.setId("systemPowerSavingsLabel");
		_jspx_th_h_outputText_5.setValue("#{energyPolicyEditorWelcomeBean.sysSavIntroHead}");
		_jspx_th_h_outputText_5.setStyle("font-weight:bold");
		_jspx_th_h_outputText_5.doStartTag();
		if (_jspx_th_h_outputText_5.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_5.release();
			return true;
		}
		_jspx_th_h_outputText_5.release();
		return false;
	}

	/**
	 * Savings description from sysSavIntro, the last child of the welcome grid; the grid closes
	 * with text14 after it.
	 */
	private boolean _jspx_meth_h_outputText_6(JspTag _jspx_th_h_panelGrid_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_6 = new OutputTextTag();
		_jspx_th_h_outputText_6.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_6.setParent((Tag) _jspx_th_h_panelGrid_0);
		_jspx_th_h_outputText_6.setId("systemPowerSavingsDesc");
		_jspx_th_h_outputText_6.setValue("#{energyPolicyEditorWelcomeBean.sysSavIntro}");
		_jspx_th_h_outputText_6.doStartTag();
		if (_jspx_th_h_outputText_6.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_6.release();
			return true;
		}
		_jspx_th_h_outputText_6.release();
		return false;
	}

	/**
	 * One-column grid that lists three topics as heading, description, spacer, heading,
	 * description, spacer, heading, description: eight children, one per row, because columns is
	 * 1. Rows follow call order, so reordering the calls reorders the page.
	 */
	private boolean _jspx_meth_h_panelGrid_0(JspTag _jspx_th_hx_panelBox_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGridTag _jspx_th_h_panelGrid_0 = new PanelGridTag();
		_jspx_th_h_panelGrid_0.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGrid_0.setParent((Tag) _jspx_th_hx_panelBox_0);
		_jspx_th_h_panelGrid_0.setId("energyPolicyEditorWelcomePageListGrid");
		_jspx_th_h_panelGrid_0.setColumns("1");
		int _jspx_eval_h_panelGrid_0 = _jspx_th_h_panelGrid_0.doStartTag();
		if (_jspx_eval_h_panelGrid_0 != Tag.SKIP_BODY) {
			out.write(text12);
			// When a child method returns true, this method returns true at once, so its own
			// doEndTag and release are not reached and the skip signal travels straight up to
			// _jspService.
			if (_jspx_meth_h_outputText_1(_jspx_th_h_panelGrid_0, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_2(_jspx_th_h_panelGrid_0, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_f_verbatim_0(_jspx_th_h_panelGrid_0, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_3(_jspx_th_h_panelGrid_0, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_4(_jspx_th_h_panelGrid_0, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_f_verbatim_1(_jspx_th_h_panelGrid_0, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_5(_jspx_th_h_panelGrid_0, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_6(_jspx_th_h_panelGrid_0, _jspx_page_context))
				return true;
			out.write(text14);
		}
		if (_jspx_th_h_panelGrid_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGrid_0.release();
			return true;
		}
		_jspx_th_h_panelGrid_0.release();
		return false;
	}

	/**
	 * Child of the welcome checkbox tag; only its id is set, and it is started and ended with no
	 * body content.
	 */
	private boolean _jspx_meth_exfaces_autoFocus_0(JspTag _jspx_th_h_selectBooleanCheckbox_0,
			PageContext pageContext) throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		AutoFocusTag _jspx_th_exfaces_autoFocus_0 = new AutoFocusTag();
		_jspx_th_exfaces_autoFocus_0.setPageContext(_jspx_page_context);
		_jspx_th_exfaces_autoFocus_0.setParent((Tag) _jspx_th_h_selectBooleanCheckbox_0);
		_jspx_th_exfaces_autoFocus_0.setId("energyPolicyEditor_checkboxAutoFocus");
		_jspx_th_exfaces_autoFocus_0.doStartTag();
		if (_jspx_th_exfaces_autoFocus_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_exfaces_autoFocus_0.release();
			return true;
		}
		_jspx_th_exfaces_autoFocus_0.release();
		return false;
	}

	/**
	 * Checkbox bound to showWelcomeSelected on the welcome bean, with the autoFocus tag as its
	 * only child. Its id is what outputLabel_0 names in its for attribute, so the two ids have to
	 * change together.
	 */
	private boolean _jspx_meth_h_selectBooleanCheckbox_0(JspTag _jspx_th_hx_panelBox_1,
			PageContext pageContext) throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SelectBooleanCheckboxTag _jspx_th_h_selectBooleanCheckbox_0 = new SelectBooleanCheckboxTag();
		_jspx_th_h_selectBooleanCheckbox_0.setPageContext(_jspx_page_context);
		_jspx_th_h_selectBooleanCheckbox_0.setParent((Tag) _jspx_th_hx_panelBox_1);
		_jspx_th_h_selectBooleanCheckbox_0.setId("energyPolicyEditorWelcomePage_welcomePageShow");
		_jspx_th_h_selectBooleanCheckbox_0.setStyleClass("selectBooleanCheckbox");
		_jspx_th_h_selectBooleanCheckbox_0
				.setValue("#{energyPolicyEditorWelcomeBean.showWelcomeSelected}");
		int _jspx_eval_h_selectBooleanCheckbox_0 = _jspx_th_h_selectBooleanCheckbox_0.doStartTag();
		if (_jspx_eval_h_selectBooleanCheckbox_0 != Tag.SKIP_BODY) {
			out.write(text16);
			if (_jspx_meth_exfaces_autoFocus_0(_jspx_th_h_selectBooleanCheckbox_0,
					_jspx_page_context))
				return true;
			out.write(text17);
		}
		if (_jspx_th_h_selectBooleanCheckbox_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_selectBooleanCheckbox_0.release();
			return true;
		}
		_jspx_th_h_selectBooleanCheckbox_0.release();
		return false;
	}

	/**
	 * Localized text from MRI.POLICY_WIZARD_SHOW_WELCOME_NEXT_TIME. It is nested inside
	 * outputLabel_0, so it forms the content of that label.
	 */
	private boolean _jspx_meth_h_outputText_7(JspTag _jspx_th_h_outputLabel_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_7 = new OutputTextTag();
		_jspx_th_h_outputText_7.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_7.setParent((Tag) _jspx_th_h_outputLabel_0);
		_jspx_th_h_outputText_7.setId("energyPolicyEditorWelcomePage_showCheckboxLabelText");
		_jspx_th_h_outputText_7.setStyleClass("outputText");
		_jspx_th_h_outputText_7.setValue("#{MRI.POLICY_WIZARD_SHOW_WELCOME_NEXT_TIME}");
		_jspx_th_h_outputText_7.doStartTag();
		if (_jspx_th_h_outputText_7.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_7.release();
			return true;
		}
		_jspx_th_h_outputText_7.release();
		return false;
	}

	/**
	 * Label for the welcome checkbox. It sets no value, so its visible text comes only from the
	 * nested outputText_7 written in its body.
	 */
	private boolean _jspx_meth_h_outputLabel_0(JspTag _jspx_th_hx_panelBox_1, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		OutputLabelTag _jspx_th_h_outputLabel_0 = new OutputLabelTag();
		_jspx_th_h_outputLabel_0.setPageContext(_jspx_page_context);
		_jspx_th_h_outputLabel_0.setParent((Tag) _jspx_th_hx_panelBox_1);
		_jspx_th_h_outputLabel_0.setId("showPanelBoxLabel");
		_jspx_th_h_outputLabel_0.setStyleClass("outputLabel");
		// Points at the checkbox by its component id; if that id changes, the label is no longer
		// tied to the checkbox.
		_jspx_th_h_outputLabel_0.setFor("energyPolicyEditorWelcomePage_welcomePageShow");
		int _jspx_eval_h_outputLabel_0 = _jspx_th_h_outputLabel_0.doStartTag();
		if (_jspx_eval_h_outputLabel_0 != Tag.SKIP_BODY) {
			out.write(text5);
			out.write(text5);
			if (_jspx_meth_h_outputText_7(_jspx_th_h_outputLabel_0, _jspx_page_context))
				return true;
			out.write(text4);
		}
		if (_jspx_th_h_outputLabel_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputLabel_0.release();
			return true;
		}
		_jspx_th_h_outputLabel_0.release();
		return false;
	}

	/**
	 * Horizontal box (lineDirection) that puts the checkbox and its label side by side, checkbox
	 * first. The updatePanelNoPadding style class is set on the box itself.
	 */
	private boolean _jspx_meth_hx_panelBox_1(JspTag _jspx_th_hx_panelBox_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelBoxTag _jspx_th_hx_panelBox_1 = new PanelBoxTag();
		_jspx_th_hx_panelBox_1.setPageContext(_jspx_page_context);
		_jspx_th_hx_panelBox_1.setParent((Tag) _jspx_th_hx_panelBox_0);
		_jspx_th_hx_panelBox_1.setId("energyPolicyEditorWelcomePage_showPanelBox");
		_jspx_th_hx_panelBox_1.setLayout("lineDirection");
		_jspx_th_hx_panelBox_1.setStyleClass("updatePanelNoPadding");
		int _jspx_eval_hx_panelBox_1 = _jspx_th_hx_panelBox_1.doStartTag();
		if (_jspx_eval_hx_panelBox_1 != Tag.SKIP_BODY) {
			out.write(text4);
			if (_jspx_meth_h_selectBooleanCheckbox_0(_jspx_th_hx_panelBox_1, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputLabel_0(_jspx_th_hx_panelBox_1, _jspx_page_context))
				return true;
			out.write(text18);
		}
		if (_jspx_th_hx_panelBox_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_hx_panelBox_1.release();
			return true;
		}
		_jspx_th_hx_panelBox_1.release();
		return false;
	}

	/**
	 * Vertical layout (pageDirection) of the welcome step: intro text, then the topic grid, then
	 * the checkbox row. Its parent is the welcome subview, and it passes itself as parent to all
	 * three children.
	 */
	private boolean _jspx_meth_hx_panelBox_0(JspTag _jspx_th_f_subview_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelBoxTag _jspx_th_hx_panelBox_0 = new PanelBoxTag();
		_jspx_th_hx_panelBox_0.setPageContext(_jspx_page_context);
		_jspx_th_hx_panelBox_0.setParent((Tag) _jspx_th_f_subview_0);
		_jspx_th_hx_panelBox_0.setId("energyPolicyEditorWelcomePage_layout");
		_jspx_th_hx_panelBox_0.setLayout("pageDirection");
		int _jspx_eval_hx_panelBox_0 = _jspx_th_hx_panelBox_0.doStartTag();
		if (_jspx_eval_hx_panelBox_0 != Tag.SKIP_BODY) {
			out.write(text9);
			if (_jspx_meth_h_outputText_0(_jspx_th_hx_panelBox_0, _jspx_page_context))
				return true;
			out.write(text11);
			if (_jspx_meth_h_panelGrid_0(_jspx_th_hx_panelBox_0, _jspx_page_context))
				return true;
			out.write(text15);
			out.write(text14);
			if (_jspx_meth_hx_panelBox_1(_jspx_th_hx_panelBox_0, _jspx_page_context))
				return true;
			out.write(text3);
		}
		if (_jspx_th_hx_panelBox_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_hx_panelBox_0.release();
			return true;
		}
		_jspx_th_hx_panelBox_0.release();
		return false;
	}

	/**
	 * Welcome step container with id welcomePanel. As a subview it is a JSF naming container, so
	 * its id becomes part of the client id of every component inside it.
	 */
	private boolean _jspx_meth_f_subview_0(JspTag _jspx_th_f_facet_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SubviewTag _jspx_th_f_subview_0 = new SubviewTag();
		_jspx_th_f_subview_0.setPageContext(_jspx_page_context);
		_jspx_th_f_subview_0.setParent((Tag) _jspx_th_f_facet_0);
		_jspx_th_f_subview_0.setId("welcomePanel");
		_jspx_th_f_subview_0
				.setRendered("#{energyPolicyEditorStateMachine.welcomeStepSelected}");
		int _jspx_eval_f_subview_0 = _jspx_th_f_subview_0.doStartTag();
		if (_jspx_eval_f_subview_0 != Tag.SKIP_BODY) {
			out.write(text8);
			out.write(text1);
			if (_jspx_meth_hx_panelBox_0(_jspx_th_f_subview_0, _jspx_page_context))
				return true;
			out.write(text1);
			out.write(text7);
		}
		if (_jspx_th_f_subview_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_subview_0.release();
			return true;
		}
		_jspx_th_f_subview_0.release();
		return false;
	}

	/**
	 * Places the welcome subview under the wizard's facet welcomePanelFacet. A facet holds a
	 * single component, and here that is the subview. No body buffering is set up, so output goes
	 * straight to the current writer; the loop repeats only while doAfterBody returns
	 * EVAL_BODY_AGAIN.
	 */
	private boolean _jspx_meth_f_facet_0(JspTag _jspx_th_exfaces_wizard_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		FacetTag _jspx_th_f_facet_0 = new FacetTag();
		_jspx_th_f_facet_0.setPageContext(_jspx_page_context);
		_jspx_th_f_facet_0.setParent((Tag) _jspx_th_exfaces_wizard_0);
		_jspx_th_f_facet_0.setName("welcomePanelFacet");
		int _jspx_eval_f_facet_0 = _jspx_th_f_facet_0.doStartTag();
		if (_jspx_eval_f_facet_0 != Tag.SKIP_BODY) {
			do {
				out.write(text7);
				if (_jspx_meth_f_subview_0(_jspx_th_f_facet_0, _jspx_page_context))
					return true;
				out.write(text6);
			} while (_jspx_th_f_facet_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_f_facet_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_facet_0.release();
			return true;
		}
		_jspx_th_f_facet_0.release();
		return false;
	}

	/**
	 * Message area of the name step, filled from messageBoxBean.messages, with help, close and
	 * response events routed to handleHelp, handleClose and handleResponse on the same bean. The
	 * immediate and closeLinkVisible settings are both passed as the text "true". The settings
	 * step builds a second box with the same bindings under its own id.
	 */
	private boolean _jspx_meth_usmc_messageBox_0(JspTag _jspx_th_hx_panelBox_2, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		MessageBoxTag _jspx_th_usmc_messageBox_0 = new MessageBoxTag();
		_jspx_th_usmc_messageBox_0.setPageContext(_jspx_page_context);
		_jspx_th_usmc_messageBox_0.setParent((Tag) _jspx_th_hx_panelBox_2);
		_jspx_th_usmc_messageBox_0.setId("namePanel_messagebox");
		_jspx_th_usmc_messageBox_0.setMessageCollection("#{messageBoxBean.messages}");
		_jspx_th_usmc_messageBox_0.setStyleClass("taskInfo");
		_jspx_th_usmc_messageBox_0.setImmediate("true");
		_jspx_th_usmc_messageBox_0.setCloseLinkVisible("true");
		_jspx_th_usmc_messageBox_0.setHelpListener("#{messageBoxBean.handleHelp}");
		_jspx_th_usmc_messageBox_0.setCloseListener("#{messageBoxBean.handleClose}");
		_jspx_th_usmc_messageBox_0.setResponseListener("#{messageBoxBean.handleResponse}");
		_jspx_th_usmc_messageBox_0.doStartTag();
		if (_jspx_th_usmc_messageBox_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_usmc_messageBox_0.release();
			return true;
		}
		_jspx_th_usmc_messageBox_0.release();
		return false;
	}

	/**
	 * Bold warning from MRI.POLICY_WIZARD_NAME_TARGETS_WARNING. It sets no id, so JSF assigns one,
	 * and it appears only while its enclosing targetsWarningGrid renders.
	 */
	private boolean _jspx_meth_h_outputText_8(JspTag _jspx_th_h_panelGrid_1, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_8 = new OutputTextTag();
		_jspx_th_h_outputText_8.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_8.setParent((Tag) _jspx_th_h_panelGrid_1);
		_jspx_th_h_outputText_8.setValue("#{MRI.POLICY_WIZARD_NAME_TARGETS_WARNING}");
		_jspx_th_h_outputText_8.setStyle("font-weight: bold");
		_jspx_th_h_outputText_8.doStartTag();
		if (_jspx_th_h_outputText_8.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_8.release();
			return true;
		}
		_jspx_th_h_outputText_8.release();
		return false;
	}

	/**
	 * A one-space value that fills the row under the warning, separating it from the name label.
	 */
	private boolean _jspx_meth_h_outputText_9(JspTag _jspx_th_h_panelGrid_1, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_9 = new OutputTextTag();
		_jspx_th_h_outputText_9.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_9.setParent((Tag) _jspx_th_h_panelGrid_1);
		_jspx_th_h_outputText_9.setValue(" ");
		_jspx_th_h_outputText_9.doStartTag();
		if (_jspx_th_h_outputText_9.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_9.release();
			return true;
		}
		_jspx_th_h_outputText_9.release();
		return false;
	}

	/**
	 * One-column grid holding the targets warning and a blank row.
	 */
	private boolean _jspx_meth_h_panelGrid_1(JspTag _jspx_th_hx_panelBox_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGridTag _jspx_th_h_panelGrid_1 = new PanelGridTag();
		_jspx_th_h_panelGrid_1.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGrid_1.setParent((Tag) _jspx_th_hx_panelBox_3);
		_jspx_th_h_panelGrid_1.setId("targetsWarningGrid");
		// Rendered only when energyPolicyEditorNameBean.targetsWarningRendered is true; when
		// false, the warning and its blank row vanish together and the name label moves to the top
		// of the content box.
		_jspx_th_h_panelGrid_1.setRendered("#{energyPolicyEditorNameBean.targetsWarningRendered}");
		_jspx_th_h_panelGrid_1.setColumns("1");
		int _jspx_eval_h_panelGrid_1 = _jspx_th_h_panelGrid_1.doStartTag();
		if (_jspx_eval_h_panelGrid_1 != Tag.SKIP_BODY) {
			out.write(text5);
			if (_jspx_meth_h_outputText_8(_jspx_th_h_panelGrid_1, _jspx_page_context))
				return true;
			out.write(text5);
			if (_jspx_meth_h_outputText_9(_jspx_th_h_panelGrid_1, _jspx_page_context))
				return true;
			out.write(text4);
		}
		if (_jspx_th_h_panelGrid_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGrid_1.release();
			return true;
		}
		_jspx_th_h_panelGrid_1.release();
		return false;
	}

	/**
	 * Label for the name field, linked to Name_nameField by id, with its text from MRI.NAME_LABEL.
	 */
	private boolean _jspx_meth_usmc_outputLabel_1(JspTag _jspx_th_hx_panelBox_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		UsmcOutputLabelTag _jspx_th_usmc_outputLabel_1 = new UsmcOutputLabelTag();
		_jspx_th_usmc_outputLabel_1.setPageContext(_jspx_page_context);
		_jspx_th_usmc_outputLabel_1.setParent((Tag) _jspx_th_hx_panelBox_3);
		_jspx_th_usmc_outputLabel_1.setId("Name_nameFieldLabel");
		_jspx_th_usmc_outputLabel_1.setFor("Name_nameField");
		_jspx_th_usmc_outputLabel_1.setValue("#{MRI.NAME_LABEL}");
		_jspx_th_usmc_outputLabel_1.doStartTag();
		if (_jspx_th_usmc_outputLabel_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_usmc_outputLabel_1.release();
			return true;
		}
		_jspx_th_usmc_outputLabel_1.release();
		return false;
	}

	/**
	 * Policy name input bound to energyPolicyEditorNameBean.name.
	 */
	private boolean _jspx_meth_h_inputText_0(JspTag _jspx_th_hx_panelBox_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		InputTextTag _jspx_th_h_inputText_0 = new InputTextTag();
		_jspx_th_h_inputText_0.setPageContext(_jspx_page_context);
		_jspx_th_h_inputText_0.setParent((Tag) _jspx_th_hx_panelBox_3);
		_jspx_th_h_inputText_0.setId("Name_nameField");
		_jspx_th_h_inputText_0.setStyleClass("inputText");
		_jspx_th_h_inputText_0.setValue("#{energyPolicyEditorNameBean.name}");
		// Required, so an empty submission fails validation and the bean property is not updated.
		_jspx_th_h_inputText_0.setRequired("true");
		// maxlength 128 becomes the HTML limit on typing in the browser; size 40 sets the visible
		// width in characters.
		_jspx_th_h_inputText_0.setMaxlength("128");
		_jspx_th_h_inputText_0.setSize("40");
		int _jspx_eval_h_inputText_0 = _jspx_th_h_inputText_0.doStartTag();
		if (_jspx_eval_h_inputText_0 != Tag.SKIP_BODY) {
			out.write(text17);
		}
		if (_jspx_th_h_inputText_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_inputText_0.release();
			return true;
		}
		_jspx_th_h_inputText_0.release();
		return false;
	}

	/**
	 * Label for the description field, linked to Name_descriptionField, text from
	 * MRI.DESCRIPTION_LABEL.
	 */
	private boolean _jspx_meth_usmc_outputLabel_2(JspTag _jspx_th_hx_panelBox_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		UsmcOutputLabelTag _jspx_th_usmc_outputLabel_2 = new UsmcOutputLabelTag();
		_jspx_th_usmc_outputLabel_2.setPageContext(_jspx_page_context);
		_jspx_th_usmc_outputLabel_2.setParent((Tag) _jspx_th_hx_panelBox_3);
		_jspx_th_usmc_outputLabel_2.setId("Name_descriptionLabel");
		_jspx_th_usmc_outputLabel_2.setFor("Name_descriptionField");
		_jspx_th_usmc_outputLabel_2.setValue("#{MRI.DESCRIPTION_LABEL}");
		_jspx_th_usmc_outputLabel_2.doStartTag();
		if (_jspx_th_usmc_outputLabel_2.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_usmc_outputLabel_2.release();
			return true;
		}
		_jspx_th_usmc_outputLabel_2.release();
		return false;
	}

	/**
	 * Description input bound to the name bean's description. Unlike the name it is not required,
	 * so an empty value is accepted. The browser limit is 256 characters, twice the name's, at the
	 * same width of 40.
	 */
	private boolean _jspx_meth_h_inputText_1(JspTag _jspx_th_hx_panelBox_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		InputTextTag _jspx_th_h_inputText_1 = new InputTextTag();
		_jspx_th_h_inputText_1.setPageContext(_jspx_page_context);
		_jspx_th_h_inputText_1.setParent((Tag) _jspx_th_hx_panelBox_3);
		_jspx_th_h_inputText_1.setId("Name_descriptionField");
		_jspx_th_h_inputText_1.setMaxlength("256");
		_jspx_th_h_inputText_1.setSize("40");
		_jspx_th_h_inputText_1.setValue("#{energyPolicyEditorNameBean.description}");
		int _jspx_eval_h_inputText_1 = _jspx_th_h_inputText_1.doStartTag();
		if (_jspx_eval_h_inputText_1 != Tag.SKIP_BODY) {
			out.write(text4);
		}
		if (_jspx_th_h_inputText_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_inputText_1.release();
			return true;
		}
		_jspx_th_h_inputText_1.release();
		return false;
	}

	/**
	 * Vertical content of the name step, top to bottom: optional warning grid, name label, name
	 * field, description label, description field.
	 */
	private boolean _jspx_meth_hx_panelBox_3(JspTag _jspx_th_hx_panelBox_2, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelBoxTag _jspx_th_hx_panelBox_3 = new PanelBoxTag();
		_jspx_th_hx_panelBox_3.setPageContext(_jspx_page_context);
		_jspx_th_hx_panelBox_3.setParent((Tag) _jspx_th_hx_panelBox_2);
		_jspx_th_hx_panelBox_3.setId("Name_namePageContent");
		_jspx_th_hx_panelBox_3.setLayout("pageDirection");
		int _jspx_eval_hx_panelBox_3 = _jspx_th_hx_panelBox_3.doStartTag();
		if (_jspx_eval_hx_panelBox_3 != Tag.SKIP_BODY) {
			out.write(text4);
			if (_jspx_meth_h_panelGrid_1(_jspx_th_hx_panelBox_3, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_usmc_outputLabel_1(_jspx_th_hx_panelBox_3, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_inputText_0(_jspx_th_hx_panelBox_3, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_usmc_outputLabel_2(_jspx_th_hx_panelBox_3, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_inputText_1(_jspx_th_hx_panelBox_3, _jspx_page_context))
				return true;
			out.write(text14);
		}
		if (_jspx_th_hx_panelBox_3.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_hx_panelBox_3.release();
			return true;
		}
		_jspx_th_hx_panelBox_3.release();
		return false;
	}

	/**
	 * Outer box of the name step. The message box comes before the content box, so messages appear
	 * above the fields.
	 */
	private boolean _jspx_meth_hx_panelBox_2(JspTag _jspx_th_f_subview_1, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelBoxTag _jspx_th_hx_panelBox_2 = new PanelBoxTag();
		_jspx_th_hx_panelBox_2.setPageContext(_jspx_page_context);
		_jspx_th_hx_panelBox_2.setParent((Tag) _jspx_th_f_subview_1);
		_jspx_th_hx_panelBox_2.setId("Name_panelBox");
		_jspx_th_hx_panelBox_2.setLayout("pageDirection");
		int _jspx_eval_hx_panelBox_2 = _jspx_th_hx_panelBox_2.doStartTag();
		if (_jspx_eval_hx_panelBox_2 != Tag.SKIP_BODY) {
			out.write(text9);
			if (_jspx_meth_usmc_messageBox_0(_jspx_th_hx_panelBox_2, _jspx_page_context))
				return true;
			out.write(text19);
			if (_jspx_meth_hx_panelBox_3(_jspx_th_hx_panelBox_2, _jspx_page_context))
				return true;
			out.write(text1);
		}
		if (_jspx_th_hx_panelBox_2.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_hx_panelBox_2.release();
			return true;
		}
		_jspx_th_hx_panelBox_2.release();
		return false;
	}

	/**
	 * Name step container with id namePanel, rendered when nameStepSelected is true on the state
	 * machine; like the welcome subview, its id prefixes the client ids inside it.
	 */
	private boolean _jspx_meth_f_subview_1(JspTag _jspx_th_f_facet_1, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SubviewTag _jspx_th_f_subview_1 = new SubviewTag();
		_jspx_th_f_subview_1.setPageContext(_jspx_page_context);
		_jspx_th_f_subview_1.setParent((Tag) _jspx_th_f_facet_1);
		_jspx_th_f_subview_1.setId("namePanel");
		_jspx_th_f_subview_1.setRendered("#{energyPolicyEditorStateMachine.nameStepSelected}");
		int _jspx_eval_f_subview_1 = _jspx_th_f_subview_1.doStartTag();
		if (_jspx_eval_f_subview_1 != Tag.SKIP_BODY) {
			out.write(text8);
			out.write(text3);
			out.write(text3);
			if (_jspx_meth_hx_panelBox_2(_jspx_th_f_subview_1, _jspx_page_context))
				return true;
			out.write(text1);
			out.write(text7);
		}
		if (_jspx_th_f_subview_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_subview_1.release();
			return true;
		}
		_jspx_th_f_subview_1.release();
		return false;
	}

	/**
	 * Places the name subview under the wizard facet namePanelFacet, with the same single-pass
	 * body loop as the welcome facet.
	 */
	private boolean _jspx_meth_f_facet_1(JspTag _jspx_th_exfaces_wizard_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		FacetTag _jspx_th_f_facet_1 = new FacetTag();
		_jspx_th_f_facet_1.setPageContext(_jspx_page_context);
		_jspx_th_f_facet_1.setParent((Tag) _jspx_th_exfaces_wizard_0);
		_jspx_th_f_facet_1.setName("namePanelFacet");
		int _jspx_eval_f_facet_1 = _jspx_th_f_facet_1.doStartTag();
		if (_jspx_eval_f_facet_1 != Tag.SKIP_BODY) {
			do {
				out.write(text7);
				if (_jspx_meth_f_subview_1(_jspx_th_f_facet_1, _jspx_page_context))
					return true;
				out.write(text6);
			} while (_jspx_th_f_facet_1.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_f_facet_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_facet_1.release();
			return true;
		}
		_jspx_th_f_facet_1.release();
		return false;
	}

	/**
	 * Opening line of the type step from MRI.POLICY_WIZARD_TYPE_PANEL_INTRO_TEXT, above the bullet
	 * list.
	 */
	private boolean _jspx_meth_h_outputText_10(JspTag _jspx_th_hx_panelBox_5, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_10 = new OutputTextTag();
		_jspx_th_h_outputText_10.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_10.setParent((Tag) _jspx_th_hx_panelBox_5);
		_jspx_th_h_outputText_10.setId("typePanelIntroText");
		_jspx_th_h_outputText_10.setValue("#{MRI.POLICY_WIZARD_TYPE_PANEL_INTRO_TEXT}");
		_jspx_th_h_outputText_10.doStartTag();
		if (_jspx_th_h_outputText_10.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_10.release();
			return true;
		}
		_jspx_th_h_outputText_10.release();
		return false;
	}

	/**
	 * Spacer row between the intro line and the bullet list, written as the &nbsp; entity.
	 */
	private boolean _jspx_meth_f_verbatim_2(JspTag _jspx_th_hx_panelBox_5, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		VerbatimTag _jspx_th_f_verbatim_2 = new VerbatimTag();
		_jspx_th_f_verbatim_2.setPageContext(_jspx_page_context);
		_jspx_th_f_verbatim_2.setParent((Tag) _jspx_th_hx_panelBox_5);
		int _jspx_eval_f_verbatim_2 = _jspx_th_f_verbatim_2.doStartTag();
		if (_jspx_eval_f_verbatim_2 != Tag.SKIP_BODY) {
			if (_jspx_eval_f_verbatim_2 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_f_verbatim_2.setBodyContent((BodyContent) out);
				_jspx_th_f_verbatim_2.doInitBody();
			}
			do {
				out.write(text13);
			} while (_jspx_th_f_verbatim_2.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
			if (_jspx_eval_f_verbatim_2 != Tag.EVAL_BODY_INCLUDE)
				out = _jspx_page_context.popBody();
		}
		if (_jspx_th_f_verbatim_2.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_verbatim_2.release();
			return true;
		}
		_jspx_th_f_verbatim_2.release();
		return false;
	}

	/**
	 * First bullet text. jspPanel_0 writes the opening ul and li markup just before calling this.
	 */
	private boolean _jspx_meth_h_outputText_11(JspTag _jspx_th_hx_jspPanel_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_11 = new OutputTextTag();
		_jspx_th_h_outputText_11.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_11.setParent((Tag) _jspx_th_hx_jspPanel_0);
		_jspx_th_h_outputText_11.setId("typePanelIntroText1");
		_jspx_th_h_outputText_11.setValue("#{MRI.POLICY_WIZARD_TYPE_PANEL_TEXT1}");
		_jspx_th_h_outputText_11.doStartTag();
		if (_jspx_th_h_outputText_11.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_11.release();
			return true;
		}
		_jspx_th_h_outputText_11.release();
		return false;
	}

	/**
	 * Second bullet, written between the closing and opening li tags in text23 and the ones in
	 * text24.
	 */
	private boolean _jspx_meth_h_outputText_12(JspTag _jspx_th_hx_jspPanel_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_12 = new OutputTextTag();
		_jspx_th_h_outputText_12.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_12.setParent((Tag) _jspx_th_hx_jspPanel_0);
		_jspx_th_h_outputText_12.setId("typePanelIntroText2");
		_jspx_th_h_outputText_12.setValue("#{MRI.POLICY_WIZARD_TYPE_PANEL_TEXT2}");
		_jspx_th_h_outputText_12.doStartTag();
		if (_jspx_th_h_outputText_12.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_12.release();
			return true;
		}
		_jspx_th_h_outputText_12.release();
		return false;
	}

	/**
	 * Third bullet, followed by text25, which closes the last li and the ul.
	 */
	private boolean _jspx_meth_h_outputText_13(JspTag _jspx_th_hx_jspPanel_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_13 = new OutputTextTag();
		_jspx_th_h_outputText_13.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_13.setParent((Tag) _jspx_th_hx_jspPanel_0);
		_jspx_th_h_outputText_13.setId("typePanelIntroText3");
		_jspx_th_h_outputText_13.setValue("#{MRI.POLICY_WIZARD_TYPE_PANEL_TEXT3}");
		_jspx_th_h_outputText_13.doStartTag();
		if (_jspx_th_h_outputText_13.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_13.release();
			return true;
		}
		_jspx_th_h_outputText_13.release();
		return false;
	}

	/**
	 * Builds a three-item HTML list: text22 opens a ul with inline font, padding and colour styles
	 * plus the first li, text23 and text24 each close one item and open the next, and text25
	 * closes the last item and the list. The three outputText children supply the item texts, so
	 * the markup writes and the child calls must stay interleaved in this order, or the list
	 * markup comes out unbalanced. Buffered bodies are pushed and popped as in the verbatim tags.
	 */
	private boolean _jspx_meth_hx_jspPanel_0(JspTag _jspx_th_hx_panelBox_5, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		JspPanelTag _jspx_th_hx_jspPanel_0 = new JspPanelTag();
		_jspx_th_hx_jspPanel_0.setPageContext(_jspx_page_context);
		_jspx_th_hx_jspPanel_0.setParent((Tag) _jspx_th_hx_panelBox_5);
		_jspx_th_hx_jspPanel_0.setId("typePanelIntroText_bullets");
		int _jspx_eval_hx_jspPanel_0 = _jspx_th_hx_jspPanel_0.doStartTag();
		if (_jspx_eval_hx_jspPanel_0 != Tag.SKIP_BODY) {
			if (_jspx_eval_hx_jspPanel_0 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_hx_jspPanel_0.setBodyContent((BodyContent) out);
				_jspx_th_hx_jspPanel_0.doInitBody();
			}
			do {
				out.write(text22);
				if (_jspx_meth_h_outputText_11(_jspx_th_hx_jspPanel_0, _jspx_page_context))
					return true;
				out.write(text23);
				if (_jspx_meth_h_outputText_12(_jspx_th_hx_jspPanel_0, _jspx_page_context))
					return true;
				out.write(text24);
				if (_jspx_meth_h_outputText_13(_jspx_th_hx_jspPanel_0, _jspx_page_context))
					return true;
				out.write(text25);
			} while (_jspx_th_hx_jspPanel_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
			if (_jspx_eval_hx_jspPanel_0 != Tag.EVAL_BODY_INCLUDE)
				out = _jspx_page_context.popBody();
		}
		if (_jspx_th_hx_jspPanel_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_hx_jspPanel_0.release();
			return true;
		}
		_jspx_th_hx_jspPanel_0.release();
		return false;
	}

	/**
	 * Spacer row between the bullet list and the policy type row.
	 */
	private boolean _jspx_meth_f_verbatim_3(JspTag _jspx_th_hx_panelBox_5, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		VerbatimTag _jspx_th_f_verbatim_3 = new VerbatimTag();
		_jspx_th_f_verbatim_3.setPageContext(_jspx_page_context);
		_jspx_th_f_verbatim_3.setParent((Tag) _jspx_th_hx_panelBox_5);
		int _jspx_eval_f_verbatim_3 = _jspx_th_f_verbatim_3.doStartTag();
		if (_jspx_eval_f_verbatim_3 != Tag.SKIP_BODY) {
			if (_jspx_eval_f_verbatim_3 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_f_verbatim_3.setBodyContent((BodyContent) out);
				_jspx_th_f_verbatim_3.doInitBody();
			}
			do {
				out.write(text13);
			} while (_jspx_th_f_verbatim_3.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
			if (_jspx_eval_f_verbatim_3 != Tag.EVAL_BODY_INCLUDE)
				out = _jspx_page_context.popBody();
		}
		if (_jspx_th_f_verbatim_3.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_verbatim_3.release();
			return true;
		}
		_jspx_th_f_verbatim_3.release();
		return false;
	}

	/**
	 * Writes a value of three spaces before the radio group inside the same horizontal box.
	 */
	private boolean _jspx_meth_h_outputText_14(JspTag _jspx_th_hx_panelBox_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_14 = new OutputTextTag();
		_jspx_th_h_outputText_14.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_14.setParent((Tag) _jspx_th_hx_panelBox_6);
		_jspx_th_h_outputText_14.setValue("   ");
		_jspx_th_h_outputText_14.doStartTag();
		if (_jspx_th_h_outputText_14.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_14.release();
			return true;
		}
		_jspx_th_h_outputText_14.release();
		return false;
	}

	/**
	 * Supplies the radio choices from energyPolicyEditorTypeBean.policyTypeMenuItems, so the
	 * number of buttons depends entirely on that list.
	 */
	private boolean _jspx_meth_f_selectItems_0(JspTag _jspx_th_h_selectOneRadio_0,
			PageContext pageContext) throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemsTag _jspx_th_f_selectItems_0 = new SelectItemsTag();
		_jspx_th_f_selectItems_0.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItems_0.setParent((Tag) _jspx_th_h_selectOneRadio_0);
		_jspx_th_f_selectItems_0
				.setValue("#{energyPolicyEditorTypeBean.policyTypeMenuItems}");
		_jspx_th_f_selectItems_0.doStartTag();
		if (_jspx_th_f_selectItems_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItems_0.release();
			return true;
		}
		_jspx_th_f_selectItems_0.release();
		return false;
	}

	/**
	 * Policy type chooser bound to selectedPolicyType, with the buttons stacked vertically.
	 */
	private boolean _jspx_meth_h_selectOneRadio_0(JspTag _jspx_th_hx_panelBox_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SelectOneRadioTag _jspx_th_h_selectOneRadio_0 = new SelectOneRadioTag();
		_jspx_th_h_selectOneRadio_0.setPageContext(_jspx_page_context);
		_jspx_th_h_selectOneRadio_0.setParent((Tag) _jspx_th_hx_panelBox_6);
		_jspx_th_h_selectOneRadio_0.setId("policyTypeRadioButtons");
		_jspx_th_h_selectOneRadio_0.setValue("#{energyPolicyEditorTypeBean.selectedPolicyType}");
		_jspx_th_h_selectOneRadio_0.setLayout("pageDirection");
		// Required, so moving past this step with no type selected fails validation.
		_jspx_th_h_selectOneRadio_0.setRequired("true");
		// The disabled state comes from the type bean's typeDisabled property on each render.
		_jspx_th_h_selectOneRadio_0.setDisabled("#{energyPolicyEditorTypeBean.typeDisabled}");
		int _jspx_eval_h_selectOneRadio_0 = _jspx_th_h_selectOneRadio_0.doStartTag();
		if (_jspx_eval_h_selectOneRadio_0 != Tag.SKIP_BODY) {
			out.write(text27);
			if (_jspx_meth_f_selectItems_0(_jspx_th_h_selectOneRadio_0, _jspx_page_context))
				return true;
			out.write(text28);
		}
		if (_jspx_th_h_selectOneRadio_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_selectOneRadio_0.release();
			return true;
		}
		_jspx_th_h_selectOneRadio_0.release();
		return false;
	}

	/**
	 * Horizontal row holding the three-space text and the radio group; text6 and text5 around them
	 * are whitespace only.
	 */
	private boolean _jspx_meth_hx_panelBox_6(JspTag _jspx_th_hx_panelBox_5, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelBoxTag _jspx_th_hx_panelBox_6 = new PanelBoxTag();
		_jspx_th_hx_panelBox_6.setPageContext(_jspx_page_context);
		_jspx_th_hx_panelBox_6.setParent((Tag) _jspx_th_hx_panelBox_5);
		_jspx_th_hx_panelBox_6.setLayout("lineDirection");
		int _jspx_eval_hx_panelBox_6 = _jspx_th_hx_panelBox_6.doStartTag();
		if (_jspx_eval_hx_panelBox_6 != Tag.SKIP_BODY) {
			out.write(text6);
			if (_jspx_meth_h_outputText_14(_jspx_th_hx_panelBox_6, _jspx_page_context))
				return true;
			out.write(text6);
			if (_jspx_meth_h_selectOneRadio_0(_jspx_th_hx_panelBox_6, _jspx_page_context))
				return true;
			out.write(text5);
		}
		if (_jspx_th_hx_panelBox_6.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_hx_panelBox_6.release();
			return true;
		}
		_jspx_th_hx_panelBox_6.release();
		return false;
	}

	/**
	 * Type step content, top to bottom: intro line, spacer, bullet list, spacer, then the radio
	 * row.
	 */
	private boolean _jspx_meth_hx_panelBox_5(JspTag _jspx_th_hx_panelBox_4, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelBoxTag _jspx_th_hx_panelBox_5 = new PanelBoxTag();
		_jspx_th_hx_panelBox_5.setPageContext(_jspx_page_context);
		_jspx_th_hx_panelBox_5.setParent((Tag) _jspx_th_hx_panelBox_4);
		_jspx_th_hx_panelBox_5.setId("Type_typePageContent");
		_jspx_th_hx_panelBox_5.setLayout("pageDirection");
		int _jspx_eval_hx_panelBox_5 = _jspx_th_hx_panelBox_5.doStartTag();
		if (_jspx_eval_hx_panelBox_5 != Tag.SKIP_BODY) {
			out.write(text4);
			if (_jspx_meth_h_outputText_10(_jspx_th_hx_panelBox_5, _jspx_page_context))
				return true;
			out.write(text20);
			if (_jspx_meth_f_verbatim_2(_jspx_th_hx_panelBox_5, _jspx_page_context))
				return true;
			out.write(text21);
			if (_jspx_meth_hx_jspPanel_0(_jspx_th_hx_panelBox_5, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_f_verbatim_3(_jspx_th_hx_panelBox_5, _jspx_page_context))
				return true;
			out.write(text26);
			if (_jspx_meth_hx_panelBox_6(_jspx_th_hx_panelBox_5, _jspx_page_context))
				return true;
			out.write(text14);
		}
		if (_jspx_th_hx_panelBox_5.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_hx_panelBox_5.release();
			return true;
		}
		_jspx_th_hx_panelBox_5.release();
		return false;
	}

	/**
	 * Outer box of the type step. Unlike the name and settings steps it has no message box, only
	 * the content box.
	 */
	private boolean _jspx_meth_hx_panelBox_4(JspTag _jspx_th_f_subview_2, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelBoxTag _jspx_th_hx_panelBox_4 = new PanelBoxTag();
		_jspx_th_hx_panelBox_4.setPageContext(_jspx_page_context);
		_jspx_th_hx_panelBox_4.setParent((Tag) _jspx_th_f_subview_2);
		_jspx_th_hx_panelBox_4.setId("Type_panelBox");
		_jspx_th_hx_panelBox_4.setLayout("pageDirection");
		int _jspx_eval_hx_panelBox_4 = _jspx_th_hx_panelBox_4.doStartTag();
		if (_jspx_eval_hx_panelBox_4 != Tag.SKIP_BODY) {
			out.write(text9);
			out.write(text19);
			if (_jspx_meth_hx_panelBox_5(_jspx_th_hx_panelBox_4, _jspx_page_context))
				return true;
			out.write(text1);
		}
		if (_jspx_th_hx_panelBox_4.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_hx_panelBox_4.release();
			return true;
		}
		_jspx_th_hx_panelBox_4.release();
		return false;
	}

	/**
	 * Type step container with id typePanel, shown when typeStepSelected is true.
	 */
	private boolean _jspx_meth_f_subview_2(JspTag _jspx_th_f_facet_2, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SubviewTag _jspx_th_f_subview_2 = new SubviewTag();
		_jspx_th_f_subview_2.setPageContext(_jspx_page_context);
		_jspx_th_f_subview_2.setParent((Tag) _jspx_th_f_facet_2);
		_jspx_th_f_subview_2.setId("typePanel");
		_jspx_th_f_subview_2.setRendered("#{energyPolicyEditorStateMachine.typeStepSelected}");
		int _jspx_eval_f_subview_2 = _jspx_th_f_subview_2.doStartTag();
		if (_jspx_eval_f_subview_2 != Tag.SKIP_BODY) {
			out.write(text8);
			out.write(text1);
			out.write(text1);
			if (_jspx_meth_hx_panelBox_4(_jspx_th_f_subview_2, _jspx_page_context))
				return true;
			out.write(text1);
			out.write(text7);
		}
		if (_jspx_th_f_subview_2.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_subview_2.release();
			return true;
		}
		_jspx_th_f_subview_2.release();
		return false;
	}

	/**
	 * Attaches the type subview as the wizard facet typePanelFacet.
	 */
	private boolean _jspx_meth_f_facet_2(JspTag _jspx_th_exfaces_wizard_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		FacetTag _jspx_th_f_facet_2 = new FacetTag();
		_jspx_th_f_facet_2.setPageContext(_jspx_page_context);
		_jspx_th_f_facet_2.setParent((Tag) _jspx_th_exfaces_wizard_0);
		_jspx_th_f_facet_2.setName("typePanelFacet");
		int _jspx_eval_f_facet_2 = _jspx_th_f_facet_2.doStartTag();
		if (_jspx_eval_f_facet_2 != Tag.SKIP_BODY) {
			do {
				out.write(text7);
				if (_jspx_meth_f_subview_2(_jspx_th_f_facet_2, _jspx_page_context))
					return true;
				out.write(text6);
			} while (_jspx_th_f_facet_2.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_f_facet_2.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_facet_2.release();
			return true;
		}
		_jspx_th_f_facet_2.release();
		return false;
	}

	/**
	 * Message area at the top of the settings grid, with the same message collection and listeners
	 * as the name step's box; its id settingsPanel_messagebox keeps it apart from
	 * namePanel_messagebox.
	 */
	private boolean _jspx_meth_usmc_messageBox_1(JspTag _jspx_th_h_panelGrid_2, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		MessageBoxTag _jspx_th_usmc_messageBox_1 = new MessageBoxTag();
		_jspx_th_usmc_messageBox_1.setPageContext(_jspx_page_context);
		_jspx_th_usmc_messageBox_1.setParent((Tag) _jspx_th_h_panelGrid_2);
		_jspx_th_usmc_messageBox_1.setId("settingsPanel_messagebox");
		_jspx_th_usmc_messageBox_1.setMessageCollection("#{messageBoxBean.messages}");
		_jspx_th_usmc_messageBox_1.setStyleClass("taskInfo");
		_jspx_th_usmc_messageBox_1.setImmediate("true");
		_jspx_th_usmc_messageBox_1.setCloseLinkVisible("true");
		_jspx_th_usmc_messageBox_1.setHelpListener("#{messageBoxBean.handleHelp}");
		_jspx_th_usmc_messageBox_1.setCloseListener("#{messageBoxBean.handleClose}");
		_jspx_th_usmc_messageBox_1.setResponseListener("#{messageBoxBean.handleResponse}");
		_jspx_th_usmc_messageBox_1.doStartTag();
		if (_jspx_th_usmc_messageBox_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_usmc_messageBox_1.release();
			return true;
		}
		_jspx_th_usmc_messageBox_1.release();
		return false;
	}

	/**
	 * First power saver explanation line; like everything in saverPanel, it exists only while
	 * showPowerSaver is true.
	 */
	private boolean _jspx_meth_h_outputText_15(JspTag _jspx_th_h_panelGrid_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_15 = new OutputTextTag();
		_jspx_th_h_outputText_15.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_15.setParent((Tag) _jspx_th_h_panelGrid_3);
		_jspx_th_h_outputText_15.setValue("#{MRI.POLICY_WIZARD_POWER_SAVER_EXPLANATION1}");
		_jspx_th_h_outputText_15.doStartTag();
		if (_jspx_th_h_outputText_15.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_15.release();
			return true;
		}
		_jspx_th_h_outputText_15.release();
		return false;
	}

	/**
	 * Blank one-space row under the explanation.
	 */
	private boolean _jspx_meth_h_outputText_16(JspTag _jspx_th_h_panelGrid_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_16 = new OutputTextTag();
		_jspx_th_h_outputText_16.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_16.setParent((Tag) _jspx_th_h_panelGrid_3);
		_jspx_th_h_outputText_16.setValue(" ");
		_jspx_th_h_outputText_16.doStartTag();
		if (_jspx_th_h_outputText_16.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_16.release();
			return true;
		}
		_jspx_th_h_outputText_16.release();
		return false;
	}

	/**
	 * Bold name of the static high mode, the first of three mode heading and explanation pairs in
	 * explanationPanel1.
	 */
	private boolean _jspx_meth_h_outputText_17(JspTag _jspx_th_h_panelGrid_4, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_17 = new OutputTextTag();
		_jspx_th_h_outputText_17.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_17.setParent((Tag) _jspx_th_h_panelGrid_4);
		_jspx_th_h_outputText_17.setId("saverPanelSettingsLabel1");
		_jspx_th_h_outputText_17.setValue("#{MRI.POWER_SAVING_MODE_STATIC_HIGH}");
		_jspx_th_h_outputText_17.setStyle("font-weight:bold");
		_jspx_th_h_outputText_17.doStartTag();
		if (_jspx_th_h_outputText_17.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_17.release();
			return true;
		}
		_jspx_th_h_outputText_17.release();
		return false;
	}

	/**
	 * Explanation under the static high heading.
	 */
	private boolean _jspx_meth_h_outputText_18(JspTag _jspx_th_h_panelGrid_4, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_18 = new OutputTextTag();
		_jspx_th_h_outputText_18.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_18.setParent((Tag) _jspx_th_h_panelGrid_4);
		_jspx_th_h_outputText_18.setId("saverPanelSettingsLabel2");
		_jspx_th_h_outputText_18.setValue("#{MRI.POLICY_WIZARD_POWER_SAVER_EXPLANATION2}");
		_jspx_th_h_outputText_18.doStartTag();
		if (_jspx_th_h_outputText_18.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_18.release();
			return true;
		}
		_jspx_th_h_outputText_18.release();
		return false;
	}

	/**
	 * Spacer row after the first mode's pair.
	 */
	private boolean _jspx_meth_f_verbatim_4(JspTag _jspx_th_h_panelGrid_4, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		VerbatimTag _jspx_th_f_verbatim_4 = new VerbatimTag();
		_jspx_th_f_verbatim_4.setPageContext(_jspx_page_context);
		_jspx_th_f_verbatim_4.setParent((Tag) _jspx_th_h_panelGrid_4);
		int _jspx_eval_f_verbatim_4 = _jspx_th_f_verbatim_4.doStartTag();
		if (_jspx_eval_f_verbatim_4 != Tag.SKIP_BODY) {
			if (_jspx_eval_f_verbatim_4 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_f_verbatim_4.setBodyContent((BodyContent) out);
				_jspx_th_f_verbatim_4.doInitBody();
			}
			do {
				out.write(text13);
			} while (_jspx_th_f_verbatim_4.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
			if (_jspx_eval_f_verbatim_4 != Tag.EVAL_BODY_INCLUDE)
				out = _jspx_page_context.popBody();
		}
		if (_jspx_th_f_verbatim_4.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_verbatim_4.release();
			return true;
		}
		_jspx_th_f_verbatim_4.release();
		return false;
	}

	/**
	 * Bold heading for the static low mode.
	 */
	private boolean _jspx_meth_h_outputText_19(JspTag _jspx_th_h_panelGrid_4, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_19 = new OutputTextTag();
		_jspx_th_h_outputText_19.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_19.setParent((Tag) _jspx_th_h_panelGrid_4);
		_jspx_th_h_outputText_19.setId("saverPanelSettingsLabel3");
		_jspx_th_h_outputText_19.setValue("#{MRI.POWER_SAVING_MODE_STATIC_LOW}");
		_jspx_th_h_outputText_19.setStyle("font-weight:bold");
		_jspx_th_h_outputText_19.doStartTag();
		if (_jspx_th_h_outputText_19.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_19.release();
			return true;
		}
		_jspx_th_h_outputText_19.release();
		return false;
	}

	/**
	 * Explanation under the static low heading.
	 */
	private boolean _jspx_meth_h_outputText_20(JspTag _jspx_th_h_panelGrid_4, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_20 = new OutputTextTag();
		_jspx_th_h_outputText_20.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_20.setParent((Tag) _jspx_th_h_panelGrid_4);
		_jspx_th_h_outputText_20.setId("saverPanelSettingsLabel4");
		_jspx_th_h_outputText_20.setValue("#{MRI.POLICY_WIZARD_POWER_SAVER_EXPLANATION3}");
		_jspx_th_h_outputText_20.doStartTag();
		if (_jspx_th_h_outputText_20.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_20.release();
			return true;
		}
		_jspx_th_h_outputText_20.release();
		return false;
	}

	/**
	 * Spacer row after the second mode's pair.
	 */
	private boolean _jspx_meth_f_verbatim_5(JspTag _jspx_th_h_panelGrid_4, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		VerbatimTag _jspx_th_f_verbatim_5 = new VerbatimTag();
		_jspx_th_f_verbatim_5.setPageContext(_jspx_page_context);
		_jspx_th_f_verbatim_5.setParent((Tag) _jspx_th_h_panelGrid_4);
		int _jspx_eval_f_verbatim_5 = _jspx_th_f_verbatim_5.doStartTag();
		if (_jspx_eval_f_verbatim_5 != Tag.SKIP_BODY) {
			if (_jspx_eval_f_verbatim_5 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_f_verbatim_5.setBodyContent((BodyContent) out);
				_jspx_th_f_verbatim_5.doInitBody();
			}
			do {
				out.write(text13);
			} while (_jspx_th_f_verbatim_5.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
			if (_jspx_eval_f_verbatim_5 != Tag.EVAL_BODY_INCLUDE)
				out = _jspx_page_context.popBody();
		}
		if (_jspx_th_f_verbatim_5.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_verbatim_5.release();
			return true;
		}
		_jspx_th_f_verbatim_5.release();
		return false;
	}

	/**
	 * Bold heading for the dynamic mode, the last pair in the list.
	 */
	private boolean _jspx_meth_h_outputText_21(JspTag _jspx_th_h_panelGrid_4, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_21 = new OutputTextTag();
		_jspx_th_h_outputText_21.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_21.setParent((Tag) _jspx_th_h_panelGrid_4);
		_jspx_th_h_outputText_21.setId("saverPanelSettingsLabel5");
		_jspx_th_h_outputText_21.setValue("#{MRI.POWER_SAVING_MODE_DYNAMIC}");
		_jspx_th_h_outputText_21.setStyle("font-weight:bold");
		_jspx_th_h_outputText_21.doStartTag();
		if (_jspx_th_h_outputText_21.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_21.release();
			return true;
		}
		_jspx_th_h_outputText_21.release();
		return false;
	}

	/**
	 * Explanation for the dynamic mode; the grid closes after it.
	 */
	private boolean _jspx_meth_h_outputText_22(JspTag _jspx_th_h_panelGrid_4, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_22 = new OutputTextTag();
		_jspx_th_h_outputText_22.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_22.setParent((Tag) _jspx_th_h_panelGrid_4);
		_jspx_th_h_outputText_22.setId("saverPanelSettingsLabel6");
		_jspx_th_h_outputText_22.setValue("#{MRI.POLICY_WIZARD_POWER_SAVER_EXPLANATION4}");
		_jspx_th_h_outputText_22.doStartTag();
		if (_jspx_th_h_outputText_22.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_22.release();
			return true;
		}
		_jspx_th_h_outputText_22.release();
		return false;
	}

	/**
	 * One-column grid that explains the three saving modes in the same order as the radio items
	 * further down: heading, text, spacer, heading, text, spacer, heading, text. Keeping this
	 * order in step with selectItem_0 to selectItem_2 keeps each explanation in the same position
	 * as its choice.
	 */
	private boolean _jspx_meth_h_panelGrid_4(JspTag _jspx_th_h_panelGrid_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGridTag _jspx_th_h_panelGrid_4 = new PanelGridTag();
		_jspx_th_h_panelGrid_4.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGrid_4.setParent((Tag) _jspx_th_h_panelGrid_3);
		_jspx_th_h_panelGrid_4.setId("explanationPanel1");
		_jspx_th_h_panelGrid_4.setColumns("1");
		int _jspx_eval_h_panelGrid_4 = _jspx_th_h_panelGrid_4.doStartTag();
		if (_jspx_eval_h_panelGrid_4 != Tag.SKIP_BODY) {
			out.write(text31);
			if (_jspx_meth_h_outputText_17(_jspx_th_h_panelGrid_4, _jspx_page_context))
				return true;
			out.write(text5);
			if (_jspx_meth_h_outputText_18(_jspx_th_h_panelGrid_4, _jspx_page_context))
				return true;
			out.write(text5);
			if (_jspx_meth_f_verbatim_4(_jspx_th_h_panelGrid_4, _jspx_page_context))
				return true;
			out.write(text5);
			if (_jspx_meth_h_outputText_19(_jspx_th_h_panelGrid_4, _jspx_page_context))
				return true;
			out.write(text5);
			if (_jspx_meth_h_outputText_20(_jspx_th_h_panelGrid_4, _jspx_page_context))
				return true;
			out.write(text5);
			if (_jspx_meth_f_verbatim_5(_jspx_th_h_panelGrid_4, _jspx_page_context))
				return true;
			out.write(text5);
			if (_jspx_meth_h_outputText_21(_jspx_th_h_panelGrid_4, _jspx_page_context))
				return true;
			out.write(text5);
			if (_jspx_meth_h_outputText_22(_jspx_th_h_panelGrid_4, _jspx_page_context))
				return true;
			out.write(text4);
		}
		if (_jspx_th_h_panelGrid_4.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGrid_4.release();
			return true;
		}
		_jspx_th_h_panelGrid_4.release();
		return false;
	}

	/**
	 * One-space row between the mode explanations and the radio group.
	 */
	private boolean _jspx_meth_h_outputText_23(JspTag _jspx_th_h_panelGrid_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_23 = new OutputTextTag();
		_jspx_th_h_outputText_23.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_23.setParent((Tag) _jspx_th_h_panelGrid_3);
		_jspx_th_h_outputText_23.setValue(" ");
		_jspx_th_h_outputText_23.doStartTag();
		if (_jspx_th_h_outputText_23.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_23.release();
			return true;
		}
		_jspx_th_h_outputText_23.release();
		return false;
	}

	/**
	 * First power saver choice; both its submitted value and its label come from the settings
	 * bean, through staticHighPerfVal and staticHighPerfLabel.
	 */
	private boolean _jspx_meth_f_selectItem_0(JspTag _jspx_th_h_selectOneRadio_1, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemTag _jspx_th_f_selectItem_0 = new SelectItemTag();
		_jspx_th_f_selectItem_0.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItem_0.setParent((Tag) _jspx_th_h_selectOneRadio_1);
		_jspx_th_f_selectItem_0
				.setItemValue("#{energyPolicyEditorSettingsBean.staticHighPerfVal}");
		_jspx_th_f_selectItem_0
				.setItemLabel("#{energyPolicyEditorSettingsBean.staticHighPerfLabel}");
		_jspx_th_f_selectItem_0.doStartTag();
		if (_jspx_th_f_selectItem_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItem_0.release();
			return true;
		}
		_jspx_th_f_selectItem_0.release();
		return false;
	}

	/**
	 * Second choice, the static low power option, with value and label read from the bean.
	 */
	private boolean _jspx_meth_f_selectItem_1(JspTag _jspx_th_h_selectOneRadio_1, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemTag _jspx_th_f_selectItem_1 = new SelectItemTag();
		_jspx_th_f_selectItem_1.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItem_1.setParent((Tag) _jspx_th_h_selectOneRadio_1);
		_jspx_th_f_selectItem_1.setItemValue("#{energyPolicyEditorSettingsBean.staticLowPowerVal}");
		_jspx_th_f_selectItem_1
				.setItemLabel("#{energyPolicyEditorSettingsBean.staticLowPowerLabel}");
		_jspx_th_f_selectItem_1.doStartTag();
		if (_jspx_th_f_selectItem_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItem_1.release();
			return true;
		}
		_jspx_th_f_selectItem_1.release();
		return false;
	}

	/**
	 * Third choice, the dynamic power saver. The script shows the favor sub-options only when the
	 * checked button's value equals the hidden constantDynPwrSaver field, so this item's value and
	 * that field have to render the same text, even though they come from different bean
	 * properties.
	 */
	private boolean _jspx_meth_f_selectItem_2(JspTag _jspx_th_h_selectOneRadio_1, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemTag _jspx_th_f_selectItem_2 = new SelectItemTag();
		_jspx_th_f_selectItem_2.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItem_2.setParent((Tag) _jspx_th_h_selectOneRadio_1);
		_jspx_th_f_selectItem_2
				.setItemValue("#{energyPolicyEditorSettingsBean.dynamicPowerSaverVal}");
		_jspx_th_f_selectItem_2
				.setItemLabel("#{energyPolicyEditorSettingsBean.dynamicPowerSaverLabel}");
		_jspx_th_f_selectItem_2.doStartTag();
		if (_jspx_th_f_selectItem_2.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItem_2.release();
			return true;
		}
		_jspx_th_f_selectItem_2.release();
		return false;
	}

	/**
	 * Vertical radio group of the three saving modes, bound to selPwrSaverOption. The script finds
	 * these buttons by their form name, which inside settingsPanel, the wizard and form1 is the
	 * view id followed by :form1:energyPolicyEditorWizard_wizard:settingsPanel:selPwrSaverOption,
	 * so renaming any of those ids breaks the lookup.
	 */
	private boolean _jspx_meth_h_selectOneRadio_1(JspTag _jspx_th_h_panelGrid_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SelectOneRadioTag _jspx_th_h_selectOneRadio_1 = new SelectOneRadioTag();
		_jspx_th_h_selectOneRadio_1.setPageContext(_jspx_page_context);
		_jspx_th_h_selectOneRadio_1.setParent((Tag) _jspx_th_h_panelGrid_3);
		_jspx_th_h_selectOneRadio_1.setId("selPwrSaverOption");
		_jspx_th_h_selectOneRadio_1
				.setValue("#{energyPolicyEditorSettingsBean.selPwrSaverOption}");
		_jspx_th_h_selectOneRadio_1.setLayout("pageDirection");
		// Required, so a submit with none of the three modes chosen fails validation.
		_jspx_th_h_selectOneRadio_1.setRequired("true");
		// Each click re-runs the script function that shows or hides the favor sub-option grid.
		_jspx_th_h_selectOneRadio_1
				.setOnclick("showHideSubOptions();");
		int _jspx_eval_h_selectOneRadio_1 = _jspx_th_h_selectOneRadio_1.doStartTag();
		if (_jspx_eval_h_selectOneRadio_1 != Tag.SKIP_BODY) {
			out.write(text32);
			if (_jspx_meth_f_selectItem_0(_jspx_th_h_selectOneRadio_1, _jspx_page_context))
				return true;
			out.write(text32);
			if (_jspx_meth_f_selectItem_1(_jspx_th_h_selectOneRadio_1, _jspx_page_context))
				return true;
			out.write(text32);
			if (_jspx_meth_f_selectItem_2(_jspx_th_h_selectOneRadio_1, _jspx_page_context))
				return true;
			out.write(text33);
		}
		if (_jspx_th_h_selectOneRadio_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_selectOneRadio_1.release();
			return true;
		}
		_jspx_th_h_selectOneRadio_1.release();
		return false;
	}

	/**
	 * Prompt above the favor sub-option buttons, from MRI.POLICY_WIZARD_SETTINGS_FAVOR_CHOICE.
	 */
	private boolean _jspx_meth_h_outputText_24(JspTag _jspx_th_h_panelGrid_5, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_24 = new OutputTextTag();
		_jspx_th_h_outputText_24.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_24.setParent((Tag) _jspx_th_h_panelGrid_5);
		_jspx_th_h_outputText_24.setValue("#{MRI.POLICY_WIZARD_SETTINGS_FAVOR_CHOICE}");
		_jspx_th_h_outputText_24.doStartTag();
		if (_jspx_th_h_outputText_24.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_24.release();
			return true;
		}
		_jspx_th_h_outputText_24.release();
		return false;
	}

	/**
	 * Sub-option buttons built from the bean list selFavorSubOptionButtons.
	 */
	private boolean _jspx_meth_f_selectItems_1(JspTag _jspx_th_h_selectOneRadio_2, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemsTag _jspx_th_f_selectItems_1 = new SelectItemsTag();
		_jspx_th_f_selectItems_1.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItems_1.setParent((Tag) _jspx_th_h_selectOneRadio_2);
		_jspx_th_f_selectItems_1
				.setValue("#{energyPolicyEditorSettingsBean.selFavorSubOptionButtons}");
		_jspx_th_f_selectItems_1.doStartTag();
		if (_jspx_th_f_selectItems_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItems_1.release();
			return true;
		}
		_jspx_th_f_selectItems_1.release();
		return false;
	}

	/**
	 * Favor sub-option group bound to selFavorSubOption. It is not marked required, and it sits in
	 * a grid that starts out hidden.
	 */
	private boolean _jspx_meth_h_selectOneRadio_2(JspTag _jspx_th_h_panelGrid_5, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SelectOneRadioTag _jspx_th_h_selectOneRadio_2 = new SelectOneRadioTag();
		_jspx_th_h_selectOneRadio_2.setPageContext(_jspx_page_context);
		_jspx_th_h_selectOneRadio_2.setParent((Tag) _jspx_th_h_panelGrid_5);
		_jspx_th_h_selectOneRadio_2.setId("selFavorSubOption");
		_jspx_th_h_selectOneRadio_2
				.setValue("#{energyPolicyEditorSettingsBean.selFavorSubOption}");
		_jspx_th_h_selectOneRadio_2.setLayout("pageDirection");
		int _jspx_eval_h_selectOneRadio_2 = _jspx_th_h_selectOneRadio_2.doStartTag();
		if (_jspx_eval_h_selectOneRadio_2 != Tag.SKIP_BODY) {
			out.write(text35);
			if (_jspx_meth_f_selectItems_1(_jspx_th_h_selectOneRadio_2, _jspx_page_context))
				return true;
			out.write(text36);
		}
		if (_jspx_th_h_selectOneRadio_2.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_selectOneRadio_2.release();
			return true;
		}
		_jspx_th_h_selectOneRadio_2.release();
		return false;
	}

	/**
	 * Grid holding the favor prompt and buttons. The script looks it up by the client id ending
	 * settingsPanel:selFavorSubOptionsGrid, so this id must match the script.
	 */
	private boolean _jspx_meth_h_panelGrid_5(JspTag _jspx_th_h_panelGrid_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGridTag _jspx_th_h_panelGrid_5 = new PanelGridTag();
		_jspx_th_h_panelGrid_5.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGrid_5.setParent((Tag) _jspx_th_h_panelGrid_3);
		_jspx_th_h_panelGrid_5.setId("selFavorSubOptionsGrid");
		_jspx_th_h_panelGrid_5.setColumns("1");
		// Written with display:none. showHideSubOptions switches it to block when the dynamic
		// button is checked and back to none otherwise. Only CSS hides it, so its radio inputs are
		// still in the form and still submitted while invisible.
		_jspx_th_h_panelGrid_5.setStyle("display:none");
		int _jspx_eval_h_panelGrid_5 = _jspx_th_h_panelGrid_5.doStartTag();
		if (_jspx_eval_h_panelGrid_5 != Tag.SKIP_BODY) {
			out.write(text5);
			if (_jspx_meth_h_outputText_24(_jspx_th_h_panelGrid_5, _jspx_page_context))
				return true;
			out.write(text5);
			if (_jspx_meth_h_selectOneRadio_2(_jspx_th_h_panelGrid_5, _jspx_page_context))
				return true;
			out.write(text4);
		}
		if (_jspx_th_h_panelGrid_5.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGrid_5.release();
			return true;
		}
		_jspx_th_h_panelGrid_5.release();
		return false;
	}

	/**
	 * Hidden field carrying the bean's constantDynPwrSaver value to the browser.
	 * showHideSubOptions reads it by id and compares it with each saver button's value. The one
	 * button with the same value decides the grid's display; the other buttons fail the value test
	 * and change nothing.
	 */
	private boolean _jspx_meth_h_inputHidden_0(JspTag _jspx_th_h_panelGrid_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		InputHiddenTag _jspx_th_h_inputHidden_0 = new InputHiddenTag();
		_jspx_th_h_inputHidden_0.setPageContext(_jspx_page_context);
		_jspx_th_h_inputHidden_0.setParent((Tag) _jspx_th_h_panelGrid_3);
		_jspx_th_h_inputHidden_0.setId("constantDynPwrSaver");
		_jspx_th_h_inputHidden_0
				.setValue("#{energyPolicyEditorSettingsBean.constantDynPwrSaver}");
		_jspx_th_h_inputHidden_0.doStartTag();
		if (_jspx_th_h_inputHidden_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_inputHidden_0.release();
			return true;
		}
		_jspx_th_h_inputHidden_0.release();
		return false;
	}

	/**
	 * Power saver section, made of the explanation, a blank row, the mode explanations, a blank
	 * row, the saver radio group, the hidden favor grid and the hidden constant field.
	 */
	private boolean _jspx_meth_h_panelGrid_3(JspTag _jspx_th_h_panelGrid_2, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGridTag _jspx_th_h_panelGrid_3 = new PanelGridTag();
		_jspx_th_h_panelGrid_3.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGrid_3.setParent((Tag) _jspx_th_h_panelGrid_2);
		_jspx_th_h_panelGrid_3.setId("saverPanel");
		// When showPowerSaver is false, none of these elements exist in the page; the script's
		// load-time check compares the rendered showPowerSaver text with 'true' and then does not
		// call showHideSubOptions.
		_jspx_th_h_panelGrid_3
				.setRendered("#{energyPolicyEditorSettingsBean.showPowerSaver}");
		_jspx_th_h_panelGrid_3.setColumns("1");
		int _jspx_eval_h_panelGrid_3 = _jspx_th_h_panelGrid_3.doStartTag();
		if (_jspx_eval_h_panelGrid_3 != Tag.SKIP_BODY) {
			out.write(text30);
			if (_jspx_meth_h_outputText_15(_jspx_th_h_panelGrid_3, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_16(_jspx_th_h_panelGrid_3, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_panelGrid_4(_jspx_th_h_panelGrid_3, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_23(_jspx_th_h_panelGrid_3, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_selectOneRadio_1(_jspx_th_h_panelGrid_3, _jspx_page_context))
				return true;
			out.write(text34);
			if (_jspx_meth_h_panelGrid_5(_jspx_th_h_panelGrid_3, _jspx_page_context))
				return true;
			out.write(text37);
			if (_jspx_meth_h_inputHidden_0(_jspx_th_h_panelGrid_3, _jspx_page_context))
				return true;
			out.write(text14);
		}
		if (_jspx_th_h_panelGrid_3.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGrid_3.release();
			return true;
		}
		_jspx_th_h_panelGrid_3.release();
		return false;
	}

	/**
	 * Instruction above the group cap power type choice, from MRI.SPECIFY_POWER_CAP_POWER_TYPE;
	 * the system capping panel shows the same key under a different id.
	 */
	private boolean _jspx_meth_h_outputText_25(JspTag _jspx_th_h_panelGrid_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_25 = new OutputTextTag();
		_jspx_th_h_outputText_25.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_25.setParent((Tag) _jspx_th_h_panelGrid_6);
		_jspx_th_h_outputText_25.setId("grpCap_selectPwrCapPowerTypeVal");
		_jspx_th_h_outputText_25.setValue("#{MRI.SPECIFY_POWER_CAP_POWER_TYPE}");
		_jspx_th_h_outputText_25.doStartTag();
		if (_jspx_th_h_outputText_25.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_25.release();
			return true;
		}
		_jspx_th_h_outputText_25.release();
		return false;
	}

	/**
	 * One-space row between the two instruction lines.
	 */
	private boolean _jspx_meth_h_outputText_26(JspTag _jspx_th_h_panelGrid_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_26 = new OutputTextTag();
		_jspx_th_h_outputText_26.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_26.setParent((Tag) _jspx_th_h_panelGrid_6);
		_jspx_th_h_outputText_26.setValue(" ");
		_jspx_th_h_outputText_26.doStartTag();
		if (_jspx_th_h_outputText_26.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_26.release();
			return true;
		}
		_jspx_th_h_outputText_26.release();
		return false;
	}

	/**
	 * Second instruction line, from the _2 variant of the same key.
	 */
	private boolean _jspx_meth_h_outputText_27(JspTag _jspx_th_h_panelGrid_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_27 = new OutputTextTag();
		_jspx_th_h_outputText_27.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_27.setParent((Tag) _jspx_th_h_panelGrid_6);
		_jspx_th_h_outputText_27.setId("grpCap_selectPwrCapPowerTypeVal2");
		_jspx_th_h_outputText_27.setValue("#{MRI.SPECIFY_POWER_CAP_POWER_TYPE_2}");
		_jspx_th_h_outputText_27.doStartTag();
		if (_jspx_th_h_outputText_27.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_27.release();
			return true;
		}
		_jspx_th_h_outputText_27.release();
		return false;
	}

	/**
	 * DC choice, with value pwrCapType_Output from the bean and label MRI.DC_POWER_CAP from the
	 * bundle. The system panel's matching item submits the same value but takes its label from the
	 * bean.
	 */
	private boolean _jspx_meth_f_selectItem_3(JspTag _jspx_th_h_selectOneRadio_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemTag _jspx_th_f_selectItem_3 = new SelectItemTag();
		_jspx_th_f_selectItem_3.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItem_3.setParent((Tag) _jspx_th_h_selectOneRadio_3);
		_jspx_th_f_selectItem_3
				.setItemValue("#{energyPolicyEditorSettingsBean.pwrCapType_Output}");
		_jspx_th_f_selectItem_3.setItemLabel("#{MRI.DC_POWER_CAP}");
		_jspx_th_f_selectItem_3.doStartTag();
		if (_jspx_th_f_selectItem_3.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItem_3.release();
			return true;
		}
		_jspx_th_f_selectItem_3.release();
		return false;
	}

	/**
	 * AC choice, with value pwrCapType_Input and label MRI.AC_POWER_CAP.
	 */
	private boolean _jspx_meth_f_selectItem_4(JspTag _jspx_th_h_selectOneRadio_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemTag _jspx_th_f_selectItem_4 = new SelectItemTag();
		_jspx_th_f_selectItem_4.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItem_4.setParent((Tag) _jspx_th_h_selectOneRadio_3);
		_jspx_th_f_selectItem_4
				.setItemValue("#{energyPolicyEditorSettingsBean.pwrCapType_Input}");
		_jspx_th_f_selectItem_4.setItemLabel("#{MRI.AC_POWER_CAP}");
		_jspx_th_f_selectItem_4.doStartTag();
		if (_jspx_th_f_selectItem_4.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItem_4.release();
			return true;
		}
		_jspx_th_f_selectItem_4.release();
		return false;
	}

	/**
	 * Horizontal radio pair for the group cap power type, bound to grpPwrCapPowerType. It is not
	 * marked required.
	 */
	private boolean _jspx_meth_h_selectOneRadio_3(JspTag _jspx_th_h_panelGrid_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SelectOneRadioTag _jspx_th_h_selectOneRadio_3 = new SelectOneRadioTag();
		_jspx_th_h_selectOneRadio_3.setPageContext(_jspx_page_context);
		_jspx_th_h_selectOneRadio_3.setParent((Tag) _jspx_th_h_panelGrid_6);
		_jspx_th_h_selectOneRadio_3.setId("grpCap_pwrCapPowerType");
		_jspx_th_h_selectOneRadio_3.setLayout("lineDirection");
		_jspx_th_h_selectOneRadio_3
				.setValue("#{energyPolicyEditorSettingsBean.grpPwrCapPowerType}");
		int _jspx_eval_h_selectOneRadio_3 = _jspx_th_h_selectOneRadio_3.doStartTag();
		if (_jspx_eval_h_selectOneRadio_3 != Tag.SKIP_BODY) {
			out.write(text32);
			if (_jspx_meth_f_selectItem_3(_jspx_th_h_selectOneRadio_3, _jspx_page_context))
				return true;
			out.write(text32);
			if (_jspx_meth_f_selectItem_4(_jspx_th_h_selectOneRadio_3, _jspx_page_context))
				return true;
			out.write(text38);
		}
		if (_jspx_th_h_selectOneRadio_3.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_selectOneRadio_3.release();
			return true;
		}
		_jspx_th_h_selectOneRadio_3.release();
		return false;
	}

	/**
	 * Fills one row of the one-column grid, between the power type choice and the cap instruction.
	 */
	private boolean _jspx_meth_h_outputText_28(JspTag _jspx_th_h_panelGrid_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_28 = new OutputTextTag();
		_jspx_th_h_outputText_28.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_28.setParent((Tag) _jspx_th_h_panelGrid_6);
		_jspx_th_h_outputText_28.setValue("");
		_jspx_th_h_outputText_28.doStartTag();
		if (_jspx_th_h_outputText_28.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_28.release();
			return true;
		}
		_jspx_th_h_outputText_28.release();
		return false;
	}

	/**
	 * Cap instruction from MRI.SPECIFY_POWER_CAP, above the cap type and cap value fields.
	 */
	private boolean _jspx_meth_h_outputText_29(JspTag _jspx_th_h_panelGrid_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_29 = new OutputTextTag();
		_jspx_th_h_outputText_29.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_29.setParent((Tag) _jspx_th_h_panelGrid_6);
		_jspx_th_h_outputText_29.setId("grpCap_specCapText");
		_jspx_th_h_outputText_29.setValue("#{MRI.SPECIFY_POWER_CAP}");
		_jspx_th_h_outputText_29.doStartTag();
		if (_jspx_th_h_outputText_29.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_29.release();
			return true;
		}
		_jspx_th_h_outputText_29.release();
		return false;
	}

	/**
	 * Label for the cap type menu, naming its id grpCap_selPwrCapType.
	 */
	private boolean _jspx_meth_usmc_outputLabel_3(JspTag _jspx_th_h_panelGrid_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		UsmcOutputLabelTag _jspx_th_usmc_outputLabel_3 = new UsmcOutputLabelTag();
		_jspx_th_usmc_outputLabel_3.setPageContext(_jspx_page_context);
		_jspx_th_usmc_outputLabel_3.setParent((Tag) _jspx_th_h_panelGrid_6);
		_jspx_th_usmc_outputLabel_3.setId("grpCap_pwrCapTypeLabel");
		_jspx_th_usmc_outputLabel_3.setFor("grpCap_selPwrCapType");
		_jspx_th_usmc_outputLabel_3.setValue("#{MRI.POWER_CAPPING_CAP_TYPE_LABEL}");
		_jspx_th_usmc_outputLabel_3.doStartTag();
		if (_jspx_th_usmc_outputLabel_3.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_usmc_outputLabel_3.release();
			return true;
		}
		_jspx_th_usmc_outputLabel_3.release();
		return false;
	}

	/**
	 * Cap type entries from powerCapTypeMenuItems, the same list the system panel's menu uses.
	 */
	private boolean _jspx_meth_f_selectItems_2(JspTag _jspx_th_h_selectOneMenu_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemsTag _jspx_th_f_selectItems_2 = new SelectItemsTag();
		_jspx_th_f_selectItems_2.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItems_2.setParent((Tag) _jspx_th_h_selectOneMenu_0);
		_jspx_th_f_selectItems_2
				.setValue("#{energyPolicyEditorSettingsBean.powerCapTypeMenuItems}");
		_jspx_th_f_selectItems_2.doStartTag();
		if (_jspx_th_f_selectItems_2.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItems_2.release();
			return true;
		}
		_jspx_th_f_selectItems_2.release();
		return false;
	}

	/**
	 * Drop-down bound to grpCap_selPwrCapType. It shares the item list with the system menu but
	 * not the bound property, so the group and system panels keep separate selections.
	 */
	private boolean _jspx_meth_h_selectOneMenu_0(JspTag _jspx_th_h_panelGrid_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SelectOneMenuTag _jspx_th_h_selectOneMenu_0 = new SelectOneMenuTag();
		_jspx_th_h_selectOneMenu_0.setPageContext(_jspx_page_context);
		_jspx_th_h_selectOneMenu_0.setParent((Tag) _jspx_th_h_panelGrid_6);
		_jspx_th_h_selectOneMenu_0.setId("grpCap_selPwrCapType");
		_jspx_th_h_selectOneMenu_0
				.setValue("#{energyPolicyEditorSettingsBean.grpCap_selPwrCapType}");
		int _jspx_eval_h_selectOneMenu_0 = _jspx_th_h_selectOneMenu_0.doStartTag();
		if (_jspx_eval_h_selectOneMenu_0 != Tag.SKIP_BODY) {
			out.write(text39);
			if (_jspx_meth_f_selectItems_2(_jspx_th_h_selectOneMenu_0, _jspx_page_context))
				return true;
			out.write(text40);
		}
		if (_jspx_th_h_selectOneMenu_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_selectOneMenu_0.release();
			return true;
		}
		_jspx_th_h_selectOneMenu_0.release();
		return false;
	}

	/**
	 * Label for the group cap value, naming Group_Power_Cap_Value.
	 */
	private boolean _jspx_meth_usmc_outputLabel_4(JspTag _jspx_th_h_panelGrid_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		UsmcOutputLabelTag _jspx_th_usmc_outputLabel_4 = new UsmcOutputLabelTag();
		_jspx_th_usmc_outputLabel_4.setPageContext(_jspx_page_context);
		_jspx_th_usmc_outputLabel_4.setParent((Tag) _jspx_th_h_panelGrid_6);
		_jspx_th_usmc_outputLabel_4.setId("grpCap_pwrCapValueLabel");
		_jspx_th_usmc_outputLabel_4.setFor("Group_Power_Cap_Value");
		_jspx_th_usmc_outputLabel_4.setValue("#{MRI.POWER_CAPPING_CAP_VALUE_LABEL}");
		_jspx_th_usmc_outputLabel_4.doStartTag();
		if (_jspx_th_usmc_outputLabel_4.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_usmc_outputLabel_4.release();
			return true;
		}
		_jspx_th_usmc_outputLabel_4.release();
		return false;
	}

	/**
	 * Attaches the converter registered as powerCapValueConverter to the group cap input. JSF
	 * converts the submitted text before any validator runs, so the validator below gets the
	 * converted value, and a conversion failure marks the input invalid without validating it.
	 */
	private boolean _jspx_meth_f_converter_0(JspTag _jspx_th_h_inputText_2, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		ConverterTag _jspx_th_f_converter_0 = new ConverterTag();
		_jspx_th_f_converter_0.setPageContext(_jspx_page_context);
		_jspx_th_f_converter_0.setParent((Tag) _jspx_th_h_inputText_2);
		_jspx_th_f_converter_0.setConverterId("powerCapValueConverter");
		_jspx_th_f_converter_0.doStartTag();
		if (_jspx_th_f_converter_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_converter_0.release();
			return true;
		}
		_jspx_th_f_converter_0.release();
		return false;
	}

	/**
	 * Attaches the validator registered as powerCapValueValidator, which JSF runs on the value the
	 * converter produced.
	 */
	private boolean _jspx_meth_f_validator_0(JspTag _jspx_th_h_inputText_2, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		ValidatorTag _jspx_th_f_validator_0 = new ValidatorTag();
		_jspx_th_f_validator_0.setPageContext(_jspx_page_context);
		_jspx_th_f_validator_0.setParent((Tag) _jspx_th_h_inputText_2);
		_jspx_th_f_validator_0.setValidatorId("powerCapValueValidator");
		_jspx_th_f_validator_0.doStartTag();
		if (_jspx_th_f_validator_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_validator_0.release();
			return true;
		}
		_jspx_th_f_validator_0.release();
		return false;
	}

	/**
	 * Group cap value bound to grpCap_pwrCapValue, with the converter and then the validator
	 * attached as child tags.
	 */
	private boolean _jspx_meth_h_inputText_2(JspTag _jspx_th_h_panelGrid_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		InputTextTag _jspx_th_h_inputText_2 = new InputTextTag();
		_jspx_th_h_inputText_2.setPageContext(_jspx_page_context);
		_jspx_th_h_inputText_2.setParent((Tag) _jspx_th_h_panelGrid_6);
		_jspx_th_h_inputText_2.setId("Group_Power_Cap_Value");
		_jspx_th_h_inputText_2
				.setValue("#{energyPolicyEditorSettingsBean.grpCap_pwrCapValue}");
		// maxlength and size come from bean properties shared with the system cap input, so
		// changing them changes both fields together.
		_jspx_th_h_inputText_2
				.setMaxlength("#{energyPolicyEditorSettingsBean.pwrCapValueInputMaxLength}");
		_jspx_th_h_inputText_2
				.setSize("#{energyPolicyEditorSettingsBean.pwrCapValueInputSize}");
		// Required, so an empty cap value is rejected whenever this panel is rendered and
		// processed.
		_jspx_th_h_inputText_2.setRequired("true");
		int _jspx_eval_h_inputText_2 = _jspx_th_h_inputText_2.doStartTag();
		if (_jspx_eval_h_inputText_2 != Tag.SKIP_BODY) {
			out.write(text42);
			if (_jspx_meth_f_converter_0(_jspx_th_h_inputText_2, _jspx_page_context))
				return true;
			out.write(text43);
			if (_jspx_meth_f_validator_0(_jspx_th_h_inputText_2, _jspx_page_context))
				return true;
			out.write(text12);
		}
		if (_jspx_th_h_inputText_2.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_inputText_2.release();
			return true;
		}
		_jspx_th_h_inputText_2.release();
		return false;
	}

	/**
	 * Group capping section with ten children in one column: two instruction lines around a blank
	 * row, the DC and AC choice, an empty row, the cap instruction, then the label and menu for
	 * the cap type and the label and input for the cap value.
	 */
	private boolean _jspx_meth_h_panelGrid_6(JspTag _jspx_th_h_panelGrid_2, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGridTag _jspx_th_h_panelGrid_6 = new PanelGridTag();
		_jspx_th_h_panelGrid_6.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGrid_6.setParent((Tag) _jspx_th_h_panelGrid_2);
		_jspx_th_h_panelGrid_6.setId("GrpCap_pCapTypeAndValuePanel");
		_jspx_th_h_panelGrid_6.setColumns("1");
		// Present only when showGrpCapSettings is true; JSF skips decoding and validation for
		// components that are not rendered, so the required value inside is enforced only then.
		_jspx_th_h_panelGrid_6
				.setRendered("#{energyPolicyEditorSettingsBean.showGrpCapSettings}");
		int _jspx_eval_h_panelGrid_6 = _jspx_th_h_panelGrid_6.doStartTag();
		if (_jspx_eval_h_panelGrid_6 != Tag.SKIP_BODY) {
			out.write(text4);
			if (_jspx_meth_h_outputText_25(_jspx_th_h_panelGrid_6, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_26(_jspx_th_h_panelGrid_6, _jspx_page_context))
				return true;
			out.write(text12);
			if (_jspx_meth_h_outputText_27(_jspx_th_h_panelGrid_6, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_selectOneRadio_3(_jspx_th_h_panelGrid_6, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_28(_jspx_th_h_panelGrid_6, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_29(_jspx_th_h_panelGrid_6, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_usmc_outputLabel_3(_jspx_th_h_panelGrid_6, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_selectOneMenu_0(_jspx_th_h_panelGrid_6, _jspx_page_context))
				return true;
			out.write(text41);
			if (_jspx_meth_usmc_outputLabel_4(_jspx_th_h_panelGrid_6, _jspx_page_context))
				return true;
			out.write(text12);
			if (_jspx_meth_h_inputText_2(_jspx_th_h_panelGrid_6, _jspx_page_context))
				return true;
			out.write(text44);
		}
		if (_jspx_th_h_panelGrid_6.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGrid_6.release();
			return true;
		}
		_jspx_th_h_panelGrid_6.release();
		return false;
	}

	/**
	 * Explanation at the top of the allow and disallow panel, from MRI.POWER_CAPPING_EXPLANATION.
	 */
	private boolean _jspx_meth_h_outputText_30(JspTag _jspx_th_h_panelGrid_8, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_30 = new OutputTextTag();
		_jspx_th_h_outputText_30.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_30.setParent((Tag) _jspx_th_h_panelGrid_8);
		_jspx_th_h_outputText_30.setValue("#{MRI.POWER_CAPPING_EXPLANATION}");
		_jspx_th_h_outputText_30.doStartTag();
		if (_jspx_th_h_outputText_30.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_30.release();
			return true;
		}
		_jspx_th_h_outputText_30.release();
		return false;
	}

	/**
	 * The only item of the allow group. Its value, allowPwrCap, is also the group's bound value
	 * and the constant the script compares with the hidden field.
	 */
	private boolean _jspx_meth_f_selectItem_5(JspTag _jspx_th_h_selectOneRadio_4, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemTag _jspx_th_f_selectItem_5 = new SelectItemTag();
		_jspx_th_f_selectItem_5.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItem_5.setParent((Tag) _jspx_th_h_selectOneRadio_4);
		_jspx_th_f_selectItem_5.setItemValue("#{energyPolicyEditorSettingsBean.allowPwrCap}");
		_jspx_th_f_selectItem_5
				.setItemLabel("#{energyPolicyEditorSettingsBean.allowPwrCapLabel}");
		_jspx_th_f_selectItem_5.doStartTag();
		if (_jspx_th_f_selectItem_5.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItem_5.release();
			return true;
		}
		_jspx_th_f_selectItem_5.release();
		return false;
	}

	/**
	 * Allow half of a two-part choice: a one-item radio group whose bound value is the same bean
	 * property as its item value. The script finds it by the name ending
	 * settingsPanel:allowPwrCap.
	 */
	private boolean _jspx_meth_h_selectOneRadio_4(JspTag _jspx_th_h_panelGrid_8, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SelectOneRadioTag _jspx_th_h_selectOneRadio_4 = new SelectOneRadioTag();
		_jspx_th_h_selectOneRadio_4.setPageContext(_jspx_page_context);
		_jspx_th_h_selectOneRadio_4.setParent((Tag) _jspx_th_h_panelGrid_8);
		_jspx_th_h_selectOneRadio_4.setId("allowPwrCap");
		_jspx_th_h_selectOneRadio_4.setLayout("lineDirection");
		_jspx_th_h_selectOneRadio_4.setValue("#{energyPolicyEditorSettingsBean.allowPwrCap}");
		// The clicked input is passed as this; processAllowDisallow copies its value into the
		// hidden allowDisallowPwrCap field and then checks or unchecks both groups to match.
		_jspx_th_h_selectOneRadio_4.setOnclick("processAllowDisallow(this);");
		int _jspx_eval_h_selectOneRadio_4 = _jspx_th_h_selectOneRadio_4.doStartTag();
		if (_jspx_eval_h_selectOneRadio_4 != Tag.SKIP_BODY) {
			out.write(text46);
			if (_jspx_meth_f_selectItem_5(_jspx_th_h_selectOneRadio_4, _jspx_page_context))
				return true;
			out.write(text47);
		}
		if (_jspx_th_h_selectOneRadio_4.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_selectOneRadio_4.release();
			return true;
		}
		_jspx_th_h_selectOneRadio_4.release();
		return false;
	}

	/**
	 * Fills the first row of the indented system cap grid.
	 */
	private boolean _jspx_meth_h_outputText_31(JspTag _jspx_th_h_panelGrid_9, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_31 = new OutputTextTag();
		_jspx_th_h_outputText_31.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_31.setParent((Tag) _jspx_th_h_panelGrid_9);
		_jspx_th_h_outputText_31.setValue("");
		_jspx_th_h_outputText_31.doStartTag();
		if (_jspx_th_h_outputText_31.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_31.release();
			return true;
		}
		_jspx_th_h_outputText_31.release();
		return false;
	}

	/**
	 * Power type instruction for system capping, with the same bundle key as the group panel but
	 * the id selectPwrCapPowerTypeVal.
	 */
	private boolean _jspx_meth_h_outputText_32(JspTag _jspx_th_h_panelGrid_9, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_32 = new OutputTextTag();
		_jspx_th_h_outputText_32.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_32.setParent((Tag) _jspx_th_h_panelGrid_9);
		_jspx_th_h_outputText_32.setId("selectPwrCapPowerTypeVal");
		_jspx_th_h_outputText_32.setValue("#{MRI.SPECIFY_POWER_CAP_POWER_TYPE}");
		_jspx_th_h_outputText_32.doStartTag();
		if (_jspx_th_h_outputText_32.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_32.release();
			return true;
		}
		_jspx_th_h_outputText_32.release();
		return false;
	}

	/**
	 * Output-type choice for system capping; its label comes from the bean's
	 * pwrCapType_OutputLabel instead of the bundle.
	 */
	private boolean _jspx_meth_f_selectItem_6(JspTag _jspx_th_h_selectOneRadio_5, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemTag _jspx_th_f_selectItem_6 = new SelectItemTag();
		_jspx_th_f_selectItem_6.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItem_6.setParent((Tag) _jspx_th_h_selectOneRadio_5);
		_jspx_th_f_selectItem_6
				.setItemValue("#{energyPolicyEditorSettingsBean.pwrCapType_Output}");
		_jspx_th_f_selectItem_6
				.setItemLabel("#{energyPolicyEditorSettingsBean.pwrCapType_OutputLabel}");
		_jspx_th_f_selectItem_6.doStartTag();
		if (_jspx_th_f_selectItem_6.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItem_6.release();
			return true;
		}
		_jspx_th_f_selectItem_6.release();
		return false;
	}

	/**
	 * Input-type choice with value pwrCapType_Input and label pwrCapType_InputLabel, both from the
	 * bean.
	 */
	private boolean _jspx_meth_f_selectItem_7(JspTag _jspx_th_h_selectOneRadio_5, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemTag _jspx_th_f_selectItem_7 = new SelectItemTag();
		_jspx_th_f_selectItem_7.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItem_7.setParent((Tag) _jspx_th_h_selectOneRadio_5);
		_jspx_th_f_selectItem_7
				.setItemValue("#{energyPolicyEditorSettingsBean.pwrCapType_Input}");
		_jspx_th_f_selectItem_7
				.setItemLabel("#{energyPolicyEditorSettingsBean.pwrCapType_InputLabel}");
		_jspx_th_f_selectItem_7.doStartTag();
		if (_jspx_th_f_selectItem_7.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItem_7.release();
			return true;
		}
		_jspx_th_f_selectItem_7.release();
		return false;
	}

	/**
	 * Horizontal power type pair for system capping, bound to sysPwrCapPowerType, kept apart from
	 * the group panel's grpPwrCapPowerType.
	 */
	private boolean _jspx_meth_h_selectOneRadio_5(JspTag _jspx_th_h_panelGrid_9, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SelectOneRadioTag _jspx_th_h_selectOneRadio_5 = new SelectOneRadioTag();
		_jspx_th_h_selectOneRadio_5.setPageContext(_jspx_page_context);
		_jspx_th_h_selectOneRadio_5.setParent((Tag) _jspx_th_h_panelGrid_9);
		_jspx_th_h_selectOneRadio_5.setId("pwrCapPowerType");
		_jspx_th_h_selectOneRadio_5.setLayout("lineDirection");
		_jspx_th_h_selectOneRadio_5
				.setValue("#{energyPolicyEditorSettingsBean.sysPwrCapPowerType}");
		int _jspx_eval_h_selectOneRadio_5 = _jspx_th_h_selectOneRadio_5.doStartTag();
		if (_jspx_eval_h_selectOneRadio_5 != Tag.SKIP_BODY) {
			out.write(text50);
			if (_jspx_meth_f_selectItem_6(_jspx_th_h_selectOneRadio_5, _jspx_page_context))
				return true;
			out.write(text50);
			if (_jspx_meth_f_selectItem_7(_jspx_th_h_selectOneRadio_5, _jspx_page_context))
				return true;
			out.write(text49);
		}
		if (_jspx_th_h_selectOneRadio_5.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_selectOneRadio_5.release();
			return true;
		}
		_jspx_th_h_selectOneRadio_5.release();
		return false;
	}

	/**
	 * Fills the row between the power type pair and the cap instruction.
	 */
	private boolean _jspx_meth_h_outputText_33(JspTag _jspx_th_h_panelGrid_9, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_33 = new OutputTextTag();
		_jspx_th_h_outputText_33.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_33.setParent((Tag) _jspx_th_h_panelGrid_9);
		_jspx_th_h_outputText_33.setValue("");
		_jspx_th_h_outputText_33.doStartTag();
		if (_jspx_th_h_outputText_33.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_33.release();
			return true;
		}
		_jspx_th_h_outputText_33.release();
		return false;
	}

	/**
	 * Cap instruction for system capping, with id selectPwrCapTypeVal.
	 */
	private boolean _jspx_meth_h_outputText_34(JspTag _jspx_th_h_panelGrid_9, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_34 = new OutputTextTag();
		_jspx_th_h_outputText_34.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_34.setParent((Tag) _jspx_th_h_panelGrid_9);
		_jspx_th_h_outputText_34.setId("selectPwrCapTypeVal");
		_jspx_th_h_outputText_34.setValue("#{MRI.SPECIFY_POWER_CAP}");
		_jspx_th_h_outputText_34.doStartTag();
		if (_jspx_th_h_outputText_34.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_34.release();
			return true;
		}
		_jspx_th_h_outputText_34.release();
		return false;
	}

	/**
	 * Label linked to the system cap type menu sysCap_selPwrCapType.
	 */
	private boolean _jspx_meth_usmc_outputLabel_5(JspTag _jspx_th_h_panelGrid_9, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		UsmcOutputLabelTag _jspx_th_usmc_outputLabel_5 = new UsmcOutputLabelTag();
		_jspx_th_usmc_outputLabel_5.setPageContext(_jspx_page_context);
		_jspx_th_usmc_outputLabel_5.setParent((Tag) _jspx_th_h_panelGrid_9);
		_jspx_th_usmc_outputLabel_5.setId("sysCap_selPwrCapTypeLabel");
		_jspx_th_usmc_outputLabel_5.setFor("sysCap_selPwrCapType");
		_jspx_th_usmc_outputLabel_5.setValue("#{MRI.POWER_CAPPING_CAP_TYPE_LABEL}");
		_jspx_th_usmc_outputLabel_5.doStartTag();
		if (_jspx_th_usmc_outputLabel_5.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_usmc_outputLabel_5.release();
			return true;
		}
		_jspx_th_usmc_outputLabel_5.release();
		return false;
	}

	/**
	 * The same powerCapTypeMenuItems list as the group menu.
	 */
	private boolean _jspx_meth_f_selectItems_3(JspTag _jspx_th_h_selectOneMenu_1, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemsTag _jspx_th_f_selectItems_3 = new SelectItemsTag();
		_jspx_th_f_selectItems_3.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItems_3.setParent((Tag) _jspx_th_h_selectOneMenu_1);
		_jspx_th_f_selectItems_3
				.setValue("#{energyPolicyEditorSettingsBean.powerCapTypeMenuItems}");
		_jspx_th_f_selectItems_3.doStartTag();
		if (_jspx_th_f_selectItems_3.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItems_3.release();
			return true;
		}
		_jspx_th_f_selectItems_3.release();
		return false;
	}

	/**
	 * System cap type drop-down bound to sysCap_selPwrCapType.
	 */
	private boolean _jspx_meth_h_selectOneMenu_1(JspTag _jspx_th_h_panelGrid_9, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SelectOneMenuTag _jspx_th_h_selectOneMenu_1 = new SelectOneMenuTag();
		_jspx_th_h_selectOneMenu_1.setPageContext(_jspx_page_context);
		_jspx_th_h_selectOneMenu_1.setParent((Tag) _jspx_th_h_panelGrid_9);
		_jspx_th_h_selectOneMenu_1.setId("sysCap_selPwrCapType");
		_jspx_th_h_selectOneMenu_1
				.setValue("#{energyPolicyEditorSettingsBean.sysCap_selPwrCapType}");
		int _jspx_eval_h_selectOneMenu_1 = _jspx_th_h_selectOneMenu_1.doStartTag();
		if (_jspx_eval_h_selectOneMenu_1 != Tag.SKIP_BODY) {
			out.write(text51);
			if (_jspx_meth_f_selectItems_3(_jspx_th_h_selectOneMenu_1, _jspx_page_context))
				return true;
			out.write(text52);
		}
		if (_jspx_th_h_selectOneMenu_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_selectOneMenu_1.release();
			return true;
		}
		_jspx_th_h_selectOneMenu_1.release();
		return false;
	}

	/**
	 * Label for the system cap value input Power_Cap_Value.
	 */
	private boolean _jspx_meth_usmc_outputLabel_6(JspTag _jspx_th_h_panelGrid_9, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		UsmcOutputLabelTag _jspx_th_usmc_outputLabel_6 = new UsmcOutputLabelTag();
		_jspx_th_usmc_outputLabel_6.setPageContext(_jspx_page_context);
		_jspx_th_usmc_outputLabel_6.setParent((Tag) _jspx_th_h_panelGrid_9);
		_jspx_th_usmc_outputLabel_6.setId("sysCap_pwrCapValueLabel");
		_jspx_th_usmc_outputLabel_6.setFor("Power_Cap_Value");
		_jspx_th_usmc_outputLabel_6.setValue("#{MRI.POWER_CAPPING_CAP_VALUE_LABEL}");
		_jspx_th_usmc_outputLabel_6.doStartTag();
		if (_jspx_th_usmc_outputLabel_6.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_usmc_outputLabel_6.release();
			return true;
		}
		_jspx_th_usmc_outputLabel_6.release();
		return false;
	}

	/**
	 * Same converter id as the group input, so both cap values pass through one registered
	 * converter.
	 */
	private boolean _jspx_meth_f_converter_1(JspTag _jspx_th_h_inputText_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		ConverterTag _jspx_th_f_converter_1 = new ConverterTag();
		_jspx_th_f_converter_1.setPageContext(_jspx_page_context);
		_jspx_th_f_converter_1.setParent((Tag) _jspx_th_h_inputText_3);
		_jspx_th_f_converter_1.setConverterId("powerCapValueConverter");
		_jspx_th_f_converter_1.doStartTag();
		if (_jspx_th_f_converter_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_converter_1.release();
			return true;
		}
		_jspx_th_f_converter_1.release();
		return false;
	}

	/**
	 * Same validator id as the group input, so both cap values are checked by one registered
	 * validator.
	 */
	private boolean _jspx_meth_f_validator_1(JspTag _jspx_th_h_inputText_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		ValidatorTag _jspx_th_f_validator_1 = new ValidatorTag();
		_jspx_th_f_validator_1.setPageContext(_jspx_page_context);
		_jspx_th_f_validator_1.setParent((Tag) _jspx_th_h_inputText_3);
		_jspx_th_f_validator_1.setValidatorId("powerCapValueValidator");
		_jspx_th_f_validator_1.doStartTag();
		if (_jspx_th_f_validator_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_validator_1.release();
			return true;
		}
		_jspx_th_f_validator_1.release();
		return false;
	}

	/**
	 * System cap value bound to sysCap_pwrCapValue, sharing its bean-driven length and width with
	 * Group_Power_Cap_Value.
	 */
	private boolean _jspx_meth_h_inputText_3(JspTag _jspx_th_h_panelGrid_9, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		InputTextTag _jspx_th_h_inputText_3 = new InputTextTag();
		_jspx_th_h_inputText_3.setPageContext(_jspx_page_context);
		_jspx_th_h_inputText_3.setParent((Tag) _jspx_th_h_panelGrid_9);
		_jspx_th_h_inputText_3.setId("Power_Cap_Value");
		_jspx_th_h_inputText_3
				.setValue("#{energyPolicyEditorSettingsBean.sysCap_pwrCapValue}");
		_jspx_th_h_inputText_3
				.setMaxlength("#{energyPolicyEditorSettingsBean.pwrCapValueInputMaxLength}");
		_jspx_th_h_inputText_3
				.setSize("#{energyPolicyEditorSettingsBean.pwrCapValueInputSize}");
		// Required like the group value; which of the two required inputs is processed depends on
		// which section's rendered flag is true.
		_jspx_th_h_inputText_3.setRequired("true");
		int _jspx_eval_h_inputText_3 = _jspx_th_h_inputText_3.doStartTag();
		if (_jspx_eval_h_inputText_3 != Tag.SKIP_BODY) {
			out.write(text54);
			if (_jspx_meth_f_converter_1(_jspx_th_h_inputText_3, _jspx_page_context))
				return true;
			out.write(text55);
			if (_jspx_meth_f_validator_1(_jspx_th_h_inputText_3, _jspx_page_context))
				return true;
			out.write(text53);
		}
		if (_jspx_th_h_inputText_3.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_inputText_3.release();
			return true;
		}
		_jspx_th_h_inputText_3.release();
		return false;
	}

	/**
	 * Indented grid of system cap details that sits between the allow and disallow radio groups,
	 * with nine children: empty row, power type instruction, power type pair, empty row, cap
	 * instruction, type label, type menu, value label, value input.
	 */
	private boolean _jspx_meth_h_panelGrid_9(JspTag _jspx_th_h_panelGrid_8, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGridTag _jspx_th_h_panelGrid_9 = new PanelGridTag();
		_jspx_th_h_panelGrid_9.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGrid_9.setParent((Tag) _jspx_th_h_panelGrid_8);
		_jspx_th_h_panelGrid_9.setId("powerCapTypeAndValuePanel");
		_jspx_th_h_panelGrid_9.setColumns("1");
		// The 2em left margin sets the details in from the two radio groups around them.
		_jspx_th_h_panelGrid_9.setStyle("margin-left: 2em;");
		int _jspx_eval_h_panelGrid_9 = _jspx_th_h_panelGrid_9.doStartTag();
		if (_jspx_eval_h_panelGrid_9 != Tag.SKIP_BODY) {
			out.write(text49);
			if (_jspx_meth_h_outputText_31(_jspx_th_h_panelGrid_9, _jspx_page_context))
				return true;
			out.write(text6);
			if (_jspx_meth_h_outputText_32(_jspx_th_h_panelGrid_9, _jspx_page_context))
				return true;
			out.write(text6);
			if (_jspx_meth_h_selectOneRadio_5(_jspx_th_h_panelGrid_9, _jspx_page_context))
				return true;
			out.write(text6);
			if (_jspx_meth_h_outputText_33(_jspx_th_h_panelGrid_9, _jspx_page_context))
				return true;
			out.write(text6);
			if (_jspx_meth_h_outputText_34(_jspx_th_h_panelGrid_9, _jspx_page_context))
				return true;
			out.write(text6);
			if (_jspx_meth_usmc_outputLabel_5(_jspx_th_h_panelGrid_9, _jspx_page_context))
				return true;
			out.write(text6);
			if (_jspx_meth_h_selectOneMenu_1(_jspx_th_h_panelGrid_9, _jspx_page_context))
				return true;
			out.write(text53);
			if (_jspx_meth_usmc_outputLabel_6(_jspx_th_h_panelGrid_9, _jspx_page_context))
				return true;
			out.write(text53);
			if (_jspx_meth_h_inputText_3(_jspx_th_h_panelGrid_9, _jspx_page_context))
				return true;
			out.write(text56);
		}
		if (_jspx_th_h_panelGrid_9.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGrid_9.release();
			return true;
		}
		_jspx_th_h_panelGrid_9.release();
		return false;
	}

	/**
	 * Sole item of the disallow group, with value and label from disallowPwrCap and
	 * disallowPwrCapLabel.
	 */
	private boolean _jspx_meth_f_selectItem_8(JspTag _jspx_th_h_selectOneRadio_6, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectItemTag _jspx_th_f_selectItem_8 = new SelectItemTag();
		_jspx_th_f_selectItem_8.setPageContext(_jspx_page_context);
		_jspx_th_f_selectItem_8.setParent((Tag) _jspx_th_h_selectOneRadio_6);
		_jspx_th_f_selectItem_8
				.setItemValue("#{energyPolicyEditorSettingsBean.disallowPwrCap}");
		_jspx_th_f_selectItem_8
				.setItemLabel("#{energyPolicyEditorSettingsBean.disallowPwrCapLabel}");
		_jspx_th_f_selectItem_8.doStartTag();
		if (_jspx_th_f_selectItem_8.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_selectItem_8.release();
			return true;
		}
		_jspx_th_f_selectItem_8.release();
		return false;
	}

	/**
	 * Disallow half of the choice, built like the allow group: one item, bound to disallowPwrCap,
	 * same onclick handler. Because the two halves are separate radio groups, the browser alone
	 * would let both be checked; setAllowDisallowRadioSelection unchecks whichever one does not
	 * match the hidden field.
	 */
	private boolean _jspx_meth_h_selectOneRadio_6(JspTag _jspx_th_h_panelGrid_8, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SelectOneRadioTag _jspx_th_h_selectOneRadio_6 = new SelectOneRadioTag();
		_jspx_th_h_selectOneRadio_6.setPageContext(_jspx_page_context);
		_jspx_th_h_selectOneRadio_6.setParent((Tag) _jspx_th_h_panelGrid_8);
		_jspx_th_h_selectOneRadio_6.setId("disallowPwrCap");
		_jspx_th_h_selectOneRadio_6.setLayout("lineDirection");
		_jspx_th_h_selectOneRadio_6.setValue("#{energyPolicyEditorSettingsBean.disallowPwrCap}");
		_jspx_th_h_selectOneRadio_6.setOnclick("processAllowDisallow(this);");
		int _jspx_eval_h_selectOneRadio_6 = _jspx_th_h_selectOneRadio_6.doStartTag();
		if (_jspx_eval_h_selectOneRadio_6 != Tag.SKIP_BODY) {
			out.write(text46);
			if (_jspx_meth_f_selectItem_8(_jspx_th_h_selectOneRadio_6, _jspx_page_context))
				return true;
			out.write(text47);
		}
		if (_jspx_th_h_selectOneRadio_6.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_selectOneRadio_6.release();
			return true;
		}
		_jspx_th_h_selectOneRadio_6.release();
		return false;
	}

	/**
	 * Allow and disallow panel, in this order: explanation, allow group, indented details grid,
	 * disallow group. That order places the details between the two radio buttons, which a single
	 * JSF radio group cannot do.
	 */
	private boolean _jspx_meth_h_panelGrid_8(JspTag _jspx_th_h_panelGrid_7, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGridTag _jspx_th_h_panelGrid_8 = new PanelGridTag();
		_jspx_th_h_panelGrid_8.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGrid_8.setParent((Tag) _jspx_th_h_panelGrid_7);
		_jspx_th_h_panelGrid_8.setId("allowDisallowPwrCapPanel");
		// Rendered only when showAllowDisallowPwrCapPanel is true. When it is false, the script's
		// scan finds no allow or disallow inputs and changes nothing, while the hidden field still
		// posts its value.
		_jspx_th_h_panelGrid_8
				.setRendered("#{energyPolicyEditorSettingsBean.showAllowDisallowPwrCapPanel}");
		_jspx_th_h_panelGrid_8.setColumns("1");
		int _jspx_eval_h_panelGrid_8 = _jspx_th_h_panelGrid_8.doStartTag();
		if (_jspx_eval_h_panelGrid_8 != Tag.SKIP_BODY) {
			out.write(text5);
			if (_jspx_meth_h_outputText_30(_jspx_th_h_panelGrid_8, _jspx_page_context))
				return true;
			out.write(text45);
			if (_jspx_meth_h_selectOneRadio_4(_jspx_th_h_panelGrid_8, _jspx_page_context))
				return true;
			out.write(text48);
			if (_jspx_meth_h_panelGrid_9(_jspx_th_h_panelGrid_8, _jspx_page_context))
				return true;
			out.write(text48);
			if (_jspx_meth_h_selectOneRadio_6(_jspx_th_h_panelGrid_8, _jspx_page_context))
				return true;
			out.write(text45);
			out.write(text4);
		}
		if (_jspx_th_h_panelGrid_8.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGrid_8.release();
			return true;
		}
		_jspx_th_h_panelGrid_8.release();
		return false;
	}

	/**
	 * Hidden field holding the single allow-or-disallow choice, bound to allowDisallowPwrCap. The
	 * script reads it on load to check the matching radio and writes it on each click. For
	 * example, clicking disallow stores the disallowPwrCap value here, and the re-sync then
	 * unchecks the allow button because the field no longer equals allowPwrCap.
	 */
	private boolean _jspx_meth_h_inputHidden_1(JspTag _jspx_th_h_panelGrid_7, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		InputHiddenTag _jspx_th_h_inputHidden_1 = new InputHiddenTag();
		_jspx_th_h_inputHidden_1.setPageContext(_jspx_page_context);
		_jspx_th_h_inputHidden_1.setParent((Tag) _jspx_th_h_panelGrid_7);
		_jspx_th_h_inputHidden_1.setId("allowDisallowPwrCap");
		_jspx_th_h_inputHidden_1
				.setValue("#{energyPolicyEditorSettingsBean.allowDisallowPwrCap}");
		// Immediate, so JSF converts and validates this input during the apply request values
		// phase, before the inputs that are not immediate.
		_jspx_th_h_inputHidden_1.setImmediate("true");
		_jspx_th_h_inputHidden_1.doStartTag();
		if (_jspx_th_h_inputHidden_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_inputHidden_1.release();
			return true;
		}
		_jspx_th_h_inputHidden_1.release();
		return false;
	}

	/**
	 * Hidden field posting the bean's constantAllowCapping value; unlike allowDisallowPwrCap it is
	 * not immediate.
	 */
	private boolean _jspx_meth_h_inputHidden_2(JspTag _jspx_th_h_panelGrid_7, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		InputHiddenTag _jspx_th_h_inputHidden_2 = new InputHiddenTag();
		_jspx_th_h_inputHidden_2.setPageContext(_jspx_page_context);
		_jspx_th_h_inputHidden_2.setParent((Tag) _jspx_th_h_panelGrid_7);
		_jspx_th_h_inputHidden_2.setId("constantAllowCapping");
		_jspx_th_h_inputHidden_2.setValue("#{energyPolicyEditorSettingsBean.constantAllowCapping}");
		_jspx_th_h_inputHidden_2.doStartTag();
		if (_jspx_th_h_inputHidden_2.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_inputHidden_2.release();
			return true;
		}
		_jspx_th_h_inputHidden_2.release();
		return false;
	}

	/**
	 * System capping section wrapping the allow and disallow panel and both hidden fields.
	 */
	private boolean _jspx_meth_h_panelGrid_7(JspTag _jspx_th_h_panelGrid_2, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGridTag _jspx_th_h_panelGrid_7 = new PanelGridTag();
		_jspx_th_h_panelGrid_7.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGrid_7.setParent((Tag) _jspx_th_h_panelGrid_2);
		_jspx_th_h_panelGrid_7.setId("SysCapPolicy_pCapTypeAndValuePanel");
		// Governed by showSysCapSettings, the same flag the script checks before calling
		// setAllowDisallowRadioSelection on load, so the hidden field the function reads exists
		// whenever that call is made.
		_jspx_th_h_panelGrid_7
				.setRendered("#{energyPolicyEditorSettingsBean.showSysCapSettings}");
		_jspx_th_h_panelGrid_7.setColumns("1");
		int _jspx_eval_h_panelGrid_7 = _jspx_th_h_panelGrid_7.doStartTag();
		if (_jspx_eval_h_panelGrid_7 != Tag.SKIP_BODY) {
			out.write(text4);
			if (_jspx_meth_h_panelGrid_8(_jspx_th_h_panelGrid_7, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_inputHidden_1(_jspx_th_h_panelGrid_7, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_inputHidden_2(_jspx_th_h_panelGrid_7, _jspx_page_context))
				return true;
			out.write(text14);
		}
		if (_jspx_th_h_panelGrid_7.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGrid_7.release();
			return true;
		}
		_jspx_th_h_panelGrid_7.release();
		return false;
	}

	/**
	 * Top-level grid of the settings step: message box, then the power saver, group capping and
	 * system capping sections. Each section has its own rendered flag on the settings bean, so
	 * which ones appear depends on those flags. The repeated text14 writes are whitespace only.
	 */
	private boolean _jspx_meth_h_panelGrid_2(JspTag _jspx_th_f_subview_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGridTag _jspx_th_h_panelGrid_2 = new PanelGridTag();
		_jspx_th_h_panelGrid_2.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGrid_2.setParent((Tag) _jspx_th_f_subview_3);
		_jspx_th_h_panelGrid_2.setId("Settings_panelGrid");
		_jspx_th_h_panelGrid_2.setColumns("1");
		int _jspx_eval_h_panelGrid_2 = _jspx_th_h_panelGrid_2.doStartTag();
		if (_jspx_eval_h_panelGrid_2 != Tag.SKIP_BODY) {
			out.write(text14);
			if (_jspx_meth_usmc_messageBox_1(_jspx_th_h_panelGrid_2, _jspx_page_context))
				return true;
			out.write(text14);
			out.write(text14);
			if (_jspx_meth_h_panelGrid_3(_jspx_th_h_panelGrid_2, _jspx_page_context))
				return true;
			out.write(text14);
			out.write(text14);
			out.write(text14);
			if (_jspx_meth_h_panelGrid_6(_jspx_th_h_panelGrid_2, _jspx_page_context))
				return true;
			out.write(text14);
			out.write(text14);
			out.write(text14);
			if (_jspx_meth_h_panelGrid_7(_jspx_th_h_panelGrid_2, _jspx_page_context))
				return true;
			out.write(text14);
			out.write(text57);
		}
		if (_jspx_th_h_panelGrid_2.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGrid_2.release();
			return true;
		}
		_jspx_th_h_panelGrid_2.release();
		return false;
	}

	/**
	 * Emits the settings step's client script. On load it calls showHideSubOptions when the
	 * rendered showPowerSaver text equals 'true', and setAllowDisallowRadioSelection when
	 * showSysCapSettings does. Both functions scan every input element and compare names or ids
	 * with full client ids built from the bean's viewId, form1, energyPolicyEditorWizard_wizard
	 * and settingsPanel. Renaming any of those ids, or moving a component out of that nesting,
	 * makes the lookup fail. The load-time calls can sit above the function definitions because
	 * JavaScript hoists function declarations within the script.
	 */
	private boolean _jspx_meth_exfaces_script_0(JspTag _jspx_th_f_subview_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		ScriptTag _jspx_th_exfaces_script_0 = new ScriptTag();
		_jspx_th_exfaces_script_0.setPageContext(_jspx_page_context);
		_jspx_th_exfaces_script_0.setParent((Tag) _jspx_th_f_subview_3);
		_jspx_th_exfaces_script_0.setType("text/javascript");
		// The #{...} expressions inside the script text supply the view id and the bean constants.
		// The lookups match only if these resolve to the same values the components render with.
		_jspx_th_exfaces_script_0
				.setValue("\n\n\t//this method gets called when settings panel is loading AND if policy type is power saving\n\tif('#{energyPolicyEditorSettingsBean.showPowerSaver}' == 'true')\n\t{\n\t\tshowHideSubOptions();\n\t}\t\n\t\n\t//this javascript function shows/hides the dynamic power saver sub options (favor power/favor performance) depending on whether dynamic power saver option is selected\n\t//or not. This method is called two ways (1)When user clicks power saver type (2)When the settings wizard page loads\n    function showHideSubOptions()\n    {\n       var subOptionsGrid = document.getElementById('#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:selFavorSubOptionsGrid');\n       //get value of dynamicPowerSaver constant from the bean\n\t   var dynPwrSavConstVal = document.getElementById('#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:constantDynPwrSaver').value; \n       var inputElems = document.getElementsByTagName('input');\n       var index;\n       var inputElem;\n       for(index=0;index < inputElems.length;index++)\n       {\n\t\tvar name = inputElems[index].name;\n\t\tif(name == '#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:selPwrSaverOption')\n\t\t{\n\t\t\tvar val = inputElems[index].value;\n\t\t\tif(val == dynPwrSavConstVal)\n\t\t\t{\n\t\t\t\tvar chkd = inputElems[index].checked;\n\t\t\t\tif(chkd == true)\n\t\t\t\t{\n\t\t\t\t\tsubOptionsGrid.style.display='block';\n\t\t\t\t}\n\t\t\t\telse\n\t\t\t\t{\n\t\t\t\t\tsubOptionsGrid.style.display='none';\n\t\t\t\t}\n\t\t\t}\n\t\t}\t\t\n       }\n    }\n    \n    //this method gets called when the settings panel is loading and policy type is system power capping\n    if('#{energyPolicyEditorSettingsBean.showSysCapSettings}' == 'true')\n    {\n    \tsetAllowDisallowRadioSelection();\n    }    \n    \n    //the purpose of this method is to make two radio button groups behave as one from user perspective. We have to do this because we want to have some text between two radio buttons that\n    //are in one group but JSF does not support that functionality\n    function setAllowDisallowRadioSelection()\n    {\n       var currAllowDisallowVal = document.getElementById('#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:allowDisallowPwrCap').value;\n       var inputElems = document.getElementsByTagName('input');\n       var index;\n       var inputElem;\n       \n       //now go through all input fields and look for the allow disallow capping radio buttons. We have to do this because you cannot get to a \n       //specific radio button using id since radio buttons do not have id attribute\n       //Note to the next developer - this loop should be converted into a method that can be reused by other code. The method can then be placed in\n       //javascript class file\t\n       for(index=0;index<inputElems.length;index++)\n       {\n\t\tvar name = inputElems[index].name;\n\t\tif(name == '#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:allowPwrCap')\n\t\t{\n\t\t\tif(currAllowDisallowVal == '#{energyPolicyEditorSettingsBean.allowPwrCap}')\n\t\t\t\tinputElems[index].checked = true;\n\t\t\telse\n\t\t\t\tinputElems[index].checked = false;\t\t\t\n\t\t}\n\t\t\n\t\tif(name == '#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:disallowPwrCap')\n\t\t{\n\t\t\tif(currAllowDisallowVal == '#{energyPolicyEditorSettingsBean.disallowPwrCap}')\n\t\t\t{\n\t\t\t\tinputElems[index].checked = true;\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tinputElems[index].checked = false;\n\t\t\t}\t\t\t\n\t\t}\t\t\n       }\n    \n    }\n    \n    //this method gets called when user clicks on the allow or disallow radio button\n    function processAllowDisallow(thisObject)\n    {\n    \t//set the hidden allowDisallowPwrCap to this value\n    \tdocument.getElementById('#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:allowDisallowPwrCap').value=thisObject.value;\n    \t//call the setAllowDisallowRadioSelections\n    \tsetAllowDisallowRadioSelection();\n    }\n\n");
		_jspx_th_exfaces_script_0.doStartTag();
		if (_jspx_th_exfaces_script_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_exfaces_script_0.release();
			return true;
		}
		_jspx_th_exfaces_script_0.release();
		return false;
	}

	/**
	 * Settings step container with id settingsPanel, the last naming segment before the component
	 * ids in every lookup the script makes.
	 */
	private boolean _jspx_meth_f_subview_3(JspTag _jspx_th_f_facet_3, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SubviewTag _jspx_th_f_subview_3 = new SubviewTag();
		_jspx_th_f_subview_3.setPageContext(_jspx_page_context);
		_jspx_th_f_subview_3.setParent((Tag) _jspx_th_f_facet_3);
		_jspx_th_f_subview_3.setId("settingsPanel");
		// Rendered when settingsStepSelected is true. The script component comes after the grid in
		// this body, so in the page its load-time calls follow the inputs they look up.
		_jspx_th_f_subview_3
				.setRendered("#{energyPolicyEditorStateMachine.settingsStepSelected}");
		int _jspx_eval_f_subview_3 = _jspx_th_f_subview_3.doStartTag();
		if (_jspx_eval_f_subview_3 != Tag.SKIP_BODY) {
			out.write(text8);
			out.write(text1);
			out.write(text1);
			if (_jspx_meth_h_panelGrid_2(_jspx_th_f_subview_3, _jspx_page_context))
				return true;
			out.write(text1);
			if (_jspx_meth_exfaces_script_0(_jspx_th_f_subview_3, _jspx_page_context))
				return true;
			out.write(text58);
			out.write(text7);
		}
		if (_jspx_th_f_subview_3.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_subview_3.release();
			return true;
		}
		_jspx_th_f_subview_3.release();
		return false;
	}

	/**
	 * Attaches the settings subview as the wizard facet settingsPanelFacet.
	 */
	private boolean _jspx_meth_f_facet_3(JspTag _jspx_th_exfaces_wizard_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		FacetTag _jspx_th_f_facet_3 = new FacetTag();
		_jspx_th_f_facet_3.setPageContext(_jspx_page_context);
		_jspx_th_f_facet_3.setParent((Tag) _jspx_th_exfaces_wizard_0);
		_jspx_th_f_facet_3.setName("settingsPanelFacet");
		int _jspx_eval_f_facet_3 = _jspx_th_f_facet_3.doStartTag();
		if (_jspx_eval_f_facet_3 != Tag.SKIP_BODY) {
			do {
				out.write(text7);
				if (_jspx_meth_f_subview_3(_jspx_th_f_facet_3, _jspx_page_context))
					return true;
				out.write(text6);
			} while (_jspx_th_f_facet_3.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_f_facet_3.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_facet_3.release();
			return true;
		}
		_jspx_th_f_facet_3.release();
		return false;
	}

	/**
	 * Name label, the left cell of the summary grid's first row; its for attribute names the
	 * summary's own name output, not the name step's input.
	 */
	private boolean _jspx_meth_h_outputLabel_7(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputLabelTag _jspx_th_h_outputLabel_7 = new OutputLabelTag();
		_jspx_th_h_outputLabel_7.setPageContext(_jspx_page_context);
		_jspx_th_h_outputLabel_7.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputLabel_7.setId("nameLabel");
		_jspx_th_h_outputLabel_7.setFor("name");
		_jspx_th_h_outputLabel_7.setValue("#{MRI.NAME_LABEL}");
		_jspx_th_h_outputLabel_7.doStartTag();
		if (_jspx_th_h_outputLabel_7.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputLabel_7.release();
			return true;
		}
		_jspx_th_h_outputLabel_7.release();
		return false;
	}

	/**
	 * Policy name as held by energyPolicyEditorSummaryBean, in the right-hand column.
	 */
	private boolean _jspx_meth_h_outputText_35(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_35 = new OutputTextTag();
		_jspx_th_h_outputText_35.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_35.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputText_35.setId("name");
		_jspx_th_h_outputText_35.setValue("#{energyPolicyEditorSummaryBean.name}");
		_jspx_th_h_outputText_35.doStartTag();
		if (_jspx_th_h_outputText_35.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_35.release();
			return true;
		}
		_jspx_th_h_outputText_35.release();
		return false;
	}

	/**
	 * Description label, the left cell of the second row.
	 */
	private boolean _jspx_meth_h_outputLabel_8(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputLabelTag _jspx_th_h_outputLabel_8 = new OutputLabelTag();
		_jspx_th_h_outputLabel_8.setPageContext(_jspx_page_context);
		_jspx_th_h_outputLabel_8.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputLabel_8.setId("descriptionLabel");
		_jspx_th_h_outputLabel_8.setFor("description");
		_jspx_th_h_outputLabel_8.setValue("#{MRI.DESCRIPTION_LABEL}");
		_jspx_th_h_outputLabel_8.doStartTag();
		if (_jspx_th_h_outputLabel_8.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputLabel_8.release();
			return true;
		}
		_jspx_th_h_outputLabel_8.release();
		return false;
	}

	/**
	 * Description value from the summary bean.
	 */
	private boolean _jspx_meth_h_outputText_36(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_36 = new OutputTextTag();
		_jspx_th_h_outputText_36.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_36.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputText_36.setId("description");
		_jspx_th_h_outputText_36.setValue("#{energyPolicyEditorSummaryBean.description}");
		_jspx_th_h_outputText_36.doStartTag();
		if (_jspx_th_h_outputText_36.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_36.release();
			return true;
		}
		_jspx_th_h_outputText_36.release();
		return false;
	}

	/**
	 * Policy type label, from MRI.POLICY_TYPE_LABEL.
	 */
	private boolean _jspx_meth_h_outputLabel_9(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputLabelTag _jspx_th_h_outputLabel_9 = new OutputLabelTag();
		_jspx_th_h_outputLabel_9.setPageContext(_jspx_page_context);
		_jspx_th_h_outputLabel_9.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputLabel_9.setId("typeLabel");
		_jspx_th_h_outputLabel_9.setFor("type");
		_jspx_th_h_outputLabel_9.setValue("#{MRI.POLICY_TYPE_LABEL}");
		_jspx_th_h_outputLabel_9.doStartTag();
		if (_jspx_th_h_outputLabel_9.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputLabel_9.release();
			return true;
		}
		_jspx_th_h_outputLabel_9.release();
		return false;
	}

	/**
	 * Policy type value from the summary bean.
	 */
	private boolean _jspx_meth_h_outputText_37(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_37 = new OutputTextTag();
		_jspx_th_h_outputText_37.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_37.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputText_37.setId("type");
		_jspx_th_h_outputText_37.setValue("#{energyPolicyEditorSummaryBean.type}");
		_jspx_th_h_outputText_37.doStartTag();
		if (_jspx_th_h_outputText_37.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_37.release();
			return true;
		}
		_jspx_th_h_outputText_37.release();
		return false;
	}

	/**
	 * Targets label, shown only when showTargets is true.
	 */
	private boolean _jspx_meth_h_outputLabel_10(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputLabelTag _jspx_th_h_outputLabel_10 = new OutputLabelTag();
		_jspx_th_h_outputLabel_10.setPageContext(_jspx_page_context);
		_jspx_th_h_outputLabel_10.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputLabel_10.setId("targetsLabel");
		_jspx_th_h_outputLabel_10.setFor("targets");
		_jspx_th_h_outputLabel_10.setValue("#{MRI.TARGETS_LABEL}");
		// The label and its value share the same showTargets expression, so the row appears or
		// disappears as a whole and the two-column pairing holds.
		_jspx_th_h_outputLabel_10.setRendered("#{energyPolicyEditorSummaryBean.showTargets}");
		_jspx_th_h_outputLabel_10.doStartTag();
		if (_jspx_th_h_outputLabel_10.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputLabel_10.release();
			return true;
		}
		_jspx_th_h_outputLabel_10.release();
		return false;
	}

	/**
	 * Targets value, under the same showTargets condition as its label.
	 */
	private boolean _jspx_meth_h_outputText_38(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_38 = new OutputTextTag();
		_jspx_th_h_outputText_38.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_38.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputText_38.setId("targets");
		_jspx_th_h_outputText_38.setValue("#{energyPolicyEditorSummaryBean.targets}");
		_jspx_th_h_outputText_38.setRendered("#{energyPolicyEditorSummaryBean.showTargets}");
		_jspx_th_h_outputText_38.doStartTag();
		if (_jspx_th_h_outputText_38.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_38.release();
			return true;
		}
		_jspx_th_h_outputText_38.release();
		return false;
	}

	/**
	 * Label for the activate capping row, governed by showAllowPowerCap.
	 */
	private boolean _jspx_meth_h_outputLabel_11(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputLabelTag _jspx_th_h_outputLabel_11 = new OutputLabelTag();
		_jspx_th_h_outputLabel_11.setPageContext(_jspx_page_context);
		_jspx_th_h_outputLabel_11.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputLabel_11.setId("allowPowerCapLabel");
		_jspx_th_h_outputLabel_11.setFor("allowPowerCap");
		_jspx_th_h_outputLabel_11.setValue("#{MRI.ACTIVATE_POWER_CAPPING_SUMMARY_LABEL}");
		_jspx_th_h_outputLabel_11.setRendered("#{energyPolicyEditorSummaryBean.showAllowPowerCap}");
		_jspx_th_h_outputLabel_11.doStartTag();
		if (_jspx_th_h_outputLabel_11.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputLabel_11.release();
			return true;
		}
		_jspx_th_h_outputLabel_11.release();
		return false;
	}

	/**
	 * Allow capping value, under the same showAllowPowerCap condition as its label.
	 */
	private boolean _jspx_meth_h_outputText_39(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_39 = new OutputTextTag();
		_jspx_th_h_outputText_39.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_39.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputText_39.setId("allowPowerCap");
		_jspx_th_h_outputText_39.setValue("#{energyPolicyEditorSummaryBean.allowPowerCap}");
		_jspx_th_h_outputText_39.setRendered("#{energyPolicyEditorSummaryBean.showAllowPowerCap}");
		_jspx_th_h_outputText_39.doStartTag();
		if (_jspx_th_h_outputText_39.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_39.release();
			return true;
		}
		_jspx_th_h_outputText_39.release();
		return false;
	}

	/**
	 * Cap type label, the first of three label and value pairs governed by showPowerCap.
	 */
	private boolean _jspx_meth_h_outputLabel_12(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputLabelTag _jspx_th_h_outputLabel_12 = new OutputLabelTag();
		_jspx_th_h_outputLabel_12.setPageContext(_jspx_page_context);
		_jspx_th_h_outputLabel_12.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputLabel_12.setId("powerCapTypeLabel");
		_jspx_th_h_outputLabel_12.setFor("powerCapType");
		_jspx_th_h_outputLabel_12.setValue("#{MRI.POWER_CAPPING_CAP_TYPE_LABEL}");
		_jspx_th_h_outputLabel_12.setRendered("#{energyPolicyEditorSummaryBean.showPowerCap}");
		_jspx_th_h_outputLabel_12.doStartTag();
		if (_jspx_th_h_outputLabel_12.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputLabel_12.release();
			return true;
		}
		_jspx_th_h_outputLabel_12.release();
		return false;
	}

	/**
	 * Cap type value, under the showPowerCap condition.
	 */
	private boolean _jspx_meth_h_outputText_40(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_40 = new OutputTextTag();
		_jspx_th_h_outputText_40.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_40.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputText_40.setId("powerCapType");
		_jspx_th_h_outputText_40.setValue("#{energyPolicyEditorSummaryBean.powerCapType}");
		_jspx_th_h_outputText_40.setRendered("#{energyPolicyEditorSummaryBean.showPowerCap}");
		_jspx_th_h_outputText_40.doStartTag();
		if (_jspx_th_h_outputText_40.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_40.release();
			return true;
		}
		_jspx_th_h_outputText_40.release();
		return false;
	}

	/**
	 * Cap power type label.
	 */
	private boolean _jspx_meth_h_outputLabel_13(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputLabelTag _jspx_th_h_outputLabel_13 = new OutputLabelTag();
		_jspx_th_h_outputLabel_13.setPageContext(_jspx_page_context);
		_jspx_th_h_outputLabel_13.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputLabel_13.setId("powerCapPowerTypeLabel");
		_jspx_th_h_outputLabel_13.setFor("powerCapPowerType");
		_jspx_th_h_outputLabel_13.setValue("#{MRI.POWER_CAPPING_CAP_POWER_TYPE_LABEL}");
		_jspx_th_h_outputLabel_13.setRendered("#{energyPolicyEditorSummaryBean.showPowerCap}");
		_jspx_th_h_outputLabel_13.doStartTag();
		if (_jspx_th_h_outputLabel_13.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputLabel_13.release();
			return true;
		}
		_jspx_th_h_outputLabel_13.release();
		return false;
	}

	/**
	 * Cap power type value, again under showPowerCap.
	 */
	private boolean _jspx_meth_h_outputText_41(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_41 = new OutputTextTag();
		_jspx_th_h_outputText_41.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_41.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputText_41.setId("powerCapPowerType");
		_jspx_th_h_outputText_41.setValue("#{energyPolicyEditorSummaryBean.powerCapPowerType}");
		_jspx_th_h_outputText_41.setRendered("#{energyPolicyEditorSummaryBean.showPowerCap}");
		_jspx_th_h_outputText_41.doStartTag();
		if (_jspx_th_h_outputText_41.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_41.release();
			return true;
		}
		_jspx_th_h_outputText_41.release();
		return false;
	}

	/**
	 * Label for the cap value; its for attribute names powerCapValue, which sits inside
	 * panelGroup_0 rather than directly in the grid.
	 */
	private boolean _jspx_meth_h_outputLabel_14(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputLabelTag _jspx_th_h_outputLabel_14 = new OutputLabelTag();
		_jspx_th_h_outputLabel_14.setPageContext(_jspx_page_context);
		_jspx_th_h_outputLabel_14.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputLabel_14.setId("powerCapLabel");
		_jspx_th_h_outputLabel_14.setFor("powerCapValue");
		_jspx_th_h_outputLabel_14.setValue("#{MRI.POWER_CAPPING_CAP_VALUE_LABEL}");
		_jspx_th_h_outputLabel_14.setRendered("#{energyPolicyEditorSummaryBean.showPowerCap}");
		_jspx_th_h_outputLabel_14.doStartTag();
		if (_jspx_th_h_outputLabel_14.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputLabel_14.release();
			return true;
		}
		_jspx_th_h_outputLabel_14.release();
		return false;
	}

	/**
	 * Cap value text from powerCapValue. It has no rendered condition of its own because its
	 * enclosing group carries it.
	 */
	private boolean _jspx_meth_h_outputText_42(JspTag _jspx_th_h_panelGroup_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_42 = new OutputTextTag();
		_jspx_th_h_outputText_42.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_42.setParent((Tag) _jspx_th_h_panelGroup_0);
		_jspx_th_h_outputText_42.setId("powerCapValue");
		_jspx_th_h_outputText_42.setValue("#{energyPolicyEditorSummaryBean.powerCapValue}");
		_jspx_th_h_outputText_42.doStartTag();
		if (_jspx_th_h_outputText_42.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_42.release();
			return true;
		}
		_jspx_th_h_outputText_42.release();
		return false;
	}

	/**
	 * Unit text from displayUnit. text31, written just before it, begins with a space, so in the
	 * browser the value and unit appear separated by one space.
	 */
	private boolean _jspx_meth_h_outputText_43(JspTag _jspx_th_h_panelGroup_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_43 = new OutputTextTag();
		_jspx_th_h_outputText_43.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_43.setParent((Tag) _jspx_th_h_panelGroup_0);
		_jspx_th_h_outputText_43.setId("displayUnit");
		_jspx_th_h_outputText_43.setValue("#{energyPolicyEditorSummaryBean.displayUnit}");
		_jspx_th_h_outputText_43.doStartTag();
		if (_jspx_th_h_outputText_43.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_43.release();
			return true;
		}
		_jspx_th_h_outputText_43.release();
		return false;
	}

	/**
	 * Groups the cap value and its unit into a single child, so the two-column grid treats them as
	 * one cell next to powerCapLabel. It carries the same showPowerCap condition as that label.
	 */
	private boolean _jspx_meth_h_panelGroup_0(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGroupTag _jspx_th_h_panelGroup_0 = new PanelGroupTag();
		_jspx_th_h_panelGroup_0.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGroup_0.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_panelGroup_0.setId("powerCapValueGroup");
		_jspx_th_h_panelGroup_0.setRendered("#{energyPolicyEditorSummaryBean.showPowerCap}");
		int _jspx_eval_h_panelGroup_0 = _jspx_th_h_panelGroup_0.doStartTag();
		if (_jspx_eval_h_panelGroup_0 != Tag.SKIP_BODY) {
			out.write(text5);
			if (_jspx_meth_h_outputText_42(_jspx_th_h_panelGroup_0, _jspx_page_context))
				return true;
			out.write(text31);
			if (_jspx_meth_h_outputText_43(_jspx_th_h_panelGroup_0, _jspx_page_context))
				return true;
			out.write(text4);
		}
		if (_jspx_th_h_panelGroup_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGroup_0.release();
			return true;
		}
		_jspx_th_h_panelGroup_0.release();
		return false;
	}

	/**
	 * Saving mode label, shown when showSavingMode is true.
	 */
	private boolean _jspx_meth_h_outputLabel_15(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputLabelTag _jspx_th_h_outputLabel_15 = new OutputLabelTag();
		_jspx_th_h_outputLabel_15.setPageContext(_jspx_page_context);
		_jspx_th_h_outputLabel_15.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputLabel_15.setId("powerSavingModeLabel");
		_jspx_th_h_outputLabel_15.setFor("powerSavingMode");
		_jspx_th_h_outputLabel_15.setValue("#{MRI.POWER_SAVINGS_MODE_SUMMARY_LABEL}");
		_jspx_th_h_outputLabel_15.setRendered("#{energyPolicyEditorSummaryBean.showSavingMode}");
		_jspx_th_h_outputLabel_15.doStartTag();
		if (_jspx_th_h_outputLabel_15.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputLabel_15.release();
			return true;
		}
		_jspx_th_h_outputLabel_15.release();
		return false;
	}

	/**
	 * Saving mode value, under the same condition as its label.
	 */
	private boolean _jspx_meth_h_outputText_44(JspTag _jspx_th_h_panelGrid_10, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_44 = new OutputTextTag();
		_jspx_th_h_outputText_44.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_44.setParent((Tag) _jspx_th_h_panelGrid_10);
		_jspx_th_h_outputText_44.setId("powerSavingMode");
		_jspx_th_h_outputText_44.setValue("#{energyPolicyEditorSummaryBean.powerSavingMode}");
		_jspx_th_h_outputText_44.setRendered("#{energyPolicyEditorSummaryBean.showSavingMode}");
		_jspx_th_h_outputText_44.doStartTag();
		if (_jspx_th_h_outputText_44.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_44.release();
			return true;
		}
		_jspx_th_h_outputText_44.release();
		return false;
	}

	/**
	 * Two-column summary in which each row is a label followed by its value. Every conditional
	 * pair shares one rendered expression. For example, with showPowerCap true and showTargets,
	 * showAllowPowerCap and showSavingMode false, the grid holds name, description, type and the
	 * three cap rows: twelve children in six full rows. Giving a label and its value different
	 * conditions would push every later cell into the wrong column.
	 */
	private boolean _jspx_meth_h_panelGrid_10(JspTag _jspx_th_hx_panelBox_7, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGridTag _jspx_th_h_panelGrid_10 = new PanelGridTag();
		_jspx_th_h_panelGrid_10.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGrid_10.setParent((Tag) _jspx_th_hx_panelBox_7);
		_jspx_th_h_panelGrid_10.setId("summaryPaneGrid");
		_jspx_th_h_panelGrid_10.setColumns("2");
		int _jspx_eval_h_panelGrid_10 = _jspx_th_h_panelGrid_10.doStartTag();
		if (_jspx_eval_h_panelGrid_10 != Tag.SKIP_BODY) {
			out.write(text4);
			if (_jspx_meth_h_outputLabel_7(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_35(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputLabel_8(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_36(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputLabel_9(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_37(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputLabel_10(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_38(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text60);
			if (_jspx_meth_h_outputLabel_11(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_39(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputLabel_12(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_40(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text37);
			if (_jspx_meth_h_outputLabel_13(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_41(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text37);
			if (_jspx_meth_h_outputLabel_14(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_panelGroup_0(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text61);
			if (_jspx_meth_h_outputLabel_15(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputText_44(_jspx_th_h_panelGrid_10, _jspx_page_context))
				return true;
			out.write(text18);
		}
		if (_jspx_th_h_panelGrid_10.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGrid_10.release();
			return true;
		}
		_jspx_th_h_panelGrid_10.release();
		return false;
	}

	/**
	 * Checkbox bound to applyToTargetChecked on the summary bean; its id is the one outputLabel_16
	 * names.
	 */
	private boolean _jspx_meth_h_selectBooleanCheckbox_1(JspTag _jspx_th_h_panelGrid_11,
			PageContext pageContext) throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		SelectBooleanCheckboxTag _jspx_th_h_selectBooleanCheckbox_1 = new SelectBooleanCheckboxTag();
		_jspx_th_h_selectBooleanCheckbox_1.setPageContext(_jspx_page_context);
		_jspx_th_h_selectBooleanCheckbox_1.setParent((Tag) _jspx_th_h_panelGrid_11);
		_jspx_th_h_selectBooleanCheckbox_1.setId("applyToTargetChecked");
		_jspx_th_h_selectBooleanCheckbox_1
				.setValue("#{energyPolicyEditorSummaryBean.applyToTargetChecked}");
		_jspx_th_h_selectBooleanCheckbox_1.doStartTag();
		if (_jspx_th_h_selectBooleanCheckbox_1.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_selectBooleanCheckbox_1.release();
			return true;
		}
		_jspx_th_h_selectBooleanCheckbox_1.release();
		return false;
	}

	/**
	 * Text for the apply checkbox's label, from MRI.POLICY_WIZARD_SUMMARY_PANEL_APPLY_LABEL.
	 */
	private boolean _jspx_meth_h_outputText_45(JspTag _jspx_th_h_outputLabel_16, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		pageContext.getOut();
		OutputTextTag _jspx_th_h_outputText_45 = new OutputTextTag();
		_jspx_th_h_outputText_45.setPageContext(_jspx_page_context);
		_jspx_th_h_outputText_45.setParent((Tag) _jspx_th_h_outputLabel_16);
		_jspx_th_h_outputText_45.setId("applyToTargetChecked_labelText");
		_jspx_th_h_outputText_45.setValue("#{MRI.POLICY_WIZARD_SUMMARY_PANEL_APPLY_LABEL}");
		_jspx_th_h_outputText_45.doStartTag();
		if (_jspx_th_h_outputText_45.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputText_45.release();
			return true;
		}
		_jspx_th_h_outputText_45.release();
		return false;
	}

	/**
	 * Label with no value of its own; the nested outputText_45 supplies its text, and its for
	 * attribute ties it to applyToTargetChecked.
	 */
	private boolean _jspx_meth_h_outputLabel_16(JspTag _jspx_th_h_panelGrid_11, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		OutputLabelTag _jspx_th_h_outputLabel_16 = new OutputLabelTag();
		_jspx_th_h_outputLabel_16.setPageContext(_jspx_page_context);
		_jspx_th_h_outputLabel_16.setParent((Tag) _jspx_th_h_panelGrid_11);
		_jspx_th_h_outputLabel_16.setId("applyToTargetChecked_label");
		_jspx_th_h_outputLabel_16.setFor("applyToTargetChecked");
		int _jspx_eval_h_outputLabel_16 = _jspx_th_h_outputLabel_16.doStartTag();
		if (_jspx_eval_h_outputLabel_16 != Tag.SKIP_BODY) {
			out.write(text5);
			if (_jspx_meth_h_outputText_45(_jspx_th_h_outputLabel_16, _jspx_page_context))
				return true;
			out.write(text4);
		}
		if (_jspx_th_h_outputLabel_16.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_outputLabel_16.release();
			return true;
		}
		_jspx_th_h_outputLabel_16.release();
		return false;
	}

	/**
	 * Two-column row of checkbox and label.
	 */
	private boolean _jspx_meth_h_panelGrid_11(JspTag _jspx_th_hx_panelBox_7, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelGridTag _jspx_th_h_panelGrid_11 = new PanelGridTag();
		_jspx_th_h_panelGrid_11.setPageContext(_jspx_page_context);
		_jspx_th_h_panelGrid_11.setParent((Tag) _jspx_th_hx_panelBox_7);
		_jspx_th_h_panelGrid_11.setColumns("2");
		_jspx_th_h_panelGrid_11.setId("applyToTargetGrid");
		// Uses the same showTargets flag as the targets row in the summary grid, so the apply
		// option appears only together with the targets it refers to.
		_jspx_th_h_panelGrid_11.setRendered("#{energyPolicyEditorSummaryBean.showTargets}");
		int _jspx_eval_h_panelGrid_11 = _jspx_th_h_panelGrid_11.doStartTag();
		if (_jspx_eval_h_panelGrid_11 != Tag.SKIP_BODY) {
			out.write(text4);
			if (_jspx_meth_h_selectBooleanCheckbox_1(_jspx_th_h_panelGrid_11, _jspx_page_context))
				return true;
			out.write(text4);
			if (_jspx_meth_h_outputLabel_16(_jspx_th_h_panelGrid_11, _jspx_page_context))
				return true;
			out.write(text14);
		}
		if (_jspx_th_h_panelGrid_11.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_h_panelGrid_11.release();
			return true;
		}
		_jspx_th_h_panelGrid_11.release();
		return false;
	}

	/**
	 * Vertical summary box: the summary grid, then the apply grid.
	 */
	private boolean _jspx_meth_hx_panelBox_7(JspTag _jspx_th_f_subview_4, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		PanelBoxTag _jspx_th_hx_panelBox_7 = new PanelBoxTag();
		_jspx_th_hx_panelBox_7.setPageContext(_jspx_page_context);
		_jspx_th_hx_panelBox_7.setParent((Tag) _jspx_th_f_subview_4);
		_jspx_th_hx_panelBox_7.setId("summaryPanelBox");
		_jspx_th_hx_panelBox_7.setLayout("pageDirection");
		int _jspx_eval_hx_panelBox_7 = _jspx_th_hx_panelBox_7.doStartTag();
		if (_jspx_eval_hx_panelBox_7 != Tag.SKIP_BODY) {
			out.write(text14);
			if (_jspx_meth_h_panelGrid_10(_jspx_th_hx_panelBox_7, _jspx_page_context))
				return true;
			out.write(text14);
			if (_jspx_meth_h_panelGrid_11(_jspx_th_hx_panelBox_7, _jspx_page_context))
				return true;
			out.write(text1);
		}
		if (_jspx_th_hx_panelBox_7.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_hx_panelBox_7.release();
			return true;
		}
		_jspx_th_hx_panelBox_7.release();
		return false;
	}

	/**
	 * Summary step container with id summaryPanel, rendered when summaryStepSelected is true.
	 */
	private boolean _jspx_meth_f_subview_4(JspTag _jspx_th_f_facet_4, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		SubviewTag _jspx_th_f_subview_4 = new SubviewTag();
		_jspx_th_f_subview_4.setPageContext(_jspx_page_context);
		_jspx_th_f_subview_4.setParent((Tag) _jspx_th_f_facet_4);
		_jspx_th_f_subview_4.setId("summaryPanel");
		_jspx_th_f_subview_4.setRendered("#{energyPolicyEditorStateMachine.summaryStepSelected}");
		int _jspx_eval_f_subview_4 = _jspx_th_f_subview_4.doStartTag();
		if (_jspx_eval_f_subview_4 != Tag.SKIP_BODY) {
			out.write(text8);
			out.write(text1);
			if (_jspx_meth_hx_panelBox_7(_jspx_th_f_subview_4, _jspx_page_context))
				return true;
			out.write(text1);
			out.write(text7);
		}
		if (_jspx_th_f_subview_4.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_subview_4.release();
			return true;
		}
		_jspx_th_f_subview_4.release();
		return false;
	}

	/**
	 * Attaches the summary subview as the wizard facet summaryPanelFacet.
	 */
	private boolean _jspx_meth_f_facet_4(JspTag _jspx_th_exfaces_wizard_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		FacetTag _jspx_th_f_facet_4 = new FacetTag();
		_jspx_th_f_facet_4.setPageContext(_jspx_page_context);
		_jspx_th_f_facet_4.setParent((Tag) _jspx_th_exfaces_wizard_0);
		_jspx_th_f_facet_4.setName("summaryPanelFacet");
		int _jspx_eval_f_facet_4 = _jspx_th_f_facet_4.doStartTag();
		if (_jspx_eval_f_facet_4 != Tag.SKIP_BODY) {
			do {
				out.write(text7);
				if (_jspx_meth_f_subview_4(_jspx_th_f_facet_4, _jspx_page_context))
					return true;
				out.write(text6);
			} while (_jspx_th_f_facet_4.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
		}
		if (_jspx_th_f_facet_4.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_facet_4.release();
			return true;
		}
		_jspx_th_f_facet_4.release();
		return false;
	}

	/**
	 * Wizard component whose five facets are added in step order: welcome, name, type, settings,
	 * summary. Its id energyPolicyEditorWizard_wizard is one of the segments in the settings
	 * script's element lookups. If its body is buffered through pushBody, the nested tags write
	 * into that buffer, since each helper takes the current writer from the page context; popBody
	 * runs only on that buffered path.
	 */
	private boolean _jspx_meth_exfaces_wizard_0(JspTag _jspx_th_usmc_form_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		WizardTag _jspx_th_exfaces_wizard_0 = new WizardTag();
		_jspx_th_exfaces_wizard_0.setPageContext(_jspx_page_context);
		_jspx_th_exfaces_wizard_0.setParent((Tag) _jspx_th_usmc_form_0);
		_jspx_th_exfaces_wizard_0.setId("energyPolicyEditorWizard_wizard");
		// The same state machine bean supplies the rendered flag for each step subview and the
		// locale of the enclosing view.
		_jspx_th_exfaces_wizard_0.setStateMachine("#{energyPolicyEditorStateMachine}");
		int _jspx_eval_exfaces_wizard_0 = _jspx_th_exfaces_wizard_0.doStartTag();
		if (_jspx_eval_exfaces_wizard_0 != Tag.SKIP_BODY) {
			if (_jspx_eval_exfaces_wizard_0 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_exfaces_wizard_0.setBodyContent((BodyContent) out);
				_jspx_th_exfaces_wizard_0.doInitBody();
			}
			do {
				out.write(text6);
				if (_jspx_meth_f_facet_0(_jspx_th_exfaces_wizard_0, _jspx_page_context))
					return true;
				out.write(text6);
				if (_jspx_meth_f_facet_1(_jspx_th_exfaces_wizard_0, _jspx_page_context))
					return true;
				out.write(text6);
				if (_jspx_meth_f_facet_2(_jspx_th_exfaces_wizard_0, _jspx_page_context))
					return true;
				out.write(text29);
				if (_jspx_meth_f_facet_3(_jspx_th_exfaces_wizard_0, _jspx_page_context))
					return true;
				out.write(text59);
				if (_jspx_meth_f_facet_4(_jspx_th_exfaces_wizard_0, _jspx_page_context))
					return true;
				out.write(text62);
			} while (_jspx_th_exfaces_wizard_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
			if (_jspx_eval_exfaces_wizard_0 != Tag.EVAL_BODY_INCLUDE)
				out = _jspx_page_context.popBody();
		}
		if (_jspx_th_exfaces_wizard_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_exfaces_wizard_0.release();
			return true;
		}
		_jspx_th_exfaces_wizard_0.release();
		return false;
	}

	/**
	 * Form with id form1, the first segment after the view id in the script's element lookups;
	 * every wizard input is inside it and submits through it.
	 */
	private boolean _jspx_meth_usmc_form_0(JspTag _jspx_th_hx_scriptCollector_0, PageContext pageContext)
			throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		UsmcFormTag _jspx_th_usmc_form_0 = new UsmcFormTag();
		_jspx_th_usmc_form_0.setPageContext(_jspx_page_context);
		_jspx_th_usmc_form_0.setParent((Tag) _jspx_th_hx_scriptCollector_0);
		_jspx_th_usmc_form_0.setId("form1");
		_jspx_th_usmc_form_0.setStyleClass("form");
		int _jspx_eval_usmc_form_0 = _jspx_th_usmc_form_0.doStartTag();
		if (_jspx_eval_usmc_form_0 != Tag.SKIP_BODY) {
			out.write(text5);
			if (_jspx_meth_exfaces_wizard_0(_jspx_th_usmc_form_0, _jspx_page_context))
				return true;
			out.write(text4);
		}
		if (_jspx_th_usmc_form_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_usmc_form_0.release();
			return true;
		}
		_jspx_th_usmc_form_0.release();
		return false;
	}

	/**
	 * Outermost component under the view; its only child is the form.
	 */
	private boolean _jspx_meth_hx_scriptCollector_0(JspTag _jspx_th_f_view_0,
			PageContext pageContext) throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		ScriptCollectorTag _jspx_th_hx_scriptCollector_0 = new ScriptCollectorTag();
		_jspx_th_hx_scriptCollector_0.setPageContext(_jspx_page_context);
		_jspx_th_hx_scriptCollector_0.setParent((Tag) _jspx_th_f_view_0);
		_jspx_th_hx_scriptCollector_0.setId("energyPolicyEditorWizard_scriptCollector");
		int _jspx_eval_hx_scriptCollector_0 = _jspx_th_hx_scriptCollector_0.doStartTag();
		if (_jspx_eval_hx_scriptCollector_0 != Tag.SKIP_BODY) {
			out.write(text4);
			if (_jspx_meth_usmc_form_0(_jspx_th_hx_scriptCollector_0, _jspx_page_context))
				return true;
			out.write(text18);
		}
		if (_jspx_th_hx_scriptCollector_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_hx_scriptCollector_0.release();
			return true;
		}
		_jspx_th_hx_scriptCollector_0.release();
		return false;
	}

	/**
	 * Root of the JSF tree, with no parent tag. If the view buffers its body, everything below
	 * goes into the pushed BodyContent, because each helper reads pageContext.getOut() after the
	 * push.
	 */
	private boolean _jspx_meth_f_view_0(PageContext pageContext) throws Throwable {
		PageContext _jspx_page_context = pageContext;
		JspWriter out = pageContext.getOut();
		ViewTag _jspx_th_f_view_0 = new ViewTag();
		_jspx_th_f_view_0.setPageContext(_jspx_page_context);
		_jspx_th_f_view_0.setParent(null);
		// The view locale comes from the state machine bean, and the MRI bundle loaded below is
		// read for that locale.
		_jspx_th_f_view_0.setLocale("#{energyPolicyEditorStateMachine.locale}");
		int _jspx_eval_f_view_0 = _jspx_th_f_view_0.doStartTag();
		if (_jspx_eval_f_view_0 != Tag.SKIP_BODY) {
			if (_jspx_eval_f_view_0 != Tag.EVAL_BODY_INCLUDE) {
				out = _jspx_page_context.pushBody();
				_jspx_th_f_view_0.setBodyContent((BodyContent) out);
				_jspx_th_f_view_0.doInitBody();
			}
			// loadBundle runs before the script collector on each pass, so MRI is defined before
			// any component expression refers to it.
			do {
				out.write(text1);
				if (_jspx_meth_f_loadBundle_0(_jspx_th_f_view_0, _jspx_page_context))
					return true;
				out.write(text1);
				if (_jspx_meth_hx_scriptCollector_0(_jspx_th_f_view_0, _jspx_page_context))
					return true;
				out.write(text58);
			} while (_jspx_th_f_view_0.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
			if (_jspx_eval_f_view_0 != Tag.EVAL_BODY_INCLUDE)
				out = _jspx_page_context.popBody();
		}
		if (_jspx_th_f_view_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_f_view_0.release();
			return true;
		}
		_jspx_th_f_view_0.release();
		return false;
	}

	/**
	 * Static text pieces written between components, converted once to char arrays in the static
	 * block below and shared by every request. Almost all are newlines, tabs and spaces from the
	 * page layout; only a few carry markup.
	 */
	private static final char[] text1;
	private static final char[] text2;
	private static final char[] text3;
	private static final char[] text4;
	private static final char[] text5;
	private static final char[] text6;
	private static final char[] text7;
	private static final char[] text8;
	private static final char[] text9;
	private static final char[] text10;
	private static final char[] text11;
	private static final char[] text12;
	private static final char[] text13;
	private static final char[] text14;
	private static final char[] text15;
	private static final char[] text16;
	private static final char[] text17;
	private static final char[] text18;
	private static final char[] text19;
	private static final char[] text20;
	private static final char[] text21;
	private static final char[] text22;
	private static final char[] text23;
	private static final char[] text24;
	private static final char[] text25;
	private static final char[] text26;
	private static final char[] text27;
	private static final char[] text28;
	private static final char[] text29;
	private static final char[] text30;
	private static final char[] text31;
	private static final char[] text32;
	private static final char[] text33;
	private static final char[] text34;
	private static final char[] text35;
	private static final char[] text36;
	private static final char[] text37;
	private static final char[] text38;
	private static final char[] text39;
	private static final char[] text40;
	private static final char[] text41;
	private static final char[] text42;
	private static final char[] text43;
	private static final char[] text44;
	private static final char[] text45;
	private static final char[] text46;
	private static final char[] text47;
	private static final char[] text48;
	private static final char[] text49;
	private static final char[] text50;
	private static final char[] text51;
	private static final char[] text52;
	private static final char[] text53;
	private static final char[] text54;
	private static final char[] text55;
	private static final char[] text56;
	private static final char[] text57;
	private static final char[] text58;
	private static final char[] text59;
	private static final char[] text60;
	private static final char[] text61;
	private static final char[] text62;
	static {
		text1 = "\n".toCharArray();
		text2 = "\t\t\t    \n".toCharArray();
		text3 = "\n\n".toCharArray();
		text4 = "\n\t\t".toCharArray();
		text5 = "\n\t\t\t".toCharArray();
		text6 = "\n\t\t\t\t".toCharArray();
		text7 = "\n\t\t\t\t\t".toCharArray();
		text8 = "\n\t\t\t\t\t\t".toCharArray();
		text9 = "\n\n\t".toCharArray();
		// A single space, the body text of the welcome intro tag.
		text10 = " ".toCharArray();
		text11 = "\n\n    ".toCharArray();
		text12 = "\n        ".toCharArray();
		// The non-breaking space entity that every verbatim tag writes as a visible blank row.
		text13 = "&nbsp;".toCharArray();
		text14 = "\n\t".toCharArray();
		text15 = "\n\t\n\n".toCharArray();
		text16 = "\t\t\t\n\t    \t".toCharArray();
		text17 = "\t\t\t\n\t\t".toCharArray();
		text18 = "\t\t\n\t".toCharArray();
		text19 = "\n\t\n\t".toCharArray();
		text20 = "\n\t\t\n\t\t".toCharArray();
		text21 = "\n    \t".toCharArray();
		// Opens the inline-styled unordered list and its first item for the type step's bullets.
		// text23 and text24 each close one item and open the next, and text25 closes the last item
		// and the list.
		text22 = "\n        \t<ul style=\"font-size:100%;padding-left:7px;COLOR:#333366;\">\n            \t<li>"
				.toCharArray();
		text23 = "</li>\n\t\t\t   \t<li>".toCharArray();
		text24 = "</li>\n\t\t\t  \t<li>".toCharArray();
		text25 = "</li>\n\t\t\t</ul>\n    \t".toCharArray();
		text26 = "\t\t\n\t\t\n\t\t\t".toCharArray();
		text27 = "\n        \t\t\t".toCharArray();
		text28 = "\n    \t\t\t".toCharArray();
		text29 = "\t\t\t\t\n\t\t\t\t".toCharArray();
		text30 = " \n\t\n\t\t".toCharArray();
		// Begins with a space, which keeps the summary's cap value and its unit apart.
		text31 = " \n\t\t\t".toCharArray();
		text32 = "\n\t    \t".toCharArray();
		text33 = "\n\t    ".toCharArray();
		text34 = "    \n\t\t".toCharArray();
		text35 = "\n\t        \t".toCharArray();
		text36 = "\n\t   \t\t".toCharArray();
		text37 = "\t\n\t\t".toCharArray();
		text38 = "\n\t  \t".toCharArray();
		text39 = "\n\t       ".toCharArray();
		text40 = "        \n        ".toCharArray();
		text41 = "\n       \t".toCharArray();
		text42 = "\n        \t".toCharArray();
		text43 = "\n\t        ".toCharArray();
		text44 = "\t       \n\t".toCharArray();
		text45 = "\n\t\t\t\n\t\t\t".toCharArray();
		text46 = "\n\t      \t\t".toCharArray();
		text47 = "\n\t  \t\t".toCharArray();
		text48 = "\n\t  \t\t\n\t  \t\t".toCharArray();
		text49 = "\n\t  \t\t\t".toCharArray();
		text50 = "\n\t      \t\t\t".toCharArray();
		text51 = "\n\t\t\t       ".toCharArray();
		text52 = "        \n\t\t        ".toCharArray();
		text53 = "\n\t\t        ".toCharArray();
		text54 = "\n\t\t        \t".toCharArray();
		text55 = "\n\t\t\t        ".toCharArray();
		text56 = "\t\n\t\t\t".toCharArray();
		text57 = "\n\t\n".toCharArray();
		text58 = "\t\n".toCharArray();
		text59 = "\t\n\t\t\t\t".toCharArray();
		text60 = "\t\t\n\t\t".toCharArray();
		text61 = "\t\t\t\t\n\t\t".toCharArray();
		text62 = "\t\t\t\t\n\t\t\t".toCharArray();
	}

}
