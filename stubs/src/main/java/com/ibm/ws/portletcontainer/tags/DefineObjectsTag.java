package com.ibm.ws.portletcontainer.tags;

import javax.servlet.jsp.tagext.TagSupport;

/* Stand-in for the portlet container's <portlet:defineObjects/> tag: puts the portlet request, response and
 * config that the container left in the request attributes into the page as renderRequest, renderResponse
 * and portletConfig. */
public class DefineObjectsTag extends TagSupport {
    public int doStartTag() {
        javax.servlet.ServletRequest request = pageContext.getRequest();
        pageContext.setAttribute("renderRequest", request.getAttribute("javax.portlet.request"));
        pageContext.setAttribute("renderResponse", request.getAttribute("javax.portlet.response"));
        pageContext.setAttribute("portletConfig", request.getAttribute("javax.portlet.config"));
        return SKIP_BODY;
    }
}
