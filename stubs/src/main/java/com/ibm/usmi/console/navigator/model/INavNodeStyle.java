package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's node style: the images and type label of a kind of node. */
public interface INavNodeStyle {
}
