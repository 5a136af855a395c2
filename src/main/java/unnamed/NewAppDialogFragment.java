/*
 * Builds a "New App" alert dialog from a semicolon-separated string passed in the arguments under
 * "strVersionApp". It parses a package id, title, description and image URL from that string. The
 * dialog shows the title and description and loads the image with Picasso. Ok opens the package's
 * Play Store details page, and Cancel dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.music.mp3downloader2.R;
import com.squareup.picasso.Picasso;

public class NewAppDialogFragment extends DialogFragment {

    public AlertDialog.Builder builder;
    public String imageUrl = "";
    public String appId = "";
    public String appInfo = "";
    public String title = "";
    public String description = "";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(getActivity());
    }

    public final Dialog createDialog(FragmentActivity activity) {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives null here; TextUtils.isEmpty treats null the same as an empty
            // string.
            appInfo = args.getString("strVersionApp");
        }
        if (!TextUtils.isEmpty(appInfo)) {
            final String splitApp[] = appInfo.split(";");
            // Fields 1..4 hold package id, title, description and image URL
            if (splitApp.length > 4) {
                appId = splitApp[1];
                title = splitApp[2];
                description = splitApp[3];
                imageUrl = splitApp[4];
            }
        }
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_marketing, null);
        builder = new AlertDialog.Builder(activity);
        builder.setTitle("New App");
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setView(view);
        ImageView iv = view.findViewById(R.id.imageView);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDescription = view.findViewById(R.id.tvDescription);
        tvTitle.setText(title);
        tvDescription.setText(description);

        try {
            // The launcher icon is shown while the image loads and if it fails. Any exception from
            // starting the load is only logged, so the dialog still opens.
            Picasso.get().load(imageUrl).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(iv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package id is appended as it is; if parsing failed it is "", which leaves
                // the id query empty.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                startActivity(marketIntent);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
