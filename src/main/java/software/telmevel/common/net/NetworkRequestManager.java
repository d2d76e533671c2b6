package software.telmevel.common.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import software.telmevel.common.app.Application;

/**
 * Holds the application's one Volley request queue. The queue belongs to the Application
 * instance that created it: when another Application is running, a new queue is made for it.
 */
public class NetworkRequestManager {

    private static NetworkRequestManager instance;

    private final Application application;

    private final RequestQueue requestQueue;

    private NetworkRequestManager(Application application) {
        this.application = application;
        // Built as Volley.newRequestQueue does, whose fallback for old releases needs Apache's
        // HttpClient
        requestQueue = new RequestQueue(new DiskBasedCache(new File(application.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // Started here so requests can be added at once. getInstance stops it when the instance is
        // replaced.
        requestQueue.start();
    }

    /**
     * Synchronized so that two threads can't each build and start a queue for the same
     * Application.
     */
    public static synchronized NetworkRequestManager getInstance() {
        Application application = Application.getInstance();
        // A queue made for an earlier Application is stopped before the new one is made, so this
        // class never leaves two queues running.
        if (instance == null || instance.application != application) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new NetworkRequestManager(application);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
