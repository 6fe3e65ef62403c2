/*
 * Receives GATT client callbacks from Android (connection state changes, completed service
 * discovery and characteristic reads) and passes each, arguments untouched, to a native method
 * that the Mono runtime binds to a managed type at class load. Both onCharacteristicRead overloads
 * are overridden, because newer Android releases call the one that carries the value as a byte
 * array while older ones call the three-argument form. Each overload goes to its own native
 * counterpart.
 */
package alberio;

public class BluetoothScanner_GattHandler
	extends android.bluetooth.BluetoothGattCallback
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Two entries share the name n_onCharacteristicRead; the JNI signature, with or without [B
		// for the byte array, keeps them apart.
		__md_methods = 
			"n_onConnectionStateChange:(Landroid/bluetooth/BluetoothGatt;II)V:GetOnConnectionStateChange_Landroid_bluetooth_BluetoothGatt_IIHandler\n" +
			"n_onServicesDiscovered:(Landroid/bluetooth/BluetoothGatt;I)V:GetOnServicesDiscovered_Landroid_bluetooth_BluetoothGatt_IHandler\n" +
			"n_onCharacteristicRead:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;I)V:GetOnCharacteristicRead_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_IHandler\n" +
			"n_onCharacteristicRead:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;[BI)V:GetOnCharacteristicRead_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_arrayBIHandler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Services.BluetoothScanner+GattHandler, Rileva.Droid", BluetoothScanner_GattHandler.class, __md_methods);
	}


	public BluetoothScanner_GattHandler ()
	{
		super ();
		// The exact-class check stops a subclass constructor from activating a peer of this type.
		if (getClass () == BluetoothScanner_GattHandler.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Services.BluetoothScanner+GattHandler, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onConnectionStateChange (android.bluetooth.BluetoothGatt gatt, int status, int newState)
	{
		// status and newState reach the managed side as raw ints, with no checks here.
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
	public void onCharacteristicRead (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status)
	{
		n_onCharacteristicRead (gatt, characteristic, status);
	}

	private native void n_onCharacteristicRead (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status);


	@Override
	public void onCharacteristicRead (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, byte[] value, int status)
	{
		n_onCharacteristicRead (gatt, characteristic, value, status);
	}

	private native void n_onCharacteristicRead (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, byte[] value, int status);

	/**
	 * Each added object stays referenced here, and so reachable for the Java collector, until
	 * monodroidClearReferences runs.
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
