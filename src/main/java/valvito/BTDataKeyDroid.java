/*
 * Receives the callbacks of the module interface and hands each one to a managed object. The
 * static block registers ten interface methods with their managed handlers, and the default
 * constructor activates the managed peer. Every callback forwards its arguments unchanged to the
 * matching native method. Because the class also extends another base type, one object serves both
 * as that base and as the module's callback target. No state is kept in Java apart from the
 * reference list, so whatever the callbacks deliver is held only by the managed handlers.
 */
package valvito;

public class BTDataKeyDroid
	extends valvito.JavaBaseDispositivo
	implements
		mono.android.IGCUserPeer,
		eu.obrenex.btdatakeymodule.BTDataKeyModuleIface
{
	public static final String __md_methods;
	static {
		// Each entry has a fifth field naming the managed invoker for the interface, because these
		// methods come from an implemented Java interface rather than an overridden base method.
		// The names and JNI signatures must match the native declarations exactly.
		__md_methods = 
			"n_onBTDataKeyAuditReceived:([BLjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V:GetOnBTDataKeyAuditReceived_arrayBLjava_lang_String_Ljava_lang_String_Ljava_lang_String_Handler:EU.Obrenex.Btdatakeymodule.IBTDataKeyModuleIfaceInvoker, BTDataKey\n" +
			"n_onBTDataKeyBatteryLevelReceived:(I)V:GetOnBTDataKeyBatteryLevelReceived_IHandler:EU.Obrenex.Btdatakeymodule.IBTDataKeyModuleIfaceInvoker, BTDataKey\n" +
			"n_onBTDataKeyDataPacketReceived:(ILjava/lang/String;)V:GetOnBTDataKeyDataPacketReceived_ILjava_lang_String_Handler:EU.Obrenex.Btdatakeymodule.IBTDataKeyModuleIfaceInvoker, BTDataKey\n" +
			"n_onBTDataKeyDeleteSuccess:()V:GetOnBTDataKeyDeleteSuccessHandler:EU.Obrenex.Btdatakeymodule.IBTDataKeyModuleIfaceInvoker, BTDataKey\n" +
			"n_onBTDataKeyError:(I)V:GetOnBTDataKeyError_IHandler:EU.Obrenex.Btdatakeymodule.IBTDataKeyModuleIfaceInvoker, BTDataKey\n" +
			"n_onBTDataKeyIDdataReceived:([BLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V:GetOnBTDataKeyIDdataReceived_arrayBLjava_lang_String_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_Handler:EU.Obrenex.Btdatakeymodule.IBTDataKeyModuleIfaceInvoker, BTDataKey\n" +
			"n_onBTDataKeyModuleError:(I)V:GetOnBTDataKeyModuleError_IHandler:EU.Obrenex.Btdatakeymodule.IBTDataKeyModuleIfaceInvoker, BTDataKey\n" +
			"n_onBTDataKeyOpCodeConfigurationSuccess:()V:GetOnBTDataKeyOpCodeConfigurationSuccessHandler:EU.Obrenex.Btdatakeymodule.IBTDataKeyModuleIfaceInvoker, BTDataKey\n" +
			"n_onBTDataKeyPendingStatusReceived:(Z)V:GetOnBTDataKeyPendingStatusReceived_ZHandler:EU.Obrenex.Btdatakeymodule.IBTDataKeyModuleIfaceInvoker, BTDataKey\n" +
			"n_onBTDataKeyStatusChange:(I)V:GetOnBTDataKeyStatusChange_IHandler:EU.Obrenex.Btdatakeymodule.IBTDataKeyModuleIfaceInvoker, BTDataKey\n" +
			"";
		mono.android.Runtime.register ("Rileva.Droid.Dispositivi.BTDataKeyDroid, Rileva.Droid", BTDataKeyDroid.class, __md_methods);
	}


	public BTDataKeyDroid ()
	{
		super ();
		// Only an exact instance activates the managed peer; a subclass instance skips this step.
		if (getClass () == BTDataKeyDroid.class) {
			mono.android.TypeManager.Activate (
					"Rileva.Droid.Dispositivi.BTDataKeyDroid, Rileva.Droid",
					"",
					this,
					new java.lang.Object[] {  }
			);
		}
	}

	/**
	 * The byte array and strings are passed on as references; this method neither copies them nor
	 * checks them for null.
	 */
	@Override
	public void onBTDataKeyAuditReceived (byte[] data, java.lang.String swVersion, java.lang.String auditText, java.lang.String filePath)
	{
		n_onBTDataKeyAuditReceived (data, swVersion, auditText, filePath);
	}

	private native void n_onBTDataKeyAuditReceived (byte[] data, java.lang.String swVersion, java.lang.String auditText, java.lang.String filePath);

	@Override
	public void onBTDataKeyBatteryLevelReceived (int level)
	{
		n_onBTDataKeyBatteryLevelReceived (level);
	}

	private native void n_onBTDataKeyBatteryLevelReceived (int level);

	/**
	 * Packets arrive one block at a time with their index, and any ordering or reassembly is left
	 * to the managed handler.
	 */
	@Override
	public void onBTDataKeyDataPacketReceived (int blockIndex, java.lang.String blockText)
	{
		n_onBTDataKeyDataPacketReceived (blockIndex, blockText);
	}

	private native void n_onBTDataKeyDataPacketReceived (int blockIndex, java.lang.String blockText);


	@Override
	public void onBTDataKeyDeleteSuccess ()
	{
		n_onBTDataKeyDeleteSuccess ();
	}

	private native void n_onBTDataKeyDeleteSuccess ();


	/**
	 * There are two error callbacks, this one and onBTDataKeyModuleError, and each forwards its
	 * int code to its own native method, so the managed side can tell the two apart.
	 */
	@Override
	public void onBTDataKeyError (int errorCode)
	{
		n_onBTDataKeyError (errorCode);
	}

	private native void n_onBTDataKeyError (int errorCode);


	@Override
	public void onBTDataKeyIDdataReceived (byte[] data, java.lang.String serial, java.lang.String hwRev, java.lang.String opn, java.lang.String domId, java.lang.String fw)
	{
		n_onBTDataKeyIDdataReceived (data, serial, hwRev, opn, domId, fw);
	}

	private native void n_onBTDataKeyIDdataReceived (byte[] data, java.lang.String serial, java.lang.String hwRev, java.lang.String opn, java.lang.String domId, java.lang.String fw);


	@Override
	public void onBTDataKeyModuleError (int errorCode)
	{
		n_onBTDataKeyModuleError (errorCode);
	}

	private native void n_onBTDataKeyModuleError (int errorCode);


	@Override
	public void onBTDataKeyOpCodeConfigurationSuccess ()
	{
		n_onBTDataKeyOpCodeConfigurationSuccess ();
	}

	private native void n_onBTDataKeyOpCodeConfigurationSuccess ();


	/**
	 * The boolean crosses as JNI type Z, matching the registered signature (Z)V.
	 */
	@Override
	public void onBTDataKeyPendingStatusReceived (boolean pending)
	{
		n_onBTDataKeyPendingStatusReceived (pending);
	}

	private native void n_onBTDataKeyPendingStatusReceived (boolean pending);


	@Override
	public void onBTDataKeyStatusChange (int status)
	{
		n_onBTDataKeyStatusChange (status);
	}

	private native void n_onBTDataKeyStatusChange (int status);

	/**
	 * Holds Java references on behalf of the managed peer; the list grows with each add,
	 * duplicates included, until it is cleared.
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
