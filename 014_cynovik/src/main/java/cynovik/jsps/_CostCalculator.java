/*
 * Renders a portlet page as a JSF view where the user picks one target and a time period, asks for
 * an energy-cost calculation, and reads the energy and cost results. _jspService sets up the page
 * context and the portlet objects, then hands off to renderView, which drives a fixed tree of
 * render methods. Each render method creates one tag handler, sets its parent and attributes, runs
 * its start and end callbacks, and calls the render methods for its children in page order. A
 * render method returns true when its tag's doEndTag returns SKIP_PAGE (5) or when a child
 * returned true, and each caller then returns true at once, so the rest of the page is abandoned
 * all the way up. The PageContext is the only shared state: its current writer changes while a tag
 * body is being buffered, and static char arrays hold the whitespace written between tags.
 */
package cynovik.jsps;

import com.ibm.faces.taglib.html_extended.PanelBoxTag;
import com.ibm.faces.taglib.html_extended.ScriptCollectorTag;
import com.ibm.usmi.console.widgets.SimpleContextChooserTag;
import com.ibm.usmi.console.widgets.UsmcFormTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;
import com.ibm.ws.portletcontainer.tags.DefineObjectsTag;
import com.sun.faces.taglib.html_basic.CommandButtonTag;
import com.sun.faces.taglib.html_basic.CommandLinkTag;
import com.sun.faces.taglib.html_basic.OutputLabelTag;
import com.sun.faces.taglib.html_basic.OutputTextTag;
import com.sun.faces.taglib.html_basic.PanelGridTag;
import com.sun.faces.taglib.html_basic.SelectOneListboxTag;
import com.sun.faces.taglib.jsf_core.LoadBundleTag;
import com.sun.faces.taglib.jsf_core.SelectItemsTag;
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
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

/**
 * Servlet page entry point through HttpJspBase, with build metadata exposed through the three
 * JspClassInformation getters below; it has no instance fields, so all request state lives in
 * locals and in the PageContext passed down the render methods.
 */
