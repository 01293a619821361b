<%-- Power capping page: whether capping is active, the cap type (absolute or percentage) and value with the
     allowed range of the targets, the targets with their caps; Save applies the cap to the targets. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f"%>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h"%>
<%@ taglib uri="http://www.ibm.com/usmi/console/widgets" prefix="usmi"%>
<f:view locale="#{powerCapping.locale}">
	<f:loadBundle basename="com.ibm.aem.common.AEMCommonMRI" var="MRI" />
	<usmi:form id="powerCappingForm" styleClass="form">
		<h:panelGrid columns="1">
			<h:outputText value="#{MRI.POWER_CAPPING_EXPLANATION}" />
			<h:selectOneRadio id="activatedCappingRadio" value="#{powerCapping.activatedCappingValue}" layout="pageDirection"
				disabled="#{!powerCapping.formValid}">
				<f:selectItems value="#{powerCapping.activatedCappingItems}" />
			</h:selectOneRadio>
			<h:outputText value="#{powerCapping.cappingTypeLabel}" />
			<h:selectOneRadio id="cappingTypeRadio" value="#{powerCapping.cappingTypeValue}" disabled="#{!powerCapping.formValid}">
				<f:selectItems value="#{powerCapping.cappingTypeItems}" />
			</h:selectOneRadio>
			<h:panelGroup>
				<h:outputText value="#{powerCapping.cappingValueLabel} " />
				<h:inputText id="currentCapValue" value="#{powerCapping.currentCapValue}" disabled="#{!powerCapping.formValid}" />
				<h:outputText value=" #{powerCapping.currentCapAbbreviationLabel}" />
			</h:panelGroup>
			<h:panelGrid id="capRange" columns="3">
				<h:outputText value="#{MRI.MIN_POWER_CAP_LABEL}" />
				<h:outputText value="#{powerCapping.powerCapMinLabel}" />
				<h:outputText value="#{powerCapping.powerCapMinPercentLabel}" />
				<h:outputText value="#{MRI.MIN_GUARANTEED_POWER_CAP_LABEL}" rendered="#{powerCapping.softCapSupported}" />
				<h:outputText value="#{powerCapping.powerCapMinGuaranteedLabel}" rendered="#{powerCapping.softCapSupported}" />
				<h:outputText value="#{powerCapping.powerCapMinGuaranteedPercentLabel}" rendered="#{powerCapping.softCapSupported}" />
				<h:outputText value="#{MRI.MAX_POWER_CAP_LABEL}" />
				<h:outputText value="#{powerCapping.powerCapMaxLabel}" />
				<h:outputText value="#{powerCapping.powerCapMaxPercentLabel}" />
			</h:panelGrid>
			<h:outputText value="#{powerCapping.allowedValuesNoGuaranteeLabel}" rendered="#{powerCapping.softCapSupported}" />
			<h:outputText value="#{MRI.TARGETS_LABEL}" />
			<usmi:navigator id="cappingTargetsTable" width="100%" modelID="USMI" homeID="#{powerCapping.collectionId}"
				includeFooter="minimal" includeToolbar="false" selectionPolicy="none" />
			<h:panelGroup>
				<h:commandButton id="saveButton" value="#{MRI.SAVE}" type="submit" action="#{powerCapping.onApplySettings}"
					disabled="#{!powerCapping.formValid}" styleClass="buttonRegular" />
				<h:commandButton id="closeButton" value="#{MRI.CLOSE}" type="submit" action="#{powerCapping.onCancel}"
					styleClass="buttonRegular" />
			</h:panelGroup>
		</h:panelGrid>
	</usmi:form>
</f:view>
