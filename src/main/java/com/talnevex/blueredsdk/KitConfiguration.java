package com.talnevex.blueredsdk;

/**
 * Configuration written to the kit by writeKitConfiguration. The kit code takes 19 characters,
 * the manager code and passwords up to eight digits, the security and pass codes 16 bits.
 */
public class KitConfiguration {
    public String mKitCode;
    public boolean mLoadingKitCodeEnabled;
    public int mManagerCode;
    public int mSecurityCode;
    public int mPassCode;
    public int mAdminPassword;
    public int mTechnicianPassword;
    public int mLoaderPassword;
}
