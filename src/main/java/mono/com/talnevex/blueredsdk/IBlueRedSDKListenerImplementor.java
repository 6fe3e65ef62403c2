/*
 * Routes eight SDK listener callbacks from Java into managed Mono code. Each public callback
 * passes its arguments straight to a matching native method. The static block registers every
 * native method, with its handler, before any instance exists. The constructor ties the Java
 * object to its managed peer. Callers can pin Java objects to the peer through the reference list
 * and release them all at once.
 */
package mono.com.talnevex.blueredsdk;

public class IBlueRedSDKListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.talnevex.blueredsdk.IBlueRedSDKListener
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives a native method, its JNI signature, the getter for its
		// managed handler and the invoker type, all split by colons; the trailing empty string
		// ends the concatenation.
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
		mono.android.Runtime.register ("Com.Talnevex.Blueredsdk.IBlueRedSDKListenerImplementor, BlueRed", IBlueRedSDKListenerImplementor.class, __md_methods);
	}

	public IBlueRedSDKListenerImplementor ()
	{
		super ();
		// Activation runs only when the object is exactly this class; a subclass instance skips
		// this call.
		if (getClass () == IBlueRedSDKListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Talnevex.Blueredsdk.IBlueRedSDKListenerImplementor, BlueRed", "", this, new java.lang.Object[] {  });
	}


	public void onBlueRedError (int p0)
	{
		n_onBlueRedError (p0);
	}

	private native void n_onBlueRedError (int p0);


	/**
	 * The int and the byte array are handed to the native method unchanged, with no copy made
	 * here.
	 */
	public void onDataAvailable (int p0, byte[] p1)
	{
		n_onDataAvailable (p0, p1);
	}

	private native void n_onDataAvailable (int p0, byte[] p1);


	public void onError (int p0)
	{
		n_onError (p0);
	}

	private native void n_onError (int p0);


	public void onFileAvailable (int p0, java.lang.String p1)
	{
		n_onFileAvailable (p0, p1);
	}

	private native void n_onFileAvailable (int p0, java.lang.String p1);


	public void onKitBlueRedType (int p0)
	{
		n_onKitBlueRedType (p0);
	}

	private native void n_onKitBlueRedType (int p0);


	public void onKitConfigurationWrited ()
	{
		n_onKitConfigurationWrited ();
	}

	private native void n_onKitConfigurationWrited ();


	public void onPendingAudit (int p0)
	{
		n_onPendingAudit (p0);
	}

	private native void n_onPendingAudit (int p0);


	public void onStateChange (com.talnevex.blueredsdk.BlueRedSDKState p0)
	{
		n_onStateChange (p0);
	}

	private native void n_onStateChange (com.talnevex.blueredsdk.BlueRedSDKState p0);

	/**
	 * Holds objects passed to monodroidAddReference so they stay reachable through this peer until
	 * monodroidClearReferences empties it. It is created on the first add, so a peer that never
	 * gets a reference allocates no list.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// A clear that comes before any add finds a null list and does nothing.
		if (refList != null)
			refList.clear ();
	}
}
