package com.ibm.aem.vendor.sensors.devicediscovery;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Bounded list with the newest item at index 0. The tag counts every add and never goes down, so
 * waiters can tell when a new item has arrived.
 */
public class FifoList 
{
	private int _size = 0;
	private Vector<Object> _vec = new Vector<Object>();
	private double _tag = 0;
	private final static int _timeout = 10000;
	static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.sensors");
	
	public FifoList(int sizeIn) {
		_size = sizeIn;
	}

	/**
	 * Adds an object to the front of the Vector incrementing the _tag at the 
	 * end.
	 */
	public synchronized void add(Object obj) {
		// Drops the oldest items so that at most _size remain after the insert. A size of 0 or
		// less still keeps one item.
		while(_vec.size()>=_size) {
			_vec.remove(_vec.size()-1);
		}
		_vec.add(0, obj);
		_tag++;
	}
	
	/**
	 * Throws if the list is empty, as does getFirst.
	 */
	public synchronized Object getLast() {
		return _vec.get(_vec.size()-1);
	}
	
	public synchronized Object getFirst() {
		return _vec.get(0);
	}
	
	/**
	 * Neither this nor getTag is synchronized, so a caller may read while an add is in progress.
	 */
	public List<Object> getAll() {
		return (Vector<Object>)_vec.clone();
	}

	public double getTag() {
		return _tag;
	}
	
	/**
	 * Waits for a maximum of _timeout ms while checking to see if 
	 * the tag is greater than the tag input.  Will return if 
	 * found.  If timeout is expired before the anything changes in 
	 * the tag value, then a TimeoutException is thrown.
	 */
	public void waitfor(double inputTag) throws TimeoutException {
		// Polls every 50 ms, so about 200 checks fit in the 10-second limit. An interrupt is
		// logged and swallowed, and the wait carries on.
		for(int i=0;i<_timeout;i+=50) {
			if(_tag>inputTag)
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			    logger.log(Level.FINE, "Timeout during telnet list");
			}
		}
		throw new TimeoutException("Timed out waiting for buftag update");
	}
}
