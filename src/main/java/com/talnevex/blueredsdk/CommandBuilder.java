/*
 * Builds the raw byte frames sent to the kit in two layouts: short frames that start with 0x11,
 * have a fixed size and carry no length field, and longer frames that start with 0x22 and carry a
 * caller-supplied sequence byte and a two-byte big-endian payload length before the payload.
 * Builders that need credentials or terminal data read them from the ReadParams of the SDK
 * instance returned by BlueRedSDKManager, so that instance must already exist. Text fields are
 * padded with '*' to fixed widths by padValue. Multi-byte numbers are written big-endian through
 * ByteBuffer.
 */
package com.talnevex.blueredsdk;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

abstract class CommandBuilder {
    /**
     * Pads s by appending n spaces and then turning every space into '*', including any spaces
     * already inside s; e.g. "OP1" with n=7 gives "OP1*******". Null or empty input returns ten
     * asterisks whatever n is. A negative n makes CharBuffer.allocate throw
     * IllegalArgumentException, so callers must keep s within the field width.
     */
    static String padValue(String s, int n) {
        if (s == null || s.isEmpty()) {
            return "**********";
        }
        String result = s + CharBuffer.allocate(n).toString().replace( '\0', ' ' );
        return result.replace(" ", "*");
    }

    /**
     * Returns the four-byte 0x11 frame for the listed codes and null for any other code, so
     * callers must check for null before sending.
     */
    public static byte[] wrapCommand(byte cmdCode) {
        byte[] request;
        // Only commands sent as a bare four-byte frame are built here
        switch (cmdCode) {
            case 0x02:
            case 0x10:
            case 0x11:
            case 0x12:
            case 0x14:
            case 0x15:
                request = buildFrame(cmdCode);
                break;
            default:
                request = null;
        }
        return request;
    }

    public static byte[] buildCodeCommand(int code) {
        // 0x11 0x01 pCode 0x00
        byte data0, data1, data2, data3;

        data0 = 0x11;
        data1 = 0x01;
        // The cast keeps only the low eight bits, so code 0x1A5 is sent as 0xA5.
        data2 = (byte) code;
        data3 = 0x00;

        return new byte[]{data0, data1, data2, data3};
    }

    public static byte[] buildRoleCommand(Context context) {
        // The cast requires the manager's instance to be a BlueRedSDKImpl; any other type throws
        // ClassCastException.
        ReadParams params = ((BlueRedSDKImpl) BlueRedSDKManager.get()).getParams();
        byte role = params.getRole();
        int password = params.getPassword();
        // ByteBuffer writes big-endian, so password 0x01020304 becomes the bytes 01 02 03 04, most
        // significant first.
        byte[] bytes = ByteBuffer.allocate(4).putInt(password).array();
        BlueRedLog.verbose("Role: " + HexUtil.toHex(new byte[]{role}) +
                     "- Password: ****");

        // 0x11 0x20 Role Password(4 bytes)
        byte data0, data1, data2, password0, password1, password2, password3;

        data0 = 0x11; // Header
        data1 = 0x20; // Role frame
        data2 = role;     // Role

        password0 = bytes[0];
        password1 = bytes[1];
        password2 = bytes[2];
        password3 = bytes[3];

        return new byte[]{data0, data1, data2, password0, password1, password2, password3};
    }



