/*
 * Shows a searchable list of the contents the current user may open, and opens the content viewer
 * for a tapped row. When the view is created, and each time the search text changes, a fresh
 * greenDAO query runs. Its result replaces the list held in arrayContents, and a new adapter over
 * that list is set on the ListView. A content is listed when it is not locked, or when the current
 * user has a user-content row that is approved, unlocked and not disabled. The click listener
 * reads arrayContents by position, so that field must always match the adapter on screen.
 */
package software.telmevel.culearn.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

import software.telmevel.common.model.User;
import software.telmevel.culearn.Application;
import software.telmevel.culearn.ContentsAdapter;
import software.telmevel.culearn.R;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.ContentDao;
import software.telmevel.culearn.views.ContentViewActivity;

public class ConsultativeModuleFragment extends Fragment implements SearchView.OnQueryTextListener {

    //Arreglo para guardar todos los datos de content
    private List<Content> arrayContents;
    private ListView listContents;
    //SearchView para filtrar la lista
    private SearchView filterContents;
    private ContentsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_consultative_module, container, false);

        filterContents = (SearchView) view.findViewById(R.id.search_content);
        listContents = (ListView) view.findViewById(R.id.list_contents);

        QueryBuilder<Content> qb = Application.getInstance().getSession().getContentDao().queryBuilder();
        // whereOr joins the raw subquery and the Locked flag with OR, so a content qualifies
        // through either one. The current user's id is spliced into the SQL as text.
        qb.whereOr(
                new WhereCondition.StringCondition("_ID IN (SELECT CONTENT_ID FROM USER_CONTENT WHERE APPROVED = 1 AND UNLOCKED = 1 AND DATE_DISABLED IS NULL AND USER_ID = "+User.getCurrentUser().getId().toString()+")"),
                ContentDao.Properties.Locked.eq(false)
        ).build();
        // list() runs the query at once and returns every match, so the list shows the database as
        // it was when the view was created.
        arrayContents = qb.list();
        adapter = new ContentsAdapter(getActivity(), arrayContents);

        listContents.setAdapter(adapter);
        listContents.setOnItemClickListener(onItemClickListener);

        // Not iconified means the search field is expanded from the start. With no submit button,
        // filtering happens only through onQueryTextChange.
        filterContents.setIconifiedByDefault(false);
        filterContents.setOnQueryTextListener(this);
        filterContents.setSubmitButtonEnabled(false);
        filterContents.setQueryHint(getActivity().getResources().getString(R.string.search_here));


        return view;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submission to the SearchView's default handling, since the list
        // is already filtered as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Null or zero-length text restores the unfiltered list, using the same visibility rule as
        // onCreateView.
        if (TextUtils.isEmpty(newText)) {

            QueryBuilder<Content> qb = Application.getInstance().getSession().getContentDao().queryBuilder();
            qb.whereOr(
                    new WhereCondition.StringCondition("_ID IN (SELECT CONTENT_ID FROM USER_CONTENT WHERE APPROVED = 1 AND DATE_DISABLED IS NULL AND UNLOCKED = 1 AND USER_ID = "+User.getCurrentUser().getId().toString()+")"),
                    ContentDao.Properties.Locked.eq(false)
            ).build();

            arrayContents = qb.list();
            adapter = new ContentsAdapter(getActivity(), arrayContents);
            listContents.setAdapter(adapter);


        } else {

            QueryBuilder<Content> qb = Application.getInstance().getSession().getContentDao().queryBuilder();
            // The two conditions are ANDed, so the name filter applies on top of the same
            // visibility rule, here written as one raw SQL condition in parentheses.
            qb.where(
                    new WhereCondition.StringCondition("(_ID in (select CONTENT_ID from USER_CONTENT where APPROVED = 1 and UNLOCKED = 1 and DATE_DISABLED IS NULL and USER_ID = "+User.getCurrentUser().getId().toString()+") or LOCKED = 0)"),
                    ContentDao.Properties.Name.like("%"+newText+"%")
            ).build();
            // The name filter is a LIKE with the typed text wrapped in %, so typing alg matches
            // any name that contains alg.
            arrayContents = qb.list();

            adapter = new ContentsAdapter(getActivity(), arrayContents);
            listContents.setAdapter(adapter);


        }
        // Returning true tells the SearchView the change was handled here.
        return true;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes arrayContents, which is always replaced together with the adapter,
            // so the tapped row and the item agree.
            Content itemContent = arrayContents.get(position);
            if (itemContent != null) {

                Intent i = new Intent(getActivity(), ContentViewActivity.class);
                // The viewer gets only the content's id under the key contentId and loads the
                // record itself.
                i.putExtra("contentId",itemContent.getId());

                startActivity(i);
            }
        }
    };


}
