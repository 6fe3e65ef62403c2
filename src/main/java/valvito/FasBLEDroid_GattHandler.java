/*
 * Acts as the Android Bluetooth GATT callback for a managed BLE handler. The system calls these
 * methods on connection changes, service discovery, characteristic writes and characteristic
 * reads, and each call is forwarded with its arguments to the matching managed handler. The static
 * block registers the handler list with Mono's Android runtime when the class loads, and the
 * constructor then activates the managed peer. Both onCharacteristicRead overloads are overridden,
 * so whichever form the platform calls reaches a managed handler.
 */
package valvito;

public class FasBLEDroid_GattHandler
	extends android.bluetooth.BluetoothGattCallback
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Two entries share the name n_onCharacteristicRead and are told apart only by their JNI
		// signatures. The second one carries the value as a byte array placed before the status.
		__md_methods = 
			"n_onConnectionStateChange:(Landroid/bluetooth/BluetoothGatt;II)V:GetOnConnectionStateChange_Landroid_bluetooth_BluetoothGatt_IIHandler\n" +
			"n_onServicesDiscovered:(Landroid/bluetooth/BluetoothGatt;I)V:GetOnServicesDiscovered_Landroid_bluetooth_BluetoothGatt_IHandler\n" +
			"n_onCharacteristicWrite:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;I)V:GetOnCharacteristicWrite_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_IHandler\n" +
			"n_onCharacteristicRead:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;I)V:GetOnCharacteristicRead_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_IHandler\n" +
			"n_onCharacteristicRead:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;[BI)V:GetOnCharacteristicRead_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_arrayBIHandler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Dispositivi.FasBLEDroid+GattHandler, Rileva.Droid", FasBLEDroid_GattHandler.class, __md_methods);
	}


	public FasBLEDroid_GattHandler ()
	{
		super ();
		// Activates the managed peer only when this exact class is instantiated. A subclass skips
		// this step, so activation is never done with the wrong managed type.
		if (getClass () == FasBLEDroid_GattHandler.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Dispositivi.FasBLEDroid+GattHandler, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onConnectionStateChange (android.bluetooth.BluetoothGatt gatt, int status, int newState)
	{
		n_onConnectionStateChange (gatt, status, newState);
	}

	private native void n_onConnectionStateChange (android.bluetooth.BluetoothGatt gatt, int status, int newState);


	@Override
	public void onServicesDiscovered (android.bluetooth.BluetoothGatt gatt, int status)
	{
		n_onServicesDiscovered (gatt, status);
	}

	private native void n_onServicesDiscovered (android.bluetooth.BluetoothGatt gatt, int status);


	@Override
	public void onCharacteristicWrite (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status)
	{
		n_onCharacteristicWrite (gatt, characteristic, status);
	}

	private native void n_onCharacteristicWrite (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status);


	@Override
	public void onCharacteristicRead (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status)
	{
		n_onCharacteristicRead (gatt, characteristic, status);
	}

	private native void n_onCharacteristicRead (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status);


	/**
	 * This overload receives the read value directly as a byte array rather than through the
	 * characteristic object, and it goes to its own managed handler.
	 */
	@Override
	public void onCharacteristicRead (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, byte[] value, int status)
	{
		n_onCharacteristicRead (gatt, characteristic, value, status);
	}

	private native void n_onCharacteristicRead (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, byte[] value, int status);

	/**
	 * Keeps strong references for the runtime's garbage-collection bridge, so the added objects
	 * stay reachable. It stays null until the first add, and clearing it keeps the list for reuse.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
