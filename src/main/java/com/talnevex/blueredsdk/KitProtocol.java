/*
 * Drives a kit session as a state machine. A public request resets to idle and calls sendCommand,
 * which from idle only remembers the command and enters polling; each timer tick then runs a
 * PollingTask. Bytes from onData go into a ring buffer, processIncoming assembles them into frames
 * in receivedBytes, and dispatchResponse hands each complete frame to the handler for the current
 * state. An audit read runs polling, presentation, read audit, STS, read packet, finishing, then
 * idle, gathering payloads in dataBuffer and delivering them when the kit answers FINISH with
 * FACK. txSeq, the retry handler and the timer are shared by all states.
 */
package com.talnevex.blueredsdk;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Core protocol state machine for communicating with Kit devices.
 */
class KitProtocol extends ProtocolHandler implements SafeTimer.ITimer {

	/**
	 * Ring buffer size; both ring indexes wrap modulo this value.
	 */
	private static final int cBufferLength = 2048;
	private static final byte cCommandACK = 0x01;
	/**
	 * First byte of short ACK/NACK frames; with expectedLength 4 such a frame is complete at 6
	 * bytes.
	 */
	private static final byte cCommandAckNack = 0x11;
	private static final byte cCommandNACK = 0x02;
	static final byte cCommandPoll = 0x10;
	static final byte cCommandSts = 0x12;
	/**
	 * First byte of audit frames, whose 12-bit length sits in bytes 3 and 4.
	 */
	private static final byte cCommandAudit = 0x22;
	private static final byte cCommandFinish = 0x14;
	private static final byte cCommandFack = 0x15;
	private static final byte cCommandTerminalId = 0x20;
	private static final byte cCommandKitConfiguration = (byte) 0xE1;
	static final byte cCommandBA = (byte) 0xBA;
	static final byte cCommandDA = (byte) 0xDA;
	static final byte cCommandCA = (byte) 0xCA;
	private static final byte cCommandCB = (byte) 0xCB;
	private static final byte cCommandSecondaryStart = (byte) 0xA0;
	private static final byte cCommandAuditFirstPacketStart = (byte) 0xA1;
	/**
	 * First byte of kit message frames, whose 12-bit length sits in bytes 4 and 5.
	 */
	private static final byte cCommandKitMessage = 0x44;
	/**
	 * resendLastCommand sends at most this many resends, then gives up and finishes the
	 * transaction.
	 */
	static final int cMaxResendTrials = 5;
	/**
	 * retryFinish increments before comparing, so at most 4 further FINISH frames follow the first
	 * one before the error event is posted.
	 */
	private static final int cMaxFinishRetries = 5;
	private final Context context;
	/**
	 * Command resent by retryTask; cancelRetry sets it to 0xFF.
	 */
	byte retryCommand;
	State state;
	boolean running;
	/**
	 * Next ring slot to fill; the buffer holds no unread bytes when it equals readIndex.
	 */
	int writeIndex;
	int readIndex;
	/**
	 * Collects the payload of every accepted A1 packet; it is created on the first one and closed
	 * and nulled on delivery or on return to idle.
	 */
	private ByteArrayOutputStream dataBuffer;
	private String kitCode;
	private int packetNumber;

	/**
	 * Sequence value placed in outgoing presentation, read, session and config packets and
	 * expected back in the kit's ACK; it is reset to 0 on entering polling and advanced modulo 256
	 * on each matching ACK.
	 */
	private int txSeq;
	private KitConfiguration kitConfig;
	/**
	 * Set only when the last packet arrives or the config write is accepted; handleFinishing
	 * delivers data or reports the config only when it is true.
	 */
	private boolean transferDone;
	private int finishRetryCount = 0;
	private Runnable finishRetryTask = new Runnable() {
		@Override
		public void run() {
			retryFinish();
		}
	};
	/**
	 * Whether a non-FACK reply while finishing triggers retryFinish; set by sendFinish.
	 */
	private boolean finishPending;

	/**
	 * Created by the no-argument Handler constructor, so retries and finish retries run on the
	 * Looper of the thread that built this object.
	 */
	private Handler handler;
	private int retryCount;


