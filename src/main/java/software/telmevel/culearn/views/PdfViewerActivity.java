/*
 * Lists locally stored PDF attachments and opens a tapped one in an external viewer. The activity
 * only places PdfViewerFragment in the side-menu container. The fragment queries the attachment
 * table through the application's database session for rows that are not disabled and whose MIME
 * type contains "pdf", keeps those whose file exists on disk, and binds them to the list through
 * AttachmentsAdapter. Each search keystroke reruns the query with a name filter and replaces the
 * adapter. Clicks index into the same arrayAttachments list the adapter shows.
 */
package software.telmevel.culearn.views;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

import software.telmevel.culearn.Application;
import software.telmevel.culearn.AttachmentsAdapter;
import software.telmevel.culearn.R;
import software.telmevel.culearn.model.Attachment;
import software.telmevel.culearn.model.AttachmentDao;

public class PdfViewerActivity extends SideMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_viewer);

		wireControls();
		createMenu();
	}

	protected void wireControls() {
		super.wireControls(R.string.title_activity_pdf_viewer);
	    setSupportActionBar(mToolbar);
	    Fragment pdfViewerFragment = new PdfViewerFragment();
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
			.replace(R.id.drawer_container_frame, pdfViewerFragment)
				.commit();
	}

	/**
	 * Declared public static so the framework can instantiate the fragment without an enclosing
	 * activity instance.
	 */
	public static class PdfViewerFragment extends Fragment implements SearchView.OnQueryTextListener {
		AttachmentsAdapter adapter;
		/**
		 * Shared by the adapter and the click handler; each search clears and refills it in place,
		 * so a clicked position refers to the rows currently shown.
		 */
		ArrayList<Attachment> arrayAttachments = new ArrayList<Attachment>();
		SearchView filterAttachments;
		ListView listAttachments;
		TextView empty;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_pdf_viewer, container, false);
			
			filterAttachments = (SearchView) view.findViewById(R.id.search_pdfs);
			listAttachments = (ListView) view.findViewById(R.id.list_pdfs);
			empty = (TextView) view.findViewById(R.id.empty);
			// The empty view appears whenever the adapter has no rows, for example when no PDF
			// file is present on disk.
			listAttachments.setEmptyView(empty);
			// Create the sql statement
			QueryBuilder<Attachment> query = Application.getInstance().getSession().getAttachmentDao().queryBuilder();
			// A null DateDisabled marks an active attachment; LIKE "%pdf%" matches any MIME type
			// containing pdf, such as application/pdf.
			query.where(AttachmentDao.Properties.DateDisabled.isNull(), AttachmentDao.Properties.MimeType.like("%pdf%")).build();
			for (int i = 0; i < query.list().size(); i++) {
				Attachment aux = query.list().get(i);
				// Rows whose file is null or missing on disk are skipped, so only PDFs that can be
				// opened are listed.
				if (aux.getFile() != null && aux.getFile().exists()) {
					arrayAttachments.add(aux);
				}
			}
			// Create the adapter to convert the array to views
			adapter = new AttachmentsAdapter(getActivity(), arrayAttachments);
			// Attach the adapter to a ListView
			listAttachments.setAdapter(adapter);
			listAttachments.setOnItemClickListener(onItemClickListener);
			filterAttachments.setIconifiedByDefault(false);
			filterAttachments.setOnQueryTextListener(this);
			filterAttachments.setSubmitButtonEnabled(false);
			filterAttachments.setQueryHint(getActivity().getResources().getString(R.string.search_here));
			return view;
		}
		
		private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long element) {
				Attachment attachment = arrayAttachments.get(position);
				// File existence is checked again at click time in case the file was removed after
				// the list was built; if it was, nothing happens.
				if (attachment != null && attachment.getFile().exists()) {
					Uri targetUri = Uri.fromFile(attachment.getFile());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The type is fixed to application/pdf, so the system offers PDF viewers
					// whatever MIME string was stored.
					intent.setDataAndType(targetUri, "application/pdf");
					getActivity().startActivity(intent);
				}
			}
		};
		
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Returning false leaves submit handling to the SearchView; filtering is done on each
			// keystroke in onQueryTextChange instead.
			return false;
		}

		@Override
		public boolean onQueryTextChange(String newText) {
			// if the query is empty update the list with all attachments else update with search results
			if (TextUtils.isEmpty(newText)) {
				// Clearing first makes the list hold only the new results instead of appending to
				// the old ones.
				arrayAttachments.clear();
				// Create the sql statement
				QueryBuilder<Attachment> query = Application.getInstance().getSession().getAttachmentDao().queryBuilder();
				query.where(AttachmentDao.Properties.DateDisabled.isNull(), AttachmentDao.Properties.MimeType.like("%pdf%")).build();
				for (int i = 0; i < query.list().size(); i++) {
					Attachment aux = query.list().get(i);
					if (aux.getFile() != null && aux.getFile().exists()) {
						arrayAttachments.add(aux);
					}
				}
				// Create the adapter to convert the array to views
				adapter = new AttachmentsAdapter(getActivity(), arrayAttachments);
		        // Attach the adapter to a ListView
				listAttachments.setAdapter(adapter);
			} else {
				arrayAttachments.clear();
				// Create the sql statement
				QueryBuilder query = Application.getInstance().getSession().getAttachmentDao().queryBuilder();
				// The typed text sits between % wildcards, so "intro" matches any name containing
				// it; a typed % or _ also acts as a LIKE wildcard. The active and PDF conditions
				// still apply.
				query.where(AttachmentDao.Properties.DateDisabled.isNull(), AttachmentDao.Properties.MimeType.like("%pdf%"), AttachmentDao.Properties.Name.like("%" + newText + "%")).build();
				for (int i = 0; i < query.list().size(); i++) {
					Attachment aux = (Attachment) query.list().get(i);
					if (aux.getFile() != null && aux.getFile().exists()) {
						arrayAttachments.add(aux);
					}
				}
				// Create the adapter to convert the array to views
				adapter = new AttachmentsAdapter(getActivity(), arrayAttachments);
		        // Attach the adapter to a ListView
				listAttachments.setAdapter(adapter);
			}
			// Returning true reports the text change as handled.
			return true;
		}
	}
}
