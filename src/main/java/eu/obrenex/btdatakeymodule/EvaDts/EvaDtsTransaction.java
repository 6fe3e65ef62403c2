/*
 * Runs one data-key session over a byte stream. parseByte takes incoming bytes one at a time
 * through a numbered state machine. It recognises five frame kinds by start byte: control frames
 * (5), command frames (119, or 136 marked fromDevice), block headers (129) and data blocks (153).
 * It checks frame CRCs and copies every completed frame into the shared static bluetoothLog.
 * Accepted frames become replies through buildMessages, which picks messages from an event code
 * and the current stackPhase and then advances that phase. Replies and progress go to the
 * EvaDtsTransactionListener, which does the sending; sequence and msgCounter, which number
 * outgoing frames and requests, are shared by parser and builder.
 */
package eu.obrenex.btdatakeymodule.EvaDts;

import android.util.Log;

import eu.obrenex.btdatakeymodule.EvaDts.EvaDtsModule.EvaDtsMessage;
import eu.obrenex.btdatakeymodule.Wrapper.EvaDtsWrapper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Date;

public class EvaDtsTransaction
{
    private static final String TAG;
    /**
     * Size of rxBuffer; writeIndex wraps back to 0 when it reaches this value.
     */
    private static final int RX_BUFFER_SIZE = 512;
    /**
     * Shared by every instance: each constructor empties it, and each completed frame (control,
     * command, block header or data block) is added as a copy of rxBuffer[0..writeIndex).
     */
    public static EvaDtsWrapper.BluetoothLog bluetoothLog;
    /**
     * Set when a stack frame (type 7) carries a baud code different from baudRate; the stack reply
     * then calls onEvaDtsChageBaudrate instead of sending the ident message.
     */
    boolean baudChangePending;
    /**
     * Baud code: 2 at construction and when a stack frame carries 0, otherwise the value given to
     * reset or taken from the last stack frame.
     */
    int baudRate;
    /**
     * Bytes still to skip in state 43 before the two closing bytes are read in states 41 and 42.
     */
    private int countdown;
    /**
     * Frame being parsed; state 0 makes a new one for start bytes 5, 119 and 136, so nothing
     * carries over between those frames. Block frames (129, 153) leave it alone.
     */
    private EvaDtsControlMsg controlMsg;
    boolean duplicateSeen;
    /**
     * True once buildMessages has queued a finish message; a type 1 control frame whose ack
     * matches msgCounter then counts as the finish acknowledgement. A stack frame clears it.
     */
    boolean finComPending;
    /**
     * Becomes 1 when a block header flagged as last arrives in phase 6. The next block ack then
     * also queues the finish message, and the finish acknowledgement makes parseByte return true
     * and sets it back to 0.
     */
    private int finComState;
    /**
     * Set only by resetForced and not cleared here. The phase 1 request becomes a delete instead
     * of a read, and replies to 228 frames in phase 2 also queue the finish message.
     */
    boolean forceSend;
    /**
     * Passed into every ident message and to the baud-change callback.
     */
    byte[] keyBytes;
    /**
     * Ack byte of the last non-stack control frame; reported through onEvaDtsAckReceived when a
     * fromDevice 224, 226 or 228 frame passes its CRC.
     */
    int lastAck;
    protected StringBuilder messageBuffer;
    /**
     * Number of the last request sent (ident, read, delete, finish). It is incremented before each
     * one, so the first request after a reset carries 1.
     */
    int msgCounter;
    private byte[] pendingBytes;
    int recvCounterM;
    int recvCounterN;
    int recvCounterP;
    private int retryCountK;
    private int retryCountL;
    private int retryCountM;
    /**
     * Raw bytes of the frame in progress, with its start byte at index 0; the CRC checks and the
     * log both read rxBuffer[0..writeIndex).
     */
    private byte[] rxBuffer;
    /**
     * Index byte of the current data block; -1 after a stack frame.
     */
    private int blockIndex;
    /**
     * Bytes left in the current data block. It is loaded from the 129 header and counted down by
     * the 153 start byte, the index byte and each body byte.
     */
    private int blockLength;
    private EvaDtsTransactionListener listener;
    /**
     * Parser state; 0 waits for a start byte, and every completed or rejected frame returns here.
     */
    private int state;
    boolean stackPending;
    /**
     * Phase that buildMessages switches on. It is 0 at construction and after a finish, 1 after
     * reset or a stack frame, 2 after the read or delete request, and 6 after read data is
     * accepted. Data blocks (153) are parsed only in phase 6.
     */
    private int stackPhase;
    /**
     * Null after reset; a new empty builder is made when a 226 reply with responseFlag set is
     * accepted. receiveByte hands its text to the listener on the finish acknowledgement.
     */
    public StringBuilder receivedData;
    byte[] scratchBytes;
    /**
     * Frame sequence number. It is incremented before each control ack, zeroed for the ident
     * message and reloaded from each block header so that the block ack echoes the header's value.
     */
    int sequence;
    int statusV;
    int statusW;
    int statusX;
    int statusY;
    int statusZ;
    private byte[] tmpBytes;
    private boolean txInProgress;
    /**
     * Next free slot in rxBuffer, which is also the length of the frame read so far.
     */
    private int writeIndex;

