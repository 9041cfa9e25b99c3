// Stand-in for ShareSDK's OnekeyShare: hands the title, text and image to Android's share sheet and reports completion.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String title;
    private String text;
    private String imagePath;
    private PlatformActionListener callback;

    /** There is no sign-in with share targets here, so this changes nothing. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Opens the share sheet. The image goes through the media store, as file URIs may not leave
     * the app; when it cannot be added there, only the text is shared.
     */
    public void show(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (imagePath != null) {
            try {
                String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, title, text);
                if (uri != null) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                }
            } catch (Exception e) {
                // The image cannot be shared; the text still is.
            }
        }
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        if (callback != null) {
            callback.onComplete(null, 0, new HashMap<String, Object>());
        }
    }
}