	// If the polling takes more than this ammount then connection has an issue
	private static final long cConnectionWatchDogInterval = 8 * 1000; // 8 seconds
	/**
	 * Stamped on every frame sent or byte received; set to 0 in idle, so isConnectionAlive then
	 * reports false.
	 */
	private long lastActivityTime;

	// Reuse a timer for scheduling the asynchrous polls.
	private SafeTimer timer;

	/**
	 * Reset on state changes and printed in the POLL and STS log lines.
	 */
	int pollCount;
	int stsCount;

	byte[] ringBuffer;
	/**
	 * Command requested while idle; it decides what follows polling and presentation and what a
	 * FACK completes. Idle sets it to -1.
	 */
	private byte lastCommand;
	/**
	 * Frame being assembled, grown one byte per read and cleared after dispatch, on NACK and on
	 * discard.
	 */
	private byte[] receivedBytes;
	/**
	 * Set from the first frame byte, then replaced by the frame's length field once enough header
	 * bytes have arrived.
	 */
	private int expectedLength;

	/**
	 * Audit read in progress; the kit's reply must echo it in byte 1 and it is passed to the file
	 * saver.
	 */
	private byte lastReadCommand;

	/**
	 * NACKs seen in STS; every setState resets it.
	 */
	private int nackCount = 0;

	public KitProtocol(Context context) {
		this.pollCount = 1;
		this.stsCount = 1;
		this.ringBuffer = new byte[cBufferLength];
		this.receivedBytes = new byte[]{};
		this.writeIndex = 0;
		this.readIndex = 0;
		this.expectedLength = 4;
		this.state = State.cIdle;
		this.context = context;
		this.running = false;

		this.handler = new Handler();
		// The timer starts only when setState enters polling or log.
		this.timer = SafeTimer.create(this, 250L);
	}

	/**
	 * With a folder set, the buffer is optionally stripped to its '>'...'<' content and saved
	 * under kitCode; otherwise the raw bytes go to the SDK. The buffer is closed in both cases.
	 */
	private void deliverBuffer() {
		BlueRedSDKImpl sdk = (BlueRedSDKImpl) BlueRedSDKManager.get();
		if (sdk.getFolderPath() != null) {
			if (sdk.isStripping()) {
				extractPayload();
			}
			sendKitData(dataBuffer, lastReadCommand);
		} else {
			sdk.onDataReceived(dataBuffer.toByteArray());
		}
		closeBuffer();
	}

	private void parseAuditLength() {
		// Length is the low nibble of byte 3 followed by byte 4. Example: 0x21, 0x10 gives 0x0110
		// = 272, so the frame completes at 272 + 7 = 279 bytes.
		byte[] lengthBytes = new byte[]{(byte) (this.receivedBytes[3] & 0x0F), // Assign First 4 bits on Byte
				this.receivedBytes[4]}; // Entire Byte
		ByteBuffer lengthBuffer = ByteBuffer.wrap(lengthBytes); // big-endian by default
		expectedLength = lengthBuffer.getShort();
		BlueRedLog.verbose("Expected Length: " + expectedLength);
	}

	private void parseKitMessageLength() {
		// Same layout one byte later. Masking drops bit 4 of byte 4, the last-packet flag.
		// Example: 0x1A, 0x0C gives 0x0A0C = 2572.
		byte[] lengthBytes = new byte[]{(byte) (this.receivedBytes[4] & 0x0F), // Assign First 4 bits on Byte
				this.receivedBytes[5]}; // Entire Byte
		ByteBuffer lengthBuffer = ByteBuffer.wrap(lengthBytes); // big-endian by default
		expectedLength = lengthBuffer.getShort();
		BlueRedLog.verbose("Expected Length: " + expectedLength);
	}

	private void clearReceived() {
		this.receivedBytes = new byte[]{};
	}

