/*
 * Renders a power-saving settings page as HTML inside a JSF view. Values come from a bean named
 * powerSaving, and labels come from a resource bundle exposed as MRI. _jspService writes layout
 * whitespace and looks up the portlet objects. It then opens the view, loads the bundle and,
 * inside a script collector, renders the form through a chain of private helpers before writing an
 * inline script. Each helper drives one tag through setup, start, optional body, end and release,
 * and returns true when doEndTag asks to skip the page, so every caller up the chain returns at
 * once. The form renders bean values into hidden elements that the script finds by ids it rebuilds
 * from the view root's client id, so the ids set here and the ids inside the script text must stay
 * in step.
 */
package cynovik.jsps;

import com.ibm.ws.jsp.runtime.HttpJspBase;

import javax.faces.context.FacesContext;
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

/**
 * Besides serving the page, the class implements JspClassInformation by handing back the three
 * static values below through getDependants, getVersionInformation and isDebugClassFile.
 */
public final class _PowerSaving extends HttpJspBase implements com.ibm.ws.jsp.runtime.JspClassInformation {
	/**
	 * Holds a single dependent entry: the header page path followed by caret-separated fields.
	 * getDependants hands this array out.
	 */
	private static String[] _dependents = new String[] { "/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012" };
	private static String _versionInformation = new String("unknown");
	/**
	 * Static and never reassigned in this class, so isDebugClassFile reports false for every
	 * instance.
	 */
	private static boolean _isDebugClassFile = false;
	private static ProtectedFunctionMapper _functionMapper = null;

	/**
	 * Returns the static array itself rather than a copy, so every caller shares one array with
	 * this class.
	 */
	public String[] getDependants()
	{
		return _dependents;
	}

	public String getVersionInformation()
	{
		return _versionInformation;
	}
	public boolean isDebugClassFile()
	{
		return _isDebugClassFile;
	}

