/*
 * Stand-in for the PAX jemv device hook (EMV kernel SDK, not served): the terminal side the
 * kernels reach through DeviceManager. The project's DeviceImplNeptune implements it.
 */
package com.pax.jemv.device;

import com.pax.dal.IDAL;

public interface IDevice {
    IDAL getDal();
}
