/*
 * Lists the file items passed in its arguments, sorted by lower-cased name, and starts a system
 * download when a row is tapped. newInstance stores the list in a Bundle as parcelables.
 * onViewCreated reads the list back, sorts it and binds a DocumentsAdapter to the injected
 * ListView. A tap enqueues a DownloadManager request titled with the file name and shows a toast.
 * If any exception occurs instead, it logs the exception and shows an alert.
 */
package com.brivivel.android.app.fragments.guide;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.guide.DocumentsAdapter;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.model.features.items.FileItem;
import com.brivivel.android.app.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.InjectView;
import butterknife.OnItemClick;
import rx.functions.Func0;
import rx.functions.Func1;
import timber.log.Timber;

public class DocumentsFragment extends BaseAppFragment {
    private static final String PARAM_FILES = "SpeakersInSessionFragment.PARAM_FILES";

    @InjectView(R.id.list) protected ListView mListView;

    public static DocumentsFragment newInstance(List<FileItem> files) {
        Bundle args = new Bundle();
        // putParcelableArrayList needs an ArrayList, so the list is copied into one. A null files
        // argument makes the ArrayList constructor throw NullPointerException.
        args.putParcelableArrayList(PARAM_FILES, new ArrayList<>(files));
        DocumentsFragment fragment = new DocumentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.list_with_dividers;
    }

    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        final FileItem file = ((FileItem) adapter.getAdapter().getItem(position));

        try {
            final DownloadManager downloadManager = (DownloadManager) getBaseActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file.url));
            // Notification visibility is set only on API 11 (Honeycomb) and later. Older releases
            // enqueue the request with the default notification behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            request.setTitle(file.name);
            downloadManager.enqueue(request);

            // The toast confirms only that the request was queued, not that the download finished.
            Toast.makeText(getActivity(), getString(R.string.start_loading_message, file.name), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure ends here instead of crashing the screen. One example is a URL that is
            // not http or https, which the DownloadManager.Request constructor rejects.
            Timber.e(e, "ERROR");
            Utils.showAlert(getActivity(), getString(R.string.something_wrong));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getParcelableArrayList can return null. In that case sorting is skipped and the adapter
        // receives null.
        final List<FileItem> files = getArguments().getParcelableArrayList(PARAM_FILES);
        if (files != null) {
            Collections.sort(files, Utils.compareBy(new Func1<FileItem, String>() {
                @Override public String call(FileItem fileItem) {
                    return sortKey(fileItem);
                }
            }));
        }

        final DocumentsAdapter adapter = new DocumentsAdapter(getActivity(), files);

        // The background and the cache colour hint are both set to white, so rows drawn from the
        // scrolling cache match the list's background.
        mListView.setPadding(0, 0, 0, 0);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setCacheColorHint(Color.WHITE);
        mListView.setAdapter(adapter);
    }

    /**
     * Lower-casing makes the order ignore case. For example, "Venue map.pdf" and "floor plan.pdf"
     * would sort Venue first by raw char codes (V is 86, f is 102), but their keys put floor plan
     * first.
     */
    static String lowercaseName(FileItem item) {
        return item.name.toLowerCase();
    }

    /**
     * lowercaseName dereferences item.name, so the key is computed through Utils.nullSafe, with an
     * empty string given as the fallback value.
     */
    static String sortKey(final FileItem f) {
        return Utils.nullSafe(new Func0<String>() {
            @Override
            public String call() {
                return lowercaseName(f);
            }
        }, "");
    }
}