public final class _CostCalculator extends HttpJspBase implements
		JspClassInformation {

	/**
	 * One-element list of pages this page depends on, filled by the static block below and
	 * returned by getDependants.
	 */
	private static String[] dependants = new String[1];
	/**
	 * Returned as is by getVersionInformation.
	 */
	private static String classVersion = new String("unknown");
	private static boolean debugClassFile = false;

	public String[] getDependants() {
		return dependants;
	}

	public String getVersionInformation() {
		return classVersion;
	}

	public boolean isDebugClassFile() {
		return debugClassFile;
	}

	static {
		// The single dependency entry names the included header page, followed by caret-separated
		// fields.
		dependants[0] = "/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
	}

	/**
	 * Handles one request: it sets the content type, obtains a page context and writer, writes
	 * leading whitespace, runs the portlet define-objects tag, and, unless that tag skips the
	 * page, renders the whole JSF view through renderView.
	 */
	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		javax.servlet.ServletContext application = null;
		javax.servlet.ServletConfig config = null;
		javax.servlet.jsp.JspWriter initialOut = null;
		javax.servlet.jsp.JspWriter out = null;
		try {
			_jspxFactory = JspFactory.getDefaultFactory();
			// The UTF-8 content type is set before the page context fetches its writer, because
			// the servlet API applies a charset only when it is set before the writer is obtained.
			response.setContentType("text/html; charset=UTF-8");
			// Arguments mean no error page URL, no session required, an 8192-character output
			// buffer and autoflush on; this buffer is what lets the catch block discard partial
			// output with clearBuffer.
			pageContext = _jspxFactory.getPageContext(this, request,
					response, null, false, 8192, true);
			application = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			initialOut = pageContext.getOut();
			out = initialOut;
			// Leading whitespace from the page source goes into the buffer before any tag runs, so
			// it is discarded too if an error strikes before the buffer flushes.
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
			// The portlet define-objects tag puts the portlet request, response and config into
			// page scope. Its parent is null because it sits at the top level of the page.
			DefineObjectsTag defineObjectsTag = null;
			defineObjectsTag = new com.ibm.ws.portletcontainer.tags.DefineObjectsTag();
			defineObjectsTag.setPageContext(pageContext);
			defineObjectsTag.setParent(null);
			defineObjectsTag.doStartTag();
			// First lookup of the three portlet objects, right after doStartTag; on the non-skip
			// path they are read again after doEndTag so the locals hold whatever the tag left in
			// scope at its end.
			PortletRequest renderRequest = (PortletRequest) pageContext
					.findAttribute("renderRequest");
			RenderResponse renderResponse = (RenderResponse) pageContext
					.findAttribute("renderResponse");
			PortletConfig portletConfig = (PortletConfig) pageContext
					.findAttribute("portletConfig");
			// 5 is Tag.SKIP_PAGE: the handler is released, nothing else is written and control
			// goes straight to the finally block.
			if (defineObjectsTag.doEndTag() == 5) {
				defineObjectsTag.release();
				defineObjectsTag = null;
			} else {
				renderRequest = (PortletRequest) pageContext
						.findAttribute("renderRequest");
				renderResponse = (RenderResponse) pageContext
						.findAttribute("renderResponse");
				portletConfig = (PortletConfig) pageContext
						.findAttribute("portletConfig");
				// Releasing the handler and dropping the reference before rendering the view keeps
				// it out of the rest of the request.
				defineObjectsTag.release();
				defineObjectsTag = null;
				out.write(text1);
				out.write(text3);
				// renderView returns true only when some tag in the view asked to skip the page;
				// the method then returns without writing the trailing newlines.
				if (this.renderView(pageContext))
					return;
				out.write(text3);
				return;
			}
		} catch (Throwable t) {
			if (!((t instanceof SkipPageException))) {
				// The buffer-size check skips clearing when the writer is unbuffered; if autoflush
				// has already sent part of the page, clearBuffer removes only what is still
				// pending.
				if ((out != null) && (out.getBufferSize() != 0))
					out.clearBuffer();
				if (pageContext != null)
					pageContext.handlePageException(t);
			} else {
				// The container's own skip exception is reported only when tracing is enabled, so
				// normal skips stay silent.
				if (t instanceof WsSkipPageException) {
					((WsSkipPageException) t).printStackTraceIfTraceEnabled();
				}
			}
		} finally {
			// Runs on every path, including skip and error, so the page context is always returned
			// to the factory; the null check covers a failure inside getDefaultFactory itself.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}

	/**
	 * Loads the bundle with the given base name under the variable MRI, which every "#{MRI.…}"
	 * expression in later tags reads. renderView calls it before renderScriptCollector, and moving
	 * it after that call would leave those labels unresolved. The tag has no body, so only its
	 * start and end callbacks run.
	 */
	private boolean renderLoadBundle(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		LoadBundleTag loadBundle = new com.sun.faces.taglib.jsf_core.LoadBundleTag();
		loadBundle.setPageContext(pageContext);
		loadBundle.setParent((Tag) parentTag0);
		loadBundle.setBasename("com.ibm.aem.common.AEMCommonMRI");
		loadBundle.setVar("MRI");
		loadBundle.doStartTag();
		// doEndTag returning 5 (SKIP_PAGE) is reported upward as true; any other result lets the
		// page continue.
		if (loadBundle.doEndTag() == 5) {
			loadBundle.release();
			return true;
		}

		loadBundle.release();

		return false;
	}

	/**
	 * Leaf pattern shared by every render method without children. It creates the handler, gives
	 * it the page context and a parent so the JSF tag can attach its component under the enclosing
	 * component, sets attributes as strings that the tag turns into expressions, then runs
	 * doStartTag and doEndTag and releases the handler. This one shows the bold heading text from
	 * MRI.TARGET as the first row of the page grid.
	 */
	private boolean renderTargetHeading(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("targetHeading");
		outputText.setValue("#{MRI.TARGET}");
		outputText.setStyle("font-weight: bold");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Empty output text that fills one row of the one-column page grid as vertical space between
	 * the heading and the description.
	 */
	private boolean renderSpace1(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("space1");
		outputText.setValue("");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Shows the description text read from costCalc.costCalcDesc, below the first spacer.
	 */
	private boolean renderTargetDesc(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("targetDesc");
		outputText.setValue("#{costCalc.costCalcDesc}");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Second empty spacer row, between the description and the target grid.
	 */
	private boolean renderSpace2(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("space2");
		outputText.setValue("");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Label tied by its for attribute to the component id "costCalcTargetChooser", which
	 * renderContextChooser sets; renaming either id without the other breaks the link. It fills
	 * the first cell of the target grid's first row.
	 */
	private boolean renderTargetLabel(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputLabelTag outputLabel = new com.sun.faces.taglib.html_basic.OutputLabelTag();
		outputLabel.setPageContext(pageContext);
		outputLabel.setParent((Tag) parentTag0);
		outputLabel.setId("targetLabel");
		outputLabel.setFor("costCalcTargetChooser");
		outputLabel.setValue("#{MRI.TARGET_LABEL}");
		outputLabel.doStartTag();
		if (outputLabel.doEndTag() == 5) {
			outputLabel.release();
			return true;
		}

		outputLabel.release();

		return false;
	}

	/**
	 * Target chooser with a single-selection policy. It starts from
	 * costCalc.initialTargetSelection, writes the chosen value to costCalc.targetSelection and
	 * takes its task from costCalc.task. The model, home and includeRun attributes are fixed
	 * literals passed to the widget as they stand.
	 */
	private boolean renderContextChooser(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		SimpleContextChooserTag simpleContextChooser = new com.ibm.usmi.console.widgets.SimpleContextChooserTag();
		simpleContextChooser.setPageContext(pageContext);
		simpleContextChooser.setParent((Tag) parentTag0);
		simpleContextChooser.setId("costCalcTargetChooser");
		simpleContextChooser
				.setInitialContext("#{costCalc.initialTargetSelection}");
		simpleContextChooser.setModelID("USMI");
		simpleContextChooser.setHomeID("GROUP:AEM_GROUPS");
		simpleContextChooser.setIncludeRun("false");
		simpleContextChooser.setSelectionPolicy("single");
		simpleContextChooser.setValue("#{costCalc.targetSelection}");
		simpleContextChooser.setTask("#{costCalc.task}");
		simpleContextChooser.doStartTag();
		if (simpleContextChooser.doEndTag() == 5) {
			simpleContextChooser.release();
			return true;
		}

		simpleContextChooser.release();

		return false;
	}

	/**
	 * Link text from MRI.COST_PROPERTIES, rendered as the only child inside the cost-properties
	 * command link body.
	 */
	private boolean renderCostPropsLinkText(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("costPropsLinkText");
		outputText.setValue("#{MRI.COST_PROPERTIES}");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Command link that calls costCalc.onCostProps as an action listener and is rendered only when
	 * costCalc.showPropLink is true. With immediate set to "true", JSF runs the listener during
	 * Apply Request Values, before the other form inputs are validated, so a click works even if
	 * those inputs are invalid.
	 */
	private boolean renderCostPropsLink(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		CommandLinkTag commandLink = new com.sun.faces.taglib.html_basic.CommandLinkTag();
		commandLink.setPageContext(pageContext);
		commandLink.setParent((Tag) parentTag0);
		commandLink.setId("costPropsLink");
		commandLink.setActionListener("#{costCalc.onCostProps}");
		commandLink.setImmediate("true");
		commandLink.setRendered("#{costCalc.showPropLink}");
		commandLink.setStyleClass("commandLink");
		startTag = commandLink.doStartTag();
		// doStartTag returning 0 (SKIP_BODY) skips the body and the child text; only the end
		// callback then runs.
		if (startTag != 0) {
			// anything but EVAL_BODY_INCLUDE renders the body into a buffer
			if (startTag != 1) {
				out = pageContext.pushBody();
				commandLink.setBodyContent((BodyContent) out);
				commandLink.doInitBody();
			}
			// The body runs at least once and repeats while doAfterBody returns 2
			// (EVAL_BODY_AGAIN). Each pass writes whitespace and renders the child text into the
			// current writer, which is the body buffer when one was pushed.
			do {
				out.write(text13);
				if (this.renderCostPropsLinkText(commandLink, pageContext))
					return true;
				out.write(text11);
			} while (commandLink.doAfterBody() == 2);
			// Restores the writer that was current before pushBody. The check mirrors the push
			// condition so pushes and pops stay paired; otherwise later output from this page
			// would land in this tag's buffer.
			if (startTag != 1)
				pageContext.popBody();
		}
		if (commandLink.doEndTag() == 5) {
			commandLink.release();
			return true;
		}

		commandLink.release();

		return false;
	}

	/**
	 * Two-column grid nested in the target grid: the chooser fills the first cell and the
	 * properties link the second. When showPropLink is false the link is not rendered and the
	 * chooser stands alone in the row.
	 */
	private boolean renderTargetGrid2(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		PanelGridTag panelGrid = new com.sun.faces.taglib.html_basic.PanelGridTag();
		panelGrid.setPageContext(pageContext);
		panelGrid.setParent((Tag) parentTag0);
		panelGrid.setId("targetGrid2");
		panelGrid.setColumns("2");
		panelGrid.setSummary("");
		// A grid's doStartTag is checked only against 0. There is no body buffering here, so child
		// whitespace is written straight to the writer returned by pageContext.getOut.
		startTag = panelGrid.doStartTag();
		if (startTag != 0) {
			out.write(text11);
			if (this.renderContextChooser(panelGrid, pageContext))
				return true;
			out.write(text12);
			if (this.renderCostPropsLink(panelGrid, pageContext))
				return true;
			out.write(text10);
		}
		if (panelGrid.doEndTag() == 5) {
			panelGrid.release();
			return true;
		}

		panelGrid.release();

		return false;
	}

	/**
	 * Label tied to the component id "timeCombo" set in renderTimeCombo; it fills the first cell
	 * of the target grid's second row.
	 */
	private boolean renderTimePeriodLabel(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputLabelTag outputLabel = new com.sun.faces.taglib.html_basic.OutputLabelTag();
		outputLabel.setPageContext(pageContext);
		outputLabel.setParent((Tag) parentTag0);
		outputLabel.setId("timePeriodLabel");
		outputLabel.setFor("timeCombo");
		outputLabel.setValue("#{MRI.TIME_PERIOD_LABEL}");
		outputLabel.doStartTag();
		if (outputLabel.doEndTag() == 5) {
			outputLabel.release();
			return true;
		}

		outputLabel.release();

		return false;
	}

	/**
	 * Supplies the list options from costCalc.timeList. It must be rendered as a child of the
	 * listbox, which is why renderTimeCombo passes itself as the parent.
	 */
	private boolean renderTimeItems(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		SelectItemsTag selectItems = new com.sun.faces.taglib.jsf_core.SelectItemsTag();
		selectItems.setPageContext(pageContext);
		selectItems.setParent((Tag) parentTag0);
		selectItems.setValue("#{costCalc.timeList}");
		selectItems.doStartTag();
		if (selectItems.doEndTag() == 5) {
			selectItems.release();
			return true;
		}

		selectItems.release();

		return false;
	}

	/**
	 * Single-selection listbox showing one row at a time (size "1"). It binds the chosen option to
	 * costCalc.selectedTimeId, and its options come from the nested selectItems tag.
	 */
	private boolean renderTimeCombo(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		SelectOneListboxTag selectOneListbox = new com.sun.faces.taglib.html_basic.SelectOneListboxTag();
		selectOneListbox.setPageContext(pageContext);
		selectOneListbox.setParent((Tag) parentTag0);
		selectOneListbox.setId("timeCombo");
		selectOneListbox.setSize("1");
		selectOneListbox.setValue("#{costCalc.selectedTimeId}");
		startTag = selectOneListbox.doStartTag();
		if (startTag != 0) {
			out.write(text13);
			if (this.renderTimeItems(selectOneListbox, pageContext))
				return true;
			out.write(text11);
		}
		if (selectOneListbox.doEndTag() == 5) {
			selectOneListbox.release();
			return true;
		}

		selectOneListbox.release();

		return false;
	}

	/**
	 * Link text from MRI.CUSTOM_SETTINGS, placed inside the custom-interval link body.
	 */
	private boolean renderCustTimeLinkText(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("custTimeLinkText");
		outputText.setValue("#{MRI.CUSTOM_SETTINGS}");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Command link that calls costCalc.onCustomInterval, with the same immediate behaviour and
	 * body-buffering steps as renderCostPropsLink; it sets no rendered condition, so it is always
	 * shown.
	 */
	private boolean renderCustTimeLink(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		CommandLinkTag commandLink = new com.sun.faces.taglib.html_basic.CommandLinkTag();
		commandLink.setPageContext(pageContext);
		commandLink.setParent((Tag) parentTag0);
		commandLink.setId("custTimeLink");
		commandLink.setActionListener("#{costCalc.onCustomInterval}");
		commandLink.setImmediate("true");
		commandLink.setStyleClass("commandLink");
		startTag = commandLink.doStartTag();
		// 0 (SKIP_BODY) skips the link text; 1 (EVAL_BODY_INCLUDE) writes it straight through; any
		// other value buffers it.
		if (startTag != 0) {
			// anything but EVAL_BODY_INCLUDE renders the body into a buffer
			if (startTag != 1) {
				out = pageContext.pushBody();
				commandLink.setBodyContent((BodyContent) out);
				commandLink.doInitBody();
			}
			do {
				out.write(text13);
				if (this.renderCustTimeLinkText(commandLink, pageContext))
					return true;
				out.write(text11);
			} while (commandLink.doAfterBody() == 2);
			if (startTag != 1)
				pageContext.popBody();
		}
		if (commandLink.doEndTag() == 5) {
			commandLink.release();
			return true;
		}

		commandLink.release();

		return false;
	}

	/**
	 * Two-column grid nested in the target grid: the time listbox sits in the first cell and the
	 * custom-interval link in the second.
	 */
	private boolean renderTimeGrid(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		PanelGridTag panelGrid = new com.sun.faces.taglib.html_basic.PanelGridTag();
		panelGrid.setPageContext(pageContext);
		panelGrid.setParent((Tag) parentTag0);
		panelGrid.setId("timeGrid");
		panelGrid.setColumns("2");
		panelGrid.setSummary("");
		startTag = panelGrid.doStartTag();
		if (startTag != 0) {
			out.write(text15);
			if (this.renderTimeCombo(panelGrid, pageContext))
				return true;
			out.write(text12);
			if (this.renderCustTimeLink(panelGrid, pageContext))
				return true;
			out.write(text10);
		}
		if (panelGrid.doEndTag() == 5) {
			panelGrid.release();
			return true;
		}

		panelGrid.release();

		return false;
	}

	/**
	 * Two-column grid with four children, which gives two rows: the target label beside the nested
	 * chooser grid, then the time-period label beside the nested time grid. Swapping calls here
	 * moves cells between rows and columns.
	 */
	private boolean renderTargetGrid(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		PanelGridTag panelGrid = new com.sun.faces.taglib.html_basic.PanelGridTag();
		panelGrid.setPageContext(pageContext);
		panelGrid.setParent((Tag) parentTag0);
		panelGrid.setId("targetGrid");
		panelGrid.setColumns("2");
		panelGrid.setSummary("");
		startTag = panelGrid.doStartTag();
		if (startTag != 0) {
			out.write(text9);
			if (this.renderTargetLabel(panelGrid, pageContext))
				return true;
			out.write(text10);
			if (this.renderTargetGrid2(panelGrid, pageContext))
				return true;
			out.write(text14);
			out.write(text9);
			if (this.renderTimePeriodLabel(panelGrid, pageContext))
				return true;
			out.write(text10);
			if (this.renderTimeGrid(panelGrid, pageContext))
				return true;
			out.write(text14);
			out.write(text7);
		}
		if (panelGrid.doEndTag() == 5) {
			panelGrid.release();
			return true;
		}

		panelGrid.release();

		return false;
	}

	/**
	 * Submit button labelled from MRI.CALCULATE_ENERGY_COST. Unlike the two links it is not
	 * immediate, so costCalc.onCalculate runs only after the submitted values pass conversion and
	 * validation.
	 */
	private boolean renderCalcButton(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		CommandButtonTag commandButton = new com.sun.faces.taglib.html_basic.CommandButtonTag();
		commandButton.setPageContext(pageContext);
		commandButton.setParent((Tag) parentTag0);
		commandButton.setId("calcButton");
		commandButton.setValue("#{MRI.CALCULATE_ENERGY_COST}");
		commandButton.setType("submit");
		commandButton.setAction("#{costCalc.onCalculate}");
		commandButton.setStyleClass("buttonRegular");
		commandButton.doStartTag();
		if (commandButton.doEndTag() == 5) {
			commandButton.release();
			return true;
		}

		commandButton.release();

		return false;
	}

	/**
	 * One-column grid whose single cell holds the calculate button.
	 */
	private boolean renderButtonGrid(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		PanelGridTag panelGrid = new com.sun.faces.taglib.html_basic.PanelGridTag();
		panelGrid.setPageContext(pageContext);
		panelGrid.setParent((Tag) parentTag0);
		panelGrid.setId("buttonGrid");
		panelGrid.setColumns("1");
		startTag = panelGrid.doStartTag();
		if (startTag != 0) {
			out.write(text10);
			if (this.renderCalcButton(panelGrid, pageContext))
				return true;
			out.write(text8);
		}
		if (panelGrid.doEndTag() == 5) {
			panelGrid.release();
			return true;
		}

		panelGrid.release();

		return false;
	}

	/**
	 * Empty text that is the only child of the divider box.
	 */
	private boolean renderUiOutput22(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("uiOutput22");
		outputText.setValue("");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Panel box with the "summaryTitleDivider" style class. It is rendered only when
	 * costCalc.showEnergySections is true, so it appears and disappears together with the energy
	 * heading and grids that test the same flag.
	 */
	private boolean renderDividerGrid(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		PanelBoxTag panelBox = new com.ibm.faces.taglib.html_extended.PanelBoxTag();
		panelBox.setPageContext(pageContext);
		panelBox.setParent((Tag) parentTag0);
		panelBox.setId("dividerGrid");
		panelBox.setStyleClass("summaryTitleDivider");
		panelBox.setRendered("#{costCalc.showEnergySections}");
		startTag = panelBox.doStartTag();
		// A non-zero start result means the box's child is rendered; the box never buffers its
		// body here.
		if (startTag != 0) {
			out.write(text10);
			if (this.renderUiOutput22(panelBox, pageContext))
				return true;
			out.write(text17);
		}
		if (panelBox.doEndTag() == 5) {
			panelBox.release();
			return true;
		}

		panelBox.release();

		return false;
	}

	/**
	 * Spacer row that is always rendered, even when the energy sections below are hidden.
	 */
	private boolean renderSpace4(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("space4");
		outputText.setValue("");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Bold heading from MRI.ENERGY, shown under the same showEnergySections flag as the energy
	 * grid.
	 */
	private boolean renderEnergyHeading(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("energyHeading");
		outputText.setValue("#{MRI.ENERGY}");
		outputText.setStyle("font-weight: bold");
		outputText.setRendered("#{costCalc.showEnergySections}");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Grid with no id and no child tags. Its binding hands the component instance to
	 * costCalc.meterImageGrid, so what it shows comes from that component, and it is rendered only
	 * when costCalc.showNameplate is true. The start result is ignored because there is no body to
	 * evaluate.
	 */
	private boolean renderMeterImageGrid(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		PanelGridTag panelGrid = new com.sun.faces.taglib.html_basic.PanelGridTag();
		panelGrid.setPageContext(pageContext);
		panelGrid.setParent((Tag) parentTag0);
		panelGrid.setBinding("#{costCalc.meterImageGrid}");
		panelGrid.setRendered("#{costCalc.showNameplate}");
		panelGrid.doStartTag();
		if (panelGrid.doEndTag() == 5) {
			panelGrid.release();
			return true;
		}

		panelGrid.release();

		return false;
	}

	/**
	 * Label for "nameplateEnergy"; it shares the showNameplate condition with the value so the
	 * pair is hidden together.
	 */
	private boolean renderNameplateLabel(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputLabelTag outputLabel = new com.sun.faces.taglib.html_basic.OutputLabelTag();
		outputLabel.setPageContext(pageContext);
		outputLabel.setParent((Tag) parentTag0);
		outputLabel.setId("nameplateLabel");
		outputLabel.setFor("nameplateEnergy");
		outputLabel.setValue("#{MRI.NAMEPLATE_ENERGY_LABEL}");
		outputLabel.setRendered("#{costCalc.showNameplate}");
		outputLabel.doStartTag();
		if (outputLabel.doEndTag() == 5) {
			outputLabel.release();
			return true;
		}

		outputLabel.release();

		return false;
	}

	/**
	 * Nameplate energy value from costCalc.nameplateEnergy, rendered only with showNameplate.
	 */
	private boolean renderNameplateEnergy(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("nameplateEnergy");
		outputText.setValue("#{costCalc.nameplateEnergy}");
		outputText.setRendered("#{costCalc.showNameplate}");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Label for "meteredEnergy"; it has no rendered condition, so the metered row always shows
	 * while its parent grid does.
	 */
	private boolean renderMeteredLabel(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputLabelTag outputLabel = new com.sun.faces.taglib.html_basic.OutputLabelTag();
		outputLabel.setPageContext(pageContext);
		outputLabel.setParent((Tag) parentTag0);
		outputLabel.setId("meteredLabel");
		outputLabel.setFor("meteredEnergy");
		outputLabel.setValue("#{MRI.METERED_INPUT_ENERGY_LABEL}");
		outputLabel.doStartTag();
		if (outputLabel.doEndTag() == 5) {
			outputLabel.release();
			return true;
		}

		outputLabel.release();

		return false;
	}

	/**
	 * Metered energy value read from costCalc.meteredEnergy.
	 */
	private boolean renderMeteredEnergy(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("meteredEnergy");
		outputText.setValue("#{costCalc.meteredEnergy}");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Two columns and four children give two rows: nameplate label and value, then metered label
	 * and value. With showNameplate false the first pair is not rendered, and the metered pair
	 * becomes the only row.
	 */
	private boolean renderEnergyTableGrid(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		PanelGridTag panelGrid = new com.sun.faces.taglib.html_basic.PanelGridTag();
		panelGrid.setPageContext(pageContext);
		panelGrid.setParent((Tag) parentTag0);
		panelGrid.setId("energyTableGrid");
		panelGrid.setColumns("2");
		startTag = panelGrid.doStartTag();
		if (startTag != 0) {
			out.write(text11);
			if (this.renderNameplateLabel(panelGrid, pageContext))
				return true;
			out.write(text19);
			if (this.renderNameplateEnergy(panelGrid, pageContext))
				return true;
			out.write(text19);
			if (this.renderMeteredLabel(panelGrid, pageContext))
				return true;
			out.write(text11);
			if (this.renderMeteredEnergy(panelGrid, pageContext))
				return true;
			out.write(text10);
		}
		if (panelGrid.doEndTag() == 5) {
			panelGrid.release();
			return true;
		}

		panelGrid.release();

		return false;
	}

	/**
	 * Two-column grid, rendered only with showEnergySections: the bound meter image grid fills the
	 * first cell and the energy table the second.
	 */
	private boolean renderEnergyGrid(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		PanelGridTag panelGrid = new com.sun.faces.taglib.html_basic.PanelGridTag();
		panelGrid.setPageContext(pageContext);
		panelGrid.setParent((Tag) parentTag0);
		panelGrid.setId("energyGrid");
		panelGrid.setColumns("2");
		panelGrid.setRendered("#{costCalc.showEnergySections}");
		startTag = panelGrid.doStartTag();
		if (startTag != 0) {
			out.write(text10);
			if (this.renderMeterImageGrid(panelGrid, pageContext))
				return true;
			out.write(text9);
			if (this.renderEnergyTableGrid(panelGrid, pageContext))
				return true;
			out.write(text14);
			out.write(text8);
		}
		if (panelGrid.doEndTag() == 5) {
			panelGrid.release();
			return true;
		}

		panelGrid.release();

		return false;
	}

	/**
	 * Bold heading from MRI.ENERGY_COST_TITLE, hidden with the other energy sections.
	 */
	private boolean renderEnergyCostHeading(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("energyCostHeading");
		outputText.setValue("#{MRI.ENERGY_COST_TITLE}");
		outputText.setStyle("font-weight: bold");
		outputText.setRendered("#{costCalc.showEnergySections}");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Label from MRI.PRICE_KWH_LABEL, tied to "priceValue".
	 */
	private boolean renderPriceLabel(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputLabelTag outputLabel = new com.sun.faces.taglib.html_basic.OutputLabelTag();
		outputLabel.setPageContext(pageContext);
		outputLabel.setParent((Tag) parentTag0);
		outputLabel.setId("priceLabel");
		outputLabel.setFor("priceValue");
		outputLabel.setValue("#{MRI.PRICE_KWH_LABEL}");
		outputLabel.doStartTag();
		if (outputLabel.doEndTag() == 5) {
			outputLabel.release();
			return true;
		}

		outputLabel.release();

		return false;
	}

	/**
	 * Price per unit from costCalc.priceKWh, the middle cell of the first cost row.
	 */
	private boolean renderPriceValue(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("priceValue");
		outputText.setValue("#{costCalc.priceKWh}");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Label whose text is costCalc.powerUnitSuffix, also tied to "priceValue"; it fills the third
	 * column of the price row.
	 */
	private boolean renderPriceSuffix(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputLabelTag outputLabel = new com.sun.faces.taglib.html_basic.OutputLabelTag();
		outputLabel.setPageContext(pageContext);
		outputLabel.setParent((Tag) parentTag0);
		outputLabel.setId("priceSuffix");
		outputLabel.setFor("priceValue");
		outputLabel.setValue("#{costCalc.powerUnitSuffix}");
		outputLabel.doStartTag();
		if (outputLabel.doEndTag() == 5) {
			outputLabel.release();
			return true;
		}

		outputLabel.release();

		return false;
	}

	/**
	 * Label from MRI.COOLING_RATE_LABEL, tied to "coolingRateValue".
	 */
	private boolean renderCoolingRateLabel(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputLabelTag outputLabel = new com.sun.faces.taglib.html_basic.OutputLabelTag();
		outputLabel.setPageContext(pageContext);
		outputLabel.setParent((Tag) parentTag0);
		outputLabel.setId("coolingRateLabel");
		outputLabel.setFor("coolingRateValue");
		outputLabel.setValue("#{MRI.COOLING_RATE_LABEL}");
		outputLabel.doStartTag();
		if (outputLabel.doEndTag() == 5) {
			outputLabel.release();
			return true;
		}

		outputLabel.release();

		return false;
	}

	/**
	 * Cooling rate value read from costCalc.coolingRate.
	 */
	private boolean renderCoolingRateValue(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("coolingRateValue");
		outputText.setValue("#{costCalc.coolingRate}");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Suffix label with empty text; it still occupies the third cell so the cooling-rate row has
	 * three cells like the others.
	 */
	private boolean renderCoolingRateSuffix(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputLabelTag outputLabel = new com.sun.faces.taglib.html_basic.OutputLabelTag();
		outputLabel.setPageContext(pageContext);
		outputLabel.setParent((Tag) parentTag0);
		outputLabel.setId("coolingRateSuffix");
		outputLabel.setFor("coolingRateValue");
		outputLabel.setValue("");
		outputLabel.doStartTag();
		if (outputLabel.doEndTag() == 5) {
			outputLabel.release();
			return true;
		}

		outputLabel.release();

		return false;
	}

	/**
	 * Nameplate cost label, rendered only with showNameplate.
	 */
	private boolean renderNameplateCostLabel(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputLabelTag outputLabel = new com.sun.faces.taglib.html_basic.OutputLabelTag();
		outputLabel.setPageContext(pageContext);
		outputLabel.setParent((Tag) parentTag0);
		outputLabel.setId("nameplateCostLabel");
		outputLabel.setFor("nameplateCostValue");
		outputLabel.setValue("#{MRI.NAMEPLATE_ENERGY_COST_LABEL}");
		outputLabel.setRendered("#{costCalc.showNameplate}");
		outputLabel.doStartTag();
		if (outputLabel.doEndTag() == 5) {
			outputLabel.release();
			return true;
		}

		outputLabel.release();

		return false;
	}

	/**
	 * Nameplate cost value from costCalc.nameplateCost, under the same showNameplate condition.
	 */
	private boolean renderNameplateCostValue(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("nameplateCostValue");
		outputText.setValue("#{costCalc.nameplateCost}");
		outputText.setRendered("#{costCalc.showNameplate}");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Empty suffix for the nameplate cost row; it carries the same showNameplate condition, so all
	 * three cells of that row are hidden together.
	 */
	private boolean renderNameplateCostSuffix(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputLabelTag outputLabel = new com.sun.faces.taglib.html_basic.OutputLabelTag();
		outputLabel.setPageContext(pageContext);
		outputLabel.setParent((Tag) parentTag0);
		outputLabel.setId("nameplateCostSuffix");
		outputLabel.setFor("nameplateCostValue");
		outputLabel.setValue("");
		outputLabel.setRendered("#{costCalc.showNameplate}");
		outputLabel.doStartTag();
		if (outputLabel.doEndTag() == 5) {
			outputLabel.release();
			return true;
		}

		outputLabel.release();

		return false;
	}

	/**
	 * Metered cost label, tied to "meteredCostValue" and always rendered.
	 */
	private boolean renderMeteredCostLabel(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputLabelTag outputLabel = new com.sun.faces.taglib.html_basic.OutputLabelTag();
		outputLabel.setPageContext(pageContext);
		outputLabel.setParent((Tag) parentTag0);
		outputLabel.setId("meteredCostLabel");
		outputLabel.setFor("meteredCostValue");
		outputLabel.setValue("#{MRI.METERED_ENERGY_COST_LABEL}");
		outputLabel.doStartTag();
		if (outputLabel.doEndTag() == 5) {
			outputLabel.release();
			return true;
		}

		outputLabel.release();

		return false;
	}

	/**
	 * Metered cost value read from costCalc.meteredCost.
	 */
	private boolean renderMeteredCostValue(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputTextTag outputText = new com.sun.faces.taglib.html_basic.OutputTextTag();
		outputText.setPageContext(pageContext);
		outputText.setParent((Tag) parentTag0);
		outputText.setId("meteredCostValue");
		outputText.setValue("#{costCalc.meteredCost}");
		outputText.doStartTag();
		if (outputText.doEndTag() == 5) {
			outputText.release();
			return true;
		}

		outputText.release();

		return false;
	}

	/**
	 * Empty suffix that fills the third column of the metered cost row.
	 */
	private boolean renderMeteredCostSuffix(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		OutputLabelTag outputLabel = new com.sun.faces.taglib.html_basic.OutputLabelTag();
		outputLabel.setPageContext(pageContext);
		outputLabel.setParent((Tag) parentTag0);
		outputLabel.setId("meteredCostSuffix");
		outputLabel.setFor("meteredCostValue");
		outputLabel.setValue("");
		outputLabel.doStartTag();
		if (outputLabel.doEndTag() == 5) {
			outputLabel.release();
			return true;
		}

		outputLabel.release();

		return false;
	}

	/**
	 * Three columns and twelve children give four rows of label, value and suffix: price, cooling
	 * rate, nameplate cost, metered cost. When showNameplate is false all three nameplate cells
	 * drop out, so the nine remaining cells still form three full rows.
	 */
	private boolean renderEnergyCostTableGrid(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		PanelGridTag panelGrid = new com.sun.faces.taglib.html_basic.PanelGridTag();
		panelGrid.setPageContext(pageContext);
		panelGrid.setParent((Tag) parentTag0);
		panelGrid.setId("energyCostTableGrid");
		panelGrid.setColumns("3");
		startTag = panelGrid.doStartTag();
		if (startTag != 0) {
			out.write(text11);
			if (this.renderPriceLabel(panelGrid, pageContext))
				return true;
			out.write(text11);
			if (this.renderPriceValue(panelGrid, pageContext))
				return true;
			out.write(text11);
			if (this.renderPriceSuffix(panelGrid, pageContext))
				return true;
			out.write(text11);
			if (this.renderCoolingRateLabel(panelGrid, pageContext))
				return true;
			out.write(text11);
			if (this.renderCoolingRateValue(panelGrid, pageContext))
				return true;
			out.write(text11);
			if (this.renderCoolingRateSuffix(panelGrid, pageContext))
				return true;
			out.write(text11);
			if (this.renderNameplateCostLabel(panelGrid, pageContext))
				return true;
			out.write(text11);
			if (this.renderNameplateCostValue(panelGrid, pageContext))
				return true;
			out.write(text11);
			if (this.renderNameplateCostSuffix(panelGrid, pageContext))
				return true;
			out.write(text11);
			if (this.renderMeteredCostLabel(panelGrid, pageContext))
				return true;
			out.write(text11);
			if (this.renderMeteredCostValue(panelGrid, pageContext))
				return true;
			out.write(text11);
			if (this.renderMeteredCostSuffix(panelGrid, pageContext))
				return true;
			out.write(text10);
		}
		if (panelGrid.doEndTag() == 5) {
			panelGrid.release();
			return true;
		}

		panelGrid.release();

		return false;
	}

	/**
	 * One-column grid wrapping the cost table, rendered only with showEnergySections.
	 */
	private boolean renderEnergyCostGrid(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		PanelGridTag panelGrid = new com.sun.faces.taglib.html_basic.PanelGridTag();
		panelGrid.setPageContext(pageContext);
		panelGrid.setParent((Tag) parentTag0);
		panelGrid.setId("energyCostGrid");
		panelGrid.setColumns("1");
		panelGrid.setRendered("#{costCalc.showEnergySections}");
		startTag = panelGrid.doStartTag();
		if (startTag != 0) {
			out.write(text10);
			if (this.renderEnergyCostTableGrid(panelGrid, pageContext))
				return true;
			out.write(text20);
			out.write(text21);
		}
		if (panelGrid.doEndTag() == 5) {
			panelGrid.release();
			return true;
		}

		panelGrid.release();

		return false;
	}

	/**
	 * One-column grid, so each of its twelve direct children is its own row, in the order called
	 * here. With showEnergySections false, five of them are not rendered: the divider, the energy
	 * heading, the energy grid, the cost heading and the cost grid. That leaves seven rows.
	 */
	private boolean renderPageGrid(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		PanelGridTag panelGrid = new com.sun.faces.taglib.html_basic.PanelGridTag();
		panelGrid.setPageContext(pageContext);
		panelGrid.setParent((Tag) parentTag0);
		panelGrid.setId("pageGrid");
		panelGrid.setColumns("1");
		startTag = panelGrid.doStartTag();
		if (startTag != 0) {
			out.write(text7);
			out.write(text8);
			// The bundle loaded by renderLoadBundle must already be in scope here, because the
			// heading reads MRI.TARGET.
			if (this.renderTargetHeading(panelGrid, pageContext))
				return true;
			out.write(text7);
			if (this.renderSpace1(panelGrid, pageContext))
				return true;
			out.write(text7);
			if (this.renderTargetDesc(panelGrid, pageContext))
				return true;
			out.write(text7);
			if (this.renderSpace2(panelGrid, pageContext))
				return true;
			out.write(text7);
			if (this.renderTargetGrid(panelGrid, pageContext))
				return true;
			out.write(text14);
			out.write(text7);
			if (this.renderButtonGrid(panelGrid, pageContext))
				return true;
			out.write(text14);
			out.write(text16);
			if (this.renderDividerGrid(panelGrid, pageContext))
				return true;
			out.write(text14);
			out.write(text16);
			out.write(text8);
			if (this.renderSpace4(panelGrid, pageContext))
				return true;
			out.write(text17);
			if (this.renderEnergyHeading(panelGrid, pageContext))
				return true;
			out.write(text18);
			if (this.renderEnergyGrid(panelGrid, pageContext))
				return true;
			out.write(text14);
			out.write(text7);
			out.write(text8);
			if (this.renderEnergyCostHeading(panelGrid, pageContext))
				return true;
			out.write(text7);
			if (this.renderEnergyCostGrid(panelGrid, pageContext))
				return true;
			out.write(text20);
			out.write(text22);
		}
		if (panelGrid.doEndTag() == 5) {
			panelGrid.release();
			return true;
		}

		panelGrid.release();

		return false;
	}

	/**
	 * Form with the id "costCalcForm" that wraps the whole page grid; the calculate button and the
	 * two command links post back through it.
	 */
	private boolean renderCostCalcForm(javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		UsmcFormTag usmcForm = new com.ibm.usmi.console.widgets.UsmcFormTag();
		usmcForm.setPageContext(pageContext);
		usmcForm.setParent((Tag) parentTag0);
		usmcForm.setStyleClass("form");
		usmcForm.setId("costCalcForm");
		startTag = usmcForm.doStartTag();
		// The form's start result is only checked for 0; its children are written directly without
		// a body buffer.
		if (startTag != 0) {
			out.write(text6);
			if (this.renderPageGrid(usmcForm, pageContext))
				return true;
			out.write(text20);
			out.write(text5);
		}
		if (usmcForm.doEndTag() == 5) {
			usmcForm.release();
			return true;
		}

		usmcForm.release();

		return false;
	}

	/**
	 * Script collector with the id "scriptCollector1" that wraps the form; its single child is
	 * renderCostCalcForm.
	 */
	private boolean renderScriptCollector(
			javax.servlet.jsp.tagext.JspTag parentTag0,
			javax.servlet.jsp.PageContext pageContext) throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		ScriptCollectorTag scriptCollector = new com.ibm.faces.taglib.html_extended.ScriptCollectorTag();
		scriptCollector.setPageContext(pageContext);
		scriptCollector.setParent((Tag) parentTag0);
		scriptCollector.setId("scriptCollector1");
		startTag = scriptCollector.doStartTag();
		if (startTag != 0) {
			out.write(text5);
			if (this.renderCostCalcForm(scriptCollector, pageContext))
				return true;
			out.write(text4);
		}
		if (scriptCollector.doEndTag() == 5) {
			scriptCollector.release();
			return true;
		}

		scriptCollector.release();

		return false;
	}

	/**
	 * Root of the component tree: a view tag with no parent whose locale comes from
	 * costCalc.locale. Its body loads the MRI bundle first and then renders the script collector,
	 * form and grids. It uses the same buffering loop as the command links, so children write into
	 * a body buffer whenever doStartTag returns a value other than 0 or 1.
	 */
	private boolean renderView(javax.servlet.jsp.PageContext pageContext)
			throws Throwable {
		JspWriter out = pageContext.getOut();
		int startTag = 0;
		ViewTag view = new com.sun.faces.taglib.jsf_core.ViewTag();
		view.setPageContext(pageContext);
		view.setParent(null);
		view.setLocale("#{costCalc.locale}");
		startTag = view.doStartTag();
		if (startTag != 0) {
			// anything but EVAL_BODY_INCLUDE renders the body into a buffer
			if (startTag != 1) {
				out = pageContext.pushBody();
				view.setBodyContent((BodyContent) out);
				view.doInitBody();
			}
			// Each pass renders the bundle and then the script collector; a repeat pass
			// (doAfterBody returning 2) renders the whole tree again into the same writer.
			do {
				out.write(text1);
				if (this.renderLoadBundle(view, pageContext))
					return true;
				out.write(text4);
				if (this.renderScriptCollector(view, pageContext))
					return true;
				out.write(text1);
			} while (view.doAfterBody() == 2);
			// Pops the body only when one was pushed, returning the page writer before doEndTag
			// runs.
			if (startTag != 1)
				pageContext.popBody();
		}
		if (view.doEndTag() == 5) {
			view.release();
			return true;
		}

		view.release();

		return false;
	}

	private static ProtectedFunctionMapper functionMapper;
	/**
	 * The textN arrays hold whitespace copied between tags. They are turned into char arrays once
	 * at class load and written many times; changing them alters only the whitespace in the HTML
	 * output.
	 */
	private static final char[] text1;

	static {
		text1 = "\n".toCharArray();
	}

	private static final char[] text2;

	static {
		// Written once, near the start of _jspService.
		text2 = "\t\t\t    \n".toCharArray();
	}

	private static final char[] text3;

	static {
		text3 = "\n\n".toCharArray();
	}

	private static final char[] text4;

	static {
		text4 = "\n  ".toCharArray();
	}

	private static final char[] text5;

	static {
		text5 = "\n    ".toCharArray();
	}

	private static final char[] text6;

	static {
		text6 = "\n\n      ".toCharArray();
	}

	private static final char[] text7;

	static {
		text7 = "\n\n        ".toCharArray();
	}

	private static final char[] text8;

	static {
		text8 = "\n        ".toCharArray();
	}

	private static final char[] text9;

	static {
		text9 = "\n\n          ".toCharArray();
	}

	private static final char[] text10;

	static {
		text10 = "\n          ".toCharArray();
	}

	private static final char[] text11;

	static {
		text11 = "\n            ".toCharArray();
	}

	private static final char[] text12;

	static {
		text12 = "\n\n            ".toCharArray();
	}

	private static final char[] text13;

	static {
		text13 = "\n              ".toCharArray();
	}

	private static final char[] text14;

	static {
		// Three spaces written after several nested grids close, before the next sibling.
		text14 = "   ".toCharArray();
	}

	private static final char[] text15;

	static {
		// Used only at the start of the time grid body.
		text15 = "            \n            ".toCharArray();
	}

	private static final char[] text16;

	static {
		text16 = "  \n\n        ".toCharArray();
	}

	private static final char[] text17;

	static {
		text17 = " \n        ".toCharArray();
	}

	private static final char[] text18;

	static {
		// Written only between the energy heading and the energy grid in renderPageGrid.
		text18 = "\n      \n        ".toCharArray();
	}

	private static final char[] text19;

	static {
		// Written only in the energy table grid, after the nameplate label and after the nameplate
		// value.
		text19 = " \n            ".toCharArray();
	}

	private static final char[] text20;

	static {
		text20 = "  ".toCharArray();
	}

	private static final char[] text21;

	static {
		// Written only in renderEnergyCostGrid, after the cost table.
		text21 = "  \n        ".toCharArray();
	}

	private static final char[] text22;

	static {
		// Last whitespace chunk, written by renderPageGrid after the energy cost grid.
		text22 = "\n      ".toCharArray();
	}
}