	/**
	 * Entry point for each request: builds a page context, writes the whole page into its writer,
	 * and releases the context in finally on every way out. The local out is swapped for
	 * body-content writers while buffered tag bodies are open. The helpers fetch the current
	 * writer from the page context, so they write into whichever body is open when they run.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {
		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		JspWriter out = null;
		JspWriter _jspx_out = null;

		try {
			_jspxFactory = JspFactory.getDefaultFactory();
			// The charset has to be set before any writer is taken from the response, because a
			// servlet response stops honouring charset changes once its writer has been obtained.
			response.setContentType("text/html; charset=UTF-8");
			// The arguments are this servlet, the request and response, no error page URL, no
			// session for the page, an 8192-character buffer and autoflush on. With autoflush on,
			// output past 8192 characters is flushed instead of raising a buffer overflow.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, false, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			out = pageContext.getOut();
			// _jspx_out keeps this base writer, because out is later replaced by pushed body
			// writers and the catch block needs the base writer back before clearing output.
			_jspx_out = out;

			// These writes and the ones that follow carry only newlines and tabs, no markup.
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
			{
				// Runs the portlet defineObjects tag, which has no body here.
				com.ibm.ws.portletcontainer.tags.DefineObjectsTag __jspx_th_portlet_defineObjects_0 = new com.ibm.ws.portletcontainer.tags.DefineObjectsTag();
				__jspx_th_portlet_defineObjects_0.setPageContext(pageContext);
				__jspx_th_portlet_defineObjects_0.setParent(null);
				__jspx_th_portlet_defineObjects_0.doStartTag();
				javax.portlet.PortletRequest renderRequest = null;
				// findAttribute searches the page, request, session and application scopes in that
				// order and yields null when no scope holds the name; the cast passes on null.
				renderRequest = (javax.portlet.PortletRequest)pageContext.findAttribute("renderRequest");
				javax.portlet.RenderResponse renderResponse = null;
				renderResponse = (javax.portlet.RenderResponse)pageContext.findAttribute("renderResponse");
				javax.portlet.PortletConfig portletConfig = null;
				portletConfig = (javax.portlet.PortletConfig)pageContext.findAttribute("portletConfig");
				// A SKIP_PAGE answer from doEndTag ends the request after releasing the tag.
				// Otherwise the three objects are looked up again now that the end tag has run,
				// and then the tag is released.
				if(__jspx_th_portlet_defineObjects_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE){__jspx_th_portlet_defineObjects_0.release();  return;} else {
					renderRequest = (javax.portlet.PortletRequest)pageContext.findAttribute("renderRequest");
					renderResponse = (javax.portlet.RenderResponse)pageContext.findAttribute("renderResponse");
					portletConfig = (javax.portlet.PortletConfig)pageContext.findAttribute("portletConfig");
					__jspx_th_portlet_defineObjects_0.release();
				}
			}
			out.write(text1);
			out.write(text1);
			out.write(text4);
			{
				com.sun.faces.taglib.jsf_core.ViewTag __jspx_th_f_view_0 = new com.sun.faces.taglib.jsf_core.ViewTag();
				__jspx_th_f_view_0.setPageContext(pageContext);
				__jspx_th_f_view_0.setParent(null);
				// The view's locale is a deferred expression on the powerSaving bean. The tag
				// evaluates it; this code only passes the expression text.
				__jspx_th_f_view_0.setLocale("#{powerSaving.locale}");
				// doStartTag picks the body mode. SKIP_BODY leaves the body out. EVAL_BODY_INCLUDE
				// writes it straight into the current writer. Any other value (buffered) pushes a
				// BodyContent that the tag receives before doInitBody, so the body below is
				// captured for the tag instead of going directly to the response.
				int __jspsp_tag_starteval = __jspx_th_f_view_0.doStartTag();
				if (__jspsp_tag_starteval != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
					if(__jspsp_tag_starteval != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_INCLUDE) {
						out = pageContext.pushBody();
						__jspx_th_f_view_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent)out);
						__jspx_th_f_view_0.doInitBody();
					}
					// Repeats the body for as long as doAfterBody asks for EVAL_BODY_AGAIN. Each
					// pass reloads the bundle and builds a new collector, form and script.
					do {
						out.write(text5);
						// The bundle must load first, because it binds the var MRI that every
						// #{MRI...} label and button value further down reads.
						if (loadBundle(__jspx_th_f_view_0, pageContext))
							return;
						out.write(text5);
						{
							com.ibm.faces.taglib.html_extended.ScriptCollectorTag __jspx_th_hx_scriptCollector_0 = new com.ibm.faces.taglib.html_extended.ScriptCollectorTag();
							__jspx_th_hx_scriptCollector_0.setPageContext(pageContext);
							__jspx_th_hx_scriptCollector_0.setParent(__jspx_th_f_view_0);
							// The collector wraps both the form and the script under the fixed id
							// powerSavingScriptCollector, with the view tag as its parent.
							__jspx_th_hx_scriptCollector_0.setId("powerSavingScriptCollector");
							int __jspsp_collector_starteval = __jspx_th_hx_scriptCollector_0.doStartTag();
							// Only SKIP_BODY is tested here. Any other result writes the body
							// straight into the current writer without pushing a body for the
							// collector.
							if (__jspsp_collector_starteval != Tag.SKIP_BODY)
							{
								out.write(text6);
								// The form is written before the script, so when the browser runs
								// the inline script, every element it fetches by id is already in
								// the document.
								if (powerSavingForm(__jspx_th_hx_scriptCollector_0, pageContext))
									return;
								out.write(text6);
								{
									// The hand-written script is placed inside a verbatim tag so
									// it passes through the JSF view as plain markup.
									com.sun.faces.taglib.jsf_core.VerbatimTag __jspx_th_hx_verbatim_0 = new com.sun.faces.taglib.jsf_core.VerbatimTag();
									__jspx_th_hx_verbatim_0.setPageContext(pageContext);
									__jspx_th_hx_verbatim_0.setParent(__jspx_th_hx_scriptCollector_0);
									int __jspsp_verbatim_starteval = __jspx_th_hx_verbatim_0.doStartTag();
									// Same protocol as the view tag. In buffered mode the script
									// text is collected in the verbatim tag's body content rather
									// than written directly.
									if (__jspsp_verbatim_starteval != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
										if(__jspsp_verbatim_starteval != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_INCLUDE) {
											out = pageContext.pushBody();
											__jspx_th_hx_verbatim_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent)out);
											__jspx_th_hx_verbatim_0.doInitBody();
										}
										do {
											out.write(text14);
											FacesContext context = FacesContext.getCurrentInstance();

											// The view root's client id prefixes every element id the script looks up.
											String formId = FacesContext.getCurrentInstance().getViewRoot().getClientId(context);
											// Each formId print sits between two script fragments,
											// so every lookup becomes the view root client id,
											// then :powerSavingForm:, then a child id. For a
											// client id V, the lookup that follows this print
											// targets V:powerSavingForm:dynamicPowerModeValueData.
											out.write(text15);
											out.print(formId);
											out.write(text16);
											out.print(formId);
											out.write(text17);
											out.print(formId);
											out.write(text18);
											out.print(formId);
											out.write(text19);
											out.print(formId);
											out.write(text20);
											out.print(formId);
											out.write(text21);
											out.print(formId);
											out.write(text22);
											out.print(formId);
											out.write(text23);
											out.print(formId);
											out.write(text24);
											out.print(formId);
											out.write(text25);
											out.print(formId);
											out.write(text26);
											out.print(formId);
											out.write(text27);
											out.print(formId);
											out.write(text28);
											out.print(formId);
											out.write(text29);
											out.print(formId);
											out.write(text30);
											out.print(formId);
											out.write(text31);
											out.print(formId);
											out.write(text32);
											out.print(formId);
											out.write(text33);
											out.print(formId);
											out.write(text34);
										} while (__jspx_th_hx_verbatim_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
										// Pops only when a body was pushed, mirroring the start
										// test, so out points back at the enclosing writer for the
										// writes that follow.
										if (__jspsp_verbatim_starteval != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_INCLUDE) {
											out = pageContext.popBody();
										}
									}
									// A SKIP_PAGE from the verbatim tag ends the request.
									// Otherwise the tag is released and a newline follows the
									// script.
									if(__jspx_th_hx_verbatim_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {__jspx_th_hx_verbatim_0.release();  return;} else {
										__jspx_th_hx_verbatim_0.release();
										out.write(text5);
									}
								}
							}
							// The collector is closed even when its doStartTag returned SKIP_BODY.
							// A SKIP_PAGE answer from it ends the request.
							if(__jspx_th_hx_scriptCollector_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {__jspx_th_hx_scriptCollector_0.release();  return;} else
								__jspx_th_hx_scriptCollector_0.release();
						}
						out.write(text1);
					} while (__jspx_th_f_view_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
					// Restores the writer that was current before the view's body was pushed, so
					// the final whitespace goes to the enclosing writer.
					if (__jspsp_tag_starteval != javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_INCLUDE) {
						out = pageContext.popBody();
					}
				}
				if(__jspx_th_f_view_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {__jspx_th_f_view_0.release();  return;} else
					__jspx_th_f_view_0.release();
			}
			out.write(text3);
		}
		catch (Throwable t) {
			// Anything other than SkipPageException is a real failure. out is reset to the base
			// writer, its unsent buffered output is dropped so no partial page goes out, and the
			// throwable is handed to handlePageException.
			if (!(t instanceof SkipPageException)){
				out = _jspx_out;
				// A buffer size of zero means an unbuffered writer with nothing held back, so
				// clearBuffer is skipped.
				if (out != null && out.getBufferSize() != 0)
					out.clearBuffer();
				if (pageContext != null) pageContext.handlePageException(t);
			} else  {
				// A skip-page request is ordinary control flow and is not passed on. For the
				// container's own subtype, the code only calls printStackTraceIfTraceEnabled.
				if (t instanceof com.ibm.ws.jsp.runtime.WsSkipPageException){
					((com.ibm.ws.jsp.runtime.WsSkipPageException)t).printStackTraceIfTraceEnabled();
				}
			}
		} finally {
			// Runs on every exit from the try, including each early return after SKIP_PAGE, so the
			// page context goes back to the factory that made it.
			if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
		}
	}
	/**
	 * Loads the bundle with the basename below into the var MRI for the enclosing view. Like every
	 * helper after it, this returns true only when doEndTag answers SKIP_PAGE, releasing the tag
	 * first, and false otherwise. Callers return at once on true, so the rest of the page is not
	 * written.
	 */
	private boolean loadBundle(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.jsf_core.LoadBundleTag __jspx_th_f_loadBundle_0 = new com.sun.faces.taglib.jsf_core.LoadBundleTag();
		__jspx_th_f_loadBundle_0.setPageContext((PageContext)pageContext);
		__jspx_th_f_loadBundle_0.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_f_loadBundle_0.setBasename("com.ibm.aem.common.AEMCommonMRI");
		__jspx_th_f_loadBundle_0.setVar("MRI");
		__jspx_th_f_loadBundle_0.doStartTag();
		if (__jspx_th_f_loadBundle_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_f_loadBundle_0.release();  return true;} else
			__jspx_th_f_loadBundle_0.release();
		return false;
	}
	/**
	 * Writes the power modes description looked up under its key in the MRI bundle. The tag takes
	 * only the expression text, and the lookup happens when the tag renders.
	 */
	private boolean powerModesDescText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_0 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_0.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_0.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_0.setValue("#{MRI.POWER_SAVING_POWER_MODES_DESC}");
		__jspx_th_h_outputText_0.doStartTag();
		if (__jspx_th_h_outputText_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_0.release();  return true;} else
			__jspx_th_h_outputText_0.release();
		return false;
	}
	/**
	 * Supplies the radio choices from powerSaving.powerModeItems. Its parent is the radio tag, so
	 * the choices belong to that group.
	 */
	private boolean powerModeItems(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.jsf_core.SelectItemsTag __jspx_th_f_selectItems_0 = new com.sun.faces.taglib.jsf_core.SelectItemsTag();
		__jspx_th_f_selectItems_0.setPageContext((PageContext)pageContext);
		__jspx_th_f_selectItems_0.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_f_selectItems_0.setValue("#{powerSaving.powerModeItems}");
		__jspx_th_f_selectItems_0.doStartTag();
		if (__jspx_th_f_selectItems_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_f_selectItems_0.release();  return true;} else
			__jspx_th_f_selectItems_0.release();
		return false;
	}
	/**
	 * Renders the power mode radio group with one choice per line (pageDirection) and tab stop 31,
	 * disabled while formValid is false. Its onclick calls handleDynamicOptions from the inline
	 * script. The id powerModeOneRadio is part of the names the script builds in text29 and
	 * text34, so renaming it means editing those strings too.
	 */
	private boolean powerModeRadio(JspTag parent,
	PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		com.sun.faces.taglib.html_basic.SelectOneRadioTag __jspx_th_h_selectOneRadio_0 = new com.sun.faces.taglib.html_basic.SelectOneRadioTag();
		__jspx_th_h_selectOneRadio_0.setPageContext((PageContext)pageContext);
		__jspx_th_h_selectOneRadio_0.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_selectOneRadio_0.setId("powerModeOneRadio");
		__jspx_th_h_selectOneRadio_0.setValue("#{powerSaving.powerMode}");
		__jspx_th_h_selectOneRadio_0.setLayout("pageDirection");
		__jspx_th_h_selectOneRadio_0.setTabindex("31");
		__jspx_th_h_selectOneRadio_0.setDisabled("#{!powerSaving.formValid}");
		__jspx_th_h_selectOneRadio_0.setOnclick("handleDynamicOptions(this);");
		int __jspsp_tag_starteval = __jspx_th_h_selectOneRadio_0.doStartTag();
		// When the body is evaluated it is written into the current writer. The items helper is
		// called inside it so the choices nest under this radio.
		if (__jspsp_tag_starteval != Tag.SKIP_BODY)
		{
			out.write(text9);
			if (powerModeItems(__jspx_th_h_selectOneRadio_0, (PageContext)pageContext))
				return true;
			out.write(text10);
		}
		if (__jspx_th_h_selectOneRadio_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_selectOneRadio_0.release();  return true;} else
			__jspx_th_h_selectOneRadio_0.release();
		return false;
	}
	/**
	 * Writes the dynamic options description from the MRI bundle, inside the dynamic options grid.
	 */
	private boolean dynamicOptionsDescText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_1 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_1.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_1.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_1.setValue("#{MRI.POWER_SAVING_DYNAMIC_OPTIONS_DESC}");
		__jspx_th_h_outputText_1.doStartTag();
		if (__jspx_th_h_outputText_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_1.release();  return true;} else
			__jspx_th_h_outputText_1.release();
		return false;
	}
	/**
	 * The values of these items are what disableDynamicOptions compares with favorPowerValueData
	 * and favorPerformanceValueData. Only inputs whose value matches one of those two texts are
	 * enabled or disabled by the script.
	 */
	private boolean dynamicOptionItems(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.jsf_core.SelectItemsTag __jspx_th_f_selectItems_1 = new com.sun.faces.taglib.jsf_core.SelectItemsTag();
		__jspx_th_f_selectItems_1.setPageContext((PageContext)pageContext);
		__jspx_th_f_selectItems_1.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_f_selectItems_1.setValue("#{powerSaving.dynamicOptionItems}");
		__jspx_th_f_selectItems_1.doStartTag();
		if (__jspx_th_f_selectItems_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_f_selectItems_1.release();  return true;} else
			__jspx_th_f_selectItems_1.release();
		return false;
	}
	/**
	 * Renders the dynamic option radio group with tab stop 32, disabled while formValid is false.
	 * It sets no layout, unlike the power mode group. The script finds its inputs by the name
	 * built from powerSavingDynamicOneRadio and also assigns the group a value at load from
	 * perfBoostEnabled.
	 */
	private boolean dynamicOptionRadio(JspTag parent,
	PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		com.sun.faces.taglib.html_basic.SelectOneRadioTag __jspx_th_h_selectOneRadio_1 = new com.sun.faces.taglib.html_basic.SelectOneRadioTag();
		__jspx_th_h_selectOneRadio_1.setPageContext((PageContext)pageContext);
		__jspx_th_h_selectOneRadio_1.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_selectOneRadio_1.setId("powerSavingDynamicOneRadio");
		__jspx_th_h_selectOneRadio_1.setValue("#{powerSaving.dynamicOption}");
		__jspx_th_h_selectOneRadio_1.setTabindex("32");
		__jspx_th_h_selectOneRadio_1.setDisabled("#{!powerSaving.formValid}");
		int __jspsp_tag_starteval = __jspx_th_h_selectOneRadio_1.doStartTag();
		if (__jspsp_tag_starteval != Tag.SKIP_BODY)
		{
			out.write(text12);
			if (dynamicOptionItems(__jspx_th_h_selectOneRadio_1, (PageContext)pageContext))
				return true;
			out.write(text9);
		}
		if (__jspx_th_h_selectOneRadio_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_selectOneRadio_1.release();  return true;} else
			__jspx_th_h_selectOneRadio_1.release();
		return false;
	}
	/**
	 * A one-column grid holding the dynamic options description and radio. Its id
	 * powerSavingDynamicOptionsContainer is what the script hides, as a whole, when
	 * perfBoostCapableData does not render as the text true.
	 */
	private boolean dynamicOptionsGrid(JspTag parent,
	PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		com.sun.faces.taglib.html_basic.PanelGridTag __jspx_th_h_panelGrid_0 = new com.sun.faces.taglib.html_basic.PanelGridTag();
		__jspx_th_h_panelGrid_0.setPageContext((PageContext)pageContext);
		__jspx_th_h_panelGrid_0.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_panelGrid_0.setColumns("1");
		__jspx_th_h_panelGrid_0.setId("powerSavingDynamicOptionsContainer");
		int __jspsp_tag_starteval = __jspx_th_h_panelGrid_0.doStartTag();
		if (__jspsp_tag_starteval != Tag.SKIP_BODY)
		{
			out.write(text9);
			if (dynamicOptionsDescText(__jspx_th_h_panelGrid_0, (PageContext)pageContext))
				return true;
			// The body order is description first, then the radio, each preceded by whitespace.
			out.write(text11);
			if (dynamicOptionRadio(__jspx_th_h_panelGrid_0, (PageContext)pageContext))
				return true;
			out.write(text10);
		}
		if (__jspx_th_h_panelGrid_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_panelGrid_0.release();  return true;} else
			__jspx_th_h_panelGrid_0.release();
		return false;
	}
	/**
	 * Writes the targets label from the MRI bundle, just above the sensor navigator in the main
	 * grid.
	 */
	private boolean targetsLabelText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_2 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_2.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_2.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_2.setValue("#{MRI.TARGETS_LABEL}");
		__jspx_th_h_outputText_2.doStartTag();
		if (__jspx_th_h_outputText_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_2.release();  return true;} else
			__jspx_th_h_outputText_2.release();
		return false;
	}
	/**
	 * Configures the USMI navigator with id sensorListTable, full width, model USMI and a home id
	 * taken from powerSaving.collectionId, with empty home parameters. Of the include flags, only
	 * ajax and sort are true. The footer is minimal, selection policy is none, navigation policy
	 * is normal, and hyperlinked history and non-navigation actions are on. The tag has no body,
	 * so only start and end are driven.
	 */
	private boolean sensorNavigator(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.ibm.usmi.console.widgets.NavigatorTag __jspx_th_usmi_navigator_0 = new com.ibm.usmi.console.widgets.NavigatorTag();
		__jspx_th_usmi_navigator_0.setPageContext((PageContext)pageContext);
		__jspx_th_usmi_navigator_0.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_usmi_navigator_0.setId("sensorListTable");
		__jspx_th_usmi_navigator_0.setWidth("100%");
		__jspx_th_usmi_navigator_0.setModelID("USMI");
		__jspx_th_usmi_navigator_0.setHomeID("#{powerSaving.collectionId}");
		__jspx_th_usmi_navigator_0.setHomeParms("");
		__jspx_th_usmi_navigator_0.setIncludeAjax("true");
		__jspx_th_usmi_navigator_0.setIncludeColumnChooser("false");
		__jspx_th_usmi_navigator_0.setIncludeContextChooser("false");
		__jspx_th_usmi_navigator_0.setIncludeEmptyRows("false");
		__jspx_th_usmi_navigator_0.setIncludeFilter("false");
		__jspx_th_usmi_navigator_0.setIncludeFooter("minimal");
		__jspx_th_usmi_navigator_0.setIncludeMapView("false");
		__jspx_th_usmi_navigator_0.setIncludeNavigationalHistory("false");
		__jspx_th_usmi_navigator_0.setHyperlinkNavigationalHistory("true");
		__jspx_th_usmi_navigator_0.setIncludePropertiesView("false");
		__jspx_th_usmi_navigator_0.setIncludeSearch("false");
		__jspx_th_usmi_navigator_0.setIncludeSort("true");
		__jspx_th_usmi_navigator_0.setIncludeToolbar("false");
		__jspx_th_usmi_navigator_0.setNavigationPolicy("normal");
		__jspx_th_usmi_navigator_0.setNonNavigationActionsAllowed("true");
		__jspx_th_usmi_navigator_0.setSelectionPolicy("none");
		__jspx_th_usmi_navigator_0.doStartTag();
		if (__jspx_th_usmi_navigator_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_usmi_navigator_0.release();  return true;} else
			__jspx_th_usmi_navigator_0.release();
		return false;
	}
	/**
	 * Outputs an empty value. It is the only content of the summary panel box.
	 */
	private boolean emptyText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_3 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_3.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_3.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_3.setValue("");
		__jspx_th_h_outputText_3.doStartTag();
		if (__jspx_th_h_outputText_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_3.release();  return true;} else
			__jspx_th_h_outputText_3.release();
		return false;
	}
	/**
	 * A panel box styled summaryTitleDivider whose only child is the empty text, placed between
	 * the navigator and the buttons.
	 */
	private boolean summaryPanelBox(JspTag parent,
	PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		com.ibm.faces.taglib.html_extended.PanelBoxTag __jspx_th_hx_panelBox_4 = new com.ibm.faces.taglib.html_extended.PanelBoxTag();
		__jspx_th_hx_panelBox_4.setPageContext((PageContext)pageContext);
		__jspx_th_hx_panelBox_4.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_hx_panelBox_4.setStyleClass("summaryTitleDivider");
		int __jspsp_tag_starteval = __jspx_th_hx_panelBox_4.doStartTag();
		if (__jspsp_tag_starteval != Tag.SKIP_BODY)
		{
			out.write(text9);
			if (emptyText(__jspx_th_hx_panelBox_4, (PageContext)pageContext))
				return true;
			out.write(text10);
		}
		if (__jspx_th_hx_panelBox_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_hx_panelBox_4.release();  return true;} else
			__jspx_th_hx_panelBox_4.release();
		return false;
	}
	/**
	 * A submit button labelled from MRI.SAVE with tab stop 33. It is disabled while formValid is
	 * false, and submitting it invokes the bean's onApplySettings action.
	 */
	private boolean saveButton(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.CommandButtonTag __jspx_th_h_commandButton_0 = new com.sun.faces.taglib.html_basic.CommandButtonTag();
		__jspx_th_h_commandButton_0.setPageContext((PageContext)pageContext);
		__jspx_th_h_commandButton_0.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_commandButton_0.setValue("#{MRI.SAVE}");
		__jspx_th_h_commandButton_0.setType("submit");
		__jspx_th_h_commandButton_0.setDisabled("#{!powerSaving.formValid}");
		__jspx_th_h_commandButton_0.setAction("#{powerSaving.onApplySettings}");
		__jspx_th_h_commandButton_0.setTabindex("33");
		__jspx_th_h_commandButton_0.setStyleClass("buttonRegular");
		__jspx_th_h_commandButton_0.doStartTag();
		if (__jspx_th_h_commandButton_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_commandButton_0.release();  return true;} else
			__jspx_th_h_commandButton_0.release();
		return false;
	}
	/**
	 * A submit button labelled from MRI.CLOSE with tab stop 34 that invokes onCancel. Unlike Save,
	 * it has no disabled binding, so it stays usable when the form is invalid.
	 */
	private boolean closeButton(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.CommandButtonTag __jspx_th_h_commandButton_1 = new com.sun.faces.taglib.html_basic.CommandButtonTag();
		__jspx_th_h_commandButton_1.setPageContext((PageContext)pageContext);
		__jspx_th_h_commandButton_1.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_commandButton_1.setValue("#{MRI.CLOSE}");
		__jspx_th_h_commandButton_1.setType("submit");
		__jspx_th_h_commandButton_1.setAction("#{powerSaving.onCancel}");
		__jspx_th_h_commandButton_1.setTabindex("34");
		__jspx_th_h_commandButton_1.setStyleClass("buttonRegular");
		__jspx_th_h_commandButton_1.doStartTag();
		if (__jspx_th_h_commandButton_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_commandButton_1.release();  return true;} else
			__jspx_th_h_commandButton_1.release();
		return false;
	}
	/**
	 * Groups Save and then Close. Together with tab stops 33 and 34, this keeps the order on
	 * screen and the tab order the same.
	 */
	private boolean buttonGroup(JspTag parent,
	PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		com.sun.faces.taglib.html_basic.PanelGroupTag __jspx_th_h_panelGroup_0 = new com.sun.faces.taglib.html_basic.PanelGroupTag();
		__jspx_th_h_panelGroup_0.setPageContext((PageContext)pageContext);
		__jspx_th_h_panelGroup_0.setParent((javax.servlet.jsp.tagext.Tag)parent);
		int __jspsp_tag_starteval = __jspx_th_h_panelGroup_0.doStartTag();
		if (__jspsp_tag_starteval != Tag.SKIP_BODY)
		{
			out.write(text9);
			if (saveButton(__jspx_th_h_panelGroup_0, (PageContext)pageContext))
				return true;
			out.write(text9);
			if (closeButton(__jspx_th_h_panelGroup_0, (PageContext)pageContext))
				return true;
			out.write(text10);
		}
		if (__jspx_th_h_panelGroup_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_panelGroup_0.release();  return true;} else
			__jspx_th_h_panelGroup_0.release();
		return false;
	}
	/**
	 * Writes formValid as text under the id formValidData. The script compares that text with the
	 * string true, so any other rendering, including an empty one, disables the power mode group
	 * and the favor options at load.
	 */
	private boolean formValidText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_4 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_4.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_4.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_4.setId("formValidData");
		__jspx_th_h_outputText_4.setValue("#{powerSaving.formValid}");
		__jspx_th_h_outputText_4.doStartTag();
		if (__jspx_th_h_outputText_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_4.release();  return true;} else
			__jspx_th_h_outputText_4.release();
		return false;
	}
	/**
	 * Writes powerMode under the id powerModeData, which the script reads into a variable at load.
	 */
	private boolean powerModeText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_5 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_5.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_5.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_5.setId("powerModeData");
		__jspx_th_h_outputText_5.setValue("#{powerSaving.powerMode}");
		__jspx_th_h_outputText_5.doStartTag();
		if (__jspx_th_h_outputText_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_5.release();  return true;} else
			__jspx_th_h_outputText_5.release();
		return false;
	}
	/**
	 * Writes perfBoostEnabled under the id perfBoostEnabledData. At load, the text true makes the
	 * script assign favorPerformanceValue to the dynamic group, and any other text makes it assign
	 * favorPowerValue.
	 */
	private boolean perfBoostEnabledText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_6 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_6.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_6.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_6.setId("perfBoostEnabledData");
		__jspx_th_h_outputText_6.setValue("#{powerSaving.perfBoostEnabled}");
		__jspx_th_h_outputText_6.doStartTag();
		if (__jspx_th_h_outputText_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_6.release();  return true;} else
			__jspx_th_h_outputText_6.release();
		return false;
	}
	/**
	 * Writes the power mode value that unlocks the dynamic options. handleDynamicOptions enables
	 * them only when the clicked radio's value equals this text. For example, if this renders D
	 * and the user picks the radio whose value is D, the favor options are enabled; any other
	 * choice disables them.
	 */
	private boolean dynamicPowerModeValueText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_7 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_7.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_7.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_7.setId("dynamicPowerModeValueData");
		__jspx_th_h_outputText_7.setValue("#{powerSaving.dynamicPowerModeValue}");
		__jspx_th_h_outputText_7.doStartTag();
		if (__jspx_th_h_outputText_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_7.release();  return true;} else
			__jspx_th_h_outputText_7.release();
		return false;
	}
	/**
	 * Writes staticModeCapable under staticModeCapableData, which the script reads into a variable
	 * at load.
	 */
	private boolean staticModeCapableText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_8 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_8.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_8.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_8.setId("staticModeCapableData");
		__jspx_th_h_outputText_8.setValue("#{powerSaving.staticModeCapable}");
		__jspx_th_h_outputText_8.doStartTag();
		if (__jspx_th_h_outputText_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_8.release();  return true;} else
			__jspx_th_h_outputText_8.release();
		return false;
	}
	/**
	 * Writes dynamicModeCapable under dynamicModeCapableData, which the script reads into a
	 * variable at load.
	 */
	private boolean dynamicModeCapableText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_9 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_9.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_9.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_9.setId("dynamicModeCapableData");
		__jspx_th_h_outputText_9.setValue("#{powerSaving.dynamicModeCapable}");
		__jspx_th_h_outputText_9.doStartTag();
		if (__jspx_th_h_outputText_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_9.release();  return true;} else
			__jspx_th_h_outputText_9.release();
		return false;
	}
	/**
	 * Writes perfBoostCapable under perfBoostCapableData. Unless this renders exactly as true, the
	 * script hides the dynamic options container.
	 */
	private boolean perfBoostCapableText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_10 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_10.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_10.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_10.setId("perfBoostCapableData");
		__jspx_th_h_outputText_10.setValue("#{powerSaving.perfBoostCapable}");
		__jspx_th_h_outputText_10.doStartTag();
		if (__jspx_th_h_outputText_10.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_10.release();  return true;} else
			__jspx_th_h_outputText_10.release();
		return false;
	}
	/**
	 * Writes favorPowerValue under favorPowerValueData. disableDynamicOptions reads it on every
	 * call and toggles the dynamic input whose value equals it.
	 */
	private boolean favorPowerValueText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_11 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_11.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_11.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_11.setId("favorPowerValueData");
		__jspx_th_h_outputText_11.setValue("#{powerSaving.favorPowerValue}");
		__jspx_th_h_outputText_11.doStartTag();
		if (__jspx_th_h_outputText_11.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_11.release();  return true;} else
			__jspx_th_h_outputText_11.release();
		return false;
	}
	/**
	 * Writes favorPerformanceValue under favorPerformanceValueData. This is the second value
	 * disableDynamicOptions matches, and the load-time choice when perfBoostEnabled is true.
	 */
	private boolean favorPerformanceValueText(JspTag parent,
	PageContext pageContext) throws Throwable {
		pageContext.getOut();
		com.sun.faces.taglib.html_basic.OutputTextTag __jspx_th_h_outputText_12 = new com.sun.faces.taglib.html_basic.OutputTextTag();
		__jspx_th_h_outputText_12.setPageContext((PageContext)pageContext);
		__jspx_th_h_outputText_12.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_outputText_12.setId("favorPerformanceValueData");
		__jspx_th_h_outputText_12.setValue("#{powerSaving.favorPerformanceValue}");
		__jspx_th_h_outputText_12.doStartTag();
		if (__jspx_th_h_outputText_12.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_outputText_12.release();  return true;} else
			__jspx_th_h_outputText_12.release();
		return false;
	}
	/**
	 * An inline display:none style hides the group, so the nine values are in the document for the
	 * script but not shown. The script finds each value by id, so their order does not matter. All
	 * of them must be rendered before the script runs.
	 */
	private boolean hiddenValuesGroup(JspTag parent,
	PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		com.sun.faces.taglib.html_basic.PanelGroupTag __jspx_th_h_panelGroup_1 = new com.sun.faces.taglib.html_basic.PanelGroupTag();
		__jspx_th_h_panelGroup_1.setPageContext((PageContext)pageContext);
		__jspx_th_h_panelGroup_1.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_panelGroup_1.setStyle("display:none;");
		int __jspsp_tag_starteval = __jspx_th_h_panelGroup_1.doStartTag();
		if (__jspsp_tag_starteval != Tag.SKIP_BODY)
		{
			out.write(text9);
			if (formValidText(__jspx_th_h_panelGroup_1, (PageContext)pageContext))
				return true;
			out.write(text9);
			if (powerModeText(__jspx_th_h_panelGroup_1, (PageContext)pageContext))
				return true;
			out.write(text9);
			if (perfBoostEnabledText(__jspx_th_h_panelGroup_1, (PageContext)pageContext))
				return true;
			out.write(text9);
			if (dynamicPowerModeValueText(__jspx_th_h_panelGroup_1, (PageContext)pageContext))
				return true;
			out.write(text9);
			if (staticModeCapableText(__jspx_th_h_panelGroup_1, (PageContext)pageContext))
				return true;
			out.write(text9);
			if (dynamicModeCapableText(__jspx_th_h_panelGroup_1, (PageContext)pageContext))
				return true;
			out.write(text9);
			if (perfBoostCapableText(__jspx_th_h_panelGroup_1, (PageContext)pageContext))
				return true;
			out.write(text9);
			if (favorPowerValueText(__jspx_th_h_panelGroup_1, (PageContext)pageContext))
				return true;
			out.write(text9);
			if (favorPerformanceValueText(__jspx_th_h_panelGroup_1, (PageContext)pageContext))
				return true;
			out.write(text10);
		}
		if (__jspx_th_h_panelGroup_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_panelGroup_1.release();  return true;} else
			__jspx_th_h_panelGroup_1.release();
		return false;
	}
	/**
	 * A one-column grid laying out, top to bottom: the description, the power mode radio, the
	 * dynamic options, the targets label, the sensor navigator, the summary divider, the buttons
	 * and the hidden values. A child helper returning true stops the grid at once without writing
	 * the remaining children.
	 */
	private boolean mainGrid(JspTag parent,
	PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		com.sun.faces.taglib.html_basic.PanelGridTag __jspx_th_h_panelGrid_1 = new com.sun.faces.taglib.html_basic.PanelGridTag();
		__jspx_th_h_panelGrid_1.setPageContext((PageContext)pageContext);
		__jspx_th_h_panelGrid_1.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_h_panelGrid_1.setColumns("1");
		int __jspsp_tag_starteval = __jspx_th_h_panelGrid_1.doStartTag();
		if (__jspsp_tag_starteval != Tag.SKIP_BODY)
		{
			out.write(text8);
			if (powerModesDescText(__jspx_th_h_panelGrid_1, (PageContext)pageContext))
				return true;
			out.write(text8);
			if (powerModeRadio(__jspx_th_h_panelGrid_1, (PageContext)pageContext))
				return true;
			out.write(text8);
			if (dynamicOptionsGrid(__jspx_th_h_panelGrid_1, (PageContext)pageContext))
				return true;
			out.write(text8);
			if (targetsLabelText(__jspx_th_h_panelGrid_1, (PageContext)pageContext))
				return true;
			out.write(text10);
			if (sensorNavigator(__jspx_th_h_panelGrid_1, (PageContext)pageContext))
				return true;
			out.write(text8);
			if (summaryPanelBox(__jspx_th_h_panelGrid_1, (PageContext)pageContext))
				return true;
			out.write(text8);
			if (buttonGroup(__jspx_th_h_panelGrid_1, (PageContext)pageContext))
				return true;
			out.write(text8);
			out.write(text8);
			if (hiddenValuesGroup(__jspx_th_h_panelGrid_1, (PageContext)pageContext))
				return true;
			out.write(text13);
		}
		if (__jspx_th_h_panelGrid_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_h_panelGrid_1.release();  return true;} else
			__jspx_th_h_panelGrid_1.release();
		return false;
	}
	/**
	 * Renders the form with style class form. Its id powerSavingForm is the middle part of every
	 * id the script builds, so renaming it means changing each lookup from text16 through text34.
	 */
	private boolean powerSavingForm(JspTag parent,
	PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		com.ibm.usmi.console.widgets.UsmcFormTag __jspx_th_usmi_form_0 = new com.ibm.usmi.console.widgets.UsmcFormTag();
		__jspx_th_usmi_form_0.setPageContext((PageContext)pageContext);
		__jspx_th_usmi_form_0.setParent((javax.servlet.jsp.tagext.Tag)parent);
		__jspx_th_usmi_form_0.setStyleClass("form");
		__jspx_th_usmi_form_0.setId("powerSavingForm");
		int __jspsp_tag_starteval = __jspx_th_usmi_form_0.doStartTag();
		if (__jspsp_tag_starteval != Tag.SKIP_BODY)
		{
			// mainGrid is the form's only child. The whitespace around it only shapes the HTML.
			out.write(text7);
			if (mainGrid(__jspx_th_usmi_form_0, (PageContext)pageContext))
				return true;
			out.write(text6);
		}
		if (__jspx_th_usmi_form_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE)
		{__jspx_th_usmi_form_0.release();  return true;} else
			__jspx_th_usmi_form_0.release();
		return false;
	}
	/**
	 * text1 through text13 hold only newlines and tabs written between tags to shape the HTML
	 * layout.
	 */
	private static final char[] text1 = "\n".toCharArray();
	private static final char[] text2 = "\t\t\t    \n".toCharArray();
	private static final char[] text3 = "\n\n".toCharArray();
	private static final char[] text4 = "\n\n\n".toCharArray();
	private static final char[] text5 = "\n\t".toCharArray();
	private static final char[] text6 = "\n\t\t".toCharArray();
	private static final char[] text7 = "\n\t\t\t\n\t\t\t".toCharArray();
	private static final char[] text8 = "\n\t\t\t\t\n\t\t\t\t".toCharArray();
	private static final char[] text9 = "\n\t\t\t\t\t".toCharArray();
	private static final char[] text10 = "\n\t\t\t\t".toCharArray();
	private static final char[] text11 = "\n\t\t\t\t\t\n\t\t\t\t\t".toCharArray();
	private static final char[] text12 = "\n\t\t\t\t\t\t".toCharArray();
	private static final char[] text13 = "\n\t\t\t\t\n\t\t\t".toCharArray();
	/**
	 * Opens the inline script. text14 through text34 together make up the script, with the client
	 * id printed between each consecutive pair from text15 on.
	 */
	private static final char[] text14 = "\n\t\t\t<script type=\"text/javascript\" >\n\t\t\t".toCharArray();
	/**
	 * Defines handleDynamicOptions. It compares the clicked radio's value with the text of
	 * dynamicPowerModeValueData and calls disableDynamicOptions with false on a match and true
	 * otherwise.
	 */
	private static final char[] text15 = "\n\n\t\t\tfunction handleDynamicOptions(thisObject){\n\t\t\t\tvar currentOption = thisObject.value;\n\t\t\t\tvar dynamicPowerModeValue = document.getElementById(\"".toCharArray();
	/**
	 * Also starts disableDynamicOptions. It walks every element of the form, keeps those named
	 * after the dynamic radio group, and sets disabled only on the ones whose value equals either
	 * favor value, leaving all other elements alone.
	 */
	private static final char[] text16 = ":powerSavingForm:dynamicPowerModeValueData\").innerHTML;\n\t\t\t\tif(currentOption == dynamicPowerModeValue){\n\t\t\t\t\tdisableDynamicOptions(false);\n\t\t\t\t}else{\n\t\t\t\t\tdisableDynamicOptions(true);\n\t\t\t\t}//if\n\t\t\t}//handleDynamicOptions\n\t\t\t\n\t\t\t\n\t\t\tfunction disableDynamicOptions(disable){\n\t\t\t\tvar dynamicOptionsForm = document.getElementById(\"".toCharArray();
	private static final char[] text17 = ":powerSavingForm\");\n\t\t\t\tvar optionName = \"".toCharArray();
	private static final char[] text18 = ":powerSavingForm:powerSavingDynamicOneRadio\";\n\t\t\t\tvar favorPowerValue = document.getElementById(\"".toCharArray();
	private static final char[] text19 = ":powerSavingForm:favorPowerValueData\").innerHTML;\n\t\t\t\tvar favorPerformanceValue = document.getElementById(\"".toCharArray();
	/**
	 * After the two function definitions, top-level code begins. It runs once, while the browser
	 * parses the script, and reads the hidden values through innerHTML.
	 */
	private static final char[] text20 = ":powerSavingForm:favorPerformanceValueData\").innerHTML;\n\t\t\t\t\n\t\t\t\tfor(var indice = 0; indice < dynamicOptionsForm.elements.length; indice +=1){\n\t\t\t\t\tvar option = dynamicOptionsForm.elements[indice];\n\t\t\t\t\tif(option.name == optionName){\n\t\t\t\t\t\tif(option.value == favorPowerValue || option.value == favorPerformanceValue){\n\t\t\t\t\t\t\toption.disabled = disable;\n\t\t\t\t\t\t}//if\n\t\t\t\t\t}//if\n\t\t\t\t}//for\n\t\t\t}//enableDisableDynamicOptions\n\t\t\t\n\t\t\t\n\t\t\tvar formValid = document.getElementById(\"".toCharArray();
	private static final char[] text21 = ":powerSavingForm:formValidData\").innerHTML;\n\t\t\tvar powerMode = document.getElementById(\"".toCharArray();
	private static final char[] text22 = ":powerSavingForm:powerModeData\").innerHTML;\n\t\t\tvar perfBoostEnabled = document.getElementById(\"".toCharArray();
	private static final char[] text23 = ":powerSavingForm:perfBoostEnabledData\").innerHTML;\n\t\t\t\n\t\t\tvar staticModeCapable = document.getElementById(\"".toCharArray();
	private static final char[] text24 = ":powerSavingForm:staticModeCapableData\").innerHTML;\n\t\t\tvar dynamicModeCapable = document.getElementById(\"".toCharArray();
	private static final char[] text25 = ":powerSavingForm:dynamicModeCapableData\").innerHTML;\n\t\t\tvar perfBoostCapable = document.getElementById(\"".toCharArray();
	private static final char[] text26 = ":powerSavingForm:perfBoostCapableData\").innerHTML;\n\t\t\tvar favorPowerValue = document.getElementById(\"".toCharArray();
	private static final char[] text27 = ":powerSavingForm:favorPowerValueData\").innerHTML;\n\t\t\tvar favorPerformanceValue = document.getElementById(\"".toCharArray();
	/**
	 * Looks up the two radio groups and the dynamic container by id for the load-time rules that
	 * follow.
	 */
	private static final char[] text28 = ":powerSavingForm:favorPerformanceValueData\").innerHTML;\n\t\t\t\n\t\t\tvar powerModeOptions = document.getElementById(\"".toCharArray();
	private static final char[] text29 = ":powerSavingForm:powerModeOneRadio\");\n\t\t\tvar dynamicOptions = document.getElementById(\"".toCharArray();
	private static final char[] text30 = ":powerSavingForm:powerSavingDynamicOneRadio\");\n\t\t\tvar dynamicOptionsContainer = document.getElementById(\"".toCharArray();
	private static final char[] text31 = ":powerSavingForm:powerSavingDynamicOptionsContainer\");\n\t\t\t\n\t\t\tvar dynamicPowerModeValue = document.getElementById(\"".toCharArray();
	/**
	 * Load-time rules. An invalid form disables the power mode group and the favor options. A form
	 * that is not perf-boost capable hides the dynamic container. The dynamic group's value is
	 * then set from perfBoostEnabled.
	 */
	private static final char[] text32 = ":powerSavingForm:dynamicPowerModeValueData\").innerHTML;\n\n\t\t\tif(formValid != \"true\") {\n\t\t\t    powerModeOptions.disabled = true;\n\t\t\t\tdisableDynamicOptions(true);\n\t\t\t}//if\n\t\t\t\n\t\t\tif(perfBoostCapable != \"true\"){\n\t\t\t\tdynamicOptionsContainer.style.display = \"none\";\n\t\t\t}//if\n\t\t\t\n\t\t\tif(perfBoostEnabled == \"true\"){\n\t\t\t\tdynamicOptions.value = favorPerformanceValue;\n\t\t\t}else{\n\t\t\t\tdynamicOptions.value = favorPowerValue;\n\t\t\t}//if\n\t\t\t\n\t\t\t\t\t\t\n\t\t\t// Find the radio button that is selected...\n\t\t\tvar radioButtons = document.getElementById(\"".toCharArray();
	private static final char[] text33 = ":powerSavingForm\").elements[\"".toCharArray();
	/**
	 * Gets the power mode radios as a named collection from the form's elements and calls
	 * handleDynamicOptions for the checked one, so the favor options start enabled or disabled to
	 * match the saved mode.
	 */
	private static final char[] text34 = ":powerSavingForm:powerModeOneRadio\"];\n\t\t\tfor (var i=0; i<radioButtons.length; i++) {\n\t\t\t\tif (radioButtons[i].checked == true) {\n\t\t\t\t\thandleDynamicOptions(radioButtons[i]);\n\t\t\t\t}\n\t\t\t}\n\t\t\t\n\t\t\t</script>\n\t\t".toCharArray();
}
