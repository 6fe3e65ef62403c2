/*
 * Writes a finished audit buffer to a timestamped file in the folder set by the last audit start,
 * then announces the outcome on the event bus. It posts EventFileSaved on success, and
 * EventFolderError when no folder was set or the write throws. The event handler turns these into
 * listener callbacks and a return to state NONE.
 */
package com.talnevex.blueredsdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class AuditFileSaver {

    /**
     * Created lazily by getInstance on first use and then reused.
     */
    private static AuditFileSaver instance = null;



    /**
     *  This method returns the class instance
     * @return   Class instance
     */
    public static AuditFileSaver getInstance() {



        if (instance == null) {

            instance = new AuditFileSaver();


        }
        return instance;
    }

    /**
     * This method is the GENERIC write file method
     */
    public void saveFile(String namePrefix, ByteArrayOutputStream auditData, byte auditCode) {

        // The folder comes from the last startAudit. The namePrefix argument only supplies the
        // file name prefix.
        String folderPath = ((BlueRedSDKImpl)BlueRedSDKManager.get()).getFolderPath();


        // Null when the audit was started without a folder, for example readDAAudit(); that leads
        // to the folder error below.
        if (folderPath != null) {

            File folder = new File(folderPath);

            // If the folder does not exist, nothing is written and no event is posted.
            if (folder.exists()) {

                // A null or empty buffer only logs; no event is posted, so the state is not reset
                // from here.
                if ((auditData != null) && (auditData.size() != 0)) {
                    // namePrefix must be non-null because it is used outside the try; each
                    // asterisk becomes an underscore, so "K*1" gives "K_1_".
                    String filepath = folderPath + "/" + namePrefix.replace("*", "_") + "_";

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    String currentDateandTime = sdf.format(new Date());

                    // The timestamp has fourteen digits, from year to second; the extension then
                    // follows auditCode: CA gives .caa, DA .daa, BA .bra, and any other code none.
                    filepath += currentDateandTime;

                    /**
                     * Choose the file extension from the audit type
                     */

                    if (auditCode == KitProtocol.cCommandCA) {
                        filepath += ".caa";
                    } else if (auditCode == KitProtocol.cCommandDA) {
                        filepath += ".daa";
                    } else if (auditCode == KitProtocol.cCommandBA) {
                        filepath += ".bra";
                    }

                    /**
                     * write file
                     */
                    try {

                        FileOutputStream out = new FileOutputStream(new File(filepath));
                        try {
                            // Writes the whole buffer in one call; the finally block closes the
                            // stream even if write or flush throws.
                            out.write(auditData.toByteArray(), 0, auditData.size());
                            out.flush();
                        } finally {
                            out.close();
                        }
                        BlueRedLog.debug("Save file: " + folderPath);


                        // Posted only after the stream is closed, so the listener is handed a
                        // complete file.
                        EventBus.getInstance().post(new EventFileSaved(auditCode, filepath));
                    } catch (Exception e) {
                        BlueRedLog.debug("Error during save file: " + filepath);
                        e.printStackTrace();
                        // Reported as error 1008, like a missing folder, so the SDK returns to NONE.
                        EventBus.getInstance().post(new EventFolderError());
                    }

                } else {
                    BlueRedLog.debug("Error, no data found in buffer in saveFile()");

                }



            }
        } else {
            // folder error
            BlueRedLog.debug("Error, wrong machine folder");
            EventBus.getInstance().post(new EventFolderError());
        }


    }



}
