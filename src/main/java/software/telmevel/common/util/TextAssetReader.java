package software.telmevel.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import software.telmevel.common.app.Application;

/**
 * Reads a text asset of the application.
 */
public class TextAssetReader {

    /**
     * The whole text of the asset, read as UTF-8.
     */
    public static String readFully(String name) throws IOException {
        InputStream is = Application.getInstance().getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read = is.read(buffer);
            // read gives -1 only at the end of the stream.
            while (read > -1) {
                out.write(buffer, 0, read);
                read = is.read(buffer);
            }
            // Decoding happens only once all bytes are in, so a multi-byte character split across
            // two 4096-byte reads stays whole.
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
