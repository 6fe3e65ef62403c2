package com.talnevex.blueredsdk;

/**
 * Observer interface for SDK events emitted through {@link EventBus}.
 *
 * <p>Override only the callbacks you need; default implementations only log.
 */
abstract class EventListener {
	/**
	 * Receive notifications about communication data errors.
	 *
	 * @param event data error
	 */
	public void onEvent(EventComDataError event) {
		// EventBus calls the overload matching the type passed to post, so a subclass must
		// override the exact overload for each event it handles. Only this default logs at warn
		// level; the others log verbose.
		BlueRedLog.warn("Not overrided");
	}

	/**
	 * Receive notifications when a kit successfully connects.
	 *
	 * @param event connection event
	 */
	public void onEvent(EventKitConnected event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive notifications when the panel reports a device error.
	 *
	 * @param event device error with bytes
	 */
	public void onEvent(EventDeviceError event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive notifications about folder errors.
	 *
	 * @param event folder error event
	 */
	public void onEvent(EventFolderError event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive notifications when the connection is stuck.
	 *
	 * @param event connection stuck event
	 */
	public void onEvent(EventConnectionStuck event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive bridge audit requests.
	 *
	 * @param event bridge audit request
	 */
	public void onEvent(EventBridgeAuditRequest event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive MiZip audit requests.
	 *
	 * @param event MiZip audit request
	 */
	public void onEvent(EventMiZipAuditRequest event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive DA audit requests.
	 *
	 * @param event DA audit request
	 */
	public void onEvent(EventDaAuditRequest event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive connect requests.
	 *
	 * @param event connect request
	 */
	public void onEvent(EventConnectRequest event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive cancel requests.
	 *
	 * @param event cancel request
	 */
	public void onEvent(EventCancelRequest event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive write configuration requests.
	 *
	 * @param event write configuration request
	 */
	public void onEvent(EventWriteConfigRequest event) {
		BlueRedLog.verbose("Not overrided");
	}
	/**
	 * Receive notifications when the kit rejects a command.
	 *
	 * @param event command rejection details
	 */
	public void onEvent(EventCommandRejected event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive notifications when a connection attempt starts.
	 *
	 * @param event connecting event
	 */
	public void onEvent(EventConnecting event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive notifications when transfers timeout.
	 *
	 * @param event timeout event
	 */
	public void onEvent(EventTimeout event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive notifications when low-level IO errors bubble up.
	 *
	 * @param event IO error
	 */
	public void onEvent(EventIoError event) {
		BlueRedLog.verbose("Not overrided");
	}

	/**
	 * Receive notifications about file saves.
	 *
	 * @param event file saved event
	 */
	public void onEvent(EventFileSaved event) {
		BlueRedLog.verbose("Not overrided");
	}
}
