package software.telmevel.culearn;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import software.telmevel.culearn.model.Attachment;
import software.telmevel.culearn.webhandlers.AttachmentWebHandler;
import software.telmevel.culearn.webhandlers.ContentWebHandler;
import software.telmevel.culearn.webhandlers.ExamWebHandler;
import software.telmevel.culearn.webhandlers.VideoWebHandler;
import software.telmevel.culearn.webhandlers.WebHandler;

public class GeroWebViewClient extends WebViewClient {

    private static Map<String, WebHandler> WEB_HANDLERS = new HashMap<>(4);

    static {
        WEB_HANDLERS.put("content", new ContentWebHandler());
        WEB_HANDLERS.put("exam", new ExamWebHandler());
        WEB_HANDLERS.put("attachment", new AttachmentWebHandler());
        WEB_HANDLERS.put("video", new VideoWebHandler());

    }

    private Activity activity;

    public GeroWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String _url) {
        try {
            if (_url.startsWith("culearn://")) {
                URL url = new URL(_url.replace("culearn://", "http://"));

                WebHandler handler = WEB_HANDLERS.get(url.getHost());
                if (handler != null)
                    handler.handleRequest(url, view, activity);

                return true;
            }
        } catch (MalformedURLException e) {
            Log.e(activity.getLocalClassName(), "Invalid URL", e);
        }
        // Non-culearn URLs, and culearn URLs that fail to parse, return false and are loaded by
        // the WebView as usual.
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse webResourceResponse = null;
        // The img: prefix is tested first, so an img: URL that also contains the attachment path
        // is treated as an image. A null result lets the WebView fetch the URL normally.
        if (url.startsWith("img:")) {
            webResourceResponse = downloadImage(url);
        }

        else if (url.contains("/attachment/showBinary")) {
            webResourceResponse = downloadAttachment(url);
        }

        return webResourceResponse;

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // The request-object overload delegates to the string overload, so both callback forms
        // share one routing path.
        return this.shouldInterceptRequest(view, request.getUrl().toString());
    }





    /**
     * Used as the cache file name. The digest is taken over the string's bytes in the platform
     * default charset and hex-encoded to 40 characters.
     */
    public String sha1(String s) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA1");

            byte[] result = mDigest.digest(s.getBytes());

            //Hex-encode the digest
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < result.length; i++) {
                // Adding 0x100 and dropping the first character gives two hex digits with a
                // leading zero: byte 0x0a gives 10+256=266, which is "10a" and then "0a". Byte -1
                // is masked to 255, gives 511, which is "1ff" and then "ff".
                sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            //We cannot sha imageId, just return empty
            return "";
        }
    }

    /**
     * The attachment whose server id is the URL's last path segment before any '?'; ".../123?x"
     * gives 123. Null when no such attachment is stored or the segment is not a number.
     */
    public static Attachment attachmentAt(String url) {
        String[] urlParts = url.split("/");
        String attachmentId  = urlParts[urlParts.length-1].split("\\?")[0];
        try {
            return Attachment.getByServerId(Long.parseLong(attachmentId));
        } catch (NumberFormatException e) {
            Log.e(GeroWebViewClient.class.getSimpleName(), "Not an attachment URL: " + url);
            return null;
        }
    }

    /**
     * Serves a stored attachment file, or downloads it when there is no local copy. When the
     * attachment is unknown or the download returns no file, the response has a null stream rather
     * than being null, so the WebView does not fetch the URL itself.
     */
    public WebResourceResponse downloadAttachment(String url) {

        WebResourceResponse webResourceResponse = null;
        Attachment attachment = attachmentAt(url);
        if(attachment != null){
            File attachmentFile = attachment.getFile();

            if (attachmentFile != null && attachmentFile.exists()) {
                try {
                    // MIME type and encoding are left null; only the body stream is supplied.
                    webResourceResponse = new WebResourceResponse(null, null, new FileInputStream(attachmentFile));
                } catch (java.io.FileNotFoundException e) {
                    //We could not found it (?!), this should not happen
                    e.printStackTrace();
                }
            } else {
                //Not downloaded, download it from the server
                File downloadedAttachment = attachment.downloadFile(false);
                if (downloadedAttachment != null) {
                    try {
                        webResourceResponse = new WebResourceResponse(null, null, new FileInputStream(downloadedAttachment));
                    } catch (java.io.FileNotFoundException e) {
                        //We could not found it (?!), this should not happen
                        e.printStackTrace();
                    }
                } else {
                    webResourceResponse = new WebResourceResponse(null, null, null);
                }
            }
        } else{
            webResourceResponse = new WebResourceResponse(null, null, null);
            //reject
        }

        return webResourceResponse;

    }

    public WebResourceResponse downloadImage(String url) {
            WebResourceResponse webResourceResponse = null;
            InputStream in = null;
            HttpURLConnection conn = null;
            FileInputStream fin = null;
            OutputStream out = null;
            String imageId = sha1(url);
            File imagePath = new File(Application.getInstance().getImageCacheFolder(), imageId);
            String remapURL = url.replace("img://", "http://");
            try {
                //Check if image exists, if it does then load it from file system
                if (imagePath.exists()) {
                    //Create a WebResourceReponse with the image InputStream
                    try {
                        webResourceResponse = new WebResourceResponse(null, null, new FileInputStream(imagePath));
                        // The finally block still runs on this early return, but at this point
                        // nothing has been opened.
                        return webResourceResponse;
                    } catch (java.io.FileNotFoundException e) {
                        //We could not found it (?!), this should not happen
                        return webResourceResponse;
                    }
                }
                //File does not exists, download from server
                conn = (HttpURLConnection) new URL(remapURL).openConnection();
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(60 * 1000);
                conn.setDefaultUseCaches(false);
                conn.setReadTimeout(60 * 1000);
                // A non-200 status is turned into an exception, so it takes the same
                // cached-file-or-403 path as a network failure.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new Exception();
                }
                //Create the streams and read
                in = new BufferedInputStream(conn.getInputStream());
                // The cache file is only created after a 200 reply, so an HTTP error never leaves
                // an empty file behind.
                out = new FileOutputStream(imagePath);
                // Transfer bytes from the connection to the cache file
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                //Load download file
                in.close();
                out.close();
                in = null;
                // Clearing both references keeps finally from closing them a second time. It also
                // means a failure after this point does not delete the completed cache file,
                // because the catch deletes only while out is set.
                out = null;
                fin = new FileInputStream(imagePath);
                webResourceResponse = new WebResourceResponse(null, null, fin);
                //The response reads from this stream, so it must stay open
                fin = null;
            } catch (Exception e) {
                //A partly written cache file is dropped, so the image is fetched again next time
                if (out != null) {
                    imagePath.delete();
                }
                //Download failed, fall back to the cached file if there is one
                if (imagePath.exists()) {
                    try {
                        webResourceResponse = new WebResourceResponse(null, null, new FileInputStream(imagePath));
                    } catch (java.io.FileNotFoundException e1) {
                    }
                } else {
                    //Just write that it is forbidden to access the resource
                    webResourceResponse = new WebResourceResponse(
                            null,
                            null,
                            403,
                            "Forbidden",
                            null,
                            null);
                }
            } finally {
                // Whatever is still open is closed here, and each close swallows its own exception
                // so one failure cannot skip the others; conn is always disconnected if it was
                // opened.
                if (out != null) try {
                    out.close();
                } catch (Exception e) {
                }
                if (in != null) try {
                    in.close();
                } catch (Exception e) {
                }
                if (fin != null) try {
                    fin.close();
                } catch (Exception e) {
                }
                if (conn != null) try {
                    conn.disconnect();
                } catch (Exception e) {
                }
                if (fin != null) try {
                    fin.close();
                } catch (Exception e) {
                }
            }
        return webResourceResponse;
    }
}
