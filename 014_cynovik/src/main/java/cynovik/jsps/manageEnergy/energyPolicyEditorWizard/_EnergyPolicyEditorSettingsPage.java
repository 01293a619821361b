/*
 * Renders the settings step of an energy policy editor wizard by streaming fixed JSF markup and an
 * embedded script into the HTTP response. _jspService obtains a page context, writes the static
 * character arrays in a set order, and always releases the context at the end. The markup holds a
 * power saver panel, a group power cap panel and a system power cap panel, and each one renders
 * only when its own flag on energyPolicyEditorSettingsBean is true. The script keeps radio buttons
 * and sub-options in step with hidden fields on the page. All fields are static, so requests share
 * no mutable state.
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

/**
 * Servlet page class whose only request work is in _jspService; the other public methods report
 * fixed static values through JspClassInformation and the dependants accessor.
 */
public final class _EnergyPolicyEditorSettingsPage extends HttpJspBase implements JspClassInformation {
  /**
   * Nothing in this class assigns this array, so getDependants returns null.
   */
  private static java.lang.String[] _jspx_dependants;

  public java.lang.String[] getDependants() {
    return _jspx_dependants;
  }

  /**
   * Reported as-is by getVersionInformation; it is never changed after class load.
   */
  private static java.lang.String _jspx_classVersion = new java.lang.String("unknown");
  /**
   * Always false here, so isDebugClassFile reports false for every instance.
   */
  private static boolean _jspx_isDebugClassFile = false;

  public java.lang.String getVersionInformation() {
    return _jspx_classVersion;
  }

  public boolean isDebugClassFile() {
    return _jspx_isDebugClassFile;
  }

