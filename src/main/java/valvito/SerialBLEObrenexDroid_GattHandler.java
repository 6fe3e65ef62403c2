/*
 * Serves as the GATT callback of a managed serial-over-BLE connection, covering connection state,
 * service discovery, descriptor writes, characteristic writes and incoming characteristic changes.
 * The static block registers six handler entries with Mono's Android runtime once, when the class
 * loads, and the constructor activates the managed peer afterwards. Every callback below therefore
 * finds its native binding already in place. No callback keeps any state; the only field is the
 * reference list used by the runtime's garbage-collection bridge.
 */
package valvito;

/**
 * Java peer of the managed SerialBLEObrenexDroid+GattHandler. Android calls these GATT callbacks and
 * each is forwarded unchanged to its managed handler.
 */
public class SerialBLEObrenexDroid_GattHandler
	extends android.bluetooth.BluetoothGattCallback
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each line maps a native method to its JNI signature and its managed handler getter. The
		// two n_onCharacteristicChanged entries differ only in the trailing byte array, matching
		// the two overloads below.
		__md_methods = 
			"n_onConnectionStateChange:(Landroid/bluetooth/BluetoothGatt;II)V:GetOnConnectionStateChange_Landroid_bluetooth_BluetoothGatt_IIHandler\n" +
			"n_onServicesDiscovered:(Landroid/bluetooth/BluetoothGatt;I)V:GetOnServicesDiscovered_Landroid_bluetooth_BluetoothGatt_IHandler\n" +
			"n_onDescriptorWrite:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattDescriptor;I)V:GetOnDescriptorWrite_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattDescriptor_IHandler\n" +
			"n_onCharacteristicWrite:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;I)V:GetOnCharacteristicWrite_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_IHandler\n" +
			"n_onCharacteristicChanged:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;)V:GetOnCharacteristicChanged_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_Handler\n" +
			"n_onCharacteristicChanged:(Landroid/bluetooth/BluetoothGatt;Landroid/bluetooth/BluetoothGattCharacteristic;[B)V:GetOnCharacteristicChanged_Landroid_bluetooth_BluetoothGatt_Landroid_bluetooth_BluetoothGattCharacteristic_arrayBHandler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Dispositivi.SerialBLEObrenexDroid+GattHandler, Rileva.Droid", SerialBLEObrenexDroid_GattHandler.class, __md_methods);
	}


	public SerialBLEObrenexDroid_GattHandler ()
	{
		super ();
		// Skipped when a subclass is being constructed, so the managed peer is activated once and
		// with the subclass's own type.
		if (getClass () == SerialBLEObrenexDroid_GattHandler.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Dispositivi.SerialBLEObrenexDroid+GattHandler, Rileva.Droid", "", this, new java.lang.Object[] {  });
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


	/**
	 * Reports the result of a descriptor write, passing the descriptor together with the
	 * platform's status code.
	 */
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


	/**
	 * Called for characteristic notifications that come without a value array; in this form the
	 * value is only available through the characteristic object.
	 */
	@Override
	public void onCharacteristicChanged (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic)
	{
		n_onCharacteristicChanged (gatt, characteristic);
	}

	private native void n_onCharacteristicChanged (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic);


	/**
	 * Carries the notified value as its own byte array and goes to a different managed handler
	 * from the two-argument form.
	 */
	@Override
	public void onCharacteristicChanged (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, byte[] value)
	{
		n_onCharacteristicChanged (gatt, characteristic, value);
	}

	private native void n_onCharacteristicChanged (android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, byte[] value);

	/**
	 * Created on the first monodroidAddReference call. monodroidClearReferences empties the list
	 * but keeps it, and does nothing if no reference was ever added.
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
