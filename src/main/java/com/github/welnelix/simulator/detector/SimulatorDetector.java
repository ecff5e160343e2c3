/*
 * Reports a device type code, which is always zero for every device.
 */
package com.github.welnelix.simulator.detector;

public class SimulatorDetector {
    public static int getDeviceType() { return 0; }
}
