/* Stand-in for socialauth-android's SocialAuthAdapter (not served in this build's registry): instead of
   the provider's page, authorize() shows a local name/e-mail form and the profile is built from it. */
package org.brickred.socialauth.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.brickred.socialauth.Profile;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public class SocialAuthAdapter {
    public enum Provider {
        FACEBOOK, TWITTER, INSTAGRAM, FOURSQUARE, LINKEDIN;

        String id() { return name().toLowerCase(Locale.US); }
    }

    private final DialogListener listener;
    private final Map<Provider, Integer> icons = new EnumMap<>(Provider.class);
    private final Map<Provider, String> callbacks = new EnumMap<>(Provider.class);
    private Provider currentProvider;
    private String name;
    private String email;

    public SocialAuthAdapter(DialogListener listener) { this.listener = listener; }

    public void addProvider(Provider provider, int iconResource) { icons.put(provider, iconResource); }

    /**
     * The callback URL is stored here but never read, since this stub loads no provider page; in
     * socialauth-android the callback URL is where the provider's sign-in page redirects when it
     * finishes.
     */
    public void addCallBack(Provider provider, String callbackUrl) { callbacks.put(provider, callbackUrl); }

    public void authorize(Context context, final Provider provider) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText nameField = new EditText(context);
        nameField.setHint("Name");
        nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        final EditText emailField = new EditText(context);
        emailField.setHint("E-mail");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        form.addView(nameField);
        form.addView(emailField);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Sign in with " + provider.id())
                .setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String enteredEmail = emailField.getText().toString().trim();
                        if (enteredEmail.isEmpty()) {
                            listener.onError(new SocialAuthError("An e-mail address is required", null));
                            return;
                        }
                        currentProvider = provider;
                        name = nameField.getText().toString().trim();
                        email = enteredEmail;
                        Bundle values = new Bundle();
                        values.putString("provider", provider.id());
                        listener.onComplete(values);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { listener.onCancel(); }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) { listener.onBack(); }
                });
        if (icons.containsKey(provider)) builder.setIcon(icons.get(provider));
        builder.show();
    }

    public void getUserProfileAsync(SocialAuthListener<Profile> profileListener) {
        if (currentProvider == null) {
            profileListener.onError(new SocialAuthError("Not signed in", null));
            return;
        }
        String[] parts = name.split("\\s+", 2);
        Profile profile = new Profile();
        profile.setFirstName(parts[0]);
        profile.setLastName(parts.length > 1 ? parts[1] : "");
        profile.setFullName(name);
        profile.setEmail(email);
        profile.setProviderId(currentProvider.id());
        profileListener.onExecute(currentProvider.id(), profile);
    }
}
