package com.talnevex.blueredsdk;

/**
 * User parameters as the kit receives them: the role and the password in the log and session
 * frames, the terminal number and the operator code in the presentation frame.
 */
class ReadParams {
    private byte role;
    private int password;
    private String terminalNumber;
    private String operator;

    /**
     * The user type is the role and the admin code the password, a number from 0 to 99999999
     * like the passwords the kit holds. The loader code is the terminal number, of which the
     * presentation sends three characters. The manager code is the operator code when
     * checkManager is set; otherwise the operator stays empty and the presentation sends ten '*'.
     * Returns false when a code does not fit.
     */
    boolean load(byte userType, String managerCode, String loaderCode, String adminCode, boolean checkManager) {
        if (loaderCode == null || loaderCode.length() < 3) {
            return false;
        }
        if (checkManager && (managerCode == null || managerCode.length() > 10)) {
            return false;
        }
        try {
            password = Integer.parseInt(adminCode);
        } catch (NumberFormatException e) {
            return false;
        }
        if (password < 0 || password > 99999999) {
            return false;
        }
        role = userType;
        terminalNumber = loaderCode;
        operator = checkManager ? managerCode : "";
        return true;
    }

    byte getRole() {
        return role;
    }

    int getPassword() {
        return password;
    }

    String getTerminalNumber() {
        return terminalNumber;
    }

    String getOperator() {
        return operator;
    }
}
