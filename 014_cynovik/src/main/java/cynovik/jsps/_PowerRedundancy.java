/*
 * Renders a portlet page where the user picks one of five power redundancy modes and then saves or
 * closes. It does this by driving JSP and JSF tag handlers in a fixed nesting order. _jspService
 * sets up the page context and writer and runs the portlet define-objects tag. It then opens the
 * JSF view, loads the message bundle as MRI, and hands off to a chain of private helpers, one per
 * tag, which set attributes (mostly #{...} expressions on a powerRedundancy bean) and render their
 * children between whitespace writes. A helper returns true when a tag ends the page, and each
 * caller then returns at once. A verbatim script builds element ids from the view root client id
 * plus the fixed form, hidden-field and radio-group ids, so those ids must stay in step.
 */
package cynovik.jsps;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

/**
 * Extends the container's HTTP JSP base class, whose service entry calls _jspService for each
 * request; the three JspClassInformation methods below only hand back the static fields.
 */
public final class _PowerRedundancy extends com.ibm.ws.jsp.runtime.HttpJspBase implements com.ibm.ws.jsp.runtime.JspClassInformation
{
    /** Class version information reported from source JSP. */
    private static String _jspx_classVersion = new String("unknown");
    /** Dependencies reported from source JSP. */
    private static String []_jspx_dependants = new String[1];
    /** Whether or not this is a debug class file. */
    private static boolean _jspx_isDebugClassFile = false;


    /** Template text chunks written to the page. */
    private static final char[] _jsp_string1, _jsp_string2, _jsp_string3, _jsp_string4, _jsp_string5, _jsp_string6, _jsp_string7, _jsp_string8, _jsp_string9, _jsp_string10, _jsp_string11, _jsp_string12, _jsp_string13, _jsp_string14, _jsp_string15, _jsp_string16, _jsp_string17, _jsp_string18, _jsp_string19, _jsp_string20, _jsp_string21, _jsp_string22, _jsp_string23, _jsp_string24, _jsp_string25, _jsp_string26, _jsp_string27, _jsp_string28, _jsp_string29, _jsp_string30, _jsp_string31, _jsp_string32, _jsp_string33, _jsp_string34, _jsp_string35, _jsp_string36;


     /**
      * Runs once when the class loads. It fills the single dependency slot and turns each template
      * chunk into a char array, so each request writes them with write(char[]) and builds no
      * strings. Chunks 1 to 24 and 36 hold only newlines, tabs and spaces that sit between tags.
      * Chunks 25 to 35 are consecutive pieces of one script block, split at each spot where the
      * view root client id is printed.
      */
     static
     {
      // Fills the only slot of the dependency array with the entry for the included header page;
      // getDependants hands this array back.
      _jspx_dependants[0] = "/jsps/Header.jsp^1335538232000^Fri Apr 27 09:50:32 CDT 2012";
      // _jsp_string1, a lone newline, is the chunk written most often, between almost every pair
      // of top-level tags.
      _jsp_string1 = "\n".toCharArray();
      _jsp_string2 = "\t\t\t    \n".toCharArray();
      _jsp_string3 = "\n\n".toCharArray();
      _jsp_string4 = "\n   ".toCharArray();
      _jsp_string5 = "\n      ".toCharArray();
      _jsp_string6 = "\t \n\t    ".toCharArray();
      _jsp_string7 = "\n\t    ".toCharArray();
      _jsp_string8 = "\n\t    \t\n\t\t\t".toCharArray();
      _jsp_string9 = "\n\t\t\t".toCharArray();
      _jsp_string10 = "\n\t\t\t\t\t".toCharArray();
      _jsp_string11 = "\n\t\t\t\t\t\t".toCharArray();
      _jsp_string12 = "\t    \t\t    \t\n\t    \t".toCharArray();
      _jsp_string13 = "\n\t\t    \n\t\t    ".toCharArray();
      _jsp_string14 = "\n\t\t      \t\t".toCharArray();
      _jsp_string15 = " \t\t\n\t\t    ".toCharArray();
      _jsp_string16 = "\n\t\t    ".toCharArray();
      _jsp_string17 = "\n\t\t    \n\t\t     ".toCharArray();
      _jsp_string18 = "\n\t\t\t\n\t\t    ".toCharArray();
      _jsp_string19 = "\t\n\t\t\t\n\t\t    ".toCharArray();
      _jsp_string20 = "\n\t\t\t\t".toCharArray();
      _jsp_string21 = " \n\t\t   \t\n            ".toCharArray();
      _jsp_string22 = "\t     \t\t\t    \t\n\t\t".toCharArray();
      _jsp_string23 = " \t\t        \n      ".toCharArray();
      _jsp_string24 = "  \n      ".toCharArray();
      // Opens the script element. Everything from here through _jsp_string35 is written inside the
      // verbatim tag, so JSF emits it as literal markup.
      _jsp_string25 = "\n      \t<script type=\"text/javascript\" >\n\t\t".toCharArray();
      // Defines enableDisableRadioOption. It unchecks every radio in the five groups, checks the
      // clicked one, and copies its value into the hidden field. The hidden field's id begins with
      // the client id printed right after this chunk.
      _jsp_string26 = "\n\n\t\t\n\t\tfunction enableDisableRadioOption(thisObject) {\n\t\t\tdeselectAllRadios();\n\t\t\tthisObject.checked = true;\n            var hiddenTag = document.getElementById(\"".toCharArray();
      // Starts deselectAllRadios. Each name variable is completed by the next printed prefix, and
      // the pattern prefix + ":powerRedundancyForm:powerRedundancyN" repeats for N from 1 to 5,
      // matching the ids of the five radio groups.
      _jsp_string27 = ":powerRedundancyForm:hiddenPowerRedundancy\");\n\t\t\thiddenTag.value = thisObject.value;\t\t\t\t\t\n\t\t}\n\n\t\tfunction deselectAllRadios() {\n\t\t\tvar redundancyModeName1 = \"".toCharArray();
      _jsp_string28 = ":powerRedundancyForm:powerRedundancy1\";\n\t\t\tvar redundancyModeName2 = \"".toCharArray();
      _jsp_string29 = ":powerRedundancyForm:powerRedundancy2\";\n\t\t\tvar redundancyModeName3 = \"".toCharArray();
      _jsp_string30 = ":powerRedundancyForm:powerRedundancy3\";\n\t\t\tvar redundancyModeName4 = \"".toCharArray();
      _jsp_string31 = ":powerRedundancyForm:powerRedundancy4\";\n\t\t\tvar redundancyModeName5 = \"".toCharArray();
      _jsp_string32 = ":powerRedundancyForm:powerRedundancy5\";\n\t\t\tvar formTag = document.getElementById(\"".toCharArray();
      // Loops over every form element and unchecks it if its name equals any of the five group
      // names. It then opens setRadioButtonsState, which looks up the hidden field by the next
      // printed id.
      _jsp_string33 = ":powerRedundancyForm\");\n\t\t\t//deselect all radio buttons\n\t\t\tfor(var i=0;i<formTag.elements.length;i++){\n\t\t\t\tif(formTag.elements[i].name == redundancyModeName1){\n\t\t\t\t\tformTag.elements[i].checked = false;\n\t\t\t\t}\n\t\t\t\tif(formTag.elements[i].name == redundancyModeName2){\n\t\t\t\t\tformTag.elements[i].checked = false;\n\t\t\t\t}\n\t\t\t\tif(formTag.elements[i].name == redundancyModeName3){\n\t\t\t\t\tformTag.elements[i].checked = false;\n\t\t\t\t}\n\t\t\t\tif(formTag.elements[i].name == redundancyModeName4){\n\t\t\t\t\tformTag.elements[i].checked = false;\n\t\t\t\t}\n\t\t\t\tif(formTag.elements[i].name == redundancyModeName5){\n\t\t\t\t\tformTag.elements[i].checked = false;\n\t\t\t\t}\n\t\t\t}\t\t\t\n\t\t}\n\n          function setRadioButtonsState(){\n   \t\t   var hiddenTag = document.getElementById(\"".toCharArray();
      _jsp_string34 = ":powerRedundancyForm:hiddenPowerRedundancy\");\n\t\t   \n\t\t   if(hiddenTag != null){\n\t\t      var formTag1 = document.getElementById(\"".toCharArray();
      // setRadioButtonsState checks each form element whose value equals the hidden field's value
      // and unchecks all the others. It walks every element of the form, not only the radios, and
      // does nothing when the hidden field is not found.
      _jsp_string35 = ":powerRedundancyForm\");\n\t\t      for(var i=0;i<formTag1.elements.length;i++){\n\t\t          if(formTag1.elements[i].value == hiddenTag.value){\n\t\t\t        formTag1.elements[i].checked = true;\n\t\t\t     }else{\n\t\t\t        formTag1.elements[i].checked = false;\n\t\t\t     }\n\t\t      }   \n\t\t   } \n\t\t}\n\n        window.onload = setRadioButtonsState();\n\t\t</script>\n      ".toCharArray();
      _jsp_string36 = "    \n   ".toCharArray();
     }

/** The expression function mapper for this JSP page. */
private static org.apache.jasper.runtime.ProtectedFunctionMapper _jspx_fnmap = null;
 
