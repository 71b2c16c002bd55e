package com.norrirex.ui.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrirex.R;

import scanner.QrScanner;

/**
 * Scan-QR widget (type "29"), opened by the loyalty card: the code the scanner reads ("PIN-COUNT")
 * is handed to the card through the application context, and the card is shown again.
 */
public class ScanQRWidget extends BaseFragment {

    public ScanQRWidget() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_qr_widget, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle();
        String code = QrScanner.nextCode();
        if (code != null) {
            _appContext.setScanQrValue(code);
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void setTitle() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.qrscan_button);
    }
}