	private void closeBuffer() {
		if (dataBuffer != null) {
			dataBuffer.reset();
			try {
				dataBuffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			dataBuffer = null;
		}
	}


	enum State {
		cIdle,
		cPolling,
		cPresentation,
		cReadAudit,
		cStsRead,
		cReadPacket,
		cFinishing,
		cWriteKitConfig,
		cLog
	}


	private void cancelRetry() {
		// Removing retryTask drops every pending post of it, because each resend schedules
		// another.
		retryCommand = (byte) 0xFF;
		retryCount = 0;
		if (handler != null) {
			handler.removeCallbacks(retryTask);
		}
	}

	private void onSackError() {
		// Bytes 2 and 3 of the STS reply carry the device error. FINISH is sent without retry.
		transferDone = false;
		EventBus.getInstance().post(new EventDeviceError(receivedBytes[2], receivedBytes[3]));
		BlueRedLog.error("Sack Error!");
		finishTransaction();
	}

	private Runnable retryTask = new Runnable() {
		@Override
		public void run() {
			resendLastCommand();
		}
	};

	final void resendLastCommand() {
		// Each resend goes through sendCommand, which calls scheduleRetry again, so resends repeat
		// every 500 ms until an ACK calls cancelRetry. With 5 resends made, the 6th call gives up.
		if (retryCount < cMaxResendTrials) {
			retryCount++;
			BlueRedLog.debug("Resend Last Command... Attempt: " + retryCount);
			sendCommand(retryCommand);
		} else {
			// give up...
			BlueRedLog.error("Max Retry Number Reached!");
			cancelRetry();
			finishTransaction();
		}
	}

	private int getBit(byte b, int k) {
		return (b >> k) & 1;
	}

	// Ring buffer index handling
	private int nextIndex(int index) {
		// Example: index 2047 wraps to 0.
		return (index + 1) % cBufferLength;
	}

	private void readNextByte() {
		appendReceived(ringBuffer[readIndex]);
		readIndex = nextIndex(readIndex);
	}

	private void appendReceived(byte value) {
		// Copies into a new array one byte longer on each call.
		byte[] result = new byte[this.receivedBytes.length + 1];

		for (int i = 0; i < result.length; i++) {
			result[i] = i < this.receivedBytes.length ? this.receivedBytes[i] : value;
		}

		this.receivedBytes = result;
	}


	// Finite State Machine
	private void setState(State state) {
		// Entering any state clears nackCount. Polling and log break out to stamp activity and
		// restart the timer at 250 ms. STS only slows the timer to 500 ms, finishing stops it, and
		// idle clears all transfer state. Read audit and write config leave the timer untouched.
		this.nackCount = 0;
		this.state = state;
		BlueRedLog.info("STATE: " + this.state.name());
		switch (this.state) {
			case cPolling:
				this.txSeq = 0;
				break;
			case cPresentation:
				this.pollCount = 0;
				return;
			case cStsRead:
				timer.setInterval(500L);
				return;
			case cReadPacket:
				this.stsCount = 0;
				return;
			case cFinishing:
				this.stsCount = 0;
				timer.stop();
				return;
			case cLog:
				this.running = true;
				break;
			case cIdle:
				this.lastActivityTime = 0;
				this.transferDone = false;
				this.timer.stop();
				cancelRetry();
				this.handler.removeCallbacks(this.finishRetryTask);
				this.finishPending = false;
				this.finishRetryCount = 0;
				this.pollCount = 0;
				this.stsCount = 0;
				this.lastCommand = -1;
				clearReceived();
				closeBuffer();
				BlueRedLog.clearSink();
				return;
			default:
				return;
		}
		this.lastActivityTime = System.currentTimeMillis();
		timer.setInterval(250L);
		timer.start();
	}


	private byte[] getPayload() {
		// skip the 6 header bytes and the trailing 2 checksum bytes
		return Arrays.copyOfRange(this.receivedBytes, 6, this.receivedBytes.length - 2);
	}


	private boolean isPacketComplete() {
		boolean isComplete = false;
		byte receivedFirstByte = this.receivedBytes[0];

		if (receivedFirstByte == cCommandAckNack) {
			// Plain ACK/NACK frames complete at 6 bytes; a 0x11 0x21 frame, whose expectedLength
			// processIncoming sets to 5, completes at 7 bytes.
			isComplete = receivedBytes.length == this.expectedLength + 2;
		} else if (receivedFirstByte == cCommandKitMessage) {
			// The length is parsed once the six header bytes are in; the frame completes after the
			// payload and the 2 checksum bytes, which is length + 8.
			if (this.receivedBytes.length == 6) {
				parseKitMessageLength();
			} else if (this.receivedBytes.length > 6) {
				isComplete = this.receivedBytes.length == this.expectedLength + 8;
			}
		} else if (receivedFirstByte == cCommandAudit) {
			// Audit frames carry a 5-byte header, so they complete at length + 7.
			if (this.receivedBytes.length == 5) {
				parseAuditLength();
			} else if (this.receivedBytes.length > 5) {
				isComplete = this.receivedBytes.length == this.expectedLength + 7;
			}
		}

		return isComplete;
	}

	private boolean isAuditReadCommand() {
		// 0xCB is not among these, so a CB read is not delivered by handleFinishing.
		return lastCommand == cCommandBA ||
				lastCommand == cCommandDA ||
				lastCommand == cCommandCA;
	}

	private boolean isLastPacket() {
		// bit 4 of the control byte marks the last packet
		byte controlByte = receivedBytes[4];
		return getBit(controlByte, 4) == 1;
	}

	/**
	 * Frames arriving in idle, or in any state without a handler, are dropped.
	 */
	private void dispatchResponse() {
		// State machine response tree
		switch (this.state) {
			case cPolling:
				handlePolling();
				break;

			case cPresentation:
				handlePresentation();
				break;

			case cReadAudit:
				handleReadAudit();
				break;

			case cStsRead:
				handleStsRead();
				break;

			case cReadPacket:
				handleReadPacket();
				break;

			case cFinishing:
				handleFinishing();
				break;

			case cWriteKitConfig:
				handleKitConfigWrite();
				break;

			case cLog:
				handleLogResponse();
				break;

			case cIdle:
				// fallthrough
			default:
				break;
		}
	}

	private void handleLogResponse() {
		// Frames with a bad checksum are ignored here, with no NACK. A 0x21 reply posts the kit id
		// from byte 2 and bytes 3-4, then returns to idle.
		if (PacketCodec.verify(this.receivedBytes)) {
			if (this.receivedBytes[1] == 0x21) {
				EventBus.getInstance().post(
						new EventKitConnected(receivedBytes[2], getBytesAt(3, 4)));
				this.setState(State.cIdle);
			}
		}
	}

	private void handleFinishing() {
		if (PacketCodec.verify(this.receivedBytes)) {
			// Any verified reply cancels the delayed finish retry; a non-FACK reply may send it
			// again at once through retryFinish.
			this.handler.removeCallbacks(this.finishRetryTask);

			if (this.receivedBytes[1] == cCommandFack) {
				if (isAuditReadCommand() && this.transferDone) {
					deliverBuffer();
				} else if (lastCommand == cCommandKitConfiguration && this.transferDone) {
					((BlueRedSDKImpl) BlueRedSDKManager.get()).onConfigWritten();
				}

				this.setState(State.cIdle);
			} else {
				// retry finish, if retry enabled
				if (this.finishPending) {
					retryFinish();
				}
			}
		}
	}

	private void handlePolling() {
		if (PacketCodec.verify(this.receivedBytes)) {
			// A 0x11 0x11 reply means the kit answered the poll. 0xE0 and the config command are
			// sent straight away; any other request first goes through presentation (0xA0).
			if (this.receivedBytes[0] == cCommandAckNack && this.receivedBytes[1] == 0x11) {
				if (this.lastCommand == (byte) 0xE0) {
					sendCommand((byte) 0xE0);
				} else if (this.lastCommand == cCommandKitConfiguration) {
					sendCommand(cCommandKitConfiguration);
				} else {
					sendCommand(cCommandSecondaryStart);
				}
			}
		} else {
			sendCommand(cCommandNACK);
		}
	}

	private void handleReadPacket() {
		// A kit ACK whose sequence byte differs from txSeq makes checkAck false, which sends a
		// NACK and drops the frame.
		if (PacketCodec.verify(this.receivedBytes) && checkAck()) {
			if (this.receivedBytes[0] == cCommandKitMessage) {
				this.packetNumber = this.receivedBytes[3];
				if (this.receivedBytes[1] == cCommandAuditFirstPacketStart) {
					// Byte 2 = 0x01 accepts the packet. A middle packet is ACKed and the next A1
					// requested; the last one is ACKed and FINISH is sent with retry.
					if (this.receivedBytes[2] == 0x01) {
						if (this.dataBuffer == null) {
							this.dataBuffer = new ByteArrayOutputStream();
						}
						try {
							this.dataBuffer.write(getPayload());
							this.dataBuffer.flush();
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (isLastPacket()) {
							BlueRedLog.debug("PROTOCOL: last packet!");
							this.transferDone = true;
							sendCommand(cCommandACK);
							sendFinish(true);
						} else {
							BlueRedLog.debug("PROTOCOL: packet " + this.packetNumber);
							sendCommand(cCommandACK);
							sendCommand(cCommandAuditFirstPacketStart);
						}
					} else {
						// start packet response is negative, abort
						onCommandRejected(cCommandAuditFirstPacketStart,
								getBytesAt(6, 7));
					}
				}
			}
		} else {
			sendCommand(cCommandNACK);
			clearReceived();
		}
	}

	private void handlePresentation() {
		// Accepting the presentation stores the kit code from the payload, ACKs, then sends the
		// remembered request, which moves to read audit or write config. A 0x00 status returns to
		// idle; other statuses are ignored.
		if (PacketCodec.verify(this.receivedBytes) && checkAck()) {
			if (this.receivedBytes[0] == cCommandKitMessage) {
				this.packetNumber = this.receivedBytes[3];
				if (this.receivedBytes[1] == cCommandSecondaryStart) {
					if (this.receivedBytes[2] == 0x01) {
						this.kitCode = CommandBuilder.padValue(
								new String(Arrays.copyOfRange(this.receivedBytes, 6, this.receivedBytes.length - 2)),
								0);
						BlueRedLog.debug("Kit Code: " + this.kitCode);
						sendCommand(cCommandACK);
						sendCommand(this.lastCommand);
					} else if (this.receivedBytes[2] == 0x00) {
						BlueRedLog.error("Rejected Presentation Response");
						this.setState(State.cIdle);
					}
				}
			}
		} else {
			sendCommand(cCommandNACK);
			clearReceived();
		}
	}

	private void handleReadAudit() {
		if (PacketCodec.verify(this.receivedBytes) && checkAck()) {
			if (this.receivedBytes[0] == cCommandKitMessage) {
				this.packetNumber = this.receivedBytes[3];
				// The reply must echo the read command sent; acceptance ACKs and enters STS, where
				// the timer drives STS at 500 ms.
				if (this.receivedBytes[1] == this.lastReadCommand) {
					if (this.receivedBytes[2] == 0x01) {
						sendCommand(cCommandACK);
						this.setState(State.cStsRead);
					} else {
						onCommandRejected(this.lastReadCommand, getBytesAt(6, 7));
					}
				} else {
					BlueRedLog.error("Wrong Response Type");
				}
			}
		} else {
			sendCommand(cCommandNACK);
			clearReceived();
		}
	}

	private void handleStsRead() {
		if (PacketCodec.verify(this.receivedBytes)) {
			if (this.receivedBytes[0] == cCommandAckNack) {
				if (this.receivedBytes[1] == 0x13) {
					if (this.state == State.cStsRead) {
						// An STS status of 00 01 or 00 00 starts packet reading with the first A1;
						// any other pair is a device error.
						if ((this.receivedBytes[2] == 0x00 && this.receivedBytes[3] == 0x01) || (this.receivedBytes[2] == 0x00 && this.receivedBytes[3] == 0x00)) {
							// do I have more packets?
							this.setState(State.cReadPacket);
							sendCommand(cCommandAuditFirstPacketStart);
						} else {
							onSackError();
						}
					}
				} else if (this.receivedBytes[1] == cCommandNACK) {
					// handle NACK in STS
					this.nackCount++;
					// Since the check is >=, the stuck event is posted on the 5th NACK and on
					// every later one until the state changes.
					if (nackCount >= 5) {
						BlueRedLog.error("5 NACK during STS... reset");
						EventBus.getInstance().post(new EventConnectionStuck());
					}
				}
			}
		}
	}

	private void handleKitConfigWrite() {
		if (PacketCodec.verify(this.receivedBytes) && checkAck()) {
			if (this.receivedBytes[0] == cCommandKitMessage) {
				this.packetNumber = this.receivedBytes[3];
				if (this.receivedBytes[1] == cCommandKitConfiguration) {
					// Acceptance only marks the transfer done; onConfigWritten is called later,
					// when FACK arrives in finishing.
					if (this.receivedBytes[2] == 0x01) {
						this.transferDone = true;
						sendCommand(cCommandACK);
						sendFinish(true);
					} else {
						onCommandRejected(cCommandKitConfiguration, getBytesAt(6, 7));
					}
				} else {
					BlueRedLog.error("Wrong Response Type");
				}
			}
		} else {
			sendCommand(cCommandNACK);
			clearReceived();
		}
	}


	private boolean checkAck() {
		// check failure ack command
		if (this.receivedBytes[0] == cCommandAckNack) {
			// ACK
			if (this.receivedBytes[1] == cCommandACK) {
				cancelRetry(); // NACK problem was solved
				BlueRedLog.debug("Received ACK " + this.receivedBytes[2] + " == " + (byte) this.txSeq + " Last Tx");
				if (this.receivedBytes[2] == (byte) this.txSeq) {
					this.txSeq = (this.txSeq + 1) % 256;
				} else {
					// ignore package
					return false;
				}
			}
			// NACK
			else if (this.receivedBytes[1] == cCommandNACK) {
				// RETRY LAST COMMAND BECAUSE KIT ASKED AS NOT ACK
				BlueRedLog.error("Received NACK!");
				resendLastCommand();
			}
		}
		return true;
	}

	/**
	 * Reset to idle.
	 */
	@Override
	public void resetState() {
		setState(State.cIdle);
	}

	protected void sendCommand(byte cmd, byte... payload) {
		// From idle only the terminal-id request is sent at once, entering the log state. Any
		// other command is stored and sent by handlePolling once the kit answers a poll.
		if (this.state == State.cIdle) {
			if (cmd == cCommandTerminalId) {
				BlueRedLog.debug("PROTOCOL: write LOG");
				byte[] packet = CommandBuilder.buildRoleCommand(this.context);
				sendFrame(packet);
				setState(State.cLog);
				return;
			}
			// remember the requested command and start polling the kit first
			lastCommand = cmd;
			startPolling();
		} else if (cmd == cCommandSecondaryStart) {
			// Commands expecting a kit reply (A0, A1, the audit reads, config) schedule a 500 ms
			// retry until an ACK cancels it.
			this.setState(State.cPresentation);
			scheduleRetry(cmd);
			BlueRedLog.debug("PROTOCOL: write PRESENTATION");
			byte[] packet = CommandBuilder.buildTerminalCommand(this.context, (byte) this.txSeq);
			sendFrame(packet);
		} else if (cmd == cCommandAuditFirstPacketStart) {
			scheduleRetry(cmd);
			BlueRedLog.debug("PROTOCOL: write getReadDataPacketCommand");
			byte[] packet = CommandBuilder.buildReadCommand((byte) this.txSeq);
			sendFrame(packet);
		} else if (cmd == cCommandBA || cmd == cCommandDA || cmd == cCommandCA || cmd == cCommandCB) {
			this.setState(State.cReadAudit);
			scheduleRetry(cmd);
			BlueRedLog.debug("PROTOCOL: write getReadCommand " + HexUtil.toHex(new byte[]{cmd}));
			this.lastReadCommand = cmd;
			byte[] packet = CommandBuilder.buildSessionCommand(context, cmd, (byte) this.txSeq);
			sendFrame(packet);
		} else if (cmd == cCommandKitConfiguration) {
			this.setState(State.cWriteKitConfig);
			scheduleRetry(cmd);
			BlueRedLog.debug("PROTOCOL: write getWriteKitConfigCommand");
			byte[] packet = CommandBuilder.buildKitConfigCommand(context, (byte) this.txSeq, this.kitConfig);
			sendFrame(packet);
		} else if (cmd == cCommandPoll) {
			BlueRedLog.debug("PROTOCOL: write POLL " + this.pollCount);
			byte[] packet = CommandBuilder.wrapCommand(cCommandPoll);
			sendFrame(packet);
		} else if (cmd == cCommandSts) {
			BlueRedLog.debug("PROTOCOL: write STS " + this.stsCount);
			byte[] packet = CommandBuilder.wrapCommand(cCommandSts);
			sendFrame(packet);
		} else if (cmd == cCommandACK) {
			BlueRedLog.debug("PROTOCOL: write ACK at " + this.packetNumber);
			// The ACK carries the received packet number, not txSeq.
			byte[] packet = CommandBuilder.buildCodeCommand(this.packetNumber);
			sendFrame(packet);
		} else if (cmd == cCommandNACK) {
			BlueRedLog.debug("PROTOCOL: write NACK");
			clearReceived();
			byte[] packet = CommandBuilder.wrapCommand(cCommandNACK);
			sendFrame(packet);
		} else if (cmd == cCommandFinish) {
			this.setState(State.cFinishing);
			BlueRedLog.debug("PROTOCOL: write FINISH");
			byte[] packet = CommandBuilder.wrapCommand(cCommandFinish);
			sendFrame(packet);
		} else if (cmd == cCommandFack) {
			BlueRedLog.debug("PROTOCOL: write FACK");
			byte[] packet = CommandBuilder.wrapCommand(cCommandFack);
			sendFrame(packet);
			this.setState(State.cIdle);
		} else {
			// ignore command
			BlueRedLog.debug("Command NOT managed in this protocol! " + cmd);
		}
	}


	private void sendKitData(ByteArrayOutputStream dataBuffer, byte auditCode) {
		AuditFileSaver.getInstance().saveFile(this.kitCode, dataBuffer, auditCode);
	}

	/**
	 * The config is stored after the reset, so it is read when polling later sends the config
	 * command.
	 */
	public void writeKitConfig(KitConfiguration config) {
		resetState();
		this.kitConfig = config;
		sendCommand(cCommandKitConfiguration);
	}

	@Override
	public void onData(byte[] buffer, int length) {
		// any data received is tracked for the watchdog time
		this.lastActivityTime = System.currentTimeMillis();
		processIncoming(buffer, length);
	}

	@Override
	public void onStop() {
		this.running = false;
		this.stopAndIdle();
	}

	public void finishTransaction() {
		sendFinish(false);
	}

	/**
	 * Does nothing in idle. Otherwise the FINISH send enters finishing and stops the timer; with
	 * retry, another attempt follows 1.5 s later unless a verified reply cancels it.
	 */
	private void sendFinish(boolean retry) {
		if (this.state != State.cIdle) {
			sendCommand(cCommandFinish);
			this.finishPending = retry;
			if (retry) {
				handler.postDelayed(this.finishRetryTask, 1500L);
			}
		}
	}

	private void sendFrame(byte[] packet) {
		// Appends the two checksum bytes before writing to the Bluetooth session.
		byte[] buffer = PacketCodec.frame(packet);
		// anytime a command is sent...
		this.lastActivityTime = System.currentTimeMillis();
		// .. send the frame to the device
		BluetoothSession.getInstance().write(buffer);
	}

	private void scheduleRetry(byte command) {
		// Each call posts another retryTask without removing earlier ones.
		this.retryCommand = command;
		if (this.handler != null) {
			handler.postDelayed(this.retryTask, 500L);
		}
	}


	private void onCommandRejected(byte command, byte[] reason) {
		transferDone = false;
		EventBus.getInstance().post(new EventCommandRejected(command, reason));
		BlueRedLog.error("Command Rejected!");
		// The rejection packet is ACKed before FINISH is sent without retry.
		sendCommand(cCommandACK);
		finishTransaction();
	}

	private byte[] getBytesAt(int... idx) {
		// Example: getBytesAt(6, 7) returns receivedBytes[6] and receivedBytes[7].
		byte[] result = new byte[idx.length];
		for (int i = 0; i < idx.length; i++) {
			result[i] = receivedBytes[idx[i]];
		}
		return result;
	}

	final void retryFinish() {
		this.finishRetryCount++;
		if (this.finishRetryCount < cMaxFinishRetries) {
			sendFinish(this.finishPending);
		} else {
			EventBus.getInstance().post(new EventComDataError());
			BlueRedLog.error("Finish definitive error!");
		}
	}

	private void processIncoming(byte[] buffer, int length) {
		// writes the received bytes to the ring buffer
		if (length > 0 && buffer != null) {
			for (int i = 0; i < length; i++) {
				this.ringBuffer[this.writeIndex] = buffer[i];
				this.writeIndex = nextIndex(this.writeIndex);
			}
		}

		while (this.readIndex != this.writeIndex) {
			// reads the next buffered byte
			readNextByte();
			// controls the size of the read frame, and expected length
			if (this.receivedBytes.length == 1) {
				// The first byte fixes the frame type; an unknown one discards every unread byte
				// by moving readIndex to writeIndex.
				byte responseType = this.receivedBytes[0];
				if (responseType == cCommandAckNack) {
					this.expectedLength = 4;
				} else if (responseType == cCommandAudit) {
					this.expectedLength = 5;
				} else if (responseType == cCommandKitMessage) {
					this.expectedLength = 6;
				} else {
					BlueRedLog.warn("Packet unrecognized... Discard READ ("
							+ (this.writeIndex - this.readIndex + 1) + " bytes) and reset");
					clearReceived();
					readIndex = writeIndex;
					return;
				}
			} else if (this.receivedBytes.length == 2) {
				// A 0x11 0x21 reply carries one byte more than a plain ACK, so it completes at 7
				// bytes.
				if (this.receivedBytes[0] == cCommandAckNack && this.receivedBytes[1] == 0x21) {
					BlueRedLog.verbose("Lack Packet Incoming");
					this.expectedLength = 5;
				}
			}

			if (isPacketComplete()) {
				dispatchResponse();
				clearReceived();
			}
		}
	}

	public void sendCommandBA() {
		// Each read request resets to idle first so that sendCommand takes the polling path.
		this.resetState();
		this.sendCommand(cCommandBA);
	}

	public void sendCommandCA() {
		this.resetState();
		this.sendCommand(cCommandCA);
	}

	public void sendCommandDA() {
		this.resetState();
		this.sendCommand(cCommandDA);
	}

	/**
	 * From idle the terminal-id command is sent directly and the log state starts the timer.
	 */
	public void requestLog() {
		this.resetState();
		this.sendCommand(cCommandTerminalId);
	}

	public void startPolling() {
		this.running = true;
		this.setState(State.cPolling);
	}

	// True while data has been exchanged within the watchdog interval.
	final boolean isConnectionAlive() {
		// Example: activity 8000 ms ago still counts as alive; 8001 ms ago does not.
		return System.currentTimeMillis() - lastActivityTime <= cConnectionWatchDogInterval;
	}

	/**
	 * Keeps the bytes between the first '>' and the last '<'. Example: "ab>XYZ<c" (8 bytes) gives
	 * start 3 and endOffset 2, so 3 bytes "XYZ" remain. With no '>' or a '>' as the final byte,
	 * the buffer is left unchanged; a last '<' before the first '>' trims nothing at the end.
	 */
	private void extractPayload() {
		byte[] data = dataBuffer.toByteArray();
		int startIndex = 0;
		int endOffset = 0;

		for (int i = 0; i < data.length; i++) {
			if (data[i] == '>') {
				startIndex = i + 1;
				break;
			}
		}

		for (int i = data.length - 1; i >= 0; i--) {
			if (data[i] == '<') {
				if (i >= startIndex) {
					endOffset = data.length - i;
				}
				break;
			}
		}

		if (startIndex > 0 && startIndex < data.length) {
			dataBuffer = new ByteArrayOutputStream();
			dataBuffer.write(data, startIndex, data.length - startIndex - endOffset);
		}
	}

	private void stopAndIdle() {
		// The poll count is cleared before idle resets the remaining state.
		if (timer != null) {
			this.timer.stop();
		}
		this.pollCount = 0;
		this.setState(State.cIdle);
	}

	@Override
	public void onTick() {
		// Every 250 ms or 500 ms timer tick runs a new PollingTask on this protocol.
		new PollingTask(this).run();
	}

}
