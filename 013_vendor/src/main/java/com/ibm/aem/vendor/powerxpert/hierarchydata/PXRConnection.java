/*
 * Wraps a JDBC connection so code outside the package can hold and close it, while only package
 * and subclass code reaches the raw Connection through getConnection; close reports a failure as a
 * WARNING log entry instead of throwing.
 */
package com.ibm.aem.vendor.powerxpert.hierarchydata;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PXRConnection {
	static final String copyright = "(C)Copyright IBM Corp.  2008, 2008";

	private static final String CLASSNAME = PXRDatabase.class.getName();
	private static final Logger _logger = Logger
			.getLogger("com.ibm.aem.vendor.powerxpert");

	private Connection _connection;

	protected PXRConnection(Connection connection) {
		_connection = connection;
	}

	protected Connection getConnection() {
		return _connection;
	}

	/**
	 * Callers cannot tell a failed close from a successful one, since the SQLException is logged
	 * and dropped.
	 */
	public void close() {
		try {
			_connection.close();
		} catch (SQLException e) {
			_logger
					.logp(Level.WARNING, CLASSNAME, "close",
							"SQLException occurred closing connection");
		}
	}
}
