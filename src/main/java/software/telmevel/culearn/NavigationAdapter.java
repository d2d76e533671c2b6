/*
 * Supplies the navigation drawer's rows from a list of DrawerListItem, each shown as an
 * R.layout.item view with a title and an icon. A new row is inflated and keeps a Row of its view
 * references in its tag. A recycled row reads that Row back and is filled with the item at the
 * requested position.
 */
package software.telmevel.culearn;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class NavigationAdapter extends BaseAdapter {
    private Activity activity;
    ArrayList<DrawerListItem> arrayItems;

    public NavigationAdapter(Activity activity, ArrayList<DrawerListItem> listArray) {
        this.activity = activity;
        arrayItems = listArray;
    }

    @Override
    public int getCount() {
        return arrayItems.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids shift when the list changes.
        return i;
    }

    /**
     * Caches the row's view lookups so recycled rows skip findViewById.
     */
    public static class Row {
        TextView title_item;
        ImageView icon_item;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = activity.getLayoutInflater();
        if (view == null) {

            Row row = new Row();
            DrawerListItem temp = arrayItems.get(i);

            // Inflated without a parent; the list attaches the returned view.
            view = inflater.inflate(R.layout.item, null);
            row.title_item = (TextView) view.findViewById(R.id.title_item);
            row.title_item.setText(temp.getTitle());
            row.icon_item = (ImageView) view.findViewById(R.id.icon);
            row.icon_item.setImageResource(temp.getIcon());
            view.setTag(row);
        }
        else {
            // A reused row shows this position's item
            Row row = (Row) view.getTag();
            row.title_item.setText(arrayItems.get(i).getTitle());
            row.icon_item.setImageResource(arrayItems.get(i).getIcon());
        }
        return view;
    }
}