  /**
   * Returns the shared static array itself, not a copy, so a caller that writes into it changes
   * what every later call sees.
   */
  public String[] getDependants() {
	return _jspx_dependants;
  }
/**
 * Get information about the source code version.
 * @return The source version string.
 */
public String getVersionInformation() {
	return _jspx_classVersion;
  }
 /**
  * Always returns false, since the flag is set only in its initializer and nothing in this class
  * assigns it again.
  */
 public boolean isDebugClassFile() {
	return _jspx_isDebugClassFile;
}
/**
 * Handles one request. Every exit passes through the finally block that gives the page context
 * back to the factory, including each early return on SKIP_PAGE and each thrown error. Tag
 * handlers are created fresh for each request, so the only state shared across requests is the
 * static data.
 */
public void _jspService(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
    throws java.io.IOException, javax.servlet.ServletException {

// local variable and method declarations
javax.servlet.jsp.JspFactory _jspxFactory = null;
// These are declared outside the try so the catch and finally blocks can see them. They stay null
// if a failure comes before they are assigned, and the null checks below allow for that.
javax.servlet.jsp.PageContext pageContext = null;
javax.servlet.jsp.JspWriter out = null;
// page writer before any body content was pushed
javax.servlet.jsp.JspWriter _jspx_out = null;
// Any Throwable from the body, including those thrown by the private helpers, lands in the catch
// below.
try {

    // initialization and declaration statements
    _jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
    // Content type and charset are set before the page context and its writer exist, so nothing
    // has been written or committed yet when the encoding is chosen.
    response.setContentType("text/html; charset=UTF-8");
    // The arguments are: no error page URL, no session (false), an 8192-character buffer, and
    // autoflush on. With autoflush on, output longer than 8192 characters is flushed rather than
    // overflowing the buffer.
    pageContext = _jspxFactory.getPageContext(this, request, response, null, false, 8192, true);

      pageContext.getServletContext();
      pageContext.getServletConfig();
      // out starts as the page's base writer. It is later swapped for BodyContent buffers whenever
      // a tag buffers its body.
      out = pageContext.getOut();
      // _jspx_out keeps the base writer, so the catch block can return to it even if the error
      // struck while a body buffer was pushed.
      _jspx_out = out;

    // global body statements
    out.write(_jsp_string1);
     
     
    // These whitespace-only writes reproduce the line breaks left by the page's leading
    // directives; they change only the layout of the HTML source.
    out.write(_jsp_string1);
    out.write(_jsp_string2);
    out.write(_jsp_string1);
     
    out.write(_jsp_string1);
     
    out.write(_jsp_string1);
     
    out.write(_jsp_string1);
     
    out.write(_jsp_string1);
     
    out.write(_jsp_string3);
    out.write(_jsp_string1);

    // Tag handler declarations
    com.ibm.ws.portletcontainer.tags.DefineObjectsTag _jspx_th_portlet_defineObjects_0 = null;

    // Tag handler init
    _jspx_th_portlet_defineObjects_0 = new com.ibm.ws.portletcontainer.tags.DefineObjectsTag();

    // The portlet define-objects tag runs before anything else, so renderRequest, renderResponse
    // and portletConfig exist as page context attributes before they are read.
    _jspx_th_portlet_defineObjects_0.setPageContext(pageContext);
    _jspx_th_portlet_defineObjects_0.setParent(null);

    _jspx_th_portlet_defineObjects_0.doStartTag();

    javax.portlet.PortletRequest renderRequest = null;
    // findAttribute searches the page, request, session and application scopes in turn and yields
    // null when the name is absent. A cast throws ClassCastException if another type is stored
    // under that name.
    renderRequest = (javax.portlet.PortletRequest) pageContext.findAttribute("renderRequest");

    javax.portlet.RenderResponse renderResponse = null;
    renderResponse = (javax.portlet.RenderResponse) pageContext.findAttribute("renderResponse");

    javax.portlet.PortletConfig portletConfig = null;
    portletConfig = (javax.portlet.PortletConfig) pageContext.findAttribute("portletConfig");

    // If the tag's end asks to skip the rest of the page, its handler is released and the method
    // returns; the finally block still releases the page context.
    if( _jspx_th_portlet_defineObjects_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_portlet_defineObjects_0.release();
        return;
}

    // The three objects are looked up again after doEndTag, replacing the values read after
    // doStartTag.
    renderRequest = (javax.portlet.PortletRequest) pageContext.findAttribute("renderRequest");

    renderResponse = (javax.portlet.RenderResponse) pageContext.findAttribute("renderResponse");

    portletConfig = (javax.portlet.PortletConfig) pageContext.findAttribute("portletConfig");

    // On the normal path, release comes once the tag is finished. Every later tag follows the same
    // order: create, setPageContext, setParent, start, children, end, release.
    _jspx_th_portlet_defineObjects_0.release();

    out.write(_jsp_string1);
    out.write(_jsp_string1);
    out.write(_jsp_string3);

    // Tag handler declarations
    com.sun.faces.taglib.jsf_core.ViewTag _jspx_th_f_view_0 = null;

    // Tag handler init
    _jspx_th_f_view_0 = new com.sun.faces.taglib.jsf_core.ViewTag();

    // The view tag is the top of the JSF tag tree here, so it gets a null parent. Each tag below
    // is given its enclosing tag as parent, and the JSF tag classes use that link to attach their
    // components in the right place in the view.
    _jspx_th_f_view_0.setPageContext(pageContext);
    _jspx_th_f_view_0.setParent(null);

    // The view locale is read from the bean's locale property, so the MRI bundle loaded below
    // resolves its messages for that locale.
    _jspx_th_f_view_0.setLocale("#{powerRedundancy.locale}");

    // The value from doStartTag chooses how the body is handled. SKIP_BODY omits it, and
    // EVAL_BODY_INCLUDE writes it straight to the current writer. Any other value
    // (EVAL_BODY_BUFFERED) pushes a BodyContent so the tag receives its body as a buffer.
    int _jspx_eval_f_view_0 = _jspx_th_f_view_0.doStartTag();

    if( _jspx_eval_f_view_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
        if( _jspx_eval_f_view_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE ) {
            // pushBody replaces out, so every write below goes into the buffer until popBody
            // restores the enclosing writer. Pushes and pops must stay paired.
            out = pageContext.pushBody();
            javax.servlet.jsp.tagext.BodyContent bc = (javax.servlet.jsp.tagext.BodyContent)out;
            _jspx_th_f_view_0.setBodyContent(bc);
            _jspx_th_f_view_0.doInitBody();
        }
        
    // The body runs again for as long as doAfterBody returns EVAL_BODY_AGAIN. When doAfterBody
    // returns anything else the first time, the body runs exactly once.
    do {  // view body
        out.write(_jsp_string4);
     // The bundle is loaded first so that every #{MRI...} expression further down can resolve. A
     // true result means the page was skipped, so rendering stops here.
     if (_jspx_meth_f_loadBundle_0(_jspx_th_f_view_0, pageContext)) return;

    out.write(_jsp_string4);

    // Tag handler declarations
    com.ibm.faces.taglib.html_extended.ScriptCollectorTag _jspx_th_hx_scriptCollector_0 = null;

    // Tag handler init
    _jspx_th_hx_scriptCollector_0 = new com.ibm.faces.taglib.html_extended.ScriptCollectorTag();

    // The script collector wraps both the form and the client script that follows it, under the
    // fixed id prScriptCollector.
    _jspx_th_hx_scriptCollector_0.setPageContext(pageContext);
    _jspx_th_hx_scriptCollector_0.setParent(_jspx_th_f_view_0);

    _jspx_th_hx_scriptCollector_0.setId("prScriptCollector");

    int _jspx_eval_hx_scriptCollector_0 = _jspx_th_hx_scriptCollector_0.doStartTag();

    // Unlike the view and verbatim tags, the collector's body is written straight to the current
    // writer whenever doStartTag returns anything other than SKIP_BODY; no pushBody is done for
    // it.
    if( _jspx_eval_hx_scriptCollector_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
        out.write(_jsp_string5);
     // Renders the whole form, including the hidden field, the five radio groups and the buttons.
     // A true result means a nested tag skipped the page.
     if (_jspx_meth_usmc_form_0(_jspx_th_hx_scriptCollector_0, pageContext)) return;
        out.write(_jsp_string24);

    // Tag handler declarations
    com.sun.faces.taglib.jsf_core.VerbatimTag _jspx_th_f_verbatim_0 = null;

    // Tag handler init
    _jspx_th_f_verbatim_0 = new com.sun.faces.taglib.jsf_core.VerbatimTag();

    // The verbatim tag comes after the form inside the same collector, so the script it emits
    // follows the form markup in the output.
    _jspx_th_f_verbatim_0.setPageContext(pageContext);
    _jspx_th_f_verbatim_0.setParent(_jspx_th_hx_scriptCollector_0);

    int _jspx_eval_f_verbatim_0 = _jspx_th_f_verbatim_0.doStartTag();

    // This uses the same start-value handling as the view tag: a buffered body gets its own
    // BodyContent, and EVAL_BODY_INCLUDE writes straight through.
    if( _jspx_eval_f_verbatim_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
        if( _jspx_eval_f_verbatim_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE ) {
            out = pageContext.pushBody();
            javax.servlet.jsp.tagext.BodyContent bc = (javax.servlet.jsp.tagext.BodyContent)out;
            _jspx_th_f_verbatim_0.setBodyContent(bc);
            _jspx_th_f_verbatim_0.doInitBody();
        }
        
    do {  // verbatim body
        out.write(_jsp_string25);

            // The script addresses form elements by full client id and assumes each id starts with
            // the view root's client id. For example, if the view root client id is viewA, the
            // hidden field's id in the script becomes
            // viewA:powerRedundancyForm:hiddenPowerRedundancy.
            FacesContext fcontext = FacesContext.getCurrentInstance();
            UIViewRoot view = FacesContext.getCurrentInstance().getViewRoot();
            // If there is no current FacesContext or no view root, this throws
            // NullPointerException, and the catch block hands it to the page context.
            String prefix = view.getClientId(fcontext);
        
        // The prefix is printed ten times, once before each id suffix in the script. The JspWriter
        // prints a null String as the text null.
        out.write(_jsp_string26);
        out.print(prefix);
        out.write(_jsp_string27);
        out.print(prefix);
        out.write(_jsp_string28);
        out.print(prefix);
        out.write(_jsp_string29);
        out.print(prefix);
        out.write(_jsp_string30);
        out.print(prefix);
        out.write(_jsp_string31);
        out.print(prefix);
        out.write(_jsp_string32);
        out.print(prefix);
        out.write(_jsp_string33);
        out.print(prefix);
        out.write(_jsp_string34);
        out.print(prefix);
        out.write(_jsp_string35);
      } while ( _jspx_th_f_verbatim_0.doAfterBody() == javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN );
      // A body is pushed only when the start value was neither SKIP_BODY nor EVAL_BODY_INCLUDE, so
      // only that case pops. Popping after an included body would unbalance the writer stack.
      if( _jspx_eval_f_verbatim_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE )
        out = pageContext.popBody();
    }
     // A SKIP_PAGE result here releases the verbatim handler and returns before the collector and
     // view tags reach their doEndTag.
     if( _jspx_th_f_verbatim_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_f_verbatim_0.release();
        return;
}

    _jspx_th_f_verbatim_0.release();
    out.write(_jsp_string36);
    }
    // The collector's end check runs whether or not its body was evaluated, as the JSP tag
    // lifecycle requires.
    if( _jspx_th_hx_scriptCollector_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_hx_scriptCollector_0.release();
        return;
}

    _jspx_th_hx_scriptCollector_0.release();
    out.write(_jsp_string1);
    } while( _jspx_th_f_view_0.doAfterBody() == javax.servlet.jsp.tagext.IterationTag.EVAL_BODY_AGAIN );

    // This mirrors the pushBody done after the view tag's doStartTag, so out is back to the page
    // writer before doEndTag.
    if( _jspx_eval_f_view_0 != javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE )
        out = pageContext.popBody();
    }
     // This is the same end-of-tag check; a SKIP_PAGE result returns before the final newline is
     // written.
     if( _jspx_th_f_view_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_f_view_0.release();
        return;
}

    _jspx_th_f_view_0.release();
    out.write(_jsp_string1);
  } catch (java.lang.Throwable t) {
    // A tag uses SkipPageException to stop the page quietly, so only other throwables reach the
    // error path.
    if (!(t instanceof javax.servlet.jsp.SkipPageException)){
      // out is reset because it may still point at a pushed BodyContent when the error was thrown.
      out = _jspx_out;
      // Output still held in the buffer is discarded, so a half-rendered page does not mix with
      // the error response. With a buffer size of zero there is nothing to clear, and the call is
      // skipped.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // The page context's error handling takes over from here.
      if (pageContext != null) pageContext.handlePageException(t);
      return;
    }
    // The container's own skip-page subclass prints its stack trace only when tracing is enabled.
    // Either way, a skip-page exception ends rendering with no error output.
    if ( t instanceof com.ibm.ws.jsp.runtime.WsSkipPageException) {
        ((com.ibm.ws.jsp.runtime.WsSkipPageException)t).printStackTraceIfTraceEnabled();
    }
  } finally {
    // This runs on every exit. The null check covers a failure before the factory was obtained.
    if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }

 /**
  * Loads the named resource bundle and exposes it under the variable MRI. Like every helper below,
  * it returns true only when a tag's end asks to skip the page, and false after the tag has been
  * released normally.
  */
 private boolean _jspx_meth_f_loadBundle_0(javax.servlet.jsp.tagext.JspTag _jspx_th_f_view_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.jsf_core.LoadBundleTag _jspx_th_f_loadBundle_0 = new com.sun.faces.taglib.jsf_core.LoadBundleTag();
        _jspx_th_f_loadBundle_0.setPageContext(pageContext);
        // The parent arrives typed as JspTag and is cast to Tag. The only caller passes the view
        // tag, so the cast holds.
        _jspx_th_f_loadBundle_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_f_view_0);
        _jspx_th_f_loadBundle_0.setBasename("com.ibm.aem.common.AEMCommonMRI");
        _jspx_th_f_loadBundle_0.setVar("MRI");
        _jspx_th_f_loadBundle_0.doStartTag();
        if( _jspx_th_f_loadBundle_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_f_loadBundle_0.release();
        return true;
}

        _jspx_th_f_loadBundle_0.release();
        return false;
    }

 /**
  * Emits the hidden field hiddenPowerRedundancy, bound to redundancyMode. The client script copies
  * each clicked radio's value into this field and reads it back to restore the checked state. Its
  * id must match the suffix used in the script chunks.
  */
 private boolean _jspx_meth_h_inputHidden_0(javax.servlet.jsp.tagext.JspTag _jspx_th_usmc_form_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.InputHiddenTag _jspx_th_h_inputHidden_0 = new com.sun.faces.taglib.html_basic.InputHiddenTag();
        _jspx_th_h_inputHidden_0.setPageContext(pageContext);
        _jspx_th_h_inputHidden_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_usmc_form_0);
        _jspx_th_h_inputHidden_0.setId("hiddenPowerRedundancy");
        _jspx_th_h_inputHidden_0.setValue("#{powerRedundancy.redundancyMode}");
        _jspx_th_h_inputHidden_0.doStartTag();
        if( _jspx_th_h_inputHidden_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_inputHidden_0.release();
        return true;
}

        _jspx_th_h_inputHidden_0.release();
        return false;
    }

