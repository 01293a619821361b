/*
 * Each test starts a simulated device at an address from Appliances.address(), runs discovery on
 * that address, looks up the resulting unit by its resource name, and checks its sensor count and
 * the polled readings that the reading helper fetches. The LinkHub-E test first picks a free port
 * and publishes it through a system property, so the simulated hub and the client agree on it. It
 * then runs a hand-written socket server to check LinkHubEClient directly: a line ending sent in a
 * later write, and stopping after the device hangs up.
 */
package com.ibm.aem.vendor.sensors;

import static com.ibm.aem.vendor.Appliances.address;
import static com.ibm.aem.vendor.Appliances.discover;
import static com.ibm.aem.vendor.Appliances.polledData;
import static com.ibm.aem.vendor.Appliances.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.vendor.sensors.devicediscovery.LinkHubEClient;

import host.HA7Device;
import host.LinkHubEDevice;
import host.SensatronicsDevice;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** The 1-Wire hubs (HA7 over HTTP, LinkHub-E over telnet) and a Sensatronics unit are discovered with their sensors and polled. */
public class SensorAppliancesTest {
    /** The reading stored for the unit's sensor of the type and serial. */
    private static EnvironmentData reading(MeteringUnit unit, PhysicalSensor.SensorType type, String serial) throws Exception {
        // Sensors are scanned in the unit's order, so with a null serial the first sensor of the
        // type wins; the humidity checks rely on this.
        for (PhysicalSensor s : unit.getSensors()) {
            if (s.getSensorType() == type && (serial == null || serial.equals(s.getSerial()))) {
                return (EnvironmentData) polledData(unit, s.getMoid(), AbstractDataType.TYPE_ENVIRONMENT_DATA).getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
            }
        }
        // Failing here with the type and serial in the message points at a discovery gap rather
        // than at a wrong reading.
        throw new AssertionError("No " + type + " sensor " + serial);
    }

    @Test
    public void ha7() throws Exception {
        String address = address();
        new HA7Device(address);
        MeteringUnit hub = (MeteringUnit) resource(discover(address), "HA7 Hub");
        assertEquals(3, hub.getSensors().length);
        assertEquals(22.5f, reading(hub, PhysicalSensor.SensorType.TYPE_TEMPERATURE, "9A0008012A3B4C28").getAmbientTemp(), 0.01f);
        assertEquals(41.5f, reading(hub, PhysicalSensor.SensorType.TYPE_HUMIDITY, null).getHumidityPercentage(), 0.01f);
    }

    @Test
    public void linkHubE() throws Exception {
        String address = address();
        // Binding port 0 lets the OS pick a free port; the socket is closed at the end of the try,
        // so only the number is kept, in the property.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("com.ibm.aem.vendor.linkhube.port", String.valueOf(free.getLocalPort()));
        }
        new LinkHubEDevice(address);
        MeteringUnit hub = (MeteringUnit) resource(discover(address), "LinkHubE");
        assertEquals(3, hub.getSensors().length);
        assertEquals(21.5f, reading(hub, PhysicalSensor.SensorType.TYPE_TEMPERATURE, "B5000802A1B2C328").getAmbientTemp(), 0.01f);
        assertEquals(48f, reading(hub, PhysicalSensor.SensorType.TYPE_HUMIDITY, null).getHumidityPercentage(), 0.5f);

        // a hub that ends its lines with CR LF (the first one's in a later write) and hangs up after its last answer: both ids
        // read, the client still stops
        String other = address();
        // The second hub listens on the same port number as the first but on the other address,
        // since the client takes its port from the same property.
        try (ServerSocket crlfHub = new ServerSocket(Integer.getInteger("com.ibm.aem.vendor.linkhube.port"), 1, InetAddress.getByName(other))) {
            Thread device = new Thread(() -> {
                try (Socket s = crlfHub.accept()) {
                    for (String answer : new String[] { "+,B5000802A1B2C328", "\r\n", "-,7FFD5950CB3401CC\r\n" }) {
                        // Before every id line the server blocks until the client sends a byte,
                        // taken as its request; the bare line end is sent without waiting, and the
                        // 100 ms pauses keep the three writes apart.
                        if (!answer.startsWith("\r")) s.getInputStream().read();
                        s.getOutputStream().write(answer.getBytes(StandardCharsets.US_ASCII));
                        Thread.sleep(100);
                    }
                } catch (IOException | InterruptedException e) {
                    // the test fails on the client side
                }
            });
            device.start();
            LinkHubEClient client = new LinkHubEClient(other);
            // The "+," and "-," prefixes are dropped and the ids come back in the order sent, so
            // the split CR LF did not lose or merge a line.
            assertEquals(Arrays.asList("B5000802A1B2C328", "7FFD5950CB3401CC"), client.getSensorIds());
            Thread stop = new Thread(() -> {
                try {
                    client.stop();
                } catch (IOException e) {
                    // closing the socket
                }
            });
            // The thread is a daemon so that a stop that never returns cannot keep the JVM alive;
            // the join waits at most 5 seconds before isAlive is checked.
            stop.setDaemon(true);
            stop.start();
            stop.join(5000);
            assertFalse(stop.isAlive());
        }
    }

    @Test
    public void sensatronics() throws Exception {
        String address = address();
        new SensatronicsDevice(address);
        MeteringUnit unit = (MeteringUnit) resource(discover(address), "Sensatronics");
        // the unplugged probe (-99) is left out
        assertEquals(2, unit.getSensors().length);
        assertEquals(38f, reading(unit, PhysicalSensor.SensorType.TYPE_HUMIDITY, null).getHumidityPercentage(), 0.01f);
    }
}
