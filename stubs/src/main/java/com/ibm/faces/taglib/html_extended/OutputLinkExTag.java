package com.ibm.faces.taglib.html_extended;

/* Stand-in for the extended HTML tag library's <hx:outputLinkEx> tag: an output link tag. */
public class OutputLinkExTag extends com.sun.faces.taglib.html_basic.OutputLinkTag {
}
