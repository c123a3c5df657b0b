package com.dc.esb.container.log4j.extended;

import org.apache.log4j.FileAppender;
import org.apache.log4j.spi.LoggingEvent;

public class TransRollingFileAppender extends FileAppender {

    protected void subAppend(LoggingEvent event) {
        String content = "";
            content = layout.format(event);

        // events of a transaction go to a buffer whose file name carries the transaction's UUID
        String uuid = ThreadLocalVariables.getUUID();
        if (uuid  !=null && !uuid.equals("")) {
            TransRollingFileBuffer tb = TransBuffers.getBuffers().get(uuid);
            if (tb == null) {
                String filename = super.getFile();
                // The suffix goes before the last dot, so "trans.log" with UUID "ab12" gives
                // "trans_ab12.log"; a name without a dot gets it appended.
                int pos = filename.lastIndexOf(".");
                if (pos != -1)
                    filename = filename.substring(0, pos) + "_" + uuid + filename.substring(pos);
                else
                    filename = filename + "_" + uuid;
                tb = new TransRollingFileBuffer(filename);
                TransBuffers.getBuffers().put(uuid, tb);
            }
            tb.write(content);
        } else {
            // Events with no UUID, null or empty, go to the main file unchanged.
            super.subAppend(event);
        }
    }

    public void close() {
        // Only the buffer map is emptied here; every buffer has already written its lines.
        TransBuffers.getBuffers().clear();
        super.close();
    }

}