    static {
        // A log exists before any instance is built, so the constructor only has to empty it.
        TAG = EvaDtsTransaction.class.getSimpleName();
        EvaDtsTransaction.bluetoothLog = new EvaDtsWrapper.BluetoothLog();
    }

    /**
     * Starts in state 0 and phase 0, so buildMessages returns nothing until reset or a stack frame
     * moves the session to phase 1. The baud code starts at 2.
     */
    public EvaDtsTransaction(final EvaDtsTransactionListener listener, final byte[] keyBytes) {
        this.messageBuffer = new StringBuilder();
        this.scratchBytes = new byte[4];
        this.txInProgress = false;
        this.writeIndex = 0;
        this.rxBuffer = new byte[RX_BUFFER_SIZE];
        this.tmpBytes = new byte[4];
        this.pendingBytes = null;
        this.retryCountK = 0;
        this.retryCountL = 0;
        this.retryCountM = 0;
        this.listener = listener;
        // The log is a public static field, so it is recreated here if it was set to null, and
        // otherwise emptied of the previous session's frames.
        if (EvaDtsTransaction.bluetoothLog == null) {
            EvaDtsTransaction.bluetoothLog = new EvaDtsWrapper.BluetoothLog();
        }
        else {
            EvaDtsTransaction.bluetoothLog.clear();
        }
        this.state = 0;
        this.stackPhase = 0;
        this.baudRate = 2;
        this.baudChangePending = false;
        this.forceSend = false;
        this.keyBytes = keyBytes;
    }

    public int getSequence() {
        return this.sequence;
    }

    /**
     * Entry point for each received byte. When parseByte reports the finish acknowledgement, the
     * text in receivedData goes to the listener; without a listener it is only logged.
     */
    public void receiveByte(final byte b) {
        if (this.parseByte(b)) {
            if (this.listener != null) {
                this.listener.onEvaDtsMessageReceived(this.receivedData.toString());
            }
            else {
                Log.d(EvaDtsTransaction.TAG, "Not able to store data report since EvaDtsTransactionListener is not set!");
            }
        }
    }

    /**
     * Same as reset, but first sets forceSend. The next exchange then sends a delete request
     * instead of a read request and ends with the finish message after the device's 228 reply.
     */
    public void resetForced(final int baudRate) {
        this.forceSend = true;
        this.reset(baudRate);
    }

