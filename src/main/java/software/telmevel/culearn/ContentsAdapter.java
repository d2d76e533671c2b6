/*
 * ListView adapter that shows one row per Content item, labelled with its name. It reads the list
 * it was given by reference on every call, so rows reflect the list's contents at draw time.
 */
package software.telmevel.culearn;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import software.telmevel.culearn.model.Content;

public class ContentsAdapter extends BaseAdapter {
    List<Content> arrayContents;
    private Activity activity;

    public ContentsAdapter(Activity a, List<Content> lista) {
        activity = a;
        arrayContents = lista;
    }

    public int getCount() {
        return arrayContents.size();
    }

    public Object getItem(int position) {
        return arrayContents.get(position);
    }

    public long getItemId(int position) {
        // Row ids are just positions and are not tied to the Content entity.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated from list_contents_item without
        // attaching it to a parent.
        View vi=convertView;
        if(convertView==null)
            vi = LayoutInflater.from(activity).inflate(R.layout.list_contents_item, null);

        if(null != vi){
            Content content = arrayContents.get(position);

            // Título
            TextView nombre = (TextView) vi.findViewById(R.id.item_content_name);
            // An empty label replaces a null name, so a reused row does not show stale text.
            nombre.setText( (null != content.getName()) ? content.getName() : "");
        }
        return vi;
    }
}
