package com.android.launcher3;

/**
 * The device profile part that does not depend on orientation or window size. The grid size
 * settings are built against it; nothing in it is read yet.
 */
public class InvariantDeviceProfile {
}