    /**
     * Feeds one received byte into the frame parser. Returns true once the
     * finish acknowledgement for the last data block has been received.
     */
    public boolean parseByte(final byte b) {
        // Every byte is stored first; state 0 then discards anything before a start byte by
        // rewinding writeIndex.
        this.rxBuffer[this.writeIndex++] = b;
        if (this.writeIndex >= RX_BUFFER_SIZE) {
            this.writeIndex = 0;
        }
        stateSwitch:
        switch (this.state) {
            // Waits for a start byte: 5 control frame, 119 or 136 command frame (136 sets
            // fromDevice), 129 block header, 153 data block. Any other byte is dropped.
            case 0: {
                // Rewinding puts the start byte at rxBuffer[0], which the CRC loops and the block
                // data offset of 2 rely on.
                this.writeIndex = 0;
                this.rxBuffer[this.writeIndex++] = b;
                switch (b & 0xFF) {
                    default:
                        break stateSwitch;
                    case 5:
                        this.state = 1;
                        this.controlMsg = new EvaDtsControlMsg(false);
                        break;
                    case 119:
                        this.state = 16;
                        this.controlMsg = new EvaDtsControlMsg(false);
                        break;
                    // A data block is accepted only in phase 6, and its start byte already counts
                    // against the length taken from the header.
                    case 153:
                        if (this.stackPhase != 6) {
                            break stateSwitch;
                        }
                        this.state = 44;
                        --this.blockLength;
                        break;
                    case 136:
                        this.state = 16;
                        this.controlMsg = new EvaDtsControlMsg(true);
                        break;
                    case 129:
                        this.state = 9;
                        break;
                }
                break;
            }
            // Control frame: 5, type, a byte in 0x40..0x7F, ack or baud byte, one ignored byte, 1
            // or 5, then two closing bytes, eight bytes in all. Only types 1, 2 and 7 continue,
            // and every branch returns, so nothing falls into state 2.
            case 1: {
                this.controlMsg.type = (b & 0xFF);
                switch (this.controlMsg.type) {
                    default: {
                        this.state = 0;
                        return false;
                    }
                    case 1:
                    case 2:
                    case 7: {
                        this.state = 2;
                        return false;
                    }
                }
            }
            case 2: {
                // The top two bits must be 01: 0x41 passes, while 0x81 or 0x01 sends the parser
                // back to state 0.
                if ((b & 0xC0) == 0x40) {
                    this.state = 3;
                    return false;
                }
                this.state = 0;
                return false;
            }
            case 3: {
                this.state = 4;
                if (this.controlMsg.type != 7) {
                    // duplicateSeen tells whether this frame's ack equals msgCounter, which a type
                    // 1 frame needs to report the finish acknowledgement. Otherwise msgCounter
                    // steps back by one, never below 0 here.
                    this.duplicateSeen = false;
                    if ((b & 0xFF) == this.msgCounter) {
                        this.duplicateSeen = true;
                    }
                    else if (this.msgCounter != 0) {
                        --this.msgCounter;
                    }
                    this.lastAck = (b & 0xFF);
                    return false;
                }
                // For a stack frame this byte is a baud code. A 0 restores code 2 with no change
                // pending, a different value is stored and marked pending, and an equal value
                // changes nothing.
                if ((b & 0xFF) == 0x0) {
                    this.baudChangePending = false;
                    this.baudRate = 2;
                    return false;
                }
                if (this.baudRate != (b & 0xFF)) {
                    this.baudChangePending = true;
                    this.baudRate = (b & 0xFF);
                    return false;
                }
                return false;
            }
            case 4: {
                this.state = 5;
                return false;
            }
            case 5: {
                if (b != 1 && b != 5) {
                    this.state = 0;
                    return false;
                }
                this.state = 6;
                return false;
            }
            case 6: {
                this.controlMsg.header[0] = b;
                this.state = 7;
                return false;
            }
            case 7: {
                // The frame is logged before its CRC is checked, so frames that fail the check are
                // logged too.
                final byte[] frame = new byte[this.writeIndex];
                System.arraycopy(this.rxBuffer, 0, frame, 0, this.writeIndex);
                EvaDtsTransaction.bluetoothLog.addReceived(frame);
                this.controlMsg.header[1] = b;
                // The CRC runs over all eight bytes including the two closing ones; only an intact
                // frame gives 0.
                this.controlMsg.checksum = 0;
                for (int i = 0; i < this.writeIndex; ++i) {
                    this.controlMsg.checksum = EvaDtsModule.updateCrc(this.controlMsg.checksum, this.rxBuffer[i]);
                }
                Collection<EvaDtsMessage> messages = null;
                if (this.controlMsg.checksum == 0) {
                    switch (this.controlMsg.type) {
                        case 1: {
                            // After a forced delete finComState stays 0, so the finish callback
                            // still fires but parseByte returns false. After the last data block
                            // it returns true once and clears finComState.
                            if (this.duplicateSeen && this.finComPending) {
                                this.listener.onEvaDtsFinishComAckReceived();
                                if (this.finComState == 1) {
                                    this.finComState = 0;
                                    return true;
                                }
                                break;
                            }
                            else {
                                break;
                            }
                        }
                        case 2: {
                            // Event 0 queues one message built with no data in phase 1, and
                            // nothing in phases 0, 2 and 6.
                            messages = this.buildMessages(0);
                            break;
                        }
                        case 7: {
                            // A stack frame restarts the exchange by clearing counters and flags
                            // and entering phase 1. It then sends the ident message or, if a baud
                            // change is pending, only tells the listener to change the baud rate.
                            this.listener.onEvaDtsStackReceived();
                            this.statusV = 0;
                            this.statusW = 0;
                            this.statusX = 0;
                            this.statusY = 0;
                            this.statusZ = 0;
                            this.recvCounterN = 0;
                            this.recvCounterM = 0;
                            this.recvCounterP = 0;
                            this.blockIndex = -1;
                            this.stackPending = false;
                            this.finComPending = false;
                            this.stackPhase = 1;
                            if (!this.baudChangePending) {
                                messages = this.buildMessages(6);
                                break;
                            }
                            this.listener.onEvaDtsChageBaudrate(this.baudRate, this.keyBytes);
                            break;
                        }
                    }
                }
                // Messages go out in deque order, so an ack is sent before the request queued
                // after it.
                if (messages != null) {
                    for (final EvaDtsMessage message : messages) {
                        if (this.listener != null) {
                            this.listener.onEvaDtsMessageTransmit(message);
                        }
                    }
                }
                this.state = 0;
                return false;
            }
            // Block header: 129, length low byte, length high bits, one ignored byte, sequence
            // byte, 1 or 5, and two more bytes. No CRC check is made on it.
            case 9: {
                this.blockLength = (int)(b & 0xFFL);
                this.state = 10;
                return false;
            }
            case 10: {
                // Bits 0 to 5 add the high part of the length: 0x10 then 0x81 gives 16 + (1 << 8)
                // = 272. Bit 7 marks the last block, but only while in phase 6.
                this.blockLength += (b & 0x3F) << 8;
                if ((b & 0x80) == 0x80 && this.stackPhase == 6) {
                    this.finComState = 1;
                }
                this.state = 11;
                return false;
            }
            case 11: {
                this.state = 12;
                return false;
            }
            case 12: {
                // Stored one lower so that the ++sequence in the block ack sends the header's own
                // value: 7 is stored as 6 and acked as 7. A 0 byte is stored as 255 and the ack
                // then carries 256.
                this.sequence = ((int)(b & 0xFFL) - 1 & 0xFF);
                this.state = 13;
                return false;
            }
            case 13: {
                if (b != 1 && b != 5) {
                    this.state = 0;
                    return false;
                }
                this.state = 14;
                return false;
            }
            case 14: {
                this.state = 15;
                return false;
            }
            case 15: {
                // The header is only logged; its length, flag and sequence were taken as the bytes
                // arrived.
                final byte[] frame = new byte[this.writeIndex];
                System.arraycopy(this.rxBuffer, 0, frame, 0, this.writeIndex);
                EvaDtsTransaction.bluetoothLog.addReceived(frame);
                this.state = 0;
                return false;
            }
            // Command frames skip a fixed number of body bytes for each opcode and then read two
            // closing bytes in states 41 and 42. For 224, 226 and 228 marked fromDevice the next
            // byte is a response byte, read in state 53.
            case 16: {
                this.controlMsg.opcode = (int)(b & 0xFFL);
                switch (this.controlMsg.opcode) {
                    default: {
                        this.state = 0;
                        return false;
                    }
                    // Opcode 255 has no body, so the next two bytes close the frame.
                    case 255: {
                        this.state = 41;
                        return false;
                    }
                    // With a countdown of 5, state 43 consumes five bytes and the fifth one moves
                    // the parser to state 41.
                    case 230: {
                        this.state = 43;
                        this.countdown = 5;
                        return false;
                    }
                    case 229: {
                        this.state = 43;
                        this.countdown = 3;
                        return false;
                    }
                    case 228: {
                        if (this.controlMsg.fromDevice) {
                            this.state = 53;
                            return false;
                        }
                        this.state = 38;
                        return false;
                    }
                    case 227: {
                        this.state = 48;
                        return false;
                    }
                    case 226: {
                        if (this.controlMsg.fromDevice) {
                            this.state = 53;
                            return false;
                        }
                        this.state = 31;
                        return false;
                    }
                    case 225: {
                        this.state = 43;
                        this.countdown = 22;
                        return false;
                    }
                    case 224: {
                        if (this.controlMsg.fromDevice) {
                            this.state = 53;
                            return false;
                        }
                        this.state = 17;
                        return false;
                    }
                }
            }
            // States 17 to 30 skip fourteen body bytes of a 224 frame that is not fromDevice.
            case 17: {
                this.state = 18;
                return false;
            }
            case 18: {
                this.state = 19;
                return false;
            }
            case 19: {
                this.state = 20;
                return false;
            }
            case 20: {
                this.state = 21;
                return false;
            }
            case 21: {
                this.state = 22;
                return false;
            }
            case 22: {
                this.state = 23;
                return false;
            }
            case 23: {
                this.state = 24;
                return false;
            }
            case 24: {
                this.state = 25;
                return false;
            }
            case 25: {
                this.state = 26;
                return false;
            }
            case 26: {
                this.state = 27;
                return false;
            }
            case 27: {
                this.state = 28;
                return false;
            }
            case 28: {
                this.state = 29;
                return false;
            }
            case 29: {
                this.state = 30;
                return false;
            }
            case 30: {
                this.state = 41;
                return false;
            }
            // Body of a 226 frame that is not fromDevice: 0, param, 1, two ignored bytes, value
            // low byte, value high byte.
            case 31: {
                if (b != 0) {
                    this.state = 0;
                    return false;
                }
                this.state = 32;
                return false;
            }
            case 32: {
                // Also the entry point for an accepted fromDevice 226 frame, which skips the
                // leading 0 check.
                this.controlMsg.param = (b & 0xFF);
                this.state = 33;
                return false;
            }
            case 33: {
                if (b != 1) {
                    this.state = 0;
                    return false;
                }
                this.state = 34;
                return false;
            }
            case 34: {
                this.state = 35;
                return false;
            }
            case 35: {
                this.state = 36;
                return false;
            }
            case 36: {
                this.state = 37;
                this.controlMsg.value = (b & 0xFF);
                return false;
            }
            case 37: {
                this.state = 41;
                // Low byte first: 0x34 then 0x12 gives 0x1234, while 0xFF 0xFF becomes -1 rather
                // than 65535.
                if ((this.controlMsg.value & 0xFF) == 0xFF && (b & 0xFF) == 0xFF) {
                    this.controlMsg.value = -1;
                    return false;
                }
                this.controlMsg.value += (b & 0xFF) << 8;
                return false;
            }
            // Body of a 228 frame that is not fromDevice: a 0 byte, then two ignored bytes.
            case 38: {
                if (b != 0) {
                    this.state = 0;
                    return false;
                }
                this.state = 39;
                return false;
            }
            case 39: {
                this.state = 40;
                return false;
            }
            case 40: {
                this.state = 41;
                return false;
            }
            // Every command frame ends with two bytes that close its CRC; header stores them
            // sign-extended from byte.
            case 41: {
                this.state = 42;
                this.controlMsg.header[0] = b;
                return false;
            }
            case 42: {
                this.controlMsg.header[1] = b;
                final byte[] frame = new byte[this.writeIndex];
                System.arraycopy(this.rxBuffer, 0, frame, 0, this.writeIndex);
                EvaDtsTransaction.bluetoothLog.addReceived(frame);
                // The CRC covers the whole frame from its start byte, so only an intact frame
                // gives 0.
                this.controlMsg.checksum = 0;
                for (int j = 0; j < this.writeIndex; ++j) {
                    this.controlMsg.checksum = EvaDtsModule.updateCrc(this.controlMsg.checksum, this.rxBuffer[j]);
                }
                Collection<EvaDtsMessage> messages = null;
                if (this.controlMsg.checksum == 0) {
                    // Only fromDevice frames lead to action. Each one reports lastAck, then picks
                    // a reply event from responseFlag: 21 or 13 for 224, 22 or 14 for 226, 23 or
                    // 15 for 228.
                    switch (this.controlMsg.opcode) {
                        case 224: {
                            if (this.controlMsg.fromDevice) {
                                this.listener.onEvaDtsAckReceived(this.lastAck);
                                if (this.controlMsg.responseFlag) {
                                    // In phase 1, event 21 queues the ack and then the read or
                                    // delete request, and moves to phase 2.
                                    messages = this.buildMessages(21);
                                    this.listener.onEvaDtsWayAcceptedReceived();
                                    break;
                                }
                                messages = this.buildMessages(13);
                                break;
                            }
                            break;
                        }
                        case 226: {
                            if (this.controlMsg.fromDevice) {
                                this.listener.onEvaDtsAckReceived(this.lastAck);
                                if (this.controlMsg.responseFlag) {
                                    // In phase 2, event 22 acks and moves to phase 6, where data
                                    // blocks are accepted; the collected text and the last-block
                                    // flag start empty.
                                    messages = this.buildMessages(22);
                                    this.receivedData = new StringBuilder();
                                    this.finComState = 0;
                                }
                                else {
                                    messages = this.buildMessages(14);
                                }
                                this.listener.onEvaDtsReadDataAcceptedReceived(this.controlMsg.responseFlag);
                                break;
                            }
                            break;
                        }
                        case 228: {
                            if (this.controlMsg.fromDevice) {
                                this.listener.onEvaDtsAckReceived(this.lastAck);
                                if (this.controlMsg.responseFlag) {
                                    // In phase 2, events 23 and 15 both ack; after resetForced
                                    // they also queue the finish message and end in phase 0.
                                    messages = this.buildMessages(23);
                                    this.listener.onEvaDtsDeleteDataAcceptedReceived();
                                    break;
                                }
                                messages = this.buildMessages(15);
                                break;
                            }
                            break;
                        }
                    }
                }
                if (messages != null) {
                    for (final EvaDtsMessage message : messages) {
                        if (this.listener != null) {
                            this.listener.onEvaDtsMessageTransmit(message);
                        }
                    }
                }
                this.state = 0;
                return false;
            }
            // The byte that brings countdown to 0 is still a skipped byte; the next two bytes
            // close the frame.
            case 43: {
                if (--this.countdown == 0) {
                    this.state = 41;
                }
                return false;
            }
            // Data block: 153, index byte, body, two CRC bytes. blockLength from the header counts
            // the 153, the index and the body bytes.
            case 44: {
                this.state = 45;
                this.blockIndex = (b & 0xFF);
                --this.blockLength;
                return false;
            }
            case 45: {
                // For a header length of 10, the 153 leaves 9, the index leaves 8, and eight body
                // bytes bring it to 0.
                if (--this.blockLength == 0) {
                    this.state = 46;
                }
                return false;
            }
            case 46: {
                this.state = 47;
                return false;
            }
            case 47: {
                final byte[] frame = new byte[this.writeIndex];
                System.arraycopy(this.rxBuffer, 0, frame, 0, this.writeIndex);
                EvaDtsTransaction.bluetoothLog.addReceived(frame);
                short crc = 0;
                for (int k = 0; k < this.writeIndex; ++k) {
                    crc = EvaDtsModule.updateCrc(crc, this.rxBuffer[k]);
                }
                // At least four bytes are needed for the start byte, the index and two CRC bytes.
                // The body is rxBuffer[2..writeIndex-2), so a twelve-byte frame gives eight data
                // bytes.
                if (crc == 0 && this.writeIndex >= 4) {
                    // The ack is built before the block is reported, so for the last block the
                    // finish message is already queued and the phase is already 0 when the
                    // listener sees the block.
                    final Collection<EvaDtsMessage> messages = this.buildMessages(1);
                    final byte[] blockData = new byte[this.writeIndex - 4];
                    System.arraycopy(this.rxBuffer, 2, blockData, 0, this.writeIndex - 4);
                    if (this.listener != null) {
                        this.listener.onEvaDtsDataBlockReceived(this.blockIndex, blockData);
                        if (messages != null) {
                            for (final EvaDtsMessage message : messages) {
                                if (this.listener != null) {
                                    this.listener.onEvaDtsMessageTransmit(message);
                                }
                            }
                        }
                    }
                }
                else {
                    // When the check fails, no block is reported and nothing is transmitted.
                    this.buildMessages(0);
                }
                this.state = 0;
                return false;
            }
            // Response byte of a fromDevice command: 0 clears responseFlag and 1 sets it. With 0,
            // a 224 frame skips one byte, and 226 and 228 frames go straight to the closing bytes.
            case 53: {
                if (b == 0) {
                    this.controlMsg.responseFlag = false;
                    if (this.controlMsg.opcode == 224) {
                        this.state = 43;
                        this.countdown = 1;
                        return false;
                    }
                    this.state = 41;
                    return false;
                }
                else {
                    if (b == 1) {
                        this.controlMsg.responseFlag = true;
                        // With 1, a 224 frame continues with four ignored bytes, eight payload
                        // bytes, two ignored bytes and four more skipped in state 43. A 226 frame
                        // reuses the param and value states, and a 228 frame has no body.
                        switch (this.controlMsg.opcode) {
                            default: {
                                this.state = 0;
                                return false;
                            }
                            case 226: {
                                this.state = 32;
                                return false;
                            }
                            case 228: {
                                this.state = 41;
                                return false;
                            }
                            case 224: {
                                this.state = 55;
                                return false;
                            }
                        }
                    }
                    // Any other response byte drops the frame.
                    this.state = 0;
                    break;
                }
            }
            case 55: {
                this.state = 56;
                return false;
            }
            case 56: {
                this.state = 57;
                return false;
            }
            case 57: {
                this.state = 58;
                return false;
            }
            case 58: {
                this.state = 59;
                return false;
            }
            case 59: {
                // The parser stays in this state until eight bytes are stored; appendPayload
                // ignores any beyond that.
                this.controlMsg.appendPayload(b);
                if (this.controlMsg.payloadLength >= 8) {
                    this.state = 60;
                    return false;
                }
                break;
            }
            case 60: {
                this.state = 61;
                return false;
            }
            case 61: {
                this.state = 43;
                this.countdown = 4;
                return false;
            }
        }
        return false;
    }

