/*
 * Inflates the viewer layout and looks the attachment up in the local database by server id. If no
 * enabled row matches, it shows a long toast and returns the layout with no image. Otherwise it
 * collects the current user's login parameters into a map. A loader on the shared request queue
 * posts that map to the attachment's binary endpoint and places the decoded image into the view.
 */
package software.telmevel.culearn.fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import software.telmevel.common.model.User;
import software.telmevel.common.net.NetworkRequestManager;
import software.telmevel.common.net.Parametrized;
import software.telmevel.common.net.ParametrizedImageLoader;
import software.telmevel.culearn.Application;
import software.telmevel.culearn.R;
import software.telmevel.culearn.model.Attachment;

/**
 * Shows the image of the attachment whose server id is the "attachmentId" argument, fetched from
 * the server with the current user's login parameters.
 */
public class ImageViewerFragment extends Fragment {
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        imageView = (ImageView) view.findViewById(R.id.image_attachment);

        // A missing "attachmentId" argument reads as 0, which getByServerId turns into null, so
        // that case ends in the toast below.
        Attachment attachment = Attachment.getByServerId(getArguments().getLong("attachmentId"));
        if (attachment == null) {
            Toast.makeText(getActivity(), R.string.file_not_exist, Toast.LENGTH_LONG).show();
            return view;
        }

        // Filled by the anonymous Parametrized below; this same map is later handed to the loader
        // as the POST parameters.
        final Map<String, String> parameters = new HashMap<String, String>();
        User.getCurrentUser().feedLoginParameters(new Parametrized() {
            @Override
            public void setParameter(String key, String value) {
                parameters.put(key, value);
            }

            @Override
            public String getParameter(String key) {
                return parameters.get(key);
            }

            @Override
            public Map<String, String> getParameters() {
                return parameters;
            }
        });

        // The image is shown once, so the loader keeps no cache.
        ParametrizedImageLoader imageLoader = new ParametrizedImageLoader(
                NetworkRequestManager.getInstance().getRequestQueue(), new ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String url) {
                        // Always a miss, so every get goes to the network.
                        return null;
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                    }
                });
        // The layout's placeholder stays when the image can't be had.
        imageLoader.get(Application.getInstance().getUrlForMethod("attachment/showBinary/" + attachment.getServerId()),
                ImageLoader.getImageListener(imageView, 0, 0), 0, 0, ImageView.ScaleType.FIT_CENTER, parameters);
        // The view is returned before the image arrives; the listener fills imageView later, when
        // the response comes back.
        return view;
    }
}