    public static byte[] buildTerminalCommand(Context context, byte txSeq) {
        // Get the current date; date and time come from the same clock read
        Date now = new Date();
        // SimpleDateFormat uses the default time zone and locale, so the date and time sent follow
        // the device settings.
        SimpleDateFormat curFormatter = new SimpleDateFormat("yyyyMMdd");
        String curDate = curFormatter.format(now);
        SimpleDateFormat curTimeFormatter = new SimpleDateFormat("HHmmss");
        String curTime = curTimeFormatter.format(now);

        ReadParams params = ((BlueRedSDKImpl) BlueRedSDKManager.get()).getParams();
        String number = params.getTerminalNumber();
        String operator = params.getOperator();
        // The operator field is ten characters wide, so an operator of length 4 gets 6 '*'
        // appended. An operator longer than ten gives a negative padding, which padValue rejects.
        int operatorNeededPadding = 10 - operator.length();
        operator = padValue(operator, operatorNeededPadding);
        BlueRedLog.verbose("Terminal Number: " + number +
                     " - Operator: " + operator);

        // 0x22 0xA0 txSeq Data Len(2 bytes, 0x001B) [Terminal Number(3)+Operator code(10)+Current Date(8)+Current Time(6)]
        byte header, command, sequence, len1, len2;

        header = 0x22;
        command = (byte) 0xA0;
        sequence = txSeq;
        len1 = 0;
        // The length counts only the payload after this five-byte header: 3+10+8+6 = 27 = 0x1B,
        // which gives a 32-byte frame.
        len2 = 0x1B;

        byte data0, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12,
                data13, data14, data15, data16, data17, data18, data19, data20, data21, data22,
                data23, data24, data25, data26;

        // Each char is cast to byte, which keeps its low eight bits. The terminal number needs at
        // least three characters or charAt throws StringIndexOutOfBoundsException, and any
        // characters past the third are dropped.
        data0 = (byte) number.charAt(0);
        data1 = (byte) number.charAt(1);
        data2 = (byte) number.charAt(2);

        data3 = (byte) operator.charAt(0);
        data4 = (byte) operator.charAt(1);
        data5 = (byte) operator.charAt(2);
        data6 = (byte) operator.charAt(3);
        data7 = (byte) operator.charAt(4);
        data8 = (byte) operator.charAt(5);
        data9 = (byte) operator.charAt(6);
        data10 = (byte) operator.charAt(7);
        data11 = (byte) operator.charAt(8);
        data12 = (byte) operator.charAt(9);

        data13 = (byte) curDate.charAt(0);
        data14 = (byte) curDate.charAt(1);
        data15 = (byte) curDate.charAt(2);
        data16 = (byte) curDate.charAt(3);
        data17 = (byte) curDate.charAt(4);
        data18 = (byte) curDate.charAt(5);
        data19 = (byte) curDate.charAt(6);
        data20 = (byte) curDate.charAt(7);

        data21 = (byte) curTime.charAt(0);
        data22 = (byte) curTime.charAt(1);
        data23 = (byte) curTime.charAt(2);
        data24 = (byte) curTime.charAt(3);
        data25 = (byte) curTime.charAt(4);
        data26 = (byte) curTime.charAt(5);

        return new byte[]{header, command, sequence, len1, len2,
                data0, data1, data2, data3, data4, data5, data6, data7,
                data8, data9, data10, data11, data12, data13, data14,
                data15, data16, data17, data18, data19, data20, data21,
                data22, data23, data24, data25, data26};
    }

    public static byte[] buildSessionCommand(Context context, byte command, byte txSeq) {
        ReadParams params = ((BlueRedSDKImpl) BlueRedSDKManager.get()).getParams();
        byte role = params.getRole();
        int password = params.getPassword();
        byte[] bytes = ByteBuffer.allocate(4).putInt(password).array();
        BlueRedLog.verbose("Role: " + HexUtil.toHex(new byte[]{role}) +
                     "- Password: ****");

        byte data0, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11;

        // Uses the same 0x22 layout as the terminal frame, with the command byte chosen by the
        // caller. The length 0x0007 covers 0x01, 0x00, the role and the four big-endian password
        // bytes, for 12 bytes in all.
        data0 = 0x22;
        data1 = command;
        data2 = txSeq;
        data3 = 0x00;
        data4 = 0x07;
        data5 = 0x01;
        data6 = 0x00;
        data7 = role;

        data8 = bytes[0];
        data9 = bytes[1];
        data10 = bytes[2];
        data11 = bytes[3];

        return new byte[]{data0, data1, data2, data3, data4, data5,
                data6, data7, data8, data9, data10, data11};
    }