    /**
     * Restarts the exchange in phase 1 with counters at 0 and the given baud code, drops collected
     * data and sends one control message built with sequence 0. It leaves forceSend, finComState
     * and finComPending unchanged.
     */
    public void reset(final int baudRate) {
        this.state = 0;
        this.stackPhase = 1;
        this.sequence = 0;
        this.msgCounter = 0;
        this.receivedData = null;
        this.writeIndex = 0;
        this.baudChangePending = false;
        this.baudRate = baudRate;
        this.txInProgress = false;
        final EvaDtsMessage message = EvaDtsModule.buildControlMessage(0, 6, baudRate, 1);
        if (message != null && this.listener != null) {
            this.listener.onEvaDtsMessageTransmit(message);
        }
    }

    /**
     * Builds the messages to send in reply to the given event for the current stack phase.
     */
    public ArrayDeque buildMessages(final int event) {
        // Each call returns a new deque. An event the current phase does not handle yields an
        // empty deque, and phase 0 always does.
        final ArrayDeque<EvaDtsMessage> messages = new ArrayDeque<EvaDtsMessage>();
        messages.clear();
        switch (this.stackPhase) {
            // Phase 0 follows a queued finish message, so nothing more is sent.
            case 0: {
                messages.clear();
                return messages;
            }
            case 1: {
                // Event 6 comes from a stack frame: numbering restarts and the ident message
                // carries the current local date and time as packed digits.
                if (event == 6) {
                    this.sequence = 0;
                    this.msgCounter = 0;
                    final byte[] dateBytes = new byte[3];
                    final byte[] timeBytes = new byte[3];
                    final long currentTimeMillis = System.currentTimeMillis();
                    final SimpleDateFormat simpleDateFormat = (SimpleDateFormat)DateFormat.getDateTimeInstance();
                    simpleDateFormat.applyPattern("yyyyMMdd");
                    final char[] dateChars = simpleDateFormat.format(new Date(currentTimeMillis)).toCharArray();
                    // Each byte packs two decimal digits with the first in the high nibble. From
                    // yyyyMMdd, byte 0 holds the last two digits of the year, byte 1 the month and
                    // byte 2 the day.
                    dateBytes[2] = (byte)((Character.getNumericValue(dateChars[6]) << 4 & 0xFF) | (Character.getNumericValue(dateChars[7]) & 0xF));
                    dateBytes[1] = (byte)((Character.getNumericValue(dateChars[4]) << 4 & 0xFF) | (Character.getNumericValue(dateChars[5]) & 0xF));
                    dateBytes[0] = (byte)((Character.getNumericValue(dateChars[2]) << 4 & 0xFF) | (Character.getNumericValue(dateChars[3]) & 0xF));
                    // The time uses the same packing: 14:30:05 gives 0x14, 0x30, 0x05.
                    simpleDateFormat.applyPattern("HHmmss");
                    final char[] timeChars = simpleDateFormat.format(new Date(currentTimeMillis)).toCharArray();
                    timeBytes[0] = (byte)((Character.getNumericValue(timeChars[0]) << 4 & 0xFF) | (Character.getNumericValue(timeChars[1]) & 0xF));
                    timeBytes[1] = (byte)((Character.getNumericValue(timeChars[2]) << 4 & 0xFF) | (Character.getNumericValue(timeChars[3]) & 0xF));
                    timeBytes[2] = (byte)((Character.getNumericValue(timeChars[4]) << 4 & 0xFF) | (Character.getNumericValue(timeChars[5]) & 0xF));
                    // msgCounter becomes 1 here, so the device's ack of the ident can match it in
                    // state 3.
                    final EvaDtsMessage message = EvaDtsModule.buildIdentMessage(dateBytes, timeBytes, this.keyBytes, ++this.msgCounter, this.sequence, 1);
                    this.stackPhase = 1;
                    messages.add(message);
                    return messages;
                }
                // The request type depends on forceSend; either one takes the next msgCounter and
                // the sequence of the ack sent just before it.
                if (event == 21) {
                    messages.add(EvaDtsModule.buildControlMessage(++this.sequence, 1, 0, 1));
                    EvaDtsMessage request;
                    if (this.forceSend) {
                        request = EvaDtsModule.buildDeleteDataMessage(++this.msgCounter, this.sequence, 1);
                    }
                    else {
                        request = EvaDtsModule.buildReadDataMessage(++this.msgCounter, this.sequence, 1);
                    }
                    messages.add(request);
                    this.stackPhase = 2;
                    return messages;
                }
                // Event 13 only acks, and the phase stays 1.
                if (event == 13) {
                    messages.add(EvaDtsModule.buildControlMessage(++this.sequence, 1, 0, 1));
                    this.stackPhase = 1;
                    return messages;
                }
                if (event == 7) {
                    return messages;
                }
                if (event == 0) {
                    messages.add(new EvaDtsMessage(null, 0, false, null));
                    this.stackPhase = 1;
                    return messages;
                }
                break;
            }
            case 6: {
                // Event 1 acks a good data block. Once the last block has been flagged, it also
                // queues the finish message and ends the exchange in phase 0.
                if (event == 1) {
                    messages.add(EvaDtsModule.buildControlMessage(++this.sequence, 1, 0, 1));
                    if (this.finComState == 1) {
                        this.finComPending = true;
                        messages.add(EvaDtsModule.buildFinishMessage(++this.msgCounter, this.sequence, 1));
                        this.stackPhase = 0;
                        return messages;
                    }
                    return messages;
                }
                break;
            }
            case 2: {
                // Event 22 starts block reception, while event 14 only acks and stays in phase 2.
                if (event == 22) {
                    messages.add(EvaDtsModule.buildControlMessage(++this.sequence, 1, 0, 1));
                    this.stackPhase = 6;
                    return messages;
                }
                if (event == 14) {
                    messages.add(EvaDtsModule.buildControlMessage(++this.sequence, 1, 0, 1));
                    this.stackPhase = 2;
                    return messages;
                }
                if (event == 23 || event == 15) {
                    messages.add(EvaDtsModule.buildControlMessage(++this.sequence, 1, 0, 1));
                    if (this.forceSend) {
                        this.finComPending = true;
                        messages.add(EvaDtsModule.buildFinishMessage(++this.msgCounter, this.sequence, 1));
                        this.stackPhase = 0;
                        return messages;
                    }
                    this.stackPhase = 2;
                    return messages;
                }
                // Events 2 and 8 advance the sequence and queue one or three messages built with
                // no data; the three entries are the same object.
                if (event == 2) {
                    ++this.sequence;
                    messages.add(new EvaDtsMessage(null, 0, false, null));
                    return messages;
                }
                if (event == 8) {
                    messages.clear();
                    ++this.sequence;
                    final EvaDtsMessage emptyMessage = new EvaDtsMessage(null, 0, false, null);
                    messages.add(emptyMessage);
                    messages.add(emptyMessage);
                    messages.add(emptyMessage);
                    return messages;
                }
                break;
            }
            default: {
                if (event == 6) {
                    this.sequence = 0;
                    // Fixed date and time
                    final byte[] dateBytes = {16, 1, 30};
                    final byte[] timeBytes = {12, 0, 0};
                    this.msgCounter = 1;
                    final EvaDtsMessage message = EvaDtsModule.buildIdentMessage(dateBytes, timeBytes, this.keyBytes, 1, 0, 1);
                    this.stackPhase = 1;
                    messages.add(message);
                    return messages;
                }
                break;
            }
        }
        messages.clear();
        return messages;
    }

