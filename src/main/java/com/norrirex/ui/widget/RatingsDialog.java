/*
 * Lets the user give a RatingBar score and a comment, and reports OK, Cancel or delete to a
 * RatingsDialogListener. Callers set the starting rating, comment and listener before showing it;
 * onCreateDialog copies the values into the views once, and each button calls the listener.
 */
package com.norrirex.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norrirex.R;

public class RatingsDialog extends DialogFragment {

    private EditText comment;
    private RatingBar ratings;
    private float currentRating;
    private String currentComment;

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is shown; unset, the bar
     * starts at 0.
     */
    public void setCurrentRating(float currentRating) {
        this.currentRating = currentRating;
    }
    public void setCurrentComment(String currentComment) {
        this.currentComment = currentComment;
    }

    /**
     * Callbacks for the three actions; one of them fires for each button press.
     */
    public interface RatingsDialogListener {
        public void onDialogPositiveClick(float rating,String comment);
        public void onDialogNegativeClick();
        public void onDialogDeleteClick();

    }
    RatingsDialogListener mListener;

    /**
     * Must be set before any button is pressed, since all three handlers call mListener with no
     * null check.
     */
    public void setListener(RatingsDialogListener ratingsDialogListener) {

        mListener = ratingsDialogListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialoglayout = inflater.inflate(R.layout.dialog_profile_ratings, null);
        TextView deleteTextView = (TextView) dialoglayout.findViewById(R.id
                .dialog_delete_rating);
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete text is a plain view, not a dialog button, so the dialog is dismissed
                // explicitly after the listener is told.
                mListener.onDialogDeleteClick();
                RatingsDialog.this.dismiss();
            }
        });
        comment = (EditText) dialoglayout.findViewById(R.id.dialog_rating_comment);
        comment.setText(currentComment);

        ratings = (RatingBar) dialoglayout.findViewById(R.id.dialog_ratings_bar);
        ratings.setRating(currentRating);
        builder.setView(dialoglayout);
        // Add action buttons
        builder.setPositiveButton(R.string.positiveButtonText_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Passes the values as edited; the AlertDialog button closes the dialog
                // afterwards.
                mListener.onDialogPositiveClick(ratings.getRating(),comment.getText().toString());
            }
        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        RatingsDialog.this.mListener.onDialogNegativeClick();
                    }
                });
        return builder.create();
    }

}