  private static final char[] _jsp_string1 = "\n".toCharArray();
  /**
   * Opens the outer Settings_panelGrid, which stays open until _jsp_string8 closes it, so the
   * strings between them must keep their order to nest correctly. The message box takes its
   * messages and its help, close and response listeners from messageBoxBean.
   */
  private static final char[] _jsp_string2 = "\n<h:panelGrid id=\"Settings_panelGrid\" columns=\"1\">\n\t<usmc:messageBox id=\"settingsPanel_messagebox\"\n                messageCollection=\"#{messageBoxBean.messages}\"\n                styleClass=\"taskInfo\"\n                immediate=\"true\"\n                closeLinkVisible=\"true\"\n                helpListener=\"#{messageBoxBean.handleHelp}\"\n                closeListener=\"#{messageBoxBean.handleClose}\"\n                responseListener=\"#{messageBoxBean.handleResponse}\"\n    />\n\t"
      .toCharArray();
  /**
   * Power saver panel: the radio group calls showHideSubOptions on each click. The favor
   * sub-option grid starts with display:none, and only the script can reveal it. The hidden
   * constantDynPwrSaver field carries the dynamic power saver value that the script compares radio
   * values against.
   */
  private static final char[] _jsp_string3 = "\n\t<h:panelGrid id=\"saverPanel\" rendered=\"#{energyPolicyEditorSettingsBean.showPowerSaver}\" columns=\"1\"> \n\t\n\t\t<h:outputText value=\"#{MRI.POLICY_WIZARD_POWER_SAVER_EXPLANATION1}\"></h:outputText>\n\t\t<h:outputText value=\" \"></h:outputText>\n\t\t<h:panelGrid id=\"explanationPanel1\" columns=\"1\"> \n\t\t\t<h:outputText id=\"saverPanelSettingsLabel1\" value=\"#{MRI.POWER_SAVING_MODE_STATIC_HIGH}\" style=\"font-weight:bold\" />\n\t\t\t<h:outputText id=\"saverPanelSettingsLabel2\" value=\"#{MRI.POLICY_WIZARD_POWER_SAVER_EXPLANATION2}\" />\n\t\t\t<f:verbatim>&nbsp;</f:verbatim>\n\t\t\t<h:outputText id=\"saverPanelSettingsLabel3\" value=\"#{MRI.POWER_SAVING_MODE_STATIC_LOW}\" style=\"font-weight:bold\" />\n\t\t\t<h:outputText id=\"saverPanelSettingsLabel4\" value=\"#{MRI.POLICY_WIZARD_POWER_SAVER_EXPLANATION3}\" />\n\t\t\t<f:verbatim>&nbsp;</f:verbatim>\n\t\t\t<h:outputText id=\"saverPanelSettingsLabel5\" value=\"#{MRI.POWER_SAVING_MODE_DYNAMIC}\" style=\"font-weight:bold\" />\n\t\t\t<h:outputText id=\"saverPanelSettingsLabel6\" value=\"#{MRI.POLICY_WIZARD_POWER_SAVER_EXPLANATION4}\" />\n\t\t</h:panelGrid>\n\t\t<h:outputText value=\" \"></h:outputText>\n\t\t<h:selectOneRadio id=\"selPwrSaverOption\" value=\"#{energyPolicyEditorSettingsBean.selPwrSaverOption}\" layout=\"pageDirection\" required=\"true\" onclick=\"showHideSubOptions();\">\n\t    \t<f:selectItem itemValue=\"#{energyPolicyEditorSettingsBean.staticHighPerfVal}\" itemLabel=\"#{energyPolicyEditorSettingsBean.staticHighPerfLabel}\" />\n\t    \t<f:selectItem itemValue=\"#{energyPolicyEditorSettingsBean.staticLowPowerVal}\" itemLabel=\"#{energyPolicyEditorSettingsBean.staticLowPowerLabel}\" />\n\t    \t<f:selectItem itemValue=\"#{energyPolicyEditorSettingsBean.dynamicPowerSaverVal}\" itemLabel=\"#{energyPolicyEditorSettingsBean.dynamicPowerSaverLabel}\" />\n\t    </h:selectOneRadio>    \n\t\t<h:panelGrid id=\"selFavorSubOptionsGrid\" columns=\"1\" style=\"display:none\">\n\t\t\t<h:outputText value=\"#{MRI.POLICY_WIZARD_SETTINGS_FAVOR_CHOICE}\" />\n\t\t\t<h:selectOneRadio id=\"selFavorSubOption\" value=\"#{energyPolicyEditorSettingsBean.selFavorSubOption}\" layout=\"pageDirection\">\n\t        \t<f:selectItems value=\"#{energyPolicyEditorSettingsBean.selFavorSubOptionButtons}\" />\n\t   \t\t</h:selectOneRadio>\n\t\t</h:panelGrid>\t\n\t\t<h:inputHidden id=\"constantDynPwrSaver\" value=\"#{energyPolicyEditorSettingsBean.constantDynPwrSaver}\"></h:inputHidden>\n\t</h:panelGrid>\n\t"
      .toCharArray();
  /**
   * Newline-and-tab spacer, written twice in _jspService to separate the three panel blocks.
   */
  private static final char[] _jsp_string4 = "\n\t".toCharArray();
  /**
   * Group power cap panel: the user picks the cap power type as output or input, plus a cap type
   * and a required cap value. The value passes through the powerCapValueConverter converter and
   * the powerCapValueValidator validator, and its maxlength and size come from the bean.
   */
  private static final char[] _jsp_string5 = "\n\t<h:panelGrid id=\"GrpCap_pCapTypeAndValuePanel\" columns=\"1\" rendered=\"#{energyPolicyEditorSettingsBean.showGrpCapSettings}\">\n\t\t<h:outputText id=\"grpCap_selectPwrCapPowerTypeVal\" value=\"#{MRI.SPECIFY_POWER_CAP_POWER_TYPE}\"/>\n\t\t<h:outputText value=\" \"></h:outputText>\n        <h:outputText id=\"grpCap_selectPwrCapPowerTypeVal2\" value=\"#{MRI.SPECIFY_POWER_CAP_POWER_TYPE_2}\" />\n\t\t<h:selectOneRadio id=\"grpCap_pwrCapPowerType\" layout=\"lineDirection\" value=\"#{energyPolicyEditorSettingsBean.grpPwrCapPowerType}\">\n\t    \t<f:selectItem itemValue=\"#{energyPolicyEditorSettingsBean.pwrCapType_Output}\" itemLabel=\"#{MRI.DC_POWER_CAP}\" />\n\t    \t<f:selectItem itemValue=\"#{energyPolicyEditorSettingsBean.pwrCapType_Input}\" itemLabel=\"#{MRI.AC_POWER_CAP}\" />\n\t  \t</h:selectOneRadio>\n\t\t<h:outputText value=\"\"/>\n\t\t<h:outputText id=\"grpCap_specCapText\" value=\"#{MRI.SPECIFY_POWER_CAP}\"/>\n\t\t<usmc:outputLabel id=\"grpCap_pwrCapTypeLabel\" for=\"grpCap_selPwrCapType\" value=\"#{MRI.POWER_CAPPING_CAP_TYPE_LABEL}\" />\n\t\t<h:selectOneMenu id=\"grpCap_selPwrCapType\" value=\"#{energyPolicyEditorSettingsBean.grpCap_selPwrCapType}\">\n\t       <f:selectItems value=\"#{energyPolicyEditorSettingsBean.powerCapTypeMenuItems}\" />        \n        </h:selectOneMenu>\n       \t<usmc:outputLabel id=\"grpCap_pwrCapValueLabel\" for=\"Group_Power_Cap_Value\" value=\"#{MRI.POWER_CAPPING_CAP_VALUE_LABEL}\" />\n        <h:inputText id=\"Group_Power_Cap_Value\" value=\"#{energyPolicyEditorSettingsBean.grpCap_pwrCapValue}\" \n        \tmaxlength=\"#{energyPolicyEditorSettingsBean.pwrCapValueInputMaxLength}\" \n        \tsize=\"#{energyPolicyEditorSettingsBean.pwrCapValueInputSize}\"\n        \trequired=\"true\">\n        \t<f:converter converterId=\"powerCapValueConverter\" />\n\t        <f:validator validatorId=\"powerCapValueValidator\" />\n        </h:inputText>\t       \n\t</h:panelGrid>\n\t"
      .toCharArray();
  /**
   * System power cap panel: opens SysCap_pCapTypeAndValuePanel and allowDisallowPwrCapPanel and
   * leaves both open for _jsp_string7 to close. Allow and disallow are two separate one-item radio
   * groups so the type and value fields can sit between them. Because of this, the browser does
   * not make them mutually exclusive, and the script must do it.
   */
  private static final char[] _jsp_string6 = "\n\t<h:panelGrid id=\"SysCapPolicy_pCapTypeAndValuePanel\" rendered=\"#{energyPolicyEditorSettingsBean.showSysCapSettings}\" columns=\"1\">\n\t\t<h:panelGrid id=\"allowDisallowPwrCapPanel\" rendered=\"#{energyPolicyEditorSettingsBean.showAllowDisallowPwrCapPanel}\" columns=\"1\">\n\t\t\t<h:outputText value=\"#{MRI.POWER_CAPPING_EXPLANATION}\"/>\n\t\t\t\n\t\t\t<h:selectOneRadio id=\"allowPwrCap\" layout=\"lineDirection\" value=\"#{energyPolicyEditorSettingsBean.allowPwrCap}\" onclick=\"processAllowDisallow(this);\">\n\t      \t\t<f:selectItem itemValue=\"#{energyPolicyEditorSettingsBean.allowPwrCap}\" itemLabel=\"#{energyPolicyEditorSettingsBean.allowPwrCapLabel}\" />\n\t  \t\t</h:selectOneRadio>\n\t  \t\t\n\t  \t\t<h:panelGrid id=\"powerCapTypeAndValuePanel\" columns=\"1\" style=\"margin-left: 2em;\">\n\t  \t\t\t<h:outputText value=\"\"/>\n\t\t\t\t<h:outputText id=\"selectPwrCapPowerTypeVal\" value=\"#{MRI.SPECIFY_POWER_CAP_POWER_TYPE}\"/>\n\t\t\t\t<h:selectOneRadio id=\"pwrCapPowerType\" layout=\"lineDirection\" value=\"#{energyPolicyEditorSettingsBean.sysPwrCapPowerType}\">\n\t      \t\t\t<f:selectItem itemValue=\"#{energyPolicyEditorSettingsBean.pwrCapType_Output}\" itemLabel=\"#{energyPolicyEditorSettingsBean.pwrCapType_OutputLabel}\" />\n\t      \t\t\t<f:selectItem itemValue=\"#{energyPolicyEditorSettingsBean.pwrCapType_Input}\" itemLabel=\"#{energyPolicyEditorSettingsBean.pwrCapType_InputLabel}\" />\n\t  \t\t\t</h:selectOneRadio>\n\t\t\t\t<h:outputText value=\"\"/>\n\t\t\t\t<h:outputText id=\"selectPwrCapTypeVal\" value=\"#{MRI.SPECIFY_POWER_CAP}\"/>\n\t\t\t\t<usmc:outputLabel id=\"sysCap_selPwrCapTypeLabel\" for=\"sysCap_selPwrCapType\" value=\"#{MRI.POWER_CAPPING_CAP_TYPE_LABEL}\" />\n\t\t\t\t<h:selectOneMenu id=\"sysCap_selPwrCapType\" value=\"#{energyPolicyEditorSettingsBean.sysCap_selPwrCapType}\">\n\t\t\t       <f:selectItems value=\"#{energyPolicyEditorSettingsBean.powerCapTypeMenuItems}\" />        \n\t\t        </h:selectOneMenu>\n\t\t        <usmc:outputLabel id=\"sysCap_pwrCapValueLabel\" for=\"Power_Cap_Value\" value=\"#{MRI.POWER_CAPPING_CAP_VALUE_LABEL}\" />\n\t\t        <h:inputText id=\"Power_Cap_Value\"\tvalue=\"#{energyPolicyEditorSettingsBean.sysCap_pwrCapValue}\" \n\t\t        \tmaxlength=\"#{energyPolicyEditorSettingsBean.pwrCapValueInputMaxLength}\" \n\t\t        \tsize=\"#{energyPolicyEditorSettingsBean.pwrCapValueInputSize}\" required=\"true\">\n\t\t        \t<f:converter converterId=\"powerCapValueConverter\" />\n\t\t\t        <f:validator validatorId=\"powerCapValueValidator\" />\n\t\t        </h:inputText>\t\n\t\t\t</h:panelGrid>\n\t  \t\t\n\t  \t\t<h:selectOneRadio id=\"disallowPwrCap\" layout=\"lineDirection\" value=\"#{energyPolicyEditorSettingsBean.disallowPwrCap}\" onclick=\"processAllowDisallow(this);\">\n\t      \t\t<f:selectItem itemValue=\"#{energyPolicyEditorSettingsBean.disallowPwrCap}\" itemLabel=\"#{energyPolicyEditorSettingsBean.disallowPwrCapLabel}\" />\n\t  \t\t</h:selectOneRadio>\n\t\t\t\n\t\t\t"
      .toCharArray();
  /**
   * Closes the two grids opened by _jsp_string6 and adds the hidden allowDisallowPwrCap field,
   * which holds the user's current allow or disallow choice. It also adds the hidden
   * constantAllowCapping field.
   */
  private static final char[] _jsp_string7 = "\n\t\t</h:panelGrid>\n\t\t<h:inputHidden id=\"allowDisallowPwrCap\" value=\"#{energyPolicyEditorSettingsBean.allowDisallowPwrCap}\" immediate=\"true\" />\n\t\t<h:inputHidden id=\"constantAllowCapping\" value=\"#{energyPolicyEditorSettingsBean.constantAllowCapping}\" />\n\t</h:panelGrid>\n\t"
      .toCharArray();
  /**
   * Closes the outer grid opened in _jsp_string2.
   */
  private static final char[] _jsp_string8 = "\n\t\n</h:panelGrid>".toCharArray();
  /**
   * Script block: finds inputs by their full client name, which is built from viewId plus form1,
   * energyPolicyEditorWizard_wizard and settingsPanel. Renaming any of those containers breaks
   * every lookup. The calls at the top run before the function declarations below them, which
   * works because JavaScript hoists declarations. Example: if the hidden allowDisallowPwrCap value
   * equals the bean's allowPwrCap value, the allow radio is checked and the disallow radio is
   * cleared. Clicking disallow first copies its value into the hidden field through
   * processAllowDisallow, then re-runs the sync so the allow radio clears.
   */
  private static final char[] _jsp_string9 = "\n<exfaces:script type=\"text/javascript\" value=\"\n\n\t//this method gets called when settings panel is loading AND if policy type is power saving\n\tif('#{energyPolicyEditorSettingsBean.showPowerSaver}' == 'true')\n\t{\n\t\tshowHideSubOptions();\n\t}\t\n\t\n\t//this javascript function shows/hides the dynamic power saver sub options (favor power/favor performance) depending on whether dynamic power saver option is selected\n\t//or not. This method is called two ways (1)When user clicks power saver type (2)When the settings wizard page loads\n    function showHideSubOptions()\n    {\n       var subOptionsGrid = document.getElementById('#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:selFavorSubOptionsGrid');\n       //get value of dynamicPowerSaver constant from the bean\n\t   var dynPwrSavConstVal = document.getElementById('#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:constantDynPwrSaver').value; \n       var inputElems = document.getElementsByTagName('input');\n       var index;\n       var inputElem;\n       for(index=0;index < inputElems.length;index++)\n       {\n\t\tvar name = inputElems[index].name;\n\t\tif(name == '#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:selPwrSaverOption')\n\t\t{\n\t\t\tvar val = inputElems[index].value;\n\t\t\tif(val == dynPwrSavConstVal)\n\t\t\t{\n\t\t\t\tvar chkd = inputElems[index].checked;\n\t\t\t\tif(chkd == true)\n\t\t\t\t{\n\t\t\t\t\tsubOptionsGrid.style.display='block';\n\t\t\t\t}\n\t\t\t\telse\n\t\t\t\t{\n\t\t\t\t\tsubOptionsGrid.style.display='none';\n\t\t\t\t}\n\t\t\t}\n\t\t}\t\t\n       }\n    }\n    \n    //this method gets called when the settings panel is loading and policy type is system power capping\n    if('#{energyPolicyEditorSettingsBean.showSysCapSettings}' == 'true')\n    {\n    \tsetAllowDisallowRadioSelection();\n    }    \n    \n    //the purpose of this method is to make two radio button groups behave as one from user perspective. We have to do this because we want to have some text between two radio buttons that\n    //are in one group but JSF does not support that functionality\n    function setAllowDisallowRadioSelection()\n    {\n       var currAllowDisallowVal = document.getElementById('#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:allowDisallowPwrCap').value;\n       var inputElems = document.getElementsByTagName('input');\n       var index;\n       var inputElem;\n       \n       //now go through all input fields and look for the allow disallow capping radio buttons. We have to do this because you cannot get to a \n       //specific radio button using id since radio buttons do not have id attribute\n       //Note to the next developer - this loop should be converted into a method that can be reused by other code. The method can then be placed in\n       //javascript class file\t\n       for(index=0;index<inputElems.length;index++)\n       {\n\t\tvar name = inputElems[index].name;\n\t\tif(name == '#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:allowPwrCap')\n\t\t{\n\t\t\tif(currAllowDisallowVal == '#{energyPolicyEditorSettingsBean.allowPwrCap}')\n\t\t\t\tinputElems[index].checked = true;\n\t\t\telse\n\t\t\t\tinputElems[index].checked = false;\t\t\t\n\t\t}\n\t\t\n\t\tif(name == '#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:disallowPwrCap')\n\t\t{\n\t\t\tif(currAllowDisallowVal == '#{energyPolicyEditorSettingsBean.disallowPwrCap}')\n\t\t\t{\n\t\t\t\tinputElems[index].checked = true;\n\t\t\t}\n\t\t\telse\n\t\t\t{\n\t\t\t\tinputElems[index].checked = false;\n\t\t\t}\t\t\t\n\t\t}\t\t\n       }\n    \n    }\n    \n    //this method gets called when user clicks on the allow or disallow radio button\n    function processAllowDisallow(thisObject)\n    {\n    \t//set the hidden allowDisallowPwrCap to this value\n    \tdocument.getElementById('#{energyPolicyEditorSettingsBean.viewId}:form1:energyPolicyEditorWizard_wizard:settingsPanel:allowDisallowPwrCap').value=thisObject.value;\n    \t//call the setAllowDisallowRadioSelections\n    \tsetAllowDisallowRadioSelection();\n    }\n\n\"/>\t\n"
      .toCharArray();
  private static ProtectedFunctionMapper _jspx_fnmap = null;