    /**
     * Callbacks through which the transaction sends its frames and reports progress; they run
     * synchronously inside parseByte or reset.
     */
    public interface EvaDtsTransactionListener
    {
        /**
         * Gets lastAck when a fromDevice 224, 226 or 228 frame passes its CRC.
         */
        void onEvaDtsAckReceived(int ackNumber);

        /**
         * Called instead of sending the ident when a stack frame carries a different baud code.
         */
        void onEvaDtsChageBaudrate(int baudRate, byte[] keyBytes);

        /**
         * Gets the index and body of each data block that passes its CRC, before its ack is sent.
         */
        void onEvaDtsDataBlockReceived(int blockIndex, byte[] data);

        void onEvaDtsDeleteDataAcceptedReceived();

        /**
         * Called when a type 1 frame acknowledges the queued finish message.
         */
        void onEvaDtsFinishComAckReceived();

        /**
         * Gets receivedData as text when parseByte returns true.
         */
        void onEvaDtsMessageReceived(String message);

        /**
         * Sends the message; every reply and the reset message go through here.
         */
        void onEvaDtsMessageTransmit(EvaDtsModule.EvaDtsMessage message);

        /**
         * Called for each fromDevice 226 frame that passes its CRC, with its response flag.
         */
        void onEvaDtsReadDataAcceptedReceived(boolean accepted);

        /**
         * Called first when a stack frame (type 7) passes its CRC.
         */
        void onEvaDtsStackReceived();

        /**
         * Called after the reply to an accepted 224 frame is built and before it is sent.
         */
        void onEvaDtsWayAcceptedReceived();
    }

    /**
     * Fields of one control or command frame, filled in by the parser as its bytes arrive.
     */
    public static class EvaDtsControlMsg
    {
        int type;
        int opcode;
        int param;
        int value;
        boolean responseFlag;
        short checksum;
        boolean fromDevice;
        int payloadLength;
        /**
         * The two closing bytes, sign-extended from byte.
         */
        short[] header;
        byte[] payload;

        EvaDtsControlMsg(final boolean fromDevice) {
            this.fromDevice = fromDevice;
            this.payloadLength = 0;
            this.header = new short[2];
            this.payload = new byte[8];
        }

        /**
         * Keeps at most eight bytes; payloadLength stops at 8.
         */
        public void appendPayload(final byte b) {
            if (this.payloadLength < 8) {
                this.payload[this.payloadLength++] = b;
            }
        }
    }
}
