/*
 * Single-method callback that carries a Uri to whichever object implements it.
 */
package com.norrirex.base;

import android.net.Uri;

public interface OnFragmentInteractionListener
{
    public void onFragmentInteraction(Uri uri);
}
