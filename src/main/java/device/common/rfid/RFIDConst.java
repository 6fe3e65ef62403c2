/*
 * Groups RFID constant categories as nested holder classes under one outer class. Each holder has
 * only a private constructor, so none can be instantiated from outside, and none declares members
 * here.
 */
package device.common.rfid;

public class RFIDConst {

	public static final class DeviceType {
		/**
		 * Private constructor blocks instantiation; every nested holder below repeats this
		 * pattern.
		 */
		private DeviceType() {
		}
	}

	public static class DeviceState {
		private DeviceState() {
		}
	}

	public static final class DeviceConfig {
		private DeviceConfig() {
		}
	}

	public static final class RFIDConfig {
		private RFIDConfig() {
		}
	}

	public static final class ResultType {
		private ResultType() {
		}
	}

	public static final class TerminatorType {
		private TerminatorType() {
		}
	}

	public static final class CommandErr {
		private CommandErr() {
		}
	}

	public static final class TransErr {
		private TransErr() {
		}
	}

	public static class TagErr {
		private TagErr() {
		}
	}
}
