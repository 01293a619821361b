<%-- Stand-in for the console's discovery wizard page: the title and description of the chosen module's page, the
     page itself (its JSP page, its beans under advdisckey) and Finish. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f"%>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h"%>
<f:view>
<% com.ibm.usmi.console.advanceddiscovery.IDefineDynamicPage wizardPage = host.console.DiscoveryWizard.page(javax.faces.context.FacesContext.getCurrentInstance()); %>
<h2><%= wizardPage.getWizardTitle() %></h2>
<p><%= wizardPage.getWizardDescription() %></p>
<h:form id="wizard">
	<f:subview id="page"><jsp:include page="<%= host.console.DiscoveryWizard.jsp(wizardPage) %>" /></f:subview>
	<h:commandButton id="finish" value="Finish" action="#{advdisckey.finish}" />
</h:form>
</f:view>
