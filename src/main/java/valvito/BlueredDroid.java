/*
 * Receives the events of an SDK listener interface and passes each one, with its arguments
 * unchanged, to a managed .NET object that Mono's Android runtime pairs with this instance.
 * Registration happens once, when the class loads. Construction then activates the paired managed
 * object. Each listener method calls a native method that the runtime binds to a managed handler
 * named in __md_methods. The class inherits the peer setup of JavaBaseDispositivo and also keeps
 * its own reference list for the runtime's garbage-collection bridge.
 */
package valvito;

public class BlueredDroid
	extends valvito.JavaBaseDispositivo
	implements
		mono.android.IGCUserPeer,
		com.talnevex.blueredsdk.IBlueRedSDKListener
{
	/**
	 * Holds one entry per line, each giving a native method name, its JNI signature, the managed
	 * handler getter and the invoker type. The names and signatures must match the native
	 * declarations below or those methods cannot be bound.
	 */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onBlueRedError:(I)V:GetOnBlueRedError_IHandler:Com.Talnevex.Blueredsdk.IBlueRedSDKListenerInvoker, BlueRed\n" +
			"n_onDataAvailable:(I[B)V:GetOnDataAvailable_IarrayBHandler:Com.Talnevex.Blueredsdk.IBlueRedSDKListenerInvoker, BlueRed\n" +
			"n_onError:(I)V:GetOnError_IHandler:Com.Talnevex.Blueredsdk.IBlueRedSDKListenerInvoker, BlueRed\n" +
			"n_onFileAvailable:(ILjava/lang/String;)V:GetOnFileAvailable_ILjava_lang_String_Handler:Com.Talnevex.Blueredsdk.IBlueRedSDKListenerInvoker, BlueRed\n" +
			"n_onKitBlueRedType:(I)V:GetOnKitBlueRedType_IHandler:Com.Talnevex.Blueredsdk.IBlueRedSDKListenerInvoker, BlueRed\n" +
			"n_onKitConfigurationWrited:()V:GetOnKitConfigurationWritedHandler:Com.Talnevex.Blueredsdk.IBlueRedSDKListenerInvoker, BlueRed\n" +
			"n_onPendingAudit:(I)V:GetOnPendingAudit_IHandler:Com.Talnevex.Blueredsdk.IBlueRedSDKListenerInvoker, BlueRed\n" +
			"n_onStateChange:(Lcom/talnevex/blueredsdk/BlueRedSDKState;)V:GetOnStateChange_Lcom_talnevex_blueredsdk_BlueRedSDKState_Handler:Com.Talnevex.Blueredsdk.IBlueRedSDKListenerInvoker, BlueRed\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Dispositivi.BlueredDroid, Rileva.Droid", BlueredDroid.class, __md_methods);
	}


	public BlueredDroid ()
	{
		super ();
		// Calling new BlueredDroid() first runs the JavaBaseDispositivo constructor, which skips
		// activation because getClass() is BlueredDroid. Activation happens here instead, once,
		// with this class's managed type. A Java subclass of this class would skip this step too
		// and activate itself.
		if (getClass () == BlueredDroid.class)
			mono.android.TypeManager.Activate ("Rileva.Droid.Dispositivi.BlueredDroid, Rileva.Droid", "", this, new java.lang.Object[] {  });
	}

	@Override
	public void onBlueRedError (int error)
	{
		n_onBlueRedError (error);
	}

	private native void n_onBlueRedError (int error);


	@Override
	public void onDataAvailable (int type, byte[] data)
	{
		n_onDataAvailable (type, data);
	}

	private native void n_onDataAvailable (int type, byte[] data);


	@Override
	public void onError (int error)
	{
		n_onError (error);
	}

	private native void n_onError (int error);


	@Override
	public void onFileAvailable (int type, java.lang.String fileName)
	{
		n_onFileAvailable (type, fileName);
	}

	private native void n_onFileAvailable (int type, java.lang.String fileName);


	@Override
	public void onKitBlueRedType (int type)
	{
		n_onKitBlueRedType (type);
	}

	private native void n_onKitBlueRedType (int type);


	@Override
	public void onKitConfigurationWrited ()
	{
		n_onKitConfigurationWrited ();
	}

	private native void n_onKitConfigurationWrited ();


	@Override
	public void onPendingAudit (int audit)
	{
		n_onPendingAudit (audit);
	}

	private native void n_onPendingAudit (int audit);


	@Override
	public void onStateChange (com.talnevex.blueredsdk.BlueRedSDKState state)
	{
		n_onStateChange (state);
	}

	private native void n_onStateChange (com.talnevex.blueredsdk.BlueRedSDKState state);

	/**
	 * Holds strong Java references handed over by the runtime, so those objects stay reachable
	 * until monodroidClearReferences runs. The list is created lazily on the first add.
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