  /**
   * Writes the whole page in one pass with no branching on the request. The exception handling
   * makes sure an error either goes to the page error handling or ends the page quietly, and the
   * context is always released.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    JspFactory factory = null;
    PageContext context = null;
    java.lang.Object page = null;
    JspWriter writer = null;
    try {
      // The default factory supplies and later reclaims the page context, so the same factory
      // reference is needed again in the finally block.
      factory = JspFactory.getDefaultFactory();
      // Set before the page context is created, so the writer it builds emits HTML to the
      // response.
      response.setContentType("text/html");
      // The arguments select no error page URL, a session for the page, an 8192-character buffer,
      // and auto-flush, so output beyond 8192 characters is flushed to the client as it is
      // written.
      context = factory.getPageContext(this, request, response,
          null, true, 8192, true);
      context.getServletContext();
      context.getServletConfig();
      context.getSession();
      JspWriter out = context.getOut();
      // Kept outside the try body's local scope so the catch block can still clear buffered output
      // after a failure.
      writer = out;
      // The write order below is fixed: the strings split opening and closing tags across arrays,
      // so moving one breaks the markup's nesting.
      out.write(_jsp_string1);
      out.write(_jsp_string2);
      out.write(_jsp_string3);
      // Separates the power saver panel from the group cap panel.
      out.write(_jsp_string4);
      out.write(_jsp_string5);
      // Separates the group cap panel from the system cap panel.
      out.write(_jsp_string4);
      out.write(_jsp_string6);
      out.write(_jsp_string7);
      out.write(_jsp_string8);
      // Written last so the script follows every element it looks up by name.
      out.write(_jsp_string9);
    } catch (Throwable t) {
      // Any failure other than a skip-page signal is sent to the page context's error handling. A
      // SkipPageException alone ends the page silently.
      if (!(t instanceof SkipPageException)) {
        JspWriter out = writer;
        // Clears output that has not been flushed yet, so error content does not follow half a
        // page. After an auto-flush, earlier output may already have reached the client.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        // Without a context there is nothing to hand the error to, so the throwable is dropped.
        if (context != null)
          context.handlePageException(t);
      } else if (t instanceof WsSkipPageException) {
        ((WsSkipPageException) t).printStackTraceIfTraceEnabled();
      }
    } finally {
      // Runs on success and on every failure, returning the page context to the factory that
      // issued it.
      if (factory != null)
        factory.releasePageContext(context);
    }
  }

}
