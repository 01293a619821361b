/*
 * Renders a sensor edit form as a portlet page. _jspService sets up the page context and writer,
 * runs the portlet defineObjects tag, then hands control to renderView, which drives a tree of JSF
 * component tags. Each private render method creates one tag handler, links it to the shared
 * PageContext and to its parent tag, sets its attributes (mostly #{editSensor...} and #{MRI...}
 * expressions), runs the start and end steps and releases it. Container methods call their child
 * methods in page order and write fixed whitespace between them. A true result from any method
 * passes straight up the chain, so output stops and _jspService returns.
 */
package cynovik.jsps;

import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * Holds no per-request instance fields: all request state is carried by locals and by the
 * PageContext argument passed down to every render method.
 */
public final class _EditSensor extends HttpJspBase implements JspClassInformation {
	/**
	 * One-element dependency list reported by getDependants and filled in by the static block.
	 */
	private static String[] dependants = new String[1];
static {
	// The entry names the header page this page depends on, followed by caret-separated fields.
	dependants[0]= "/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";

}
	/**
	 * Returns the shared static array itself, so every caller receives the same array object.
	 */
	public String[] getDependants() {
		return dependants;
	}

	/**
	 * Reported by getVersionInformation; nothing in this class assigns it again.
	 */
	private static String classVersion="unknown";
	/**
	 * isDebugClassFile reports this flag, which stays false because nothing reassigns it.
	 */
	private static boolean debugClassFile=false;
	public String getVersionInformation() {
		return classVersion;
	}
	public boolean isDebugClassFile(){
		return debugClassFile;
	}
	/**
	 * Whitespace runs are turned into char arrays once, when the class loads, so each request
	 * writes them with write(char[]) and never converts strings.
	 */
	private static final char[] LINE_BREAK = "\n".toCharArray();
	private static final char[] TAB_LINE = "\t\t\t    \n".toCharArray();
	private static final char[] DOUBLE_LINE_BREAK = "\n\n".toCharArray();
	/**
	 * Each INDENT_n is a newline followed by n spaces, and each container picks the width for its
	 * depth. For example, renderForm writes INDENT_9 before each of its children and INDENT_6
	 * after the last one.
	 */
	private static final char[] INDENT_3 = "\n   ".toCharArray();
	private static final char[] INDENT_6 = "\n      ".toCharArray();
	private static final char[] INDENT_9 = "\n         ".toCharArray();
	private static final char[] INDENT_12 = "\n            ".toCharArray();
	private static final char[] INDENT_15 = "\n               ".toCharArray();
	private static final char[] INDENT_18 = "\n                  ".toCharArray();
	private static final char[] INDENT_21 = "\n                     ".toCharArray();
	private static final char[] INDENT_24 = "\n                        ".toCharArray();
	/**
	 * Same as INDENT_12 but with a leading space; only renderSensorResourceGrid writes it, after
	 * its last child.
	 */
	private static final char[] SPACE_LINE_INDENT_12 = " \n            ".toCharArray();
	private static org.apache.jasper.runtime.ProtectedFunctionMapper functionMapper=null;
/**
 * Handles one request: gets a PageContext, writes the leading whitespace, runs defineObjects, then
 * renders the JSF view. The finally block hands the PageContext back on every exit path, including
 * returns and exceptions.
 */
public void _jspService(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {

	PageContext pageContext = null;

	JspFactory _jspxFactory = null;
	javax.servlet.jsp.JspWriter out = null;
	javax.servlet.jsp.JspWriter _jspx_out = null;
	try {

		// The factory is fetched first because both getPageContext and the release in finally go
		// through it; if this call throws, the factory stays null and finally skips the release.
		_jspxFactory = JspFactory.getDefaultFactory();
		// The content type and UTF-8 charset are set before any output is written, so the writer
		// obtained next encodes with that charset.
		response.setContentType("text/html; charset=UTF-8");  
		// Arguments: no error page URL, no session required, an 8192-char buffer and auto-flush
		// on. Up to 8192 chars stay buffered and can still be cleared by the catch block; once the
		// buffer fills, it is flushed to the client and that part can no longer be taken back.
		pageContext = _jspxFactory.getPageContext(this, request, response, null, false, 8192, true);
		pageContext.getServletContext();
		pageContext.getServletConfig();
		out = pageContext.getOut();
		// Keeps the page-level writer so the catch block can point out back at it before clearing
		// the buffer.
		_jspx_out = out;

		// Whitespace kept from the page text ahead of the first tag; it goes straight into the
		// response buffer.
		out.write(LINE_BREAK);
		out.write(LINE_BREAK);
		out.write(TAB_LINE);
		out.write(LINE_BREAK);
		out.write(LINE_BREAK);
		out.write(LINE_BREAK);
		out.write(LINE_BREAK);
		out.write(LINE_BREAK);
		out.write(DOUBLE_LINE_BREAK);
		out.write(LINE_BREAK);
		// defineObjects is a top-level tag, so its parent is null. Its start step must run before
		// the findAttribute calls below, which read what it publishes.
		com.ibm.ws.portletcontainer.tags.DefineObjectsTag _jspx_th_portlet_defineObjects_0 = new com.ibm.ws.portletcontainer.tags.DefineObjectsTag();
		_jspx_th_portlet_defineObjects_0.setPageContext(pageContext);
		_jspx_th_portlet_defineObjects_0.setParent(null);

		_jspx_th_portlet_defineObjects_0.doStartTag();
		// findAttribute searches page, request, session and application scope in that order. A
		// missing attribute gives null, while an attribute of another type makes the cast throw
		// ClassCastException.
		javax.portlet.PortletRequest portletRequest = (javax.portlet.PortletRequest)pageContext.findAttribute("renderRequest");
		javax.portlet.RenderResponse portletResponse = (javax.portlet.RenderResponse)pageContext.findAttribute("renderResponse");
		javax.portlet.PortletConfig portletConfig = (javax.portlet.PortletConfig)pageContext.findAttribute("portletConfig");

		// SKIP_PAGE from the end step means no more of the page should be written. The handler is
		// released and the method returns, and finally still releases the page context.
		if(_jspx_th_portlet_defineObjects_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
			_jspx_th_portlet_defineObjects_0.release();
			return;
		}
		else{		javax.portlet.PortletRequest renderRequest = (javax.portlet.PortletRequest)pageContext.findAttribute("renderRequest");
		javax.portlet.RenderResponse renderResponse = (javax.portlet.RenderResponse)pageContext.findAttribute("renderResponse");
		javax.portlet.PortletConfig renderConfig = (javax.portlet.PortletConfig)pageContext.findAttribute("portletConfig");

		// The handler is released only after all its attributes have been read, then the
		// whitespace before the view is written.
		_jspx_th_portlet_defineObjects_0.release();
		out.write(LINE_BREAK);
		out.write(DOUBLE_LINE_BREAK);
		// In the normal case renderView returns false, the closing line break is written and the
		// method returns. When renderView returns true, the rest of the page is skipped and
		// nothing more is written.
		if(!renderView(pageContext)){
			out.write(LINE_BREAK);
			return;
		}
	}
	}
	catch (Throwable t) {
		// SkipPageException marks a deliberate stop, not a failure, so only other throwables go to
		// the error handling.
		if (!(t instanceof SkipPageException)){
			out = _jspx_out;
			// Discards buffered output that has not been flushed yet, so a partly written form is
			// not sent ahead of the error response. With a zero-size buffer there is nothing to
			// clear.
			if (out != null && out.getBufferSize() != 0)
			{
				out.clearBuffer();
			}
			// Hands the throwable to the page context, which applies the page's error handling.
			if (pageContext != null) pageContext.handlePageException(t);
		}
	else {
		// Only the container's own SkipPageException subclass offers optional trace output; a
		// plain SkipPageException gets no further handling here.
		if (t instanceof com.ibm.ws.jsp.runtime.WsSkipPageException)
			((com.ibm.ws.jsp.runtime.WsSkipPageException)t).printStackTraceIfTraceEnabled();
		
	}
	}
	finally {
		// Guarded because the factory is still null if fetching it threw; otherwise the
		// PageContext is returned to the factory that created it.
		if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
	}
}
// Each render method returns true when the rest of the page must be skipped.
private boolean loadBundle(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	// Loads the bundle into the variable MRI. Every #{MRI...} expression on the page depends on
	// it, so renderView must call this before renderScriptCollector.
	com.sun.faces.taglib.jsf_core.LoadBundleTag _jspx_th_f_loadBundle_0 = new com.sun.faces.taglib.jsf_core.LoadBundleTag();
	_jspx_th_f_loadBundle_0.setPageContext(pageContext);
	_jspx_th_f_loadBundle_0.setParent((Tag)parent);
	_jspx_th_f_loadBundle_0.setBasename("com.ibm.aem.common.AEMCommonMRI");
	_jspx_th_f_loadBundle_0.setVar("MRI");

	// Start and end run back to back because this tag has no body on the page, and the start
	// result is ignored. Every other leaf method below follows the same pattern.
	_jspx_th_f_loadBundle_0.doStartTag();

	// release() is called on both branches, so the handler is cleared whether or not the page
	// stops.
	if(_jspx_th_f_loadBundle_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_f_loadBundle_0.release();
		return true;
	}
	else{		_jspx_th_f_loadBundle_0.release();
		return false;
	}
}
/**
 * Creates the sensor image with the other children of the page box as its siblings.
 */
private boolean renderGraphicImage(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.ibm.faces.taglib.html_extended.GraphicImageExTag _jspx_th_h_graphicImageEx_0 = new com.ibm.faces.taglib.html_extended.GraphicImageExTag();
	_jspx_th_h_graphicImageEx_0.setPageContext(pageContext);
	_jspx_th_h_graphicImageEx_0.setParent((Tag)parent);
	_jspx_th_h_graphicImageEx_0.setId("sensorGraphic");
	_jspx_th_h_graphicImageEx_0.setValue("#{editSensor.sensorImageURL}");
	// Source and visibility are both bound to editSensor. When showSensorImage evaluates false the
	// image is not output, yet the method still returns false and the page goes on.
	_jspx_th_h_graphicImageEx_0.setRendered("#{editSensor.showSensorImage}");
	_jspx_th_h_graphicImageEx_0.setAlign("center");
	_jspx_th_h_graphicImageEx_0.setStyleClass("graphicImageEx");
	_jspx_th_h_graphicImageEx_0.setBorder("0");

	_jspx_th_h_graphicImageEx_0.doStartTag();

	if(_jspx_th_h_graphicImageEx_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_graphicImageEx_0.release();
		return true;
	}
	else{		_jspx_th_h_graphicImageEx_0.release();
		return false;
	}
}
/**
 * Label for the read-only device name shown beside it.
 */
private boolean renderDeviceLabel(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputLabelTag _jspx_th_h_outputLabel_0 = new com.sun.faces.taglib.html_basic.OutputLabelTag();
	_jspx_th_h_outputLabel_0.setPageContext(pageContext);
	_jspx_th_h_outputLabel_0.setParent((Tag)parent);
	_jspx_th_h_outputLabel_0.setId("deviceLabel");
	// The for attribute must match the id set in renderDeviceName. The same pairing links
	// sensorNameLabel to sensorName and sensorTypeLabel to sensorType, so if an id is renamed its
	// label must be updated too, or the label points at no component.
	_jspx_th_h_outputLabel_0.setFor("deviceName");
	// This label reads its text from the MRI bundle, while the sensor name and type labels take
	// theirs from editSensor properties.
	_jspx_th_h_outputLabel_0.setValue("#{MRI.DEVICE_NAME_LABEL}");

	_jspx_th_h_outputLabel_0.doStartTag();

	if(_jspx_th_h_outputLabel_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputLabel_0.release();
		return true;
	}
	else{		_jspx_th_h_outputLabel_0.release();
		return false;
	}
}
/**
 * Shows the device name as output text, not as an input field, so this form does not let the user
 * edit it.
 */
private boolean renderDeviceName(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_0 = new com.sun.faces.taglib.html_basic.OutputTextTag();
	_jspx_th_h_outputText_0.setPageContext(pageContext);
	_jspx_th_h_outputText_0.setParent((Tag)parent);
	_jspx_th_h_outputText_0.setId("deviceName");
	_jspx_th_h_outputText_0.setValue("#{editSensor.deviceName}");

	_jspx_th_h_outputText_0.doStartTag();

	if(_jspx_th_h_outputText_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputText_0.release();
		return true;
	}
	else{		_jspx_th_h_outputText_0.release();
		return false;
	}
}
private boolean renderSensorNameLabel(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputLabelTag _jspx_th_h_outputLabel_1 = new com.sun.faces.taglib.html_basic.OutputLabelTag();
	_jspx_th_h_outputLabel_1.setPageContext(pageContext);
	_jspx_th_h_outputLabel_1.setParent((Tag)parent);
	_jspx_th_h_outputLabel_1.setId("sensorNameLabel");
	_jspx_th_h_outputLabel_1.setFor("sensorName");
	_jspx_th_h_outputLabel_1.setValue("#{editSensor.sensorNameLabel}");

	_jspx_th_h_outputLabel_1.doStartTag();

	if(_jspx_th_h_outputLabel_1.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputLabel_1.release();
		return true;
	}
	else{		_jspx_th_h_outputLabel_1.release();
		return false;
	}
}
/**
 * Read-only display of the sensor name, paired with the label rendered just before it.
 */
private boolean renderSensorName(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_1 = new com.sun.faces.taglib.html_basic.OutputTextTag();
	_jspx_th_h_outputText_1.setPageContext(pageContext);
	_jspx_th_h_outputText_1.setParent((Tag)parent);
	_jspx_th_h_outputText_1.setId("sensorName");
	_jspx_th_h_outputText_1.setValue("#{editSensor.sensorName}");

	_jspx_th_h_outputText_1.doStartTag();

	if(_jspx_th_h_outputText_1.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputText_1.release();
		return true;
	}
	else{		_jspx_th_h_outputText_1.release();
		return false;
	}
}
private boolean renderSensorTypeLabel(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputLabelTag _jspx_th_h_outputLabel_2 = new com.sun.faces.taglib.html_basic.OutputLabelTag();
	_jspx_th_h_outputLabel_2.setPageContext(pageContext);
	_jspx_th_h_outputLabel_2.setParent((Tag)parent);
	_jspx_th_h_outputLabel_2.setId("sensorTypeLabel");
	_jspx_th_h_outputLabel_2.setFor("sensorType");
	_jspx_th_h_outputLabel_2.setValue("#{editSensor.sensorTypeLabel}");

	_jspx_th_h_outputLabel_2.doStartTag();

	if(_jspx_th_h_outputLabel_2.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputLabel_2.release();
		return true;
	}
	else{		_jspx_th_h_outputLabel_2.release();
		return false;
	}
}
/**
 * Read-only display of the sensor type, the last cell of the name grid.
 */
private boolean renderSensorType(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_2 = new com.sun.faces.taglib.html_basic.OutputTextTag();
	_jspx_th_h_outputText_2.setPageContext(pageContext);
	_jspx_th_h_outputText_2.setParent((Tag)parent);
	_jspx_th_h_outputText_2.setId("sensorType");
	_jspx_th_h_outputText_2.setValue("#{editSensor.sensorType}");

	_jspx_th_h_outputText_2.doStartTag();

	if(_jspx_th_h_outputText_2.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputText_2.release();
		return true;
	}
	else{		_jspx_th_h_outputText_2.release();
		return false;
	}
}
/**
 * Two columns and six children: cells fill row by row, so the grid shows three rows of label then
 * value, for device, sensor name and sensor type.
 */
private boolean renderSensorNameGrid(JspTag parent,PageContext pageContext) throws Throwable{
	
	javax.servlet.jsp.JspWriter out = pageContext.getOut();
	com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_h_panelGrid_0 = new com.sun.faces.taglib.html_basic.PanelGridTag();
	_jspx_th_h_panelGrid_0.setPageContext(pageContext);
	_jspx_th_h_panelGrid_0.setParent((Tag)parent);
	_jspx_th_h_panelGrid_0.setId("sensorNameGrid");
	_jspx_th_h_panelGrid_0.setColumns("2");
	_jspx_th_h_panelGrid_0.setCellpadding("1");

	int _jspx_eval_h_panelGrid_0  = _jspx_th_h_panelGrid_0.doStartTag();
	// Children are rendered only when the start step does not return SKIP_BODY. No body buffer is
	// pushed here, so the whitespace goes straight to the current writer.
	if(_jspx_eval_h_panelGrid_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY){

		out.write(INDENT_15);
		// If a child returns true the method returns at once, skipping the remaining children and
		// this grid's end step. The same rule holds in every container below.
		if(renderDeviceLabel((JspTag)_jspx_th_h_panelGrid_0,pageContext))return true;
		out.write(INDENT_15);
		if(renderDeviceName((JspTag)_jspx_th_h_panelGrid_0,pageContext))return true;
		out.write(INDENT_15);
		if(renderSensorNameLabel((JspTag)_jspx_th_h_panelGrid_0,pageContext))return true;
		out.write(INDENT_15);
		if(renderSensorName((JspTag)_jspx_th_h_panelGrid_0,pageContext))return true;
		out.write(INDENT_15);
		if(renderSensorTypeLabel((JspTag)_jspx_th_h_panelGrid_0,pageContext))return true;
		out.write(INDENT_15);
		if(renderSensorType((JspTag)_jspx_th_h_panelGrid_0,pageContext))return true;
		out.write(INDENT_12);

	}
	// The end step runs whether or not the body ran, so the grid is still closed when its start
	// step returned SKIP_BODY.
	if(_jspx_th_h_panelGrid_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_panelGrid_0.release();
		return true;
	}
	else{		_jspx_th_h_panelGrid_0.release();
		return false;
	}
}
/**
 * Empty output text that places a blank entry between the name grid and the resource section in
 * the page box.
 */
private boolean renderSpacer1(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_3 = new com.sun.faces.taglib.html_basic.OutputTextTag();
	_jspx_th_h_outputText_3.setPageContext(pageContext);
	_jspx_th_h_outputText_3.setParent((Tag)parent);
	_jspx_th_h_outputText_3.setId("spacer1");
	_jspx_th_h_outputText_3.setValue("");

	_jspx_th_h_outputText_3.doStartTag();

	if(_jspx_th_h_outputText_3.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputText_3.release();
		return true;
	}
	else{		_jspx_th_h_outputText_3.release();
		return false;
	}
}
/**
 * Help text from editSensor, shown as the first row of the one-column resource grid.
 */
private boolean renderResourceHelp(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_4 = new com.sun.faces.taglib.html_basic.OutputTextTag();
	_jspx_th_h_outputText_4.setPageContext(pageContext);
	_jspx_th_h_outputText_4.setParent((Tag)parent);
	_jspx_th_h_outputText_4.setId("resourceHelp");
	_jspx_th_h_outputText_4.setValue("#{editSensor.meteredResourceHelp}");

	_jspx_th_h_outputText_4.doStartTag();

	if(_jspx_th_h_outputText_4.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputText_4.release();
		return true;
	}
	else{		_jspx_th_h_outputText_4.release();
		return false;
	}
}
/**
 * First option of the radio group. The group compares its own value with this item value to decide
 * which button is checked.
 */
private boolean renderResourceOption1(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.jsf_core.SelectItemTag _jspx_th_f_selectItem_0 = new com.sun.faces.taglib.jsf_core.SelectItemTag();
	_jspx_th_f_selectItem_0.setPageContext(pageContext);
	_jspx_th_f_selectItem_0.setParent((Tag)parent);
	_jspx_th_f_selectItem_0.setId("resourceOption1");
	_jspx_th_f_selectItem_0.setItemValue("#{editSensor.selectedResourcesOptionValue}");
	// Its label comes from the MRI bundle loaded by loadBundle; it is null if that bundle was not
	// loaded first.
	_jspx_th_f_selectItem_0.setItemLabel("#{MRI.METERED_RESOURCES}");

	_jspx_th_f_selectItem_0.doStartTag();

	if(_jspx_th_f_selectItem_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_f_selectItem_0.release();
		return true;
	}
	else{		_jspx_th_f_selectItem_0.release();
		return false;
	}
}
/**
 * Second option, valued by noResourcesOptionValue. The two item values must differ, or the radio
 * group cannot tell which one was chosen.
 */
private boolean renderResourceOption2(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.jsf_core.SelectItemTag _jspx_th_f_selectItem_1 = new com.sun.faces.taglib.jsf_core.SelectItemTag();
	_jspx_th_f_selectItem_1.setPageContext(pageContext);
	_jspx_th_f_selectItem_1.setParent((Tag)parent);
	_jspx_th_f_selectItem_1.setId("resourceOption2");
	_jspx_th_f_selectItem_1.setItemValue("#{editSensor.noResourcesOptionValue}");
	_jspx_th_f_selectItem_1.setItemLabel("#{MRI.NONE}");

	_jspx_th_f_selectItem_1.doStartTag();

	if(_jspx_th_f_selectItem_1.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_f_selectItem_1.release();
		return true;
	}
	else{		_jspx_th_f_selectItem_1.release();
		return false;
	}
}
/**
 * A radio group bound to editSensor.meteredResourceOption. The pageDirection layout stacks its two
 * options vertically.
 */
private boolean renderResourceOptions(JspTag parent,PageContext pageContext) throws Throwable{
	
	javax.servlet.jsp.JspWriter out = pageContext.getOut();
	com.ibm.usmi.console.faces.taglib.AccessibleSelectOneRadioTag _jspx_th_h_selectOneRadio_0 = new com.ibm.usmi.console.faces.taglib.AccessibleSelectOneRadioTag();
	_jspx_th_h_selectOneRadio_0.setPageContext(pageContext);
	_jspx_th_h_selectOneRadio_0.setParent((Tag)parent);
	_jspx_th_h_selectOneRadio_0.setId("resourceOptions");
	_jspx_th_h_selectOneRadio_0.setLayout("pageDirection");
	_jspx_th_h_selectOneRadio_0.setValue("#{editSensor.meteredResourceOption}");

	int _jspx_eval_h_selectOneRadio_0  = _jspx_th_h_selectOneRadio_0.doStartTag();
	if(_jspx_eval_h_selectOneRadio_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY){

		out.write(INDENT_21);
		// Each option gets this radio group as its parent tag, so its item attaches to the group
		// rather than to the surrounding grid.
		if(renderResourceOption1((JspTag)_jspx_th_h_selectOneRadio_0,pageContext))return true;
		out.write(INDENT_21);
		if(renderResourceOption2((JspTag)_jspx_th_h_selectOneRadio_0,pageContext))return true;
		out.write(INDENT_18);

	}
	if(_jspx_th_h_selectOneRadio_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_selectOneRadio_0.release();
		return true;
	}
	else{		_jspx_th_h_selectOneRadio_0.release();
		return false;
	}
}
/**
 * Resource chooser in the first row of its one-column grid.
 */
private boolean renderResourceChooser(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.ibm.usmi.console.widgets.SimpleContextChooserTag _jspx_th_widgets_chooser_0 = new com.ibm.usmi.console.widgets.SimpleContextChooserTag();
	_jspx_th_widgets_chooser_0.setPageContext(pageContext);
	_jspx_th_widgets_chooser_0.setParent((Tag)parent);
	_jspx_th_widgets_chooser_0.setId("editSensorResourceChooser");
	_jspx_th_widgets_chooser_0.setModelID("USMI");
	_jspx_th_widgets_chooser_0.setHomeID("GROUP:AEM_GROUPS");
	// Boolean-like settings are passed as strings, the same way the other tag attributes are.
	_jspx_th_widgets_chooser_0.setIncludeRun("false");
	_jspx_th_widgets_chooser_0.setTask("#{editSensor.task}");
	// value and initialContext both bind to editSensor.meteredResources, so changing one binding
	// without the other makes them refer to different properties.
	_jspx_th_widgets_chooser_0.setValue("#{editSensor.meteredResources}");
	_jspx_th_widgets_chooser_0.setInitialContext("#{editSensor.meteredResources}");
	_jspx_th_widgets_chooser_0.setSelectionPolicy("#{editSensor.selectionPolicy}");
	_jspx_th_widgets_chooser_0.setNavigationPolicy("normal");
	_jspx_th_widgets_chooser_0.setAllResourcesDisabled("true");

	_jspx_th_widgets_chooser_0.doStartTag();

	if(_jspx_th_widgets_chooser_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_widgets_chooser_0.release();
		return true;
	}
	else{		_jspx_th_widgets_chooser_0.release();
		return false;
	}
}
/**
 * Empty output text filling the second row of the chooser grid.
 */
private boolean renderSpacer2(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_5 = new com.sun.faces.taglib.html_basic.OutputTextTag();
	_jspx_th_h_outputText_5.setPageContext(pageContext);
	_jspx_th_h_outputText_5.setParent((Tag)parent);
	_jspx_th_h_outputText_5.setId("spacer2");
	_jspx_th_h_outputText_5.setValue("");

	_jspx_th_h_outputText_5.doStartTag();

	if(_jspx_th_h_outputText_5.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputText_5.release();
		return true;
	}
	else{		_jspx_th_h_outputText_5.release();
		return false;
	}
}
/**
 * Empty output text filling the third row of the chooser grid.
 */
private boolean renderSpacer3(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_6 = new com.sun.faces.taglib.html_basic.OutputTextTag();
	_jspx_th_h_outputText_6.setPageContext(pageContext);
	_jspx_th_h_outputText_6.setParent((Tag)parent);
	_jspx_th_h_outputText_6.setId("spacer3");
	_jspx_th_h_outputText_6.setValue("");

	_jspx_th_h_outputText_6.doStartTag();

	if(_jspx_th_h_outputText_6.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputText_6.release();
		return true;
	}
	else{		_jspx_th_h_outputText_6.release();
		return false;
	}
}
/**
 * One column and three children, so the chooser and the two spacers each take their own row.
 */
private boolean renderResourceChooserGrid(JspTag parent,PageContext pageContext) throws Throwable{
	
	javax.servlet.jsp.JspWriter out = pageContext.getOut();
	com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_h_panelGrid_1 = new com.sun.faces.taglib.html_basic.PanelGridTag();
	_jspx_th_h_panelGrid_1.setPageContext(pageContext);
	_jspx_th_h_panelGrid_1.setParent((Tag)parent);
	_jspx_th_h_panelGrid_1.setId("resourceChooserGrid");
	_jspx_th_h_panelGrid_1.setColumns("1");

	int _jspx_eval_h_panelGrid_1  = _jspx_th_h_panelGrid_1.doStartTag();
	if(_jspx_eval_h_panelGrid_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY){

		out.write(INDENT_21);
		if(renderResourceChooser((JspTag)_jspx_th_h_panelGrid_1,pageContext))return true;
		out.write(INDENT_21);
		if(renderSpacer2((JspTag)_jspx_th_h_panelGrid_1,pageContext))return true;
		out.write(INDENT_21);
		if(renderSpacer3((JspTag)_jspx_th_h_panelGrid_1,pageContext))return true;
		out.write(INDENT_18);

	}
	if(_jspx_th_h_panelGrid_1.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_panelGrid_1.release();
		return true;
	}
	else{		_jspx_th_h_panelGrid_1.release();
		return false;
	}
}
/**
 * Provides the link's visible text and is rendered as a child of the command link.
 */
private boolean renderAddResourceLinkText(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_7 = new com.sun.faces.taglib.html_basic.OutputTextTag();
	_jspx_th_h_outputText_7.setPageContext(pageContext);
	_jspx_th_h_outputText_7.setParent((Tag)parent);
	_jspx_th_h_outputText_7.setId("addResourceLinkText");
	_jspx_th_h_outputText_7.setValue("#{MRI.NEW_RESOURCE_LINK}");

	_jspx_th_h_outputText_7.doStartTag();

	if(_jspx_th_h_outputText_7.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputText_7.release();
		return true;
	}
	else{		_jspx_th_h_outputText_7.release();
		return false;
	}
}
private boolean renderAddResourceLink(JspTag parent,PageContext pageContext) throws Throwable{
	
	javax.servlet.jsp.JspWriter out = pageContext.getOut();
	com.sun.faces.taglib.html_basic.CommandLinkTag _jspx_th_h_commandLink_0 = new com.sun.faces.taglib.html_basic.CommandLinkTag();
	_jspx_th_h_commandLink_0.setPageContext(pageContext);
	_jspx_th_h_commandLink_0.setParent((Tag)parent);
	_jspx_th_h_commandLink_0.setId("addResourceLink");
	_jspx_th_h_commandLink_0.setActionListener("#{editSensor.onAddResource}");
	_jspx_th_h_commandLink_0.setStyleClass("commandLink");
	// With immediate set, onAddResource runs during the apply-request-values phase, before the
	// other inputs are validated. A click on the link is therefore handled even when another field
	// would fail validation.
	_jspx_th_h_commandLink_0.setImmediate("true");

	int _jspx_eval_h_commandLink_0  = _jspx_th_h_commandLink_0.doStartTag();
	if(_jspx_eval_h_commandLink_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY){
		// Unlike the grids, this tag may ask for a buffered body. Any start result other than
		// SKIP_BODY and EVAL_BODY_INCLUDE pushes a BodyContent, so the child's output is captured
		// for the tag and does not go directly to the page.
		if (_jspx_eval_h_commandLink_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
			out = pageContext.pushBody();
			_jspx_th_h_commandLink_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent)out);
			_jspx_th_h_commandLink_0.doInitBody();
		}
		// The body is repeated while doAfterBody returns EVAL_BODY_AGAIN; any other result ends
		// the loop after one pass.
		do {

			out.write(INDENT_24);
			if(renderAddResourceLinkText((JspTag)_jspx_th_h_commandLink_0,pageContext))return true;
			out.write(INDENT_21);

		} while (_jspx_th_h_commandLink_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		// popBody must match the pushBody above, or the rest of the page would be written into the
		// link's body buffer.
		if (_jspx_eval_h_commandLink_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
			pageContext.popBody();
		}
	}

	if(_jspx_th_h_commandLink_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_commandLink_0.release();
		return true;
	}
	else{		_jspx_th_h_commandLink_0.release();
		return false;
	}
}
/**
 * Empty output text filling the second row of the add-resource grid.
 */
private boolean renderSpacer4(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_8 = new com.sun.faces.taglib.html_basic.OutputTextTag();
	_jspx_th_h_outputText_8.setPageContext(pageContext);
	_jspx_th_h_outputText_8.setParent((Tag)parent);
	_jspx_th_h_outputText_8.setId("spacer4");
	_jspx_th_h_outputText_8.setValue("");

	_jspx_th_h_outputText_8.doStartTag();

	if(_jspx_th_h_outputText_8.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputText_8.release();
		return true;
	}
	else{		_jspx_th_h_outputText_8.release();
		return false;
	}
}
/**
 * Empty output text filling the third row of the add-resource grid.
 */
private boolean renderSpacer5(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_9 = new com.sun.faces.taglib.html_basic.OutputTextTag();
	_jspx_th_h_outputText_9.setPageContext(pageContext);
	_jspx_th_h_outputText_9.setParent((Tag)parent);
	_jspx_th_h_outputText_9.setId("spacer5");
	_jspx_th_h_outputText_9.setValue("");

	_jspx_th_h_outputText_9.doStartTag();

	if(_jspx_th_h_outputText_9.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_outputText_9.release();
		return true;
	}
	else{		_jspx_th_h_outputText_9.release();
		return false;
	}
}
/**
 * One column: the add link on the first row, then two spacer rows.
 */
private boolean renderAddResourceGrid(JspTag parent,PageContext pageContext) throws Throwable{
	
	javax.servlet.jsp.JspWriter out = pageContext.getOut();
	com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_h_panelGrid_2 = new com.sun.faces.taglib.html_basic.PanelGridTag();
	_jspx_th_h_panelGrid_2.setPageContext(pageContext);
	_jspx_th_h_panelGrid_2.setParent((Tag)parent);
	_jspx_th_h_panelGrid_2.setId("addResourceGrid");
	_jspx_th_h_panelGrid_2.setColumns("1");

	int _jspx_eval_h_panelGrid_2  = _jspx_th_h_panelGrid_2.doStartTag();
	if(_jspx_eval_h_panelGrid_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY){

		out.write(INDENT_21);
		if(renderAddResourceLink((JspTag)_jspx_th_h_panelGrid_2,pageContext))return true;
		out.write(INDENT_21);
		if(renderSpacer4((JspTag)_jspx_th_h_panelGrid_2,pageContext))return true;
		out.write(INDENT_21);
		if(renderSpacer5((JspTag)_jspx_th_h_panelGrid_2,pageContext))return true;
		out.write(INDENT_18);

	}
	if(_jspx_th_h_panelGrid_2.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_panelGrid_2.release();
		return true;
	}
	else{		_jspx_th_h_panelGrid_2.release();
		return false;
	}
}
/**
 * Three columns and three children, so the radio group, the chooser grid and the add-link grid sit
 * side by side in one row.
 */
private boolean renderSensorResourceGrid2(JspTag parent,PageContext pageContext) throws Throwable{
	
	javax.servlet.jsp.JspWriter out = pageContext.getOut();
	com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_h_panelGrid_3 = new com.sun.faces.taglib.html_basic.PanelGridTag();
	_jspx_th_h_panelGrid_3.setPageContext(pageContext);
	_jspx_th_h_panelGrid_3.setParent((Tag)parent);
	_jspx_th_h_panelGrid_3.setId("sensorResourceGrid2");
	_jspx_th_h_panelGrid_3.setColumns("3");

	int _jspx_eval_h_panelGrid_3  = _jspx_th_h_panelGrid_3.doStartTag();
	if(_jspx_eval_h_panelGrid_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY){

		out.write(INDENT_18);
		if(renderResourceOptions((JspTag)_jspx_th_h_panelGrid_3,pageContext))return true;
		out.write(INDENT_18);
		if(renderResourceChooserGrid((JspTag)_jspx_th_h_panelGrid_3,pageContext))return true;
		out.write(INDENT_18);
		if(renderAddResourceGrid((JspTag)_jspx_th_h_panelGrid_3,pageContext))return true;
		out.write(INDENT_15);

	}
	if(_jspx_th_h_panelGrid_3.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_panelGrid_3.release();
		return true;
	}
	else{		_jspx_th_h_panelGrid_3.release();
		return false;
	}
}
/**
 * One column: the help text sits above the three-column resource row, and the cell padding matches
 * the name grid.
 */
private boolean renderSensorResourceGrid(JspTag parent,PageContext pageContext) throws Throwable{
	
	javax.servlet.jsp.JspWriter out = pageContext.getOut();
	com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_h_panelGrid_4 = new com.sun.faces.taglib.html_basic.PanelGridTag();
	_jspx_th_h_panelGrid_4.setPageContext(pageContext);
	_jspx_th_h_panelGrid_4.setParent((Tag)parent);
	_jspx_th_h_panelGrid_4.setId("sensorResourceGrid");
	_jspx_th_h_panelGrid_4.setColumns("1");
	_jspx_th_h_panelGrid_4.setCellpadding("1");

	int _jspx_eval_h_panelGrid_4  = _jspx_th_h_panelGrid_4.doStartTag();
	if(_jspx_eval_h_panelGrid_4 != javax.servlet.jsp.tagext.Tag.SKIP_BODY){

		out.write(INDENT_15);
		if(renderResourceHelp((JspTag)_jspx_th_h_panelGrid_4,pageContext))return true;
		out.write(INDENT_15);
		if(renderSensorResourceGrid2((JspTag)_jspx_th_h_panelGrid_4,pageContext))return true;
		out.write(SPACE_LINE_INDENT_12);

	}
	if(_jspx_th_h_panelGrid_4.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_panelGrid_4.release();
		return true;
	}
	else{		_jspx_th_h_panelGrid_4.release();
		return false;
	}
}
/**
 * Panel box with a pageDirection layout that stacks the image, the name grid, a spacer and the
 * resource section vertically.
 */
private boolean renderPageGrid(JspTag parent,PageContext pageContext) throws Throwable{
	
	javax.servlet.jsp.JspWriter out = pageContext.getOut();
	com.ibm.faces.taglib.html_extended.PanelBoxTag _jspx_th_hx_panelBox_0 = new com.ibm.faces.taglib.html_extended.PanelBoxTag();
	_jspx_th_hx_panelBox_0.setPageContext(pageContext);
	_jspx_th_hx_panelBox_0.setParent((Tag)parent);
	_jspx_th_hx_panelBox_0.setId("pageGrid");
	_jspx_th_hx_panelBox_0.setLayout("pageDirection");

	int _jspx_eval_hx_panelBox_0  = _jspx_th_hx_panelBox_0.doStartTag();
	if(_jspx_eval_hx_panelBox_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY){

		out.write(INDENT_12);
		if(renderGraphicImage((JspTag)_jspx_th_hx_panelBox_0,pageContext))return true;
		out.write(INDENT_12);
		if(renderSensorNameGrid((JspTag)_jspx_th_hx_panelBox_0,pageContext))return true;
		out.write(INDENT_12);
		if(renderSpacer1((JspTag)_jspx_th_hx_panelBox_0,pageContext))return true;
		out.write(INDENT_12);
		if(renderSensorResourceGrid((JspTag)_jspx_th_hx_panelBox_0,pageContext))return true;
		out.write(INDENT_9);

	}
	if(_jspx_th_hx_panelBox_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_hx_panelBox_0.release();
		return true;
	}
	else{		_jspx_th_hx_panelBox_0.release();
		return false;
	}
}
/**
 * Submit button whose action method is editSensor.onOK; the outcome that method returns decides
 * the navigation.
 */
private boolean renderOkButton(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.CommandButtonTag _jspx_th_h_commandButton_0 = new com.sun.faces.taglib.html_basic.CommandButtonTag();
	_jspx_th_h_commandButton_0.setPageContext(pageContext);
	_jspx_th_h_commandButton_0.setParent((Tag)parent);
	_jspx_th_h_commandButton_0.setId("okButton");
	_jspx_th_h_commandButton_0.setValue("#{MRI.OK}");
	_jspx_th_h_commandButton_0.setType("submit");
	_jspx_th_h_commandButton_0.setAction("#{editSensor.onOK}");
	_jspx_th_h_commandButton_0.setStyleClass("buttonRegular");

	_jspx_th_h_commandButton_0.doStartTag();

	if(_jspx_th_h_commandButton_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_commandButton_0.release();
		return true;
	}
	else{		_jspx_th_h_commandButton_0.release();
		return false;
	}
}
/**
 * Like the OK button it is not immediate, so the submitted inputs are validated before onCancel
 * runs, and a validation failure stops the action.
 */
private boolean renderCancelButton(JspTag parent,PageContext pageContext) throws Throwable{
	
	pageContext.getOut();
	com.sun.faces.taglib.html_basic.CommandButtonTag _jspx_th_h_commandButton_1 = new com.sun.faces.taglib.html_basic.CommandButtonTag();
	_jspx_th_h_commandButton_1.setPageContext(pageContext);
	_jspx_th_h_commandButton_1.setParent((Tag)parent);
	_jspx_th_h_commandButton_1.setId("cancelButton");
	_jspx_th_h_commandButton_1.setValue("#{MRI.CANCEL}");
	_jspx_th_h_commandButton_1.setType("submit");
	_jspx_th_h_commandButton_1.setAction("#{editSensor.onCancel}");
	_jspx_th_h_commandButton_1.setStyleClass("buttonRegular");

	_jspx_th_h_commandButton_1.doStartTag();

	if(_jspx_th_h_commandButton_1.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_commandButton_1.release();
		return true;
	}
	else{		_jspx_th_h_commandButton_1.release();
		return false;
	}
}
/**
 * No id is set, so the framework assigns one. Two columns put OK and Cancel on the same row.
 */
private boolean renderButtonGrid(JspTag parent,PageContext pageContext) throws Throwable{
	
	javax.servlet.jsp.JspWriter out = pageContext.getOut();
	com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_h_panelGrid_5 = new com.sun.faces.taglib.html_basic.PanelGridTag();
	_jspx_th_h_panelGrid_5.setPageContext(pageContext);
	_jspx_th_h_panelGrid_5.setParent((Tag)parent);
	_jspx_th_h_panelGrid_5.setColumns("2");

	int _jspx_eval_h_panelGrid_5  = _jspx_th_h_panelGrid_5.doStartTag();
	if(_jspx_eval_h_panelGrid_5 != javax.servlet.jsp.tagext.Tag.SKIP_BODY){

		out.write(INDENT_12);
		if(renderOkButton((JspTag)_jspx_th_h_panelGrid_5,pageContext))return true;
		out.write(INDENT_12);
		if(renderCancelButton((JspTag)_jspx_th_h_panelGrid_5,pageContext))return true;
		out.write(INDENT_9);

	}
	if(_jspx_th_h_panelGrid_5.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_h_panelGrid_5.release();
		return true;
	}
	else{		_jspx_th_h_panelGrid_5.release();
		return false;
	}
}
/**
 * Wraps the page box and the buttons, so the buttons and the add link submit the inputs inside it.
 */
private boolean renderForm(JspTag parent,PageContext pageContext) throws Throwable{
	
	javax.servlet.jsp.JspWriter out = pageContext.getOut();
	com.ibm.usmi.console.widgets.UsmcFormTag _jspx_th_widget_form_0 = new com.ibm.usmi.console.widgets.UsmcFormTag();
	_jspx_th_widget_form_0.setPageContext(pageContext);
	_jspx_th_widget_form_0.setParent((Tag)parent);
	_jspx_th_widget_form_0.setId("form1");
	_jspx_th_widget_form_0.setStyleClass("form");

	int _jspx_eval_widget_form_0  = _jspx_th_widget_form_0.doStartTag();
	if(_jspx_eval_widget_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY){

		out.write(INDENT_9);
		if(renderPageGrid((JspTag)_jspx_th_widget_form_0,pageContext))return true;
		out.write(INDENT_9);
		if(renderButtonGrid((JspTag)_jspx_th_widget_form_0,pageContext))return true;
		out.write(INDENT_6);

	}
	if(_jspx_th_widget_form_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_widget_form_0.release();
		return true;
	}
	else{		_jspx_th_widget_form_0.release();
		return false;
	}
}
/**
 * Its only child is the form, written between INDENT_6 and INDENT_3.
 */
private boolean renderScriptCollector(JspTag parent,PageContext pageContext) throws Throwable{
	
	javax.servlet.jsp.JspWriter out = pageContext.getOut();
	com.ibm.faces.taglib.html_extended.ScriptCollectorTag _jspx_th_hx_scriptCollector_0 = new com.ibm.faces.taglib.html_extended.ScriptCollectorTag();
	_jspx_th_hx_scriptCollector_0.setPageContext(pageContext);
	_jspx_th_hx_scriptCollector_0.setParent((Tag)parent);
	_jspx_th_hx_scriptCollector_0.setId("scriptCollector");

	int _jspx_eval_hx_scriptCollector_0  = _jspx_th_hx_scriptCollector_0.doStartTag();
	if(_jspx_eval_hx_scriptCollector_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY){

		out.write(INDENT_6);
		if(renderForm((JspTag)_jspx_th_hx_scriptCollector_0,pageContext))return true;
		out.write(INDENT_3);

	}
	if(_jspx_th_hx_scriptCollector_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_hx_scriptCollector_0.release();
		return true;
	}
	else{		_jspx_th_hx_scriptCollector_0.release();
		return false;
	}
}
/**
 * Root of the component tree: it has no parent tag and takes its locale from editSensor.locale.
 */
private boolean renderView(PageContext pageContext) throws Throwable{
	
	javax.servlet.jsp.JspWriter out = pageContext.getOut();
	com.sun.faces.taglib.jsf_core.ViewTag _jspx_th_f_view_0 = new com.sun.faces.taglib.jsf_core.ViewTag();
	_jspx_th_f_view_0.setPageContext(pageContext);
	_jspx_th_f_view_0.setParent(null);
	_jspx_th_f_view_0.setLocale("#{editSensor.locale}");

	int _jspx_eval_f_view_0  = _jspx_th_f_view_0.doStartTag();
	if(_jspx_eval_f_view_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY){
		// Uses the same buffered-body handling as renderAddResourceLink; the local out is switched
		// to the pushed BodyContent for the loop.
		if (_jspx_eval_f_view_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
			out = pageContext.pushBody();
			_jspx_th_f_view_0.setBodyContent((javax.servlet.jsp.tagext.BodyContent)out);
			_jspx_th_f_view_0.doInitBody();
		}
		do {

			out.write(INDENT_3);
			// loadBundle runs first in the body, so MRI exists before any nested component
			// evaluates an #{MRI...} expression.
			if(loadBundle((JspTag)_jspx_th_f_view_0,pageContext))return true;
			out.write(INDENT_3);
			if(renderScriptCollector((JspTag)_jspx_th_f_view_0,pageContext))return true;
			out.write(LINE_BREAK);

		} while (_jspx_th_f_view_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		if (_jspx_eval_f_view_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE) {
			pageContext.popBody();
		}
	}

	// The view's end step runs last, after every nested tag has finished and been released.
	if(_jspx_th_f_view_0.doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE){
		_jspx_th_f_view_0.release();
		return true;
	}
	else{		_jspx_th_f_view_0.release();
		return false;
	}
}
}
