/*
 * Shows one PDF attached to a widget. onCreate reads the widget id and title from the RequestData
 * argument, and onViewCreated starts DataWorkerAsyncTask. That task loads the widget, takes its
 * "Upload PDF" attribute, derives a cache file name from it, and downloads the file when the
 * cached copy is missing or empty. onPostExecute then hands the cached file to the PDFView. The
 * fields fullPDFURL, pdfFileName and pdfFile are written on the worker thread and read afterwards
 * on the UI thread, and onDestroyView cancels the task and closes its dialog.
 */
package com.norrirex.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norrirex.R;
import com.norrirex.base.OnFragmentInteractionListener;
import com.norrirex.common.CommonUtils;
import com.norrirex.dto.NorriRexWidget;
import com.norrirex.dto.RequestData;
import com.norrirex.ui.NorriRexApplicationContext;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Handles the PDF file and displays the pdf content
 */
public class PDFViewerWidget extends BaseFragment {

    private String pdfFileName;
    private String fullPDFURL;
    /**
     * This stays null when the widget fails to load, and loadPDF passes it to the view all the
     * same.
     */
    private File pdfFile;
    private PDFView pdfview = null;
    private DataWorkerAsyncTask dataWorker = null;

    /**
     * Only the id and type id are set here, so the title that onCreate reads is whatever
     * RequestData returns when no title was given.
     */
    public static PDFViewerWidget newInstance(String widgetId, String widgetTypeId) {
        PDFViewerWidget fragment = new PDFViewerWidget();
        Bundle args = new Bundle();
        RequestData requestData = new RequestData();
        requestData.setWidgetId(widgetId);
        requestData.setWidgetTypeId(widgetTypeId);
        args.putParcelable("requestData", requestData);
        fragment.setArguments(args);
        return fragment;
    }

    public PDFViewerWidget() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
             Bundle bundle = getArguments();
             mRequestData = bundle.getParcelable("requestData");
            widgetId = mRequestData.getWidgetId();
            widgetTypeId = mRequestData.getWidgetTypeId();
            widgetTitle = mRequestData.getWidgetTitle();
            Tracker mTracker = _appContext.getTracker(NorriRexApplicationContext.TrackerName.APP_TRACKER);
            // The screen is reported as the title followed by " [PDFViewer]".
            mTracker.setScreenName(widgetTitle+" [PDFViewer]");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
        setHasOptionsMenu(true);

        // The hint is shown only while the stored flag is false. Saving true right after means
        // later creations skip it.
        boolean mapShown = CommonUtils.getBooleanPrefData(getContext(), "mapTooltipShown", false);

        if(!mapShown){
            Toast.makeText(_appContext, "Pinch to zoom", Toast.LENGTH_SHORT).show();
            CommonUtils.getInstance().saveBooleanPrefData(getContext(),"mapTooltipShown",true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pdf_viewer_widget, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pdfview = (PDFView) view.findViewById(R.id.pdfView);
        // A new task runs each time the view is created, and it uses the activity as its context
        // for the cache directory and the dialog.
        dataWorker = new DataWorkerAsyncTask(getActivity());
        dataWorker.execute(widgetId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The load ends with the view: its dialog closes while the window is still there, and a
        // cancelled task skips onPostExecute, so it touches no destroyed view or activity.
        dataWorker.cancel(true);
        dataWorker.dialog.dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Async task class to load the widget and download its PDF file into the cache
     */
    private class DataWorkerAsyncTask extends AsyncTask<String, Void, NorriRexWidget> {

        /**
         * Provides the cache directory for the PDF file and the window for the progress dialog.
         */
        private Context context = null;
        private Bitmap staticImg = null;
        private ProgressDialog dialog = null;

        public DataWorkerAsyncTask(Context context){
            this.context = context;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected NorriRexWidget doInBackground(String... params) {

            NorriRexWidget widget = null;

            try {
                // On an exception, widget stays null and the file step is skipped, but
                // onPostExecute still calls loadPDF.
                widget = widgetHandler.getWidgetById(params[0],false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(widget!=null){
                fullPDFURL = widget.getWidgetAttributeValue("Upload PDF");
                // File name is the text after the last "/" before any "?", up to the "?". For
                // example, "/docs/guide.pdf?v=3/4" becomes "guide.pdf", and "/docs/guide.pdf" gives
                // the same name. The attribute must be non-null.
                int queryIndex = fullPDFURL.indexOf("?") >= 0 ? fullPDFURL.indexOf("?") : fullPDFURL.length();
                pdfFileName = fullPDFURL.substring(fullPDFURL.lastIndexOf("/", queryIndex) + 1, queryIndex);
                // Cache files are keyed only by file name, so two URLs that end in the same name
                // share one file.
                String pdfFileFullPath = context.getCacheDir() + "/" + pdfFileName;
                pdfFile = new File(pdfFileFullPath);
                // An existing non-empty file is reused without contacting the server again.
                if (!pdfFile.exists() || pdfFile.length() == 0) {
                    downloadPDFToStorage(pdfFileFullPath);
                }
            }

            return widget;
        }



        @Override
        protected void onPostExecute(NorriRexWidget widget) {
            super.onPostExecute(widget);

            // Runs whatever the outcome of the task (unless the view went first and cancelled it),
            // and loadPDFfromFile catches and logs any failure.
            loadPDF();
            dialog.dismiss();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
        }
    }

    /**
     * Reads the whole response into memory first. It writes the file only when the body is
     * non-empty and matches any declared length. Any IOException is logged and the method returns,
     * leaving the file as it was.
     */
    private void downloadPDFToStorage(String pdfFileFullPath){

        try {
                // fullPDFURL is treated as a path and appended to a fixed host prefix.
                URL u = new URL("https://dev.host.example" + fullPDFURL);
            URLConnection urlconn = u.openConnection();
            // This is -1 when the server does not declare a length.
            int len = urlconn.getContentLength();
            DataInputStream dataInputStream = new DataInputStream(urlconn.getInputStream());

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            try {
                byte[] chunk = new byte[8192];
                int read;
                while ((read = dataInputStream.read(chunk)) != -1) {
                    byteStream.write(chunk, 0, read);
                }
            } finally {
                dataInputStream.close();
            }

            byte[] buffer = byteStream.toByteArray();
            // For example, a declared length of 5000 with only 4096 bytes read throws here and
            // nothing is written. A length of -1 skips this check.
            if (len >= 0 && buffer.length != len) {
                throw new IOException("Incomplete PDF download");
            }

            // An empty body writes nothing, so the file stays missing or empty and the next load
            // tries the download again.
            if (buffer.length > 0) {
                FileOutputStream fos = new FileOutputStream(pdfFileFullPath);
                DataOutputStream dos = new DataOutputStream(fos);
                try {
                    dos.write(buffer);

                    dos.flush();
                } finally {
                    // Closing the DataOutputStream also closes the FileOutputStream beneath it.
                    dos.close();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle() {
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(widgetTitle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This fragment inflates no menu itself, so findItem returns null unless another menu
        // added action_search.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if(searchItem!=null)
            searchItem.setVisible(false);
    }


    private void loadPDF(){
        loadPDFfromFile(pdfFile);
    }

    private void loadPDFfromFile(File pdfFilePath) {
        try {
            // Any exception thrown while building or loading the view is logged under the tag
            // "PDF" and is not rethrown.
            pdfview.fromFile(pdfFilePath)
                    .defaultPage(1)
                    .enableSwipe(true)
                    .load();

        } catch (Exception e) {
            Log.e("PDF", e.getMessage(), e);
        }
    }
}