    public static byte[] buildKitConfigCommand(Context context, byte txSeq, KitConfiguration kitConfig) {
        ReadParams params = ((BlueRedSDKImpl) BlueRedSDKManager.get()).getParams();
        byte role = params.getRole();
        int password = params.getPassword();
        byte[] bytes = ByteBuffer.allocate(4).putInt(password).array();
        BlueRedLog.verbose("Role: " + HexUtil.toHex(new byte[]{role}) +
                     "- Password: ****");

        String kitCode = kitConfig.mKitCode;
        // The machine name field is 19 bytes wide; a kit code longer than 19 makes the padding
        // negative and padValue throws.
        int neededPadding = 19 - kitCode.length();
        kitCode = padValue(kitCode, neededPadding);
        BlueRedLog.verbose("Machine Name: " + kitCode);
        // getBytes uses the platform default charset, and only the first 19 bytes of the result
        // are copied into the frame.
        byte[] machineName = kitCode.getBytes();

        byte[] managerCode = ByteBuffer.allocate(4).putInt(kitConfig.mManagerCode).array();
        // putShort fills only the first two of the four allocated bytes, and only those two are
        // sent, so the value keeps its low 16 bits in big-endian order; e.g. 1234 becomes 04 D2.
        // The same applies to passCode.
        byte[] safeCode = ByteBuffer.allocate(4).putShort((short) kitConfig.mSecurityCode).array();
        byte[] passCode = ByteBuffer.allocate(4).putShort((short) kitConfig.mPassCode).array();
        byte[] adminPassword = ByteBuffer.allocate(4).putInt(kitConfig.mAdminPassword).array();
        byte[] techPassword = ByteBuffer.allocate(4).putInt(kitConfig.mTechnicianPassword).array();
        byte[] loaderPassword = ByteBuffer.allocate(4).putInt(kitConfig.mLoaderPassword).array();

        byte data0, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11,
             data12, data13, data14, data15, data16, data17, data18, data19, data20,
             data21, data22, data23, data24, data25, data26, data27, data28, data29,
             data30, data31, data32, data33, data34, data35, data36, data37, data38, data39,
             data40, data41, data42, data43, data44, data45, data46, data47, data48,
             data49;

        data0 = 0x22;
        data1 = (byte) 0xE1;
        data2 = txSeq;
        data3 = 0x00;
        // The payload length is 0x2D = 45: role 1, password 4, name 19, flag 1, manager code 4,
        // two 2-byte codes and three 4-byte passwords (12), which gives a 50-byte frame.
        data4 = 0x2D;
        data5 = role;

        data6 = bytes[0];
        data7 = bytes[1];
        data8 = bytes[2];
        data9 = bytes[3];

        data10 = machineName[0];
        data11 = machineName[1];
        data12 = machineName[2];
        data13 = machineName[3];
        data14 = machineName[4];
        data15 = machineName[5];
        data16 = machineName[6];
        data17 = machineName[7];
        data18 = machineName[8];
        data19 = machineName[9];
        data20 = machineName[10];
        data21 = machineName[11];
        data22 = machineName[12];
        data23 = machineName[13];
        data24 = machineName[14];
        data25 = machineName[15];
        data26 = machineName[16];
        data27 = machineName[17];
        data28 = machineName[18];

        byte forceLoadingTest = kitConfig.mLoadingKitCodeEnabled ? (byte)0x01 : (byte)0x00;

        data29 = forceLoadingTest;

        data30 = managerCode[0];
        data31 = managerCode[1];
        data32 = managerCode[2];
        data33 = managerCode[3];

        data34 = safeCode[0];
        data35 = safeCode[1];

        data36 = passCode[0];
        data37 = passCode[1];

        data38 = adminPassword[0];
        data39 = adminPassword[1];
        data40 = adminPassword[2];
        data41 = adminPassword[3];

        data42 = techPassword[0];
        data43 = techPassword[1];
        data44 = techPassword[2];
        data45 = techPassword[3];

        data46 = loaderPassword[0];
        data47 = loaderPassword[1];
        data48 = loaderPassword[2];
        data49 = loaderPassword[3];

        return new byte[]{data0, data1, data2, data3, data4, data5,
                data6, data7, data8, data9, data10, data11, data12,
                data13, data14, data15, data16, data17, data18,
                data19, data20, data21, data22, data23, data24,
                data25, data26, data27, data28, data29, data30,
                data31, data32, data33, data34, data35, data36,
                data37, data38, data39, data40, data41, data42,
                data43, data44, data45, data46, data47, data48,
                data49};
    }


    public static byte[] buildReadCommand(byte txSeq) {
        byte data0, data1, data2, data3, data4, data5, data6;

        data0 = 0x22;
        data1 = (byte) 0xA1;
        data2 = txSeq;
        data3 = 0x00;
        // The length 0x0002 announces the two zero bytes that follow, so the read frame is always
        // seven bytes and only txSeq varies.
        data4 = 0x02;
        data5 = 0x00;
        data6 = 0x00;

        return new byte[]{data0, data1, data2, data3, data4, data5, data6};
    }

    /**
     * This is the four-byte short frame used by wrapCommand: the 0x11 header, the code, then two
     * zero bytes.
     */
    private static byte[] buildFrame(byte code) {
        return new byte[]{ 0x11, code, 0x00, 0x00};
    }
}
