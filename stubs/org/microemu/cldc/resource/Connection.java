/*
 * open checks the resource exists and returns a new instance; each stream call reopens it by name.
 */
package org.microemu.cldc.resource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.InputConnection;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the Siemens phone's "resource:" connection, which MicroEmulator looks up by its
 * scheme: opens the class-path resource named after the colon, a backslash read as '/'.
 */
public class Connection implements ClosedConnection, InputConnection
{
	private String name;

	public javax.microedition.io.Connection open(String url) throws IOException
	{
		Connection connection = new Connection();
		connection.name = url.substring(url.indexOf(':') + 1).replace('\\', '/');
		if (getClass().getResource("/" + connection.name) == null)
			throw new ConnectionNotFoundException(url);
		return connection;
	}

	public InputStream openInputStream() throws IOException
	{
		return getClass().getResourceAsStream("/" + name);
	}

	public DataInputStream openDataInputStream() throws IOException
	{
		return new DataInputStream(openInputStream());
	}

	public void close()
	{
	}
}
