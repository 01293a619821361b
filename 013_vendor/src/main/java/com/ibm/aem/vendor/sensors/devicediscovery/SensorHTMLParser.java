/*
 * Collects, from left to right, the text between each opening marker and the next closing marker
 * after it in an HTML string, with no nesting.
 */
package com.ibm.aem.vendor.sensors.devicediscovery;

import java.util.ArrayList;
import java.util.logging.Logger;

public class SensorHTMLParser
{    
    // Initialize the logger
	static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.sensors");
        
    public SensorHTMLParser() 
    {
    	
    }
        
    /**
     * Returns the text found between each occurrence of the open and
     * close markers in the given html
     */
    public ArrayList<String> parse(String open, String close, String html)
    {
        int open_ind = 0;
        int close_ind = 0;
        ArrayList<String> str_list = new ArrayList<String>();
      
        while (open_ind > -1) {                
            // Each search starts one past the last close position. For example, open "<b>", close
            // "</b>" and html " <b>x</b><b>y</b>" give ["x","y"].
            int start = close_ind + 1;
            close_ind = -1;
            open_ind = html.indexOf(open, start);
            if (open_ind > -1)
                    close_ind = html.indexOf(close, open_ind);
            if (close_ind < 0)
                    break;
            // Positions are equal only when the close marker matches at the open marker's own
            // index, as when both markers are the same string; then nothing is added.
            if (close_ind > open_ind)
                    str_list.add(html.substring(open_ind + open.length(), close_ind));
        }
        return str_list;
    }
}
