/*
 * ListView adapter that draws one row per Attachment, showing only the attachment's name. The list
 * is stored by reference, so each row shows whatever the list holds when that row is drawn.
 */
package software.telmevel.culearn;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import software.telmevel.culearn.model.Attachment;

public class AttachmentsAdapter extends BaseAdapter {
    ArrayList<Attachment> arrayAttachments;
    private Activity activity;

    public AttachmentsAdapter(Activity a, ArrayList<Attachment> lista) {
        activity = a;
        arrayAttachments = lista;
    }

    public int getCount() {
        return arrayAttachments.size();
    }

    public Object getItem(int position) {
        return arrayAttachments.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is passed; otherwise it inflates the layout with no
        // parent.
        View vi=convertView;
        if(convertView==null)
            vi = LayoutInflater.from(activity).inflate(R.layout.list_attachments_item, null);

        if(null != vi){
            Attachment att = arrayAttachments.get(position);

            // Título
            TextView nombre = (TextView) vi.findViewById(R.id.item_attachment_name);
            // A null name becomes an empty string, so a recycled row never keeps the previous
            // attachment's title.
            nombre.setText( (null != att.getName()) ? att.getName() : "");
        }
        return vi;
    }
}
