/*
 * Receives Bluetooth GATT client events for a managed handler type, named in the static block, and
 * passes each one with its arguments unchanged to a native method registered when the class loads.
 * It covers connection state, service discovery, descriptor and characteristic write completions,
 * and characteristic change notifications. Other BluetoothGattCallback events keep the platform
 * default. The single parameterless constructor activates the managed peer when the instance is
 * exactly this class, and refList keeps Java references on the peer's behalf.
 */
package valvito;

public class SerialBLENandDroid_GattHandler
	extends android.bluetooth.BluetoothGattCallback
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// The two onCharacteristicChanged entries share one native name and differ only in
		// signature. The second ends in [B for the byte[] value, so each overload is bound by its
		// full JNI signature.
		__md_methods = 
			"n_onConnectionStateChange:(Landroid/bluetooth/BluetoothGatt;II)V:GetOnConnectionStateChange_Landroid_bluetooth_BluetoothGatt_IIHandler\n" +
			"n_onServicesDiscovered:(Landroid/bluetooth/BluetoothGatt;I)V:GetOnServicesDiscovered_Landroid_bluetooth_BluetoothGatt_IHandler\n" +
			"n_onDescriptorWrite:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattDescriptor;I)V:GetOnDescriptorWrite_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattDescriptor_IHandler\n" +
			"n_onCharacteristicWrite:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;I)V:GetOnCharacteristicWrite_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_IHandler\n" +
			"n_onCharacteristicChanged:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;)V:GetOnCharacteristicChanged_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_Handler\n" +
			"n_onCharacteristicChanged:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;[B)V:GetOnCharacteristicChanged_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_arrayBHandler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Dispositivi.SerialBLENandDroid+GattHandler, Rileva.Droid", SerialBLENandDroid_GattHandler.class, __md_methods);
	}


	/**
	 * Only a parameterless constructor is declared, matching BluetoothGattCallback, whose public
	 * constructor takes no arguments.
	 */
	public SerialBLENandDroid_GattHandler ()
	{
		super ();
		if (getClass () == SerialBLENandDroid_GattHandler.class) {
			mono.android.TypeManager.Activate ("Rileva.Droid.Dispositivi.SerialBLENandDroid+GattHandler, Rileva.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onConnectionStateChange (android.bluetooth.BluetoothGatt gatt, int status, int newState)
	{
		// status and newState are forwarded as the raw platform ints. Nothing is filtered on this
		// side, so failed transitions also reach the managed handler.
		n_onConnectionStateChange (gatt, status, newState);
	}

	private native void n_onConnectionStateChange (android.bluetooth.BluetoothGatt gatt, int status, int newState);


	@Override
	public void onServicesDiscovered (android.bluetooth.BluetoothGatt gatt, int status)
	{
		// The call is forwarded whatever status reports, so the managed handler also receives
		// failed discoveries.
		n_onServicesDiscovered (gatt, status);
	}

	private native void n_onServicesDiscovered (android.bluetooth.BluetoothGatt gatt, int status);


	@Override
	public void onDescriptorWrite (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status)
	{
		n_onDescriptorWrite (gatt, descriptor, status);
	}

	private native void n_onDescriptorWrite (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status);


	@Override
	public void onCharacteristicWrite (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status)
	{
		n_onCharacteristicWrite (gatt, characteristic, status);
	}

	private native void n_onCharacteristicWrite (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status);


	@Override
	public void onCharacteristicChanged (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic)
	{
		// This form has no value parameter, so the changed bytes are available only through the
		// characteristic object.
		n_onCharacteristicChanged (gatt, characteristic);
	}

	private native void n_onCharacteristicChanged (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic);


	@Override
	public void onCharacteristicChanged (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, byte[] value)
	{
		// Both overloads are overridden without calling super, so the superclass default of one
		// never forwards to the other. Each notification reaches only the native method matching
		// the form the platform invoked.
		n_onCharacteristicChanged (gatt, characteristic, value);
	}

	private native void n_onCharacteristicChanged (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, byte[] value);

	/**
	 * Holds Java objects added for the managed peer so they remain reachable from this callback
	 * object. The list is allocated on first add and emptied, not released, by
	 * monodroidClearReferences.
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
