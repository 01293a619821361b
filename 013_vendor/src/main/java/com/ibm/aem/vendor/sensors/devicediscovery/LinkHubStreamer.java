package com.ibm.aem.vendor.sensors.devicediscovery;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads a stream on its own thread and keeps the last five non-blank lines in a FifoList.
 */
class LinkHubStreamer extends Thread
{
    private InputStream oin = null;
    private FifoList _last5 = new FifoList(5);
    static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.sensors");

    
    private volatile boolean allDone = false;
    
    public LinkHubStreamer(InputStream in)
    {
            oin = in;
    }

    /**
     * Blocks until run clears allDone on exit, or returns at once when run has already ended. A
     * read that stays blocked keeps the caller waiting, in one-second steps, for as long as it lasts.
     */
    public void requestStop()
    {
            allDone = true;
            synchronized(this)
            {
                try
                {
                    while(allDone && isAlive())
                        wait(1000);
                }
                catch(Exception e)
                {
                }
            }
    }

    public void run()
    {       
        StringBuffer lastInput = new StringBuffer();
        while (!allDone)
        {
            // Buffer for storing the telnet return strings
            byte[] rbuff = new byte[512];
            int len = 0;
            try
            {
                // At end of stream read returns -1 and the streamer ends.
                len = oin.read(rbuff);
                if (len < 0)
                    break;
                String lastString = new String(rbuff, 0, len);                
                
                // Split the return string at each \r or \n
                int i_loc = 0;
                int n_loc = 0;
                int loop_counter = 0;

                // Splits the chunk on \r first, then \n. Text after the last break is kept in
                // lastInput and joined to the next line found.
                while (i_loc >= 0)
                {                                               
                    i_loc = lastString.indexOf("\r", n_loc);
                    if (i_loc < 0)
                    	i_loc = lastString.indexOf("\n", n_loc);
                    
                    String substr = null;
                    if (i_loc >= 0)
                    {
                        if (loop_counter == 0)
                        	substr = lastString.substring(n_loc, i_loc);
                        else if (loop_counter >= 1) {
                            // After the first piece, n_loc points just past the last break. With
                            // "a\r\nb\r", the second piece is "\nb", trimmed to "b" below.
                            substr = lastString.substring(n_loc, i_loc);
                        } 
                        
                        // If this is not a blank string (with the text kept from the last chunk), then insert it into the list
                        if (!(lastInput.toString()+substr).trim().equals("")) {
                            if (lastInput.length() > 0) {
                                _last5.add((lastInput.toString()+substr).trim());
                                lastInput = new StringBuffer();
                            }
                            else
                                _last5.add(substr.trim());
                        }
                    }
                    else {
                        lastInput.append(lastString.substring(n_loc));
                    }
                    n_loc = i_loc + 1;
                    loop_counter++;
                                                       
                }
                
            }
            catch (IOException e)
            {
                logger.log(Level.FINEST, "Telnet Socket currently in use");
            }
        }
        // Resetting the flag is the signal that lets requestStop return.
        allDone = false;
        synchronized(this)
        {
            notifyAll();
        }
    }       

    public FifoList getFifoList()
    {
        return this._last5;
    }
}
