/*
 * Forwards each Bluetooth LE scan result, unchanged, to a native method that the Mono runtime
 * binds to a managed type at class load, and keeps objects reachable for that peer.
 */
package alberio;

public class BluetoothScanner_BLEReceiver
	extends android.bluetooth.le.ScanCallback
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onScanResult:(ILandroid/bluetooth/le/ScanResult;)V:GetOnScanResult_ILandroid_bluetooth_le_ScanResult_Handler\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Services.BluetoothScanner+BLEReceiver, Rileva.Droid", BluetoothScanner_BLEReceiver.class, __md_methods);
	}


	public BluetoothScanner_BLEReceiver ()
	{
		super ();
		// Only the exact class activates its managed peer; a subclass is left to activate its own.
		if (getClass () == BluetoothScanner_BLEReceiver.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Services.BluetoothScanner+BLEReceiver, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onScanResult (int callbackType, android.bluetooth.le.ScanResult result)
	{
		n_onScanResult (callbackType, result);
	}

	private native void n_onScanResult (int callbackType, android.bluetooth.le.ScanResult result);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created on first add; clearing later empties it but keeps the list.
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
