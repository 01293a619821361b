package com.ibm.faces.component.html;

/* Stand-in for the platform: HtmlAjaxRefreshSubmit is not available here; only the members this project calls. */
public class HtmlAjaxRefreshSubmit {
}
