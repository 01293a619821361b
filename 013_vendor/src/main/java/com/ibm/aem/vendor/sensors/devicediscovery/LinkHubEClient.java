package com.ibm.aem.vendor.sensors.devicediscovery;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Telnet client of a LinkHub-E 1-Wire hub (port 10001). It speaks the hub's ASCII commands: "r" resets
 * the bus (answer "P" when a device is present), "f"/"n" search the first/next device (answer "+,ROM",
 * or "-,ROM" for the last one), and "b" followed by hex bytes and a carriage return sends those bytes on
 * the bus and answers them as read back. ROM ids are printed with the family code last: 28 is a
 * DS18B20 thermometer, 26 a DS2438 battery monitor carrying a humidity sensor.
 */
public class LinkHubEClient {

	/**
	 * Read once, when the class is first loaded. Setting the property later in the same JVM does
	 * not change the port.
	 */
	private static final int PORT = Integer.getInteger("com.ibm.aem.vendor.linkhube.port", 10001);
	private static final String TEMPERATURE = "Temperature";
	private static final String HUMIDITY = "Humidity";

	private Socket socket;
	private OutputStream out;
	private LinkHubStreamer streamer;

	public LinkHubEClient(String host) throws IOException {
		socket = new Socket();
		socket.connect(new InetSocketAddress(host, PORT), 5000);
		// reads time out so that the streamer sees a stop request
		socket.setSoTimeout(1000);
		out = socket.getOutputStream();
		streamer = new LinkHubStreamer(socket.getInputStream());
		streamer.setDaemon(true);
		streamer.start();
	}

	/** Sends a command and returns the next line the hub answers. */
	private String command(String cmd) throws IOException, TimeoutException {
		FifoList lines = streamer.getFifoList();
		// The tag is taken before the command goes out, so an answer that arrives at once is not
		// missed.
		double tag = lines.getTag();
		out.write(cmd.getBytes(StandardCharsets.US_ASCII));
		out.flush();
		lines.waitfor(tag);
		return (String) lines.getFirst();
	}

	/** The ROM ids of the devices on the bus, in a list the caller may change. */
	public List<String> getSensorIds() throws IOException, TimeoutException {
		List<String> ids = new ArrayList<String>();
		String line = command("f");
		// Any other answer, including a sign with no ROM after it, ends the search. A bus with no
		// devices gives an empty list.
		while (line.length() > 2 && (line.startsWith("+,") || line.startsWith("-,"))) {
			ids.add(line.substring(2));
			if (line.startsWith("-"))
				break;
			line = command("n");
		}
		return ids;
	}

	/** Resets the bus, addresses the device and sends the hex bytes; returns the bytes read back after the address. */
	private int[] transact(String id, String hex) throws IOException, TimeoutException {
		if (!command("r").startsWith("P"))
			throw new IOException("No 1-Wire device present");
		// 55 is the 1-Wire Match ROM command. The id's bytes follow in reverse, family code first:
		// B5000802A1B2C328 is sent as 5528C3B2A1020800B5.
		StringBuilder rom = new StringBuilder("55");
		for (int i = id.length() - 2; i >= 0; i -= 2)
			rom.append(id, i, i + 2);
		String line = command("b" + rom + hex + "\r");
		// The hub also answers the address bytes, so the data starts after them. Each returned
		// byte lines up with one byte of hex, the first being the command itself.
		int skip = rom.length();
		if (line.length() < skip + hex.length())
			throw new IOException("Short answer from the hub: " + line);
		int[] bytes = new int[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = Integer.parseInt(line.substring(skip + 2 * i, skip + 2 * i + 2), 16);
		return bytes;
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Temperatures (Celsius) of the DS18B20 devices (family 28) among the ids. */
	public Hashtable<String, Float> getTemp(List<String> ids) throws IOException, TimeoutException {
		Hashtable<String, Float> temps = new Hashtable<String, Float>();
		for (String id : ids) {
			if (!id.endsWith("28"))
				continue;
			transact(id, "44");
			// A 12-bit DS18B20 conversion takes up to 750 ms. Reading sooner may give a stale
			// value.
			pause(750);
			int[] pad = transact(id, "BEFFFFFFFFFFFFFFFFFF");
			// pad[1] and pad[2] are the low and high bytes in 1/16 °C, and the short cast keeps
			// the sign. 0x0158 gives 344 / 16 = 21.5; 0xFF5E gives -162 / 16 = -10.125.
			temps.put(id, (short) (pad[2] << 8 | pad[1]) / 16f);
		}
		return temps;
	}

	/** Page 0 of a DS2438 (from index 2 on) after converting with the given A/D input (08: supply voltage, 00: sensor voltage). */
	private int[] readPage0(String id, String input) throws IOException, TimeoutException {
		// Indexes 0 and 1 hold the command and page echoes, so page byte n is at n + 2:
		// temperature at 3-4, voltage at 5-6.
		transact(id, "4E00" + input);
		transact(id, "4800");
		transact(id, "44");
		pause(20);
		transact(id, "B4");
		pause(20);
		transact(id, "B800");
		return transact(id, "BE00FFFFFFFFFFFFFFFFFF");
	}

	/** Temperature (Celsius) and relative humidity (percent) of the DS2438 devices (family 26) among the ids. */
	public Hashtable<String, Hashtable<String, Double>> getTempAndHumidity(List<String> ids) throws IOException, TimeoutException {
		Hashtable<String, Hashtable<String, Double>> readings = new Hashtable<String, Hashtable<String, Double>>();
		for (String id : ids) {
			if (!id.endsWith("26"))
				continue;
			int[] pad = readPage0(id, "08");
			double vdd = (pad[6] << 8 | pad[5]) * 0.01;
			pad = readPage0(id, "00");
			double vad = (pad[6] << 8 | pad[5]) * 0.01;
			// The top 13 bits hold the temperature at 0.03125 °C each, and the short cast before
			// the shift keeps the sign. 0x1580 >> 3 = 688, times 0.03125 = 21.5.
			double temp = ((short) (pad[4] << 8 | pad[3]) >> 3) * 0.03125;
			Hashtable<String, Double> values = new Hashtable<String, Double>();
			values.put(TEMPERATURE, temp);
			// Example: Vdd 5.00 V and Vad 2.40 V at 25 °C give (0.48 - 0.16) / 0.0062 = 51.6,
			// divided by 1.0006, about 51.6 %. A zero Vdd gives an infinite or NaN humidity, not
			// an exception.
			values.put(HUMIDITY, (vad / vdd - 0.16) / 0.0062 / (1.0546 - 0.00216 * temp));
			readings.put(id, values);
		}
		return readings;
	}

	public void stop() throws IOException {
		streamer.requestStop();
		socket.close();
	}
}
