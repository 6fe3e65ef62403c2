/*
 * Exposes the Bluetooth LE link as a public API, delegating each call to one BtleConnection;
 * setBtle must come before btleOpen, which otherwise returns RETCODE_ERR_PARAM.
 */
package com.fenvonix.vmibtlib;

import android.content.Context;

public class VmiBtLib {
  public static final String VERSION = "1.6";
  public static final int RETCODE_SUCCESS = 0;
  public static final int RETCODE_ERR_SYSTEM = 1;
  public static final int RETCODE_ERR_PARAM = 5;
  public static final int RETCODE_ERR_PERMISSION = 151;
  public static final int RETCODE_ERR_COMM = 204;

  private final BtleConnection connection;

  /**
   * A delay of 0 selects shorter connect waits and larger transmit chunks.
   */
  public VmiBtLib(int delay) {
    connection = new BtleConnection(delay);
  }

  public void btleClose() {
    connection.disconnect();
  }

  public int btleOpen() {
    return connection.connect();
  }

  public int btleRx(byte[] buffer, int length) {
    return connection.read(buffer, length);
  }

  public int btleTx(byte[] data, int length) {
    return connection.write(data, length);
  }

  /**
   * Clears the given buffer, writes VERSION into it and returns RETCODE_SUCCESS.
   */
  public int getLibVersion(StringBuffer version) {
    version.setLength(0);
    version.append(VERSION);
    return RETCODE_SUCCESS;
  }

  public int setBtle(Context context, byte[] address) {
    return connection.configure(context, address);
  }
}