 /**
  * Writes the heading text for the MRI key POWER_REDUNDANCY_TARGET as the first item in the
  * learn-more box.
  */
 private boolean _jspx_meth_h_outputText_0(javax.servlet.jsp.tagext.JspTag _jspx_th_hx_panelBox_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_0 = new com.sun.faces.taglib.html_basic.OutputTextTag();
        _jspx_th_h_outputText_0.setPageContext(pageContext);
        _jspx_th_h_outputText_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_hx_panelBox_0);
        _jspx_th_h_outputText_0.setValue("#{MRI.POWER_REDUNDANCY_TARGET}");
        _jspx_th_h_outputText_0.doStartTag();
        if( _jspx_th_h_outputText_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_outputText_0.release();
        return true;
}

        _jspx_th_h_outputText_0.release();
        return false;
    }

 /**
  * Writes a single space between the heading text and the help icon in the one-row box.
  */
 private boolean _jspx_meth_h_outputText_1(javax.servlet.jsp.tagext.JspTag _jspx_th_hx_panelBox_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_1 = new com.sun.faces.taglib.html_basic.OutputTextTag();
        _jspx_th_h_outputText_1.setPageContext(pageContext);
        _jspx_th_h_outputText_1.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_hx_panelBox_0);
        _jspx_th_h_outputText_1.setValue(" ");
        _jspx_th_h_outputText_1.doStartTag();
        if( _jspx_th_h_outputText_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_outputText_1.release();
        return true;
}

        _jspx_th_h_outputText_1.release();
        return false;
    }

 /**
  * Shows the help icon with id help_icon_1 and style class graphicImage. Its URL comes from the
  * bean's helpIconUrl property.
  */
 private boolean _jspx_meth_h_graphicImage_0(javax.servlet.jsp.tagext.JspTag _jspx_th_hx_panelBox_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.GraphicImageTag _jspx_th_h_graphicImage_0 = new com.sun.faces.taglib.html_basic.GraphicImageTag();
        _jspx_th_h_graphicImage_0.setPageContext(pageContext);
        _jspx_th_h_graphicImage_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_hx_panelBox_0);
        _jspx_th_h_graphicImage_0.setId("help_icon_1");
        _jspx_th_h_graphicImage_0.setStyleClass("graphicImage");
        _jspx_th_h_graphicImage_0.setUrl("#{powerRedundancy.helpIconUrl}");
        _jspx_th_h_graphicImage_0.doStartTag();
        if( _jspx_th_h_graphicImage_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_graphicImage_0.release();
        return true;
}

        _jspx_th_h_graphicImage_0.release();
        return false;
    }

 /**
  * Supplies the link's visible text from MRI.SAVINGS_CALC_LEARN_MORE, under the id
  * powerFeedRedundancyText.
  */
 private boolean _jspx_meth_h_outputText_2(javax.servlet.jsp.tagext.JspTag _jspx_th_hx_outputLinkEx_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_2 = new com.sun.faces.taglib.html_basic.OutputTextTag();
        _jspx_th_h_outputText_2.setPageContext(pageContext);
        _jspx_th_h_outputText_2.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_hx_outputLinkEx_0);
        _jspx_th_h_outputText_2.setId("powerFeedRedundancyText");
        _jspx_th_h_outputText_2.setValue("#{MRI.SAVINGS_CALC_LEARN_MORE}");
        _jspx_th_h_outputText_2.doStartTag();
        if( _jspx_th_h_outputText_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_outputText_2.release();
        return true;
}

        _jspx_th_h_outputText_2.release();
        return false;
    }

 /**
  * Attaches an onclick behavior to the learn-more link with actions CLICK;STOP, aimed at
  * powerFeedRedundancylink_button. That target must stay equal to the hidden button's id set in
  * _jspx_meth_hx_commandExButton_0.
  */
 private boolean _jspx_meth_hx_behavior_0(javax.servlet.jsp.tagext.JspTag _jspx_th_hx_outputLinkEx_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.ibm.faces.taglib.html_extended.BehaviorTag _jspx_th_hx_behavior_0 = new com.ibm.faces.taglib.html_extended.BehaviorTag();
        _jspx_th_hx_behavior_0.setPageContext(pageContext);
        _jspx_th_hx_behavior_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_hx_outputLinkEx_0);
        _jspx_th_hx_behavior_0.setId("powerFeedRedundancylink_beh");
        _jspx_th_hx_behavior_0.setBehaviorAction("CLICK;STOP");
        _jspx_th_hx_behavior_0.setTargetAction("powerFeedRedundancylink_button");
        _jspx_th_hx_behavior_0.setEvent("onclick");
        _jspx_th_hx_behavior_0.doStartTag();
        if( _jspx_th_hx_behavior_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_hx_behavior_0.release();
        return true;
}

        _jspx_th_hx_behavior_0.release();
        return false;
    }

 /**
  * Builds the learn-more link and renders its text and click behavior as body children. The body
  * is written straight to out whenever doStartTag does not return SKIP_BODY.
  */
 private boolean _jspx_meth_hx_outputLinkEx_0(javax.servlet.jsp.tagext.JspTag _jspx_th_hx_panelBox_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        com.ibm.faces.taglib.html_extended.OutputLinkExTag _jspx_th_hx_outputLinkEx_0 = new com.ibm.faces.taglib.html_extended.OutputLinkExTag();
        _jspx_th_hx_outputLinkEx_0.setPageContext(pageContext);
        _jspx_th_hx_outputLinkEx_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_hx_panelBox_0);
        _jspx_th_hx_outputLinkEx_0.setId("powerFeedRedundancylink");
        _jspx_th_hx_outputLinkEx_0.setStyleClass("outputLink");
        int _jspx_eval_hx_outputLinkEx_0 = _jspx_th_hx_outputLinkEx_0.doStartTag();
        if( _jspx_eval_hx_outputLinkEx_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
            out.write(_jsp_string11);
         // A true result from a child means the page was skipped, so the link method returns true
         // at once and the signal reaches _jspService.
         if (_jspx_meth_h_outputText_2(_jspx_th_hx_outputLinkEx_0, pageContext)) return true;
            out.write(_jsp_string11);
         if (_jspx_meth_hx_behavior_0(_jspx_th_hx_outputLinkEx_0, pageContext)) return true;
            out.write(_jsp_string10);
        }
        if( _jspx_th_hx_outputLinkEx_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_hx_outputLinkEx_0.release();
        return true;
}

        _jspx_th_hx_outputLinkEx_0.release();
        return false;
    }

 /**
  * Gives the hidden button an onclick behavior with actions GET;STOP. Its target is the bean's
  * helpLinkTargetAction value, evaluated when the page is rendered.
  */
 private boolean _jspx_meth_hx_behavior_1(javax.servlet.jsp.tagext.JspTag _jspx_th_hx_commandExButton_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.ibm.faces.taglib.html_extended.BehaviorTag _jspx_th_hx_behavior_1 = new com.ibm.faces.taglib.html_extended.BehaviorTag();
        _jspx_th_hx_behavior_1.setPageContext(pageContext);
        _jspx_th_hx_behavior_1.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_hx_commandExButton_0);
        _jspx_th_hx_behavior_1.setId("powerFeedRedundancylink_button_beh");
        _jspx_th_hx_behavior_1.setBehaviorAction("GET;STOP");
        _jspx_th_hx_behavior_1.setTargetAction("#{powerRedundancy.helpLinkTargetAction}");
        _jspx_th_hx_behavior_1.setEvent("onclick");
        _jspx_th_hx_behavior_1.doStartTag();
        if( _jspx_th_hx_behavior_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_hx_behavior_1.release();
        return true;
}

        _jspx_th_hx_behavior_1.release();
        return false;
    }

 /**
  * A submit button hidden with display:none, whose action listener is the bean's
  * learnMorePowerFeedRedundancy. The learn-more link's behavior targets it by its id.
  */
 private boolean _jspx_meth_hx_commandExButton_0(javax.servlet.jsp.tagext.JspTag _jspx_th_hx_panelBox_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        com.ibm.faces.taglib.html_extended.CommandExButtonTag _jspx_th_hx_commandExButton_0 = new com.ibm.faces.taglib.html_extended.CommandExButtonTag();
        _jspx_th_hx_commandExButton_0.setPageContext(pageContext);
        _jspx_th_hx_commandExButton_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_hx_panelBox_0);
        _jspx_th_hx_commandExButton_0.setType("submit");
        _jspx_th_hx_commandExButton_0.setStyleClass("buttonRegular");
        _jspx_th_hx_commandExButton_0.setStyle("display:none");
        _jspx_th_hx_commandExButton_0.setId("powerFeedRedundancylink_button");
        _jspx_th_hx_commandExButton_0.setActionListener("#{powerRedundancy.learnMorePowerFeedRedundancy}");
        int _jspx_eval_hx_commandExButton_0 = _jspx_th_hx_commandExButton_0.doStartTag();
        if( _jspx_eval_hx_commandExButton_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
            out.write(_jsp_string11);
         if (_jspx_meth_hx_behavior_1(_jspx_th_hx_commandExButton_0, pageContext)) return true;
            out.write(_jsp_string10);
        }
        if( _jspx_th_hx_commandExButton_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_hx_commandExButton_0.release();
        return true;
}

        _jspx_th_hx_commandExButton_0.release();
        return false;
    }

 /**
  * Lays out five items in one row (lineDirection), in this order: the heading, a space, the help
  * icon, the learn-more link and the hidden button.
  */
 private boolean _jspx_meth_hx_panelBox_0(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        com.ibm.faces.taglib.html_extended.PanelBoxTag _jspx_th_hx_panelBox_0 = new com.ibm.faces.taglib.html_extended.PanelBoxTag();
        _jspx_th_hx_panelBox_0.setPageContext(pageContext);
        _jspx_th_hx_panelBox_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        _jspx_th_hx_panelBox_0.setId("learnMorePanelBox1");
        _jspx_th_hx_panelBox_0.setLayout("lineDirection");
        int _jspx_eval_hx_panelBox_0 = _jspx_th_hx_panelBox_0.doStartTag();
        if( _jspx_eval_hx_panelBox_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
            out.write(_jsp_string10);
         if (_jspx_meth_h_outputText_0(_jspx_th_hx_panelBox_0, pageContext)) return true;
            out.write(_jsp_string10);
         if (_jspx_meth_h_outputText_1(_jspx_th_hx_panelBox_0, pageContext)) return true;
            out.write(_jsp_string10);
         if (_jspx_meth_h_graphicImage_0(_jspx_th_hx_panelBox_0, pageContext)) return true;
            out.write(_jsp_string10);
         if (_jspx_meth_hx_outputLinkEx_0(_jspx_th_hx_panelBox_0, pageContext)) return true;
            out.write(_jsp_string10);
         if (_jspx_meth_hx_commandExButton_0(_jspx_th_hx_panelBox_0, pageContext)) return true;
            out.write(_jsp_string9);
        }
        if( _jspx_th_hx_panelBox_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_hx_panelBox_0.release();
        return true;
}

        _jspx_th_hx_panelBox_0.release();
        return false;
    }

 /**
  * A one-space text placed right after the learn-more box. Because the grid has one column, it
  * takes a row of its own between the box and the first radio group.
  */
 private boolean _jspx_meth_h_outputText_3(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_3 = new com.sun.faces.taglib.html_basic.OutputTextTag();
        _jspx_th_h_outputText_3.setPageContext(pageContext);
        _jspx_th_h_outputText_3.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        _jspx_th_h_outputText_3.setValue(" ");
        _jspx_th_h_outputText_3.doStartTag();
        if( _jspx_th_h_outputText_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_outputText_3.release();
        return true;
}

        _jspx_th_h_outputText_3.release();
        return false;
    }

 /**
  * The only choice in the first group. Its value is the bean's powerFeedRedundancyValue, and its
  * label is MRI.POWER_FEED_REDUNDANCY; the script copies this value into the hidden field when the
  * radio is clicked.
  */
 private boolean _jspx_meth_f_selectItem_0(javax.servlet.jsp.tagext.JspTag _jspx_th_h_selectOneRadio_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.jsf_core.SelectItemTag _jspx_th_f_selectItem_0 = new com.sun.faces.taglib.jsf_core.SelectItemTag();
        _jspx_th_f_selectItem_0.setPageContext(pageContext);
        _jspx_th_f_selectItem_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_selectOneRadio_0);
        _jspx_th_f_selectItem_0.setId("mode1");
        _jspx_th_f_selectItem_0.setItemValue("#{powerRedundancy.powerFeedRedundancyValue}");
        _jspx_th_f_selectItem_0.setItemLabel("#{MRI.POWER_FEED_REDUNDANCY}");
        _jspx_th_f_selectItem_0.doStartTag();
        if( _jspx_th_f_selectItem_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_f_selectItem_0.release();
        return true;
}

        _jspx_th_f_selectItem_0.release();
        return false;
    }

 /**
  * The first of five radio groups, each with one item and all bound to redundancyMode. A browser
  * does not uncheck radios across separate groups, so onclick runs enableDisableRadioOption to
  * keep only one checked. The group is disabled when onlyBasicOption is true or formValid is
  * false. For example, with onlyBasicOption true and formValid true, groups one to four are
  * disabled and only group five stays active.
  */
 private boolean _jspx_meth_h_selectOneRadio_0(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        com.sun.faces.taglib.html_basic.SelectOneRadioTag _jspx_th_h_selectOneRadio_0 = new com.sun.faces.taglib.html_basic.SelectOneRadioTag();
        _jspx_th_h_selectOneRadio_0.setPageContext(pageContext);
        _jspx_th_h_selectOneRadio_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        // The id powerRedundancy1 must match the name the script compares against, because JSF
        // uses the group's client id as the radios' name.
        _jspx_th_h_selectOneRadio_0.setId("powerRedundancy1");
        _jspx_th_h_selectOneRadio_0.setValue("#{powerRedundancy.redundancyMode}");
        _jspx_th_h_selectOneRadio_0.setDisabled("#{powerRedundancy.onlyBasicOption || !powerRedundancy.formValid}");
        _jspx_th_h_selectOneRadio_0.setLayout("pageDirection");
        // Tab indexes run from 36 to 40 across the five groups and continue with 41 and 42 on the
        // buttons, keeping keyboard order top to bottom.
        _jspx_th_h_selectOneRadio_0.setTabindex("36");
        _jspx_th_h_selectOneRadio_0.setOnclick("enableDisableRadioOption(this);");
        int _jspx_eval_h_selectOneRadio_0 = _jspx_th_h_selectOneRadio_0.doStartTag();
        if( _jspx_eval_h_selectOneRadio_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
            out.write(_jsp_string14);
         if (_jspx_meth_f_selectItem_0(_jspx_th_h_selectOneRadio_0, pageContext)) return true;
            out.write(_jsp_string15);
        }
        if( _jspx_th_h_selectOneRadio_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_selectOneRadio_0.release();
        return true;
}

        _jspx_th_h_selectOneRadio_0.release();
        return false;
    }

 /**
  * Description text for the first option, indented 20 pixels so it sits under its radio.
  */
 private boolean _jspx_meth_h_outputText_4(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_4 = new com.sun.faces.taglib.html_basic.OutputTextTag();
        _jspx_th_h_outputText_4.setPageContext(pageContext);
        _jspx_th_h_outputText_4.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        _jspx_th_h_outputText_4.setValue("#{MRI.POWER_FEED_REDUNDANCY_DESCRIPTION}");
        _jspx_th_h_outputText_4.setStyle("margin-left:20px");
        _jspx_th_h_outputText_4.doStartTag();
        if( _jspx_th_h_outputText_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_outputText_4.release();
        return true;
}

        _jspx_th_h_outputText_4.release();
        return false;
    }

 /**
  * The second group's only choice, with the value powerFeedWithThrottleRedundancyValue and its
  * matching MRI label.
  */
 private boolean _jspx_meth_f_selectItem_1(javax.servlet.jsp.tagext.JspTag _jspx_th_h_selectOneRadio_1, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.jsf_core.SelectItemTag _jspx_th_f_selectItem_1 = new com.sun.faces.taglib.jsf_core.SelectItemTag();
        _jspx_th_f_selectItem_1.setPageContext(pageContext);
        _jspx_th_f_selectItem_1.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_selectOneRadio_1);
        _jspx_th_f_selectItem_1.setId("mode2");
        _jspx_th_f_selectItem_1.setItemValue("#{powerRedundancy.powerFeedWithThrottleRedundancyValue}");
        _jspx_th_f_selectItem_1.setItemLabel("#{MRI.POWER_FEED_WITH_THROTTLE_REDUNDANCY}");
        _jspx_th_f_selectItem_1.doStartTag();
        if( _jspx_th_f_selectItem_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_f_selectItem_1.release();
        return true;
}

        _jspx_th_f_selectItem_1.release();
        return false;
    }

 /**
  * Same shape as the first group, with id powerRedundancy2 and tab index 37, and the same
  * onlyBasicOption-or-invalid rule for disabling.
  */
 private boolean _jspx_meth_h_selectOneRadio_1(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        com.sun.faces.taglib.html_basic.SelectOneRadioTag _jspx_th_h_selectOneRadio_1 = new com.sun.faces.taglib.html_basic.SelectOneRadioTag();
        _jspx_th_h_selectOneRadio_1.setPageContext(pageContext);
        _jspx_th_h_selectOneRadio_1.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        _jspx_th_h_selectOneRadio_1.setId("powerRedundancy2");
        _jspx_th_h_selectOneRadio_1.setValue("#{powerRedundancy.redundancyMode}");
        _jspx_th_h_selectOneRadio_1.setDisabled("#{powerRedundancy.onlyBasicOption || !powerRedundancy.formValid}");
        _jspx_th_h_selectOneRadio_1.setLayout("pageDirection");
        _jspx_th_h_selectOneRadio_1.setTabindex("37");
        _jspx_th_h_selectOneRadio_1.setOnclick("enableDisableRadioOption(this);");
        int _jspx_eval_h_selectOneRadio_1 = _jspx_th_h_selectOneRadio_1.doStartTag();
        if( _jspx_eval_h_selectOneRadio_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
            out.write(_jsp_string14);
         if (_jspx_meth_f_selectItem_1(_jspx_th_h_selectOneRadio_1, pageContext)) return true;
            out.write(_jsp_string15);
        }
        if( _jspx_th_h_selectOneRadio_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_selectOneRadio_1.release();
        return true;
}

        _jspx_th_h_selectOneRadio_1.release();
        return false;
    }

 /**
  * Description for the feed-with-throttle option, indented 20 pixels like the others.
  */
 private boolean _jspx_meth_h_outputText_5(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_5 = new com.sun.faces.taglib.html_basic.OutputTextTag();
        _jspx_th_h_outputText_5.setPageContext(pageContext);
        _jspx_th_h_outputText_5.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        _jspx_th_h_outputText_5.setValue("#{MRI.POWER_FEED_REDUNDANCY_WITH_THROTTLE_DESCRIPTION}");
        _jspx_th_h_outputText_5.setStyle("margin-left:20px");
        _jspx_th_h_outputText_5.doStartTag();
        if( _jspx_th_h_outputText_5.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_outputText_5.release();
        return true;
}

        _jspx_th_h_outputText_5.release();
        return false;
    }

 /**
  * The third group's only choice, with the value powerModuleRedundancyValue.
  */
 private boolean _jspx_meth_f_selectItem_2(javax.servlet.jsp.tagext.JspTag _jspx_th_h_selectOneRadio_2, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.jsf_core.SelectItemTag _jspx_th_f_selectItem_2 = new com.sun.faces.taglib.jsf_core.SelectItemTag();
        _jspx_th_f_selectItem_2.setPageContext(pageContext);
        _jspx_th_f_selectItem_2.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_selectOneRadio_2);
        _jspx_th_f_selectItem_2.setId("mode3");
        _jspx_th_f_selectItem_2.setItemValue("#{powerRedundancy.powerModuleRedundancyValue}");
        _jspx_th_f_selectItem_2.setItemLabel("#{MRI.POWER_MODULE_REDUNDANCY}");
        _jspx_th_f_selectItem_2.doStartTag();
        if( _jspx_th_f_selectItem_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_f_selectItem_2.release();
        return true;
}

        _jspx_th_f_selectItem_2.release();
        return false;
    }

 /**
  * Third group, with id powerRedundancy3 and tab index 38; the script's third name variable must
  * match this id.
  */
 private boolean _jspx_meth_h_selectOneRadio_2(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        com.sun.faces.taglib.html_basic.SelectOneRadioTag _jspx_th_h_selectOneRadio_2 = new com.sun.faces.taglib.html_basic.SelectOneRadioTag();
        _jspx_th_h_selectOneRadio_2.setPageContext(pageContext);
        _jspx_th_h_selectOneRadio_2.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        _jspx_th_h_selectOneRadio_2.setId("powerRedundancy3");
        _jspx_th_h_selectOneRadio_2.setValue("#{powerRedundancy.redundancyMode}");
        _jspx_th_h_selectOneRadio_2.setDisabled("#{powerRedundancy.onlyBasicOption || !powerRedundancy.formValid}");
        _jspx_th_h_selectOneRadio_2.setLayout("pageDirection");
        _jspx_th_h_selectOneRadio_2.setTabindex("38");
        _jspx_th_h_selectOneRadio_2.setOnclick("enableDisableRadioOption(this);");
        int _jspx_eval_h_selectOneRadio_2 = _jspx_th_h_selectOneRadio_2.doStartTag();
        if( _jspx_eval_h_selectOneRadio_2 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
            out.write(_jsp_string14);
         if (_jspx_meth_f_selectItem_2(_jspx_th_h_selectOneRadio_2, pageContext)) return true;
            out.write(_jsp_string15);
        }
        if( _jspx_th_h_selectOneRadio_2.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_selectOneRadio_2.release();
        return true;
}

        _jspx_th_h_selectOneRadio_2.release();
        return false;
    }

 /**
  * Description for the module option, indented 20 pixels.
  */
 private boolean _jspx_meth_h_outputText_6(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_6 = new com.sun.faces.taglib.html_basic.OutputTextTag();
        _jspx_th_h_outputText_6.setPageContext(pageContext);
        _jspx_th_h_outputText_6.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        _jspx_th_h_outputText_6.setValue("#{MRI.POWER_MODULE_REDUNDANCY_DESCRIPTION}");
        _jspx_th_h_outputText_6.setStyle("margin-left:20px");
        _jspx_th_h_outputText_6.doStartTag();
        if( _jspx_th_h_outputText_6.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_outputText_6.release();
        return true;
}

        _jspx_th_h_outputText_6.release();
        return false;
    }

 /**
  * The fourth group's only choice, with the value powerModuleWithThrottleRedundancyValue.
  */
 private boolean _jspx_meth_f_selectItem_3(javax.servlet.jsp.tagext.JspTag _jspx_th_h_selectOneRadio_3, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.jsf_core.SelectItemTag _jspx_th_f_selectItem_3 = new com.sun.faces.taglib.jsf_core.SelectItemTag();
        _jspx_th_f_selectItem_3.setPageContext(pageContext);
        _jspx_th_f_selectItem_3.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_selectOneRadio_3);
        _jspx_th_f_selectItem_3.setId("mode4");
        _jspx_th_f_selectItem_3.setItemValue("#{powerRedundancy.powerModuleWithThrottleRedundancyValue}");
        _jspx_th_f_selectItem_3.setItemLabel("#{MRI.POWER_MODULE_WITH_THROTTLE_REDUNDANCY}");
        _jspx_th_f_selectItem_3.doStartTag();
        if( _jspx_th_f_selectItem_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_f_selectItem_3.release();
        return true;
}

        _jspx_th_f_selectItem_3.release();
        return false;
    }

 /**
  * Fourth group, with id powerRedundancy4 and tab index 39, disabled by the same rule as groups
  * one to three.
  */
 private boolean _jspx_meth_h_selectOneRadio_3(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        com.sun.faces.taglib.html_basic.SelectOneRadioTag _jspx_th_h_selectOneRadio_3 = new com.sun.faces.taglib.html_basic.SelectOneRadioTag();
        _jspx_th_h_selectOneRadio_3.setPageContext(pageContext);
        _jspx_th_h_selectOneRadio_3.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        _jspx_th_h_selectOneRadio_3.setId("powerRedundancy4");
        _jspx_th_h_selectOneRadio_3.setValue("#{powerRedundancy.redundancyMode}");
        _jspx_th_h_selectOneRadio_3.setDisabled("#{powerRedundancy.onlyBasicOption || !powerRedundancy.formValid}");
        _jspx_th_h_selectOneRadio_3.setLayout("pageDirection");
        _jspx_th_h_selectOneRadio_3.setTabindex("39");
        _jspx_th_h_selectOneRadio_3.setOnclick("enableDisableRadioOption(this);");
        int _jspx_eval_h_selectOneRadio_3 = _jspx_th_h_selectOneRadio_3.doStartTag();
        if( _jspx_eval_h_selectOneRadio_3 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
            out.write(_jsp_string14);
         if (_jspx_meth_f_selectItem_3(_jspx_th_h_selectOneRadio_3, pageContext)) return true;
            out.write(_jsp_string15);
        }
        if( _jspx_th_h_selectOneRadio_3.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_selectOneRadio_3.release();
        return true;
}

        _jspx_th_h_selectOneRadio_3.release();
        return false;
    }

 /**
  * Description for the module-with-throttle option, indented 20 pixels.
  */
 private boolean _jspx_meth_h_outputText_7(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_7 = new com.sun.faces.taglib.html_basic.OutputTextTag();
        _jspx_th_h_outputText_7.setPageContext(pageContext);
        _jspx_th_h_outputText_7.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        _jspx_th_h_outputText_7.setValue("#{MRI.POWER_MODULE_REDUNDANCY_WITH_THROTTLE_DESCRIPTION}");
        _jspx_th_h_outputText_7.setStyle("margin-left:20px");
        _jspx_th_h_outputText_7.doStartTag();
        if( _jspx_th_h_outputText_7.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_outputText_7.release();
        return true;
}

        _jspx_th_h_outputText_7.release();
        return false;
    }

 /**
  * The fifth group's only choice, with the value basicRedundancyValue and label
  * MRI.BASIC_REDUNDANCY.
  */
 private boolean _jspx_meth_f_selectItem_4(javax.servlet.jsp.tagext.JspTag _jspx_th_h_selectOneRadio_4, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.jsf_core.SelectItemTag _jspx_th_f_selectItem_4 = new com.sun.faces.taglib.jsf_core.SelectItemTag();
        _jspx_th_f_selectItem_4.setPageContext(pageContext);
        _jspx_th_f_selectItem_4.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_selectOneRadio_4);
        _jspx_th_f_selectItem_4.setId("mode5");
        _jspx_th_f_selectItem_4.setItemValue("#{powerRedundancy.basicRedundancyValue}");
        _jspx_th_f_selectItem_4.setItemLabel("#{MRI.BASIC_REDUNDANCY}");
        _jspx_th_f_selectItem_4.doStartTag();
        if( _jspx_th_f_selectItem_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_f_selectItem_4.release();
        return true;
}

        _jspx_th_f_selectItem_4.release();
        return false;
    }

 /**
  * Fifth group, with id powerRedundancy5 and tab index 40, the last radio group in the grid.
  */
 private boolean _jspx_meth_h_selectOneRadio_4(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        com.sun.faces.taglib.html_basic.SelectOneRadioTag _jspx_th_h_selectOneRadio_4 = new com.sun.faces.taglib.html_basic.SelectOneRadioTag();
        _jspx_th_h_selectOneRadio_4.setPageContext(pageContext);
        _jspx_th_h_selectOneRadio_4.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        _jspx_th_h_selectOneRadio_4.setId("powerRedundancy5");
        _jspx_th_h_selectOneRadio_4.setValue("#{powerRedundancy.redundancyMode}");
        // Unlike groups one to four, this basic group ignores onlyBasicOption and is disabled only
        // when the form is invalid.
        _jspx_th_h_selectOneRadio_4.setDisabled("#{!powerRedundancy.formValid}");
        _jspx_th_h_selectOneRadio_4.setLayout("pageDirection");
        _jspx_th_h_selectOneRadio_4.setTabindex("40");
        _jspx_th_h_selectOneRadio_4.setOnclick("enableDisableRadioOption(this);");
        int _jspx_eval_h_selectOneRadio_4 = _jspx_th_h_selectOneRadio_4.doStartTag();
        if( _jspx_eval_h_selectOneRadio_4 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
            out.write(_jsp_string14);
         if (_jspx_meth_f_selectItem_4(_jspx_th_h_selectOneRadio_4, pageContext)) return true;
            out.write(_jsp_string15);
        }
        if( _jspx_th_h_selectOneRadio_4.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_selectOneRadio_4.release();
        return true;
}

        _jspx_th_h_selectOneRadio_4.release();
        return false;
    }

 /**
  * Description for the basic option, indented 20 pixels; it is the last text before the divider.
  */
 private boolean _jspx_meth_h_outputText_8(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_8 = new com.sun.faces.taglib.html_basic.OutputTextTag();
        _jspx_th_h_outputText_8.setPageContext(pageContext);
        _jspx_th_h_outputText_8.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        _jspx_th_h_outputText_8.setValue("#{MRI.BASIC_DESCRIPTION}");
        _jspx_th_h_outputText_8.setStyle("margin-left:20px");
        _jspx_th_h_outputText_8.doStartTag();
        if( _jspx_th_h_outputText_8.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_outputText_8.release();
        return true;
}

        _jspx_th_h_outputText_8.release();
        return false;
    }

 /**
  * Sets an empty text value, so the divider box it sits in has no visible text of its own.
  */
 private boolean _jspx_meth_h_outputText_9(javax.servlet.jsp.tagext.JspTag _jspx_th_hx_panelBox_1, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.OutputTextTag _jspx_th_h_outputText_9 = new com.sun.faces.taglib.html_basic.OutputTextTag();
        _jspx_th_h_outputText_9.setPageContext(pageContext);
        _jspx_th_h_outputText_9.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_hx_panelBox_1);
        _jspx_th_h_outputText_9.setValue("");
        _jspx_th_h_outputText_9.doStartTag();
        if( _jspx_th_h_outputText_9.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_outputText_9.release();
        return true;
}

        _jspx_th_h_outputText_9.release();
        return false;
    }

 /**
  * A box styled summaryTitleDivider that separates the option list from the buttons.
  */
 private boolean _jspx_meth_hx_panelBox_1(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        com.ibm.faces.taglib.html_extended.PanelBoxTag _jspx_th_hx_panelBox_1 = new com.ibm.faces.taglib.html_extended.PanelBoxTag();
        _jspx_th_hx_panelBox_1.setPageContext(pageContext);
        _jspx_th_hx_panelBox_1.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        _jspx_th_hx_panelBox_1.setStyleClass("summaryTitleDivider");
        int _jspx_eval_hx_panelBox_1 = _jspx_th_hx_panelBox_1.doStartTag();
        if( _jspx_eval_hx_panelBox_1 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
            out.write(_jsp_string20);
         if (_jspx_meth_h_outputText_9(_jspx_th_hx_panelBox_1, pageContext)) return true;
            out.write(_jsp_string16);
        }
        if( _jspx_th_hx_panelBox_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_hx_panelBox_1.release();
        return true;
}

        _jspx_th_hx_panelBox_1.release();
        return false;
    }

 /**
  * The Save button. It submits the form and calls onApplySettings, whose return value JSF uses as
  * the navigation outcome. It is disabled while formValid is false.
  */
 private boolean _jspx_meth_h_commandButton_0(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGroup_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.CommandButtonTag _jspx_th_h_commandButton_0 = new com.sun.faces.taglib.html_basic.CommandButtonTag();
        _jspx_th_h_commandButton_0.setPageContext(pageContext);
        _jspx_th_h_commandButton_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGroup_0);
        _jspx_th_h_commandButton_0.setId("saveBtn");
        _jspx_th_h_commandButton_0.setValue("#{MRI.SAVE}");
        _jspx_th_h_commandButton_0.setType("submit");
        _jspx_th_h_commandButton_0.setDisabled("#{!powerRedundancy.formValid}");
        _jspx_th_h_commandButton_0.setAction("#{powerRedundancy.onApplySettings}");
        _jspx_th_h_commandButton_0.setTabindex("41");
        _jspx_th_h_commandButton_0.setStyleClass("buttonRegular");
        _jspx_th_h_commandButton_0.doStartTag();
        if( _jspx_th_h_commandButton_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_commandButton_0.release();
        return true;
}

        _jspx_th_h_commandButton_0.release();
        return false;
    }

 /**
  * The Close button, labeled from MRI.CLOSE. It is also a submit button that calls onCancel, and
  * it uses the same formValid rule as Save, so it is unusable while the form is invalid.
  */
 private boolean _jspx_meth_h_commandButton_1(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGroup_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        pageContext.getOut();
        com.sun.faces.taglib.html_basic.CommandButtonTag _jspx_th_h_commandButton_1 = new com.sun.faces.taglib.html_basic.CommandButtonTag();
        _jspx_th_h_commandButton_1.setPageContext(pageContext);
        _jspx_th_h_commandButton_1.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGroup_0);
        _jspx_th_h_commandButton_1.setId("cancelBtn");
        _jspx_th_h_commandButton_1.setValue("#{MRI.CLOSE}");
        _jspx_th_h_commandButton_1.setType("submit");
        _jspx_th_h_commandButton_1.setDisabled("#{!powerRedundancy.formValid}");
        _jspx_th_h_commandButton_1.setAction("#{powerRedundancy.onCancel}");
        _jspx_th_h_commandButton_1.setTabindex("42");
        _jspx_th_h_commandButton_1.setStyleClass("buttonRegular");
        _jspx_th_h_commandButton_1.doStartTag();
        if( _jspx_th_h_commandButton_1.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_commandButton_1.release();
        return true;
}

        _jspx_th_h_commandButton_1.release();
        return false;
    }

 /**
  * Puts both buttons in one grid cell, Save before Close. A true result from either button stops
  * the page.
  */
 private boolean _jspx_meth_h_panelGroup_0(javax.servlet.jsp.tagext.JspTag _jspx_th_h_panelGrid_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        com.sun.faces.taglib.html_basic.PanelGroupTag _jspx_th_h_panelGroup_0 = new com.sun.faces.taglib.html_basic.PanelGroupTag();
        _jspx_th_h_panelGroup_0.setPageContext(pageContext);
        _jspx_th_h_panelGroup_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_h_panelGrid_0);
        int _jspx_eval_h_panelGroup_0 = _jspx_th_h_panelGroup_0.doStartTag();
        if( _jspx_eval_h_panelGroup_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
            out.write(_jsp_string20);
         if (_jspx_meth_h_commandButton_0(_jspx_th_h_panelGroup_0, pageContext)) return true;
            out.write(_jsp_string20);
         if (_jspx_meth_h_commandButton_1(_jspx_th_h_panelGroup_0, pageContext)) return true;
            out.write(_jsp_string16);
        }
        if( _jspx_th_h_panelGroup_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_panelGroup_0.release();
        return true;
}

        _jspx_th_h_panelGroup_0.release();
        return false;
    }

 /**
  * A one-column grid that holds, in order, the learn-more box, a spacer, then each mode's radio
  * group followed by its description, then the divider and the button group. The order of the
  * calls below sets the order the rows appear on the page.
  */
 private boolean _jspx_meth_h_panelGrid_0(javax.servlet.jsp.tagext.JspTag _jspx_th_usmc_form_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        com.sun.faces.taglib.html_basic.PanelGridTag _jspx_th_h_panelGrid_0 = new com.sun.faces.taglib.html_basic.PanelGridTag();
        _jspx_th_h_panelGrid_0.setPageContext(pageContext);
        _jspx_th_h_panelGrid_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_usmc_form_0);
        _jspx_th_h_panelGrid_0.setColumns("1");
        int _jspx_eval_h_panelGrid_0 = _jspx_th_h_panelGrid_0.doStartTag();
        if( _jspx_eval_h_panelGrid_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
            out.write(_jsp_string8);
            out.write(_jsp_string9);
         // Each child call is followed by whitespace, and a true result from any child returns
         // true at once, skipping the grid's own doEndTag.
         if (_jspx_meth_hx_panelBox_0(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string12);
         if (_jspx_meth_h_outputText_3(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string13);
         if (_jspx_meth_h_selectOneRadio_0(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string16);
         if (_jspx_meth_h_outputText_4(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string13);
         if (_jspx_meth_h_selectOneRadio_1(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string16);
         if (_jspx_meth_h_outputText_5(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string17);
         if (_jspx_meth_h_selectOneRadio_2(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string16);
         if (_jspx_meth_h_outputText_6(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string18);
         if (_jspx_meth_h_selectOneRadio_3(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string16);
         if (_jspx_meth_h_outputText_7(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string18);
         if (_jspx_meth_h_selectOneRadio_4(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string16);
         if (_jspx_meth_h_outputText_8(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string19);
         if (_jspx_meth_hx_panelBox_1(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string21);
         if (_jspx_meth_h_panelGroup_0(_jspx_th_h_panelGrid_0, pageContext)) return true;
            out.write(_jsp_string22);
        }
        if( _jspx_th_h_panelGrid_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_h_panelGrid_0.release();
        return true;
}

        _jspx_th_h_panelGrid_0.release();
        return false;
    }

 /**
  * Creates the form with id powerRedundancyForm, which is the middle part of every element id the
  * client script builds; renaming it breaks the script. It renders the hidden field before the
  * grid, both directly into the current writer.
  */
 private boolean _jspx_meth_usmc_form_0(javax.servlet.jsp.tagext.JspTag _jspx_th_hx_scriptCollector_0, javax.servlet.jsp.PageContext pageContext)
         throws java.lang.Throwable {
        javax.servlet.jsp.JspWriter out = pageContext.getOut();
        com.ibm.usmi.console.widgets.UsmcFormTag _jspx_th_usmc_form_0 = new com.ibm.usmi.console.widgets.UsmcFormTag();
        _jspx_th_usmc_form_0.setPageContext(pageContext);
        _jspx_th_usmc_form_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_hx_scriptCollector_0);
        _jspx_th_usmc_form_0.setId("powerRedundancyForm");
        _jspx_th_usmc_form_0.setStyleClass("form");
        int _jspx_eval_usmc_form_0 = _jspx_th_usmc_form_0.doStartTag();
        if( _jspx_eval_usmc_form_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY ) {
            out.write(_jsp_string6);
         // A true result here means a nested tag skipped the page, so the form returns before its
         // own doEndTag.
         if (_jspx_meth_h_inputHidden_0(_jspx_th_usmc_form_0, pageContext)) return true;
            out.write(_jsp_string7);
         if (_jspx_meth_h_panelGrid_0(_jspx_th_usmc_form_0, pageContext)) return true;
            out.write(_jsp_string23);
        }
        if( _jspx_th_usmc_form_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE ) {
        _jspx_th_usmc_form_0.release();
        return true;
}

        _jspx_th_usmc_form_0.release();
        return false;
    }

}
