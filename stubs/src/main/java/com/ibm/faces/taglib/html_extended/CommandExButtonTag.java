package com.ibm.faces.taglib.html_extended;

/* Stand-in for the extended HTML tag library's <hx:commandExButton> tag: a command button tag. */
public class CommandExButtonTag extends com.sun.faces.taglib.html_basic.CommandButtonTag {
}
